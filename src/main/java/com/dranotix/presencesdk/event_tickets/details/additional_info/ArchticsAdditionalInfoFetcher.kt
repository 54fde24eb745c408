/*
 * Adds additional info to an event tickets response. It fetches response bodies from the
 * repository, sets them as price codes on EventTicketsAdditionalInfo.Builder over the given
 * response, and returns the built response body. A repository error is passed through unchanged as
 * Either.Error.
 */
package com.dranotix.presencesdk.event_tickets.details.additional_info

import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody
import com.dranotix.presencesdk.eventlist.TmxEventListModel
import com.dranotix.presencesdk.util.Either

internal class ArchticsAdditionalInfoFetcher(
    private val additionalInfoRepository: AdditionalInfoRepository
): AdditionalInfoFetcherInterface {
    /**
     * Unlike the host fetcher, this one always pairs the body with an empty order id.
     */
    override suspend fun fetchAdditionalInfo(
        eventTicketsResponseBody: TmxEventTicketsResponseBody,
        eventInfoModel: TmxEventListModel.EventInfo,
        priceCodes: List<String>?
    ): Either<String, AdditionalInfoWithOrderId> =
        additionalInfoRepository.fetch(eventInfoModel, priceCodes)
            .wrap(
                { error -> Either.Error(error) },
                { priceCodesResponseBodies ->
                    Either.Data(
                        AdditionalInfoWithOrderId(
                            EventTicketsAdditionalInfo.Builder(eventTicketsResponseBody)
                                .setPriceCodes(priceCodesResponseBodies)
                                .build().responseBody,
                            ""
                        )
                    )
                }
            )
}
