/*
 * Mutable, nullable pairing of a user's identity fields with their bank card's details.
 */
package com.evrario.mtms.model

data class TrueUserInfo(
        var userName: String?,
        var userPhone: String?,
        var idCard: String?,
        var bankcardName: String?,
        var bankcardPhone: String?,
        var bankcardCitizenId: String?,
        var bankcardNumber: String?
)
