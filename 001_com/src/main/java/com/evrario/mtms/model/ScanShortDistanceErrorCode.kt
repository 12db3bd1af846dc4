/*
 * Error codes for short-distance scan responses, read by Gson through each @SerializedName; the
 * set matches ScanPillErrorCode code for code.
 */
package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName

/**
 * errorCode holds the same text as the annotation, so either can be compared against raw codes.
 */
enum class ScanShortDistanceErrorCode(val errorCode: String) {
    @SerializedName("2000133")
    DoestExistTask("2000133"),
    @SerializedName("2000136")
    DeleteTask("2000136"),
    @SerializedName("2000137")
    ZiMuDelTask("2000137"),
    @SerializedName("2000138")
    AddToTask("2000138"),
    @SerializedName("2000139")
    UnknownError("2000139"),
    @SerializedName("2000140")
    OneClickPickUp("2000140"),
    @SerializedName("2000141")
    ConnectOrder("2000141"),
    @SerializedName("2000333")
    DeleteConfirmOrder("2000333"), // 撤销确认下单
}
