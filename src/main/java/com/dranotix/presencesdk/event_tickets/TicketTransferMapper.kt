/*
 * Maps transfer records to tickets, one per transfer, with a status AvailablePostingTransferMapper
 * recognises.
 */
package com.dranotix.presencesdk.event_tickets

import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody.EventTicket
import com.dranotix.presencesdk.eventlist.TmxEventListModel.EventInfo
import com.dranotix.presencesdk.transfer.TmxTransferDetailsResponseBody.TmxTransferDetailItem

internal class TicketTransferMapper {
    /**
     * Turns each transfer into one ticket. A pending transfer counts its tickets as sent.
     */
    fun map(info: EventInfo, transfers: List<TmxTransferDetailItem>): List<EventTicket> =
        transfers.map { transfer ->
            EventTicket().apply {
                mTransferId = transfer.transferId
                // Any other status, null included, counts as pending.
                if (transfer.status == "COMPLETED") {
                    mTransferStatus = "TRANSFER COMPLETE"
                } else {
                    mTransferStatus = "TRANSFER PENDING"
                    // A transfer with ticket ids ["a", "b"] gives mTransferSentCount 2; null ids
                    // give 0.
                    mTransferSentCount = transfer.ticketIds?.size ?: 0
                }
            }
        }
}
