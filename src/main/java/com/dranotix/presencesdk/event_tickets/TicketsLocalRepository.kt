package com.dranotix.presencesdk.event_tickets

import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody.EventTicket
import com.dranotix.presencesdk.eventlist.TmxEventListModel.EventInfo

interface TicketsLocalRepository {
    /**
     * Stores the event's tickets under the given ids; false when they can't be stored.
     */
    suspend fun persistTickets(
        eventInfo: EventInfo,
        list: List<EventTicket>,
        orderId: String,
        legacyOrderId: String,
        shimmerItemId: String
    ): Boolean

    /**
     * The tickets stored under the given ids, or null when there are none.
     */
    suspend fun loadTickets(
        eventInfo: EventInfo,
        orderId: String,
        legacyOrderId: String,
        shimmerItemId: String
    ): MutableList<EventTicket>?
}
