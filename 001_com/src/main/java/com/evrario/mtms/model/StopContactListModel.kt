/*
 * Contact name and phone for a stop, read by Gson; both are read-only and default to null.
 */
package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName

data class StopContactListModel(@SerializedName("stop_contact_name") val stop_contact_name: String? = null,
                                @SerializedName("stop_contact_phone")val stop_contact_phone: String? = null)
