/*
 * Holds share details: title, content, type, image URL, image data and share URL. Only to is
 * mutable, and it defaults to "fc".
 */
package com.evrario.mtms.web.model

import com.evrario.mtms.base.BaseModel

data class ShareBean(
    val title: String? = "",
    val content: String? = "",
    val type: String = "",
    val imgurl: String = "",
    val shareurl: String = "",
    val imgdata: String?,
    var to: String = "fc"
): BaseModel()
