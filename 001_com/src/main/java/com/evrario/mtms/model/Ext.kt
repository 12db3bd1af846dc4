package com.evrario.mtms.model

import java.io.Serializable

/**
 * The extra part of a pushed Message: the URL it opens.
 */
class Ext : Serializable {
    var url: String? = null
}
