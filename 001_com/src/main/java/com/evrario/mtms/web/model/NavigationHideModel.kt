/*
 * Carries an optional status bar style as an integer, null when none is given.
 */
package com.evrario.mtms.web.model

import com.evrario.mtms.base.BaseModel

data class NavigationHideModel(
    val statusBarStyle: Int? = null,) : BaseModel()
