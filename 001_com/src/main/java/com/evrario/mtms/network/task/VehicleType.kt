/*
 * Maps each vehicle filter to the type string it sends; the combined objects join two values with
 * a comma, as in SOCIAL,SUPPLIER.
 */
package com.evrario.mtms.network.task

sealed class VehicleType(val type: String) {
    object SocialType : VehicleType(type = "SOCIAL")
    object SupplierType : VehicleType(type = "SUPPLIER")
    object AllType : VehicleType(type = "SOCIAL,SUPPLIER")

    object Model : VehicleType(type = "MODEL")
    object Length : VehicleType(type = "LENGTH")
    object ModelAndLength : VehicleType(type = "LENGTH,MODEL")
}
