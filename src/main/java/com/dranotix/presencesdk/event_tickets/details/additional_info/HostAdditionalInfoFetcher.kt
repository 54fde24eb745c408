/*
 * Follows the same flow as the Archtics fetcher: repository response bodies become price codes on
 * EventTicketsAdditionalInfo.Builder, and errors pass through. It also picks an order id from the
 * event info to pair with the built response body.
 */
package com.dranotix.presencesdk.event_tickets.details.additional_info

import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody
import com.dranotix.presencesdk.eventlist.TmxEventListModel
import com.dranotix.presencesdk.util.Either

internal class HostAdditionalInfoFetcher (
    private val additionalInfoRepository: AdditionalInfoRepository
): AdditionalInfoFetcherInterface {
    override suspend fun fetchAdditionalInfo(
        eventTicketsResponseBody: TmxEventTicketsResponseBody,
        eventInfoModel: TmxEventListModel.EventInfo,
        priceCodes: List<String>?
    ): Either<String, AdditionalInfoWithOrderId> =
        additionalInfoRepository.fetch(eventInfoModel, priceCodes)
            .wrap(
                { error -> Either.Error(error) },
                { priceCodesResponseBodies ->
                    val eventTicketsAdditionalInfo = EventTicketsAdditionalInfo.Builder(eventTicketsResponseBody)
                        .setPriceCodes(priceCodesResponseBodies)
                        .build()
                    // First host order id, falling back to the host event id
                    val orderId = eventInfoModel.mHostOrders?.takeIf { hostOrders -> hostOrders.isNotEmpty() }
                        ?.get(0)?.mOrderId ?: eventInfoModel.mHostEventId ?: ""
                    // Only the first host order is checked. If that order has a null mOrderId, the
                    // host event id is used, and with no orders and no host event id the id is "".
                    Either.Data(
                        AdditionalInfoWithOrderId(
                            eventTicketsAdditionalInfo.responseBody,
                            orderId
                        )
                    )
                }
            )
}
