package com.evrario.mtms.base

import java.io.Serializable

/**
 * Base of the app's data models: parsed by Gson, and Serializable so that screens can pass them
 * in intents.
 */
open class BaseModel : Serializable
