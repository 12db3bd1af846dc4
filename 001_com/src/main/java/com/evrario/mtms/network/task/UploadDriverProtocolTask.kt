/*
 * Sends the agreement ids to be signed and expects untyped response data. Parameters overrides
 * equals and hashCode to decide how its array field takes part in comparison.
 */
package com.evrario.mtms.network.task

class UploadDriverProtocolTask : BaseTask<UploadDriverProtocolTask.Parameters, BaseResponseModel<Any>>() {

    data class Parameters(
        val agreementIds: Array<String>
    ) : BaseJsonRequestData() {

        override fun getPath(): String = "/j-driver/protocol/driver/signAgreement"

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Two Parameters are equal only when they hold the very same array instance, so
            // separate arrays listing the same ids compare as unequal.
            if (other !is Parameters) return false
            // arrays are compared by reference
            return agreementIds === other.agreementIds
        }

        override fun hashCode(): Int {
            // Hashing by content keeps equal objects on equal hashes, and unequal instances built
            // from arrays with the same ids also share a hash.
            return agreementIds.contentHashCode()
        }
    }
}
