package com.dranotix.presencesdk.resale

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class TmxPostingDetailsResponseBody {
    /**
     * A ticket the member has put up for resale.
     */
    class TmxPostingItem(
        @SerializedName("posting_id") val postingId: String? = null,
        @SerializedName("ticket_id") val ticketId: String? = null,
    ) : Serializable
}
