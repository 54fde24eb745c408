/*
 * Fetches an event's ticket response from the server. Because scope comes after the defaulted
 * isNfcCapable, a caller that leaves isNfcCapable out must pass scope by name.
 */
package com.dranotix.presencesdk.event_tickets

import com.dranotix.presencesdk.eventlist.TmxEventListModel.EventInfo
import com.dranotix.presencesdk.util.Either
import kotlinx.coroutines.CoroutineScope

interface TicketsFetcherRepository {
    suspend fun fetchTickets(
        eventInfo: EventInfo,
        isNfcCapable: Boolean = false,
        scope: CoroutineScope,
    ): Either<String, TmxEventTicketsResponseBody>
}
