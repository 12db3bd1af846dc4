package com.miravio.service

import android.os.Binder

/**
 * The binder a ServiceCompat hands to its clients; it holds the bound service.
 */
class ServiceBinder : Binder() {

    var service: ServiceCompat? = null
        private set

    fun attach(service: ServiceCompat) {
        this.service = service
    }
}
