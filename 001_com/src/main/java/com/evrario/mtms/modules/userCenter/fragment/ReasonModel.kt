/*
 * Selectable reason item; a remark is needed only when the reason text is exactly 其他.
 */
package com.evrario.mtms.modules.userCenter.fragment

import com.evrario.mtms.base.BaseModel

data class ReasonModel(val reason: String?, var isSelected: Boolean = false) : BaseModel() {
    var remark: String? = null

    val needRemark: Boolean
        get() = reason == "其他"
}
