package com.dranotix.presencesdk.event_tickets

import com.dranotix.presencesdk.transfer.TmxTransferDetailsResponseBody

interface TransferLocalRepository {
    /**
     * Stores the given transfer tickets under the event identified by eventId.
     */
    suspend fun persistTickets(tickets: List<TmxTransferDetailsResponseBody.TmxTransferDetailItem>, eventId: String)
}
