/*
 * Contract for loading additional-info response bodies for an event and optional price codes, or
 * an error string.
 */
package com.dranotix.presencesdk.event_tickets.details.additional_info

import com.dranotix.presencesdk.eventlist.TmxEventListModel
import com.dranotix.presencesdk.util.Either

internal interface AdditionalInfoRepository {

    suspend fun fetch(
        eventInfoModel: TmxEventListModel.EventInfo, 
        priceCodes: List<String>?
    ): Either<String, List<AdditionalInfoResponseBody>>
    
}
