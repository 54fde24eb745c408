package com.dranotix.presencesdk.event_tickets

import com.dranotix.presencesdk.transfer.TmxTransferDetailsResponseBody

interface TransferLocalRepository {
    /**
     * Stores the given transfer tickets under the event identified by eventRefId.
     */
    suspend fun persistTickets(list: List<TmxTransferDetailsResponseBody.TmxTransferDetailItem>, eventRefId: String)
}
