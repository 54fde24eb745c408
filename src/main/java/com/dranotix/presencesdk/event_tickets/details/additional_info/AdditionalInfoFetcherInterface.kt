/*
 * Contract for enriching an event tickets response with additional info for an event and optional
 * price codes, returning an order-id pair or an error.
 */
package com.dranotix.presencesdk.event_tickets.details.additional_info

import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody
import com.dranotix.presencesdk.eventlist.TmxEventListModel
import com.dranotix.presencesdk.util.Either

internal interface AdditionalInfoFetcherInterface {
    suspend fun fetchAdditionalInfo(
        eventTicketsResponseBody: TmxEventTicketsResponseBody,
        eventInfoModel: TmxEventListModel.EventInfo,
        priceCodes: List<String>?
    ): Either<String, AdditionalInfoWithOrderId>
}
