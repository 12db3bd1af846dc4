/*
 * Defines the JSON-body request that sends a terminal_id and driver_id pair to the saveterminal
 * path and expects a TrackIdModel result.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.TrackIdModel

class AMapTrackBindTerminalTask : BaseTask<AMapTrackBindTerminalTask.AMapTrackBindTerminalRequestData, BaseResponseModel<TrackIdModel>>() {
    class AMapTrackBindTerminalRequestData(
        val terminal_id: Long,
        val driver_id: Long
    ) : BaseJsonRequestData() {
        override fun getPath(): String {
            return "/j-driver/driver/saveterminal"
        }
    }
}
