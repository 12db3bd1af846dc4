package com.evrario.mtms

/**
 * The app's resource ids, by type, under the names the Java code looks them up by.
 */
object ResourceIds {
    object Id {
        const val clContent = R.id.clContent
    }
}
