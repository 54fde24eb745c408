/*
 * Fetches an Archtics event's transfers by event id; any failure becomes an Error with an empty
 * message.
 */
package com.dranotix.presencesdk.event_tickets

import com.dranotix.presencesdk.transfer.TmxTransferDetailsResponseBody
import com.dranotix.presencesdk.util.Either
import kotlinx.coroutines.CancellationException

internal class TmxArchticsTicketTransferRepository(private val service: TicketTransferRepository.Service) : TicketTransferRepository<String> {
    override suspend fun fetchTransferTickets(
        ids: String
    ): Either<String, List<TmxTransferDetailsResponseBody.TmxTransferDetailItem>> {
        return try {
            Either.Data(service.getTransferTickets(ids))
        } catch (e: CancellationException) {
            // Cancellation is rethrown, so a cancelled coroutine stops instead of looking like a
            // failed request.
            throw e
        } catch (e: Exception) {
            Either.Error("")
        }
    }
}
