/*
 * Fetches a host event's tickets with one GET request through the Retrofit Service. The query
 * parameters are built from the event's host orders: the order ids and legacy order ids are each
 * joined into one value and sent with the tap event id and the NFC flag. A successful response
 * body is wrapped in Either.Data.
 */
package com.dranotix.presencesdk.event_tickets

import com.dranotix.presencesdk.eventlist.TmxEventListModel.EventInfo
import com.dranotix.presencesdk.util.Either

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.QueryMap

internal class HostTicketsFetcherRepository(private val service: Service)
    : TicketsFetcherRepository {

    /**
     * Any exception, including network and HTTP failures, becomes Either.Error with an empty
     * message; cancellation is passed on.
     */
    override suspend fun fetchTickets(
        eventInfo: EventInfo,
        isNfcCapable: Boolean,
        scope: CoroutineScope
    ): Either<String, TmxEventTicketsResponseBody> {
        return try {
            val data = mutableMapOf<String, String>()

            val orderIdList = mutableListOf<String>()
            val legacyOrderIdList = mutableListOf<String>()

            // An order whose id is null is skipped only in that id's list, so the two lists can
            // differ in length. A null mHostOrders leaves both lists empty, and both parameters
            // are then sent as empty strings.
            eventInfo.mHostOrders?.forEach { orderInfo ->
                orderInfo.mOrderId?.let { orderIdList.add(it) }
                orderInfo.mLegacyOrderId?.let { legacyOrderIdList.add(it) }
            }

            // joinToString uses the default ", " separator
            data["orderIds[]"] = orderIdList.joinToString()
            data["tapOrderIds[]"] = legacyOrderIdList.joinToString()
            // A missing tap event id or event id is sent as an empty string rather than being left
            // out.
            data["tapEventIds[]"] = eventInfo.tapEventId ?: ""
            data["nfcCapableDevice"] = isNfcCapable.toString()


            val response = service.getTickets(eventInfo.mEventId ?: "",data)
            Either.Data(response)
        } catch (e: CancellationException) {
            // Rethrown so that coroutine cancellation isn't turned into an Either.Error by the
            // general catch below.
            throw e
        } catch (e: Exception) {
            Either.Error("")
        }
    }

    /**
     * The eventId fills the path segment, and each map entry is sent as a query parameter.
     */
    interface Service {
        @GET("events/securetickets/{eventId}.json")
        suspend fun getTickets(
            @Path("eventId") eventId: String,
            @QueryMap params: Map<String, String>
        ) : TmxEventTicketsResponseBody
    }
}
