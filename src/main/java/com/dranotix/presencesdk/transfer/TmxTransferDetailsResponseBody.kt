package com.dranotix.presencesdk.transfer

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class TmxTransferDetailsResponseBody {
    /**
     * A transfer of one or more tickets; status is "PENDING" or "COMPLETED".
     */
    class TmxTransferDetailItem(
        @SerializedName("transfer_id") val transferId: String? = null,
        @SerializedName("ticket_ids") val ticketIds: List<String>? = null,
        val status: String? = null,
    ) : Serializable
}
