/*
 * Groups the fields needed to target a mini program; both nullable strings default to empty text.
 */
package com.evrario.mtms.web.model

import com.evrario.mtms.base.BaseModel

data class WebToMiniWeChat(
    /**小程序原始id*/
    val username: String? = "",
    /**路径*/
    val path: String? = "",
    /**小程序版本，默认正式版*/
    val type: MiniProgramType? = MiniProgramType.Release
) : BaseModel()
