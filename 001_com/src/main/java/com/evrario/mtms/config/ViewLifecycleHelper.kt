package com.evrario.mtms.config

/** The task views on screen; an action on a task tells them through [notifyTaskUpdated]. */
object ViewLifecycleHelper {
    private val listeners = LinkedHashSet<TaskViewListener>()

    fun addListener(listener: TaskViewListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: TaskViewListener) {
        listeners.remove(listener)
    }

    fun notifyTaskUpdated(taskId: String) {
        listeners.toList().forEach { it.onTaskUpdated(taskId) }
    }
}
