package com.dranotix.presencesdk.event_tickets

import com.dranotix.presencesdk.transfer.TmxTransferDetailsResponseBody.TmxTransferDetailItem
import com.dranotix.presencesdk.util.Either

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Fetches transfer details by T: an event id for Archtics, a list of order ids for host events.
 */
interface TicketTransferRepository<T> {
    suspend fun fetchTransferTickets(ids: T): Either<String, List<TmxTransferDetailItem>>

    interface Service {
        @GET("events/{eventId}/transfers.json")
        suspend fun getTransferTickets(@Path("eventId") eventId: String): List<TmxTransferDetailItem>

        /**
         * orderIds is a single value, the ids joined by ", ".
         */
        @GET("transfers/host.json")
        suspend fun getHostTransferTickets(@Query("orderIds") orderIds: String): List<TmxTransferDetailItem>
    }
}
