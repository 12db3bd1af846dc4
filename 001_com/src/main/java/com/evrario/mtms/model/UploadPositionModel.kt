/*
 * Carries position-upload timing: an interval and a minimum interval, both nullable.
 */
package com.evrario.mtms.model

data class UploadPositionModel(val time_interval: Long?, val min_time_interval: Long?)
