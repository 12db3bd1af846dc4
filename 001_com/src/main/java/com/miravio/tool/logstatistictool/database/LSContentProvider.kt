/*
 * Exposes an "events" SQLite table through a content provider whose only recognized URI is
 * registered in onCreate. That registration also opens the database. After it, insert, bulkInsert,
 * query and delete act on the table, while update always returns 0 and getType returns null.
 * Database failures in insert, query or delete can clear enabled. From then on those three return
 * null or 0 for the rest of the provider's life.
 */
package com.miravio.tool.logstatistictool.database

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.net.Uri
import android.util.Log

class LSContentProvider : ContentProvider() {

    private val TAG = "LSContentProvider"
    private var dbHelper: LogDatabaseHelper? = null
    /**
     * Starts true and is only ever set to false; no code turns it back on.
     */
    private var enabled = true

    private var uriMatcher = UriMatcher(UriMatcher.NO_MATCH)

    private var eventsCode = 1


    private fun hasRequiredFields(values: ContentValues): Boolean {
        return values.containsKey("data") && values.containsKey("created_at")
    }

    /**
     * Wraps the per-row insert calls in a transaction on the helper's writable database. Any
     * exception skips setTransactionSuccessful, so finally ends the transaction without marking it
     * successful, and the method returns 0.
     */
    override fun bulkInsert(uri: Uri, values: Array<out ContentValues>): Int {
        var db: SQLiteDatabase? = null
        try {
            try {
                db = dbHelper?.writableDatabase
            } catch (e: SQLiteException) {
                e.printStackTrace()
            }
            db?.beginTransaction()
            for (contentValue in values) {
                insert(uri, contentValue)
            }
            db?.setTransactionSuccessful()

            // The count is values.size, not the number of rows written. Insert skips rows lacking
            // data or created_at, so three values with one missing created_at store two rows yet
            // still return 3.
            return values.size
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            db?.endTransaction()
        }
        return 0
    }

    /**
     * Deletes from events only for the registered URI and returns the affected row count; any
     * other URI, a missing helper or an error yields 0.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        if (!enabled) {
            return 0
        }
        try {
            when (uriMatcher.match(uri)) {
                eventsCode -> {
                    try {
                        val db = dbHelper?.writableDatabase
                        db?.let {
                            return it.delete(
                                "events",
                                selection,
                                selectionArgs
                            )
                        }
                    } catch (e: SQLException) {
                        // An SQLException here disables the whole provider, not just delete.
                        enabled = false
                        e.printStackTrace()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        if (!enabled) {
            return null
        }
        // Null or empty values return null, while later rejections return the input uri unchanged.
        // Only a URI with an appended id marks a stored row.
        if (values == null || values.size() == 0) {
            return null
        }
        try {
            when (uriMatcher.match(uri)) {
                eventsCode -> {
                }
                else -> {
                    return uri
                }
            }
        } catch (e: SQLiteException) {
            e.printStackTrace()
            return uri
        }
        // Only a failure to open the database disables the provider; an SQLiteException during the
        // insert itself just returns uri.
        var db: SQLiteDatabase? = null
        try {
            db = dbHelper?.writableDatabase
        } catch (e: Exception) {
            enabled = false
            e.printStackTrace()
            return uri
        }
        try {
            if (!hasRequiredFields(values)) {
                return uri
            }
            // "_id" is the null column hack, and SQLiteDatabase.insert returns -1 on failure,
            // which is then appended as the id.
            val rowId = db?.insert("events", "_id", values)
            return ContentUris.withAppendedId(uri, rowId!!)
        } catch (e: SQLiteException) {
            e.printStackTrace()
            return uri
        }
    }

    override fun onCreate(): Boolean {
        // Without a context, no helper is created and no URI is registered, so later calls match
        // nothing; onCreate still returns true.
        context?.let {
            dbHelper = LogDatabaseHelper(it)
            it.contentResolver
            // falls back to the demo package when the application context is unavailable
            var packageName = "com.miravio.tool.logstatistictool.demo"
            try {
                packageName = it.applicationContext.packageName
            } catch (t: UnsupportedOperationException) {
            }
            Log.e(TAG, packageName)
            val authority = "${packageName}.LSContentProvider"
            uriMatcher.addURI(authority, "events", eventsCode)
        }
        // Touching both databases opens them at provider startup rather than on the first request.
        dbHelper?.readableDatabase
        dbHelper?.writableDatabase
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        if (!enabled) {
            return null
        }
        try {
            when (uriMatcher.match(uri)) {
                eventsCode -> {
                    try {
                        // Reads also use writableDatabase; an SQLiteException disables the
                        // provider, and the method returns null.
                        val db = dbHelper?.writableDatabase
                        db?.let {
                            return it.query(
                                "events",
                                projection,
                                selection,
                                selectionArgs,
                                null,
                                null,
                                sortOrder
                            )
                        }
                    } catch (e: SQLiteException) {
                        enabled = false
                        e.printStackTrace()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return 0
    }

}
