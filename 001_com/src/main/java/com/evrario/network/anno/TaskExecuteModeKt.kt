/*
 * Returns the type from a class's TaskExecuteMode annotation, or null when the class has none, so
 * callers must choose their own default.
 */
@file:JvmName("TaskExecuteModeKt")

package com.evrario.network.anno

fun getTaskTypeValue(clazz: Class<*>): ExecuteMode?{
    return if(clazz.isTaskTypePresent())
        clazz.getAnnotation(TaskExecuteMode::class.java).type
    else null
}

private fun Class<*>.isTaskTypePresent():Boolean{
    return isAnnotationPresent(TaskExecuteMode::class.java)
}
