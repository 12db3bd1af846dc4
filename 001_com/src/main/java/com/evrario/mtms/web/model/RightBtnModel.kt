/*
 * Describes a button by icon, text and link, each defaulting to empty.
 */
package com.evrario.mtms.web.model

import com.evrario.mtms.base.BaseModel

data class RightBtnModel(val icon: String = "", val text: String = "", val link: String = ""): BaseModel()
