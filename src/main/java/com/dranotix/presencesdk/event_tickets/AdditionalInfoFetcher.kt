package com.dranotix.presencesdk.event_tickets

import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody.EventTicket
import com.dranotix.presencesdk.event_tickets.details.additional_info.AdditionalInfoFetcherInterface
import com.dranotix.presencesdk.eventlist.TmxEventListModel.EventInfo

internal class AdditionalInfoFetcher(private val fetcher: AdditionalInfoFetcherInterface) {
    /**
     * The response's tickets with the info of their price codes; none without a response. When
     * the info can't be had, the tickets come back as they are.
     */
    suspend fun getTicketsWithAdditionalInfo(
        info: EventInfo,
        eventId: String,
        response: TmxEventTicketsResponseBody?,
    ): List<EventTicket> {
        response ?: return listOf()
        val priceCodes = response.tickets?.mapNotNull { it.mPriceCode }?.distinct()
        return fetcher.fetchAdditionalInfo(response, info, priceCodes)
            .wrap({ response.tickets }, { it.responseBody.tickets }) ?: listOf()
    }
}
