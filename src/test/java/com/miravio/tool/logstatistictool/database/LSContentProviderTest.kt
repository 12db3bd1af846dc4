/*
 * Drives the events table through the ContentResolver, checking that insert answers the row uri,
 * bulkInsert answers the number of rows stored, query filters and sorts, and delete answers the
 * number of rows removed.
 */
package com.miravio.tool.logstatistictool.database

import android.content.ContentValues
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LSContentProviderTest {

    private val events = Uri.parse("content://com.evrario.mtms.LSContentProvider/events")

    private fun event(data: String, createdAt: Long) = ContentValues().apply {
        put("data", data)
        put("created_at", createdAt)
    }

    @Test
    fun insertsQueriesAndDeletesEventsThroughTheResolver() {
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        // In a fresh database the first row gets id 1, so insert answers events/1.
        assertEquals(Uri.withAppendedPath(events, "1"), resolver.insert(events, event("start", 100)))
        assertEquals(2, resolver.bulkInsert(events, arrayOf(event("tap", 200), event("stop", 300))))
        // A row without created_at is not stored.
        resolver.insert(events, ContentValues().apply { put("data", "lost") })

        // The stored rows are start at 100, tap at 200 and stop at 300, and created_at >= 200
        // keeps tap and stop, sorted ascending so that tap comes first.
        resolver.query(events, arrayOf("data"), "created_at >= ?", arrayOf("200"), "created_at")!!.use {
            assertEquals(2, it.count)
            it.moveToFirst()
            assertEquals("tap", it.getString(0))
        }
        assertEquals(1, resolver.delete(events, "data = ?", arrayOf("start")))
        // Deleting start leaves tap and stop, so 2 rows.
        resolver.query(events, null, null, null, null)!!.use { assertEquals(2, it.count) }
    }
}
