package com.dranotix.presencesdk.event_tickets.details.additional_info

import com.google.gson.annotations.SerializedName

/**
 * The info the server holds for one price code.
 */
class AdditionalInfoResponseBody(
    @SerializedName("price_code") val priceCode: String? = null,
    val description: String? = null,
)
