/*
 * Execution modes that getTaskTypeValue reads from a class's TaskExecuteMode annotation.
 */
package com.evrario.network.anno

enum class ExecuteMode{
    Normal,
    SingleInstance
}
