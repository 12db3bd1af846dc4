/*
 * Serializes and parses through a single Gson instance; fromJson gives null when json is null.
 */
package com.miravio.smart.gson

import com.google.gson.Gson

/**
 * One shared Gson.
 */
object Gsons {

    private val gson = Gson()

    fun toJson(value: Any?): String = gson.toJson(value)

    fun <T> fromJson(json: String?, type: Class<T>): T = gson.fromJson(json, type)
}
