package com.evrario.mtms.modules.history.task

import com.evrario.mtms.model.HistoryListModel
import com.evrario.mtms.network.task.BaseResponseModel
import com.evrario.mtms.network.task.BaseTask
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum

/** The driver's history orders, a page at a time ([HistoryListRequest] as URL parameters). */
@RequestMethod(requestMethod = RequestMethodEnum.GET)
class HistoryListTask : BaseTask<HistoryListRequest, BaseResponseModel<HistoryListModel>>()
