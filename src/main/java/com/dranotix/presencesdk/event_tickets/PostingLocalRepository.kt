package com.dranotix.presencesdk.event_tickets

import com.dranotix.presencesdk.resale.TmxPostingDetailsResponseBody.TmxPostingItem

interface PostingLocalRepository {
    /**
     * Stores the postings under the event identified by eventRefId.
     */
    suspend fun persistTickets(list: List<TmxPostingItem>, eventRefId: String)
}
