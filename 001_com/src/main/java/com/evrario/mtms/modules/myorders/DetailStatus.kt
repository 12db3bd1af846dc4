package com.evrario.mtms.modules.myorders

/**
 * A task's place in the driver's work: not begun, in progress, signed for, completed. The tasks
 * tab lists the first three; a detail screen receives it by name (valueOf).
 */
enum class DetailStatus {
    UnBegin, Progress, Sign, Completed
}
