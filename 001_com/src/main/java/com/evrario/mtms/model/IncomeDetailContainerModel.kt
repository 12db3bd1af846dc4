/*
 * Top of the income detail response: pending-audit, pending-payment and paid totals, with the
 * paged entries under data.
 */
package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName

data class IncomeDetailContainerModel(
    @SerializedName("pending_audit_amount") val pending_audit_amount: Long?,
    @SerializedName("pending_payment_amount") val pending_payment_amount: Long?,
    @SerializedName("paid_amount") val paid_amount: Long?,
    @SerializedName("data") val data: IncomeDetailListContainerModel?
)
