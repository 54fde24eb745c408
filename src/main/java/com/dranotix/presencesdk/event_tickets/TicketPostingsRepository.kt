/*
 * Fetches an event's resale postings; a failure comes back as an error message.
 */
package com.dranotix.presencesdk.event_tickets

import com.dranotix.presencesdk.resale.TmxPostingDetailsResponseBody.TmxPostingItem
import com.dranotix.presencesdk.util.Either

interface TicketPostingsRepository {
    suspend fun fetchPostingTickets(eventId: String): Either<String, List<TmxPostingItem>>
}
