/*
 * Carries whether a phone is connected; the nullable flag starts false.
 */
package com.evrario.mtms.modules.selfrouteplan.model

import com.evrario.mtms.base.BaseModel

data class ProjectStateModel(
    var phoneConnected: Boolean? = false,
) : BaseModel()
