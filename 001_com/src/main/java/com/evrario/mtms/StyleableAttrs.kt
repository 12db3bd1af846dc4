package com.evrario.mtms

/**
 * The app's styleable attribute arrays under the name the widgets use for them.
 */
typealias StyleableAttrs = R.styleable
