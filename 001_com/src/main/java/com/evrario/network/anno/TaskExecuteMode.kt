package com.evrario.network.anno

/**
 * How a task runs; read by getTaskTypeValue.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class TaskExecuteMode(val type: ExecuteMode)
