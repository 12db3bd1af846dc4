/*
 * Builds one Room database stored in "feedback.db" on the first request and returns that same
 * instance afterwards; getDao exposes its FeedBackDao.
 */
package com.miravio.push.core.room

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import com.miravio.push.core.util.LogUtil
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

abstract class FeedBackDatabase : RoomDatabase() {

    companion object {
        @Volatile
        private var INSTANCE: FeedBackDatabase? = null

        fun instance(context: Context, callback: RoomDatabase.Callback): FeedBackDatabase? {
            // Double-checked locking: the volatile read skips the lock once the database is built,
            // and the second check inside synchronized stops two threads from each building one.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: try {
                    val database = Room.databaseBuilder(
                        context.applicationContext,
                        FeedBackDatabase::class.java,
                        "feedback.db"
                    ).addCallback(callback)
                        .build()
                    GlobalScope.launch {
                        val count = database.getDao().count()
                        LogUtil.log("databse count -> $count")
                    }
                    INSTANCE = database
                    database
                } catch (e: Throwable) {
                    null
                }
            }
        }
    }

    abstract fun getDao(): FeedBackDao
}
