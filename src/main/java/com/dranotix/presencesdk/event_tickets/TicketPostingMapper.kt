/*
 * Maps resale postings to tickets, each marked as posted.
 */
package com.dranotix.presencesdk.event_tickets

import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody.EventTicket
import com.dranotix.presencesdk.resale.TmxPostingDetailsResponseBody.TmxPostingItem

internal class TicketPostingMapper {
    /**
     * Turns each resale posting into a posted ticket.
     */
    fun map(postings: List<TmxPostingItem>): List<EventTicket> = postings.map { posting ->
        EventTicket().apply {
            mTicketId = posting.ticketId
            mPostingId = posting.postingId
            // "POSTED" is one of the statuses AvailablePostingTransferMapper picks as listed for
            // resale.
            mPostingStatus = "POSTED"
        }
    }
}
