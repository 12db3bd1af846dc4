package com.evrario.mtms.config

/** A view that shows a task and hears what happens to tasks while it is on screen (see [ViewLifecycleHelper]). */
interface TaskViewListener {
    fun onOrderRemoved(taskId: String) {}
    fun onOrderRefresh(taskId: String) {}
    fun onTaskUpdated(taskId: String) {}
}
