/*
 * Describes the materiel-return submission for one task, carrying three nullable material entries
 * and answered with a SuccessModel.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.MaterialsModel
import com.evrario.mtms.model.SuccessModel

class MaterielReturnTask : BaseTask<MaterielReturnTask.Parameters, BaseResponseModel<SuccessModel>>() {

    data class Parameters(
            val task_id:String,
            val plastic_frame: MaterialsModel?,
            val trailer: MaterialsModel?,
            val cooler_box: MaterialsModel?

    ) : BaseJsonRequestData() {
        /**
         * task_id is placed in the path, so task_id "42" gives
         * /j-driver/escort/history-task/42/materiel-return.
         */
        override fun getPath() = "/j-driver/escort/history-task/$task_id/materiel-return"
    }
}
