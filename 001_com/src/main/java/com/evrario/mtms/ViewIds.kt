package com.evrario.mtms

/**
 * The app's view ids under the name the screens use for them.
 */
typealias ViewIds = R.id
