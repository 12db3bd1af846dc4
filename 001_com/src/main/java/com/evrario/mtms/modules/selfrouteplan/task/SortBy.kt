package com.evrario.mtms.modules.selfrouteplan.task

/**
 * The sort_by value of SelfRoutePlanListTask.
 */
enum class SortBy(val value: String) {
    Time("time")
}

/**
 * The sort_order value of SelfRoutePlanListTask.
 */
enum class SortOrder(val value: String) {
    Desc("desc")
}
