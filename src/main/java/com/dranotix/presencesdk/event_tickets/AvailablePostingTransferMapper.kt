package com.dranotix.presencesdk.event_tickets

import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody.EventTicket

internal class AvailablePostingTransferMapper {
    /**
     * Picks the tickets listed or pending listing for resale, and those pending transfer.
     */
    fun getAvailablePostingTransferTickets(tickets: List<EventTicket>) = PostingTransferTickets(
        tickets.filter { it.mPostingStatus == "POSTED" || it.mPostingStatus == "PENDING POSTED" },
        tickets.filter { it.mTransferStatus == "TRANSFER PENDING" }
    )

    class PostingTransferTickets(
        val postingTickets: List<EventTicket>,
        val transferTickets: List<EventTicket>,
    )
}
