package com.miravio.push.core.room

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One row of feed_back: a feedback message kept on the device.
 */
@Entity(tableName = "feed_back")
class FeedBack(
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0,
    var msg: String? = null
)
