/*
 * Room DAO for feed_back rows: it inserts one row and counts all stored rows.
 */
package com.miravio.push.core.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface FeedBackDao {

    @Insert
    fun insert(feedBack: FeedBack)

    @Query("SELECT COUNT(*) FROM feed_back")
    fun count(): Int
}
