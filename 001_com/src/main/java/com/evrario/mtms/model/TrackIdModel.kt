/*
 * Gson model that reads the JSON key trid as a nullable Long trackId.
 */
package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName

data class TrackIdModel(@SerializedName("trid") val trackId: Long? = null)
