/*
 * Fills price-code descriptions into a ticket response. Only the Builder creates instances, and
 * build writes the descriptions before wrapping the response.
 */
package com.dranotix.presencesdk.event_tickets.details.additional_info

import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody

internal class EventTicketsAdditionalInfo private constructor(
    val responseBody: TmxEventTicketsResponseBody
) {
    class Builder(private val responseBody: TmxEventTicketsResponseBody) {
        private var priceCodes: List<AdditionalInfoResponseBody> = listOf()

        fun setPriceCodes(priceCodes: List<AdditionalInfoResponseBody>) = apply {
            this.priceCodes = priceCodes
        }

        /**
         * Puts each price code's description on the tickets that carry that price code.
         */
        fun build(): EventTicketsAdditionalInfo {
            // Tickets change in place, so the response given to the Builder is itself updated; an
            // unmatched ticket keeps its mPriceCodeInfo, and the first matching code wins.
            responseBody.tickets?.forEach { ticket ->
                priceCodes.find { it.priceCode == ticket.mPriceCode }?.let {
                    ticket.mPriceCodeInfo = it.description
                }
            }
            return EventTicketsAdditionalInfo(responseBody)
        }
    }
}
