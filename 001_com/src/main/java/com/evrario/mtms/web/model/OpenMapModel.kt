/*
 * Describes a map route with named start and end points, each with latitude and longitude, plus an
 * integer type. Every field is nullable and defaults to null.
 */
package com.evrario.mtms.web.model

import com.evrario.mtms.base.BaseModel

data class OpenMapModel(val start_pointName: String? = null, val start_latitude: Double? = null, val start_longitude: Double? = null,
                        val end_pointName: String? = null, val end_latitude: Double? = null, val end_longitude: Double? = null,
                        val type: Int? = null): BaseModel()
