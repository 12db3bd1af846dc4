package com.evrario.mtms.main.home

import com.evrario.mtms.lifecycle.storage.KeyValueStore

/**
 * The home screen's module state: which supply items the driver has phoned ("contacted" on the
 * cards and in the detail), kept across starts.
 */
object ModuleInitializer {
    private const val CONNECTED_ITEMS = "connected_item_ids"
    private val connectedItems = mutableSetOf<String>()

    /**
     * Loads the items phoned in earlier runs.
     */
    fun init() {
        connectedItems.clear()
        KeyValueStore.preferences.getString(CONNECTED_ITEMS, "")?.split(",")?.filter { it.isNotEmpty() }
            ?.let { connectedItems.addAll(it) }
    }

    fun markConnected(itemId: String) {
        if (connectedItems.add(itemId)) {
            KeyValueStore.preferences.putString(CONNECTED_ITEMS, connectedItems.joinToString(","))
        }
    }

    fun isConnected(itemId: String): Boolean = itemId in connectedItems
}
