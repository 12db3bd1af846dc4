/*
 * Stores two FeedBack rows through the Room DAO and checks that count() gives 2, running the
 * database work on a worker thread and blocking on its Future.
 */
package com.miravio.push.core.room

import androidx.room.RoomDatabase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class FeedBackDatabaseTest {

    @Test
    fun storesAndCountsFeedBackRows() {
        // A do-nothing callback is passed, and !! fails the test at once if instance gives null.
        val database = FeedBackDatabase.instance(RuntimeEnvironment.getApplication(), object : RoomDatabase.Callback() {})!!
        // Room refuses queries on the main thread.
        val count = Executors.newSingleThreadExecutor().submit<Int> {
            database.getDao().insert(FeedBack(msg = "first"))
            database.getDao().insert(FeedBack(msg = "second"))
            database.getDao().count()
        }.get()
        assertEquals(2, count)
    }
}
