package com.dranotix.presencesdk.event_tickets.details.additional_info

import com.dranotix.presencesdk.eventlist.TmxEventListModel
import com.dranotix.presencesdk.util.Either

import kotlinx.coroutines.CancellationException

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

internal class TmxAdditionalInfoRepository(private val service: Service) : AdditionalInfoRepository {

    /**
     * Any exception thrown by the service call is returned as Either.Error with an empty message;
     * cancellation is passed on.
     */
    override suspend fun fetch(
        eventInfoModel: TmxEventListModel.EventInfo,
        priceCodes: List<String>?
    ): Either<String, List<AdditionalInfoResponseBody>> {
        return try {
            Either.Data(service.getPriceCodes(eventInfoModel.mEventId ?: "", priceCodes))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Either.Error("")
        }
    }

    interface Service {
        /**
         * The event's price codes, only those named when priceCodes is given.
         */
        @GET("events/{eventId}/pricecodes.json")
        suspend fun getPriceCodes(
            @Path("eventId") eventId: String,
            @Query("priceCodes[]") priceCodes: List<String>?
        ): List<AdditionalInfoResponseBody>
    }
}
