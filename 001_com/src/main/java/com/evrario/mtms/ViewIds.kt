package com.evrario.mtms

/**
 * The app's view ids, as aapt writes them in R.id.
 */
typealias ViewIds = R.id
