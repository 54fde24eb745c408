package com.dranotix.presencesdk.event_tickets

import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody.EventTicket
import com.dranotix.presencesdk.eventlist.TmxEventListModel.EventInfo
import com.dranotix.presencesdk.util.Either

/**
 * Fetches an event's tickets for display.
 */
interface TicketsFetcher {
    suspend fun fetchTickets(
        info: EventInfo,
        hasHotListChanged: Boolean,
    ): Either<String, Response>

    /**
     * The event with its tickets, and those of them that are listed for resale or pending transfer.
     */
    class Response(
        val eventInfo: EventInfo,
        val tickets: List<EventTicket>,
        val availablePostings: List<EventTicket>,
        val availableTransfers: List<EventTicket>,
    )

    companion object {
        // The tag under which the ticket list is stored
        const val ticketInfoListName = "ticketInfoList"
    }
}
