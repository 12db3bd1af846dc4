/*
 * Holds a project's share payload and derives from it the image style and the text to send,
 * choosing friend_content for Chat and circle_content otherwise.
 */
package com.evrario.mtms.modules.selfrouteplan.model

import com.evrario.mtms.base.BaseModel
import com.evrario.mtms.web.model.ShareImageType
import com.evrario.mtms.web.model.ShareTarget

data class ProjectShareInfoModel(
        val title: String?,
        val friend_content: String?,
        val circle_content: String?,
        val imgurl: String?,
        val imgdata: String?,
        val shareurl: String?,
        val type: Int?
) : BaseModel() {

    /**
     * Type 0 maps to Thumbnail; any other value, null included, falls through to Large.
     */
    val imgType: ShareImageType
        get() = when (type) {
            0 -> ShareImageType.Thumbnail
            else -> ShareImageType.Large
        }

    fun getContent(to: ShareTarget) = if (to == ShareTarget.Chat) friend_content else circle_content

}
