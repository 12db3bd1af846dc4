/*
 * Fields of a pushed message, including its times, mid and extra data, kept Serializable so it can
 * be passed whole.
 */
package com.miravio.push.core.modle

import androidx.annotation.Keep
import com.miravio.smart.gson.Gsons

import java.io.Serializable

@Keep
internal class SFMessage : Serializable {

    @Keep
    var title: String? = null

    @Keep
    var content: String? = null

    @Keep
    var sound: String? = null

    @Keep
    var push_expire_time: Int? = null

    @Keep
    var push_create_time: Int? = null

    @Keep
    var mid: String? = null

    @Keep
    var ext: String? = null

    @Keep
    var push_ext: String? = null

    /**
     * Gson serialisation makes logged messages show every field as JSON.
     */
    override fun toString(): String {
        return Gsons.toJson(this)
    }
}
