/*
 * Serializable message carrying display text, badge, sound and an Ext payload.
 */
package com.evrario.mtms.model

import java.io.Serializable

class Message:Serializable {
    var title: String? = null
    var content: String? = null
    var badge: String? = null
    var sound: String? = null
    var ext: Ext? = null
    /**
     * Starts false, so a new message counts as unread.
     */
    var isRead: Boolean? = false

}
