package com.evrario.mtms.event

/**
 * An event on the app's EventBus: its code (103 info submitted, 104 plan intention, 105 project
 * joined, 106 date range, 107 search key, 110 home tab, 111 refresh tasks, 112 project contacted),
 * the id it is about and a value.
 */
data class BusEvent(val code: Int, val id: String? = null, val value: Any? = null)
