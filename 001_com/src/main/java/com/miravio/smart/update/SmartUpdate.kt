/*
 * Loads the native "SmartUpdate" library on first access and exposes its diff and patch functions.
 */
package com.miravio.smart.update

object SmartUpdate {

    init {
        System.loadLibrary("SmartUpdate")
    }

    external fun diff(oldApk: String, newApk: String, patch: String): Int

    external fun patch(oldApk: String, patch: String, newApk: String): Int
}
