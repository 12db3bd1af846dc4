/*
 * Binds TaskFlowRequest to a response whose data is an ArrayList of OrderFeed, and declares no
 * members of its own.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.OrderFeed

class TaskFlowTask: BaseTask<TaskFlowRequest, BaseResponseModel<ArrayList<OrderFeed>>>() {
}
