/*
 * Holds one upgrade offer from the server: app, version, text, force flag, full and patch download
 * links with their sizes, and checksums. It can be flattened to a Parcel so it can pass between
 * Android components. The Parcel constructor and writeToParcel must keep the same field order, or
 * values land in the wrong properties.
 */
package com.evrario.upgrade.network.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class Upgrade(
    @Keep
    val app: String? = null,
    @Keep
    val version: String? = null,
    @Keep
    val title: String? = null,
    @Keep
    val content: String? = null,
    @Keep
    val type: String? = null,
    @Keep
    val is_force: Int = 0,
    @Keep
    val full_url: String? = null,
    @Keep
    val full_size: Long? = null,
    @Keep
    val patch_url: String? = null,
    @Keep
    val patch_size: Long? = null,
    @Keep
    val new_md5: String? = null,
    @Keep
    val old_md5: String? = null
) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them, so a size that was null on
     * write comes back as 0, not null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * Only the value 1 counts as forced, so 0, 2 or any other number gives false.
     */
    val isForce: Boolean
        get() = is_force == 1

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(app)
            writeString(version)
            writeString(title)
            writeString(content)
            writeString(type)
            writeInt(is_force)
            writeString(full_url)
            // Missing sizes are written as 0
            writeLong(full_size ?: 0)
            writeString(patch_url)
            writeLong(patch_size ?: 0)
            writeString(new_md5)
            writeString(old_md5)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so that Android can find it when it rebuilds an Upgrade from
     * a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<Upgrade> {
        override fun createFromParcel(parcel: Parcel): Upgrade {
            return Upgrade(parcel)
        }

        override fun newArray(size: Int): Array<Upgrade?> {
            return arrayOfNulls(size)
        }
    }

}
