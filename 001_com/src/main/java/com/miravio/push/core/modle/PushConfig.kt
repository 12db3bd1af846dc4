/*
 * Carries the push service's start settings inside an intent as a Parcelable. writeToParcel and
 * the private Parcel constructor must keep the same field order: four strings, the debug flag as
 * an int, the boxed id, then the notification. CREATOR rebuilds an instance from a parcel.
 */
package com.miravio.push.core.modle

import android.app.Notification
import android.os.Parcel
import android.os.Parcelable

/**
 * What SFPushService is started with (extra "SF_PUSH_MODEL"): the push server's address, who the
 * app is, and the foreground notification the service shows.
 */
class PushConfig(
    val url: String,
    val appId: String,
    val cuid: String,
    val version: String,
    val debugMode: Boolean,
    val notificationId: Int?,
    val notification: Notification?
) : Parcelable {

    /**
     * A null string is read back as an empty one. notificationId comes back null when it was
     * written as null, because writeValue records the null.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readInt() != 0,
        parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readParcelable(Notification::class.java.classLoader)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeString(appId)
        dest.writeString(cuid)
        dest.writeString(version)
        // The flag is written as 1 or 0, and the reader takes any non-zero value as true.
        dest.writeInt(if (debugMode) 1 else 0)
        dest.writeValue(notificationId)
        dest.writeParcelable(notification, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PushConfig> {
        override fun createFromParcel(parcel: Parcel): PushConfig = PushConfig(parcel)

        override fun newArray(size: Int): Array<PushConfig?> = arrayOfNulls(size)
    }
}
