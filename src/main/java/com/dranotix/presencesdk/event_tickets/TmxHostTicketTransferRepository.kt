/*
 * Fetches host transfer tickets for a list of order ids through the injected service. Success
 * comes back as Either.Data and failures as Either.Error, while coroutine cancellation still
 * propagates.
 */
package com.dranotix.presencesdk.event_tickets

import com.dranotix.presencesdk.transfer.TmxTransferDetailsResponseBody
import com.dranotix.presencesdk.util.Either
import kotlinx.coroutines.CancellationException

internal class TmxHostTicketTransferRepository(private val service: TicketTransferRepository.Service) : TicketTransferRepository<List<String>> {
    override suspend fun fetchTransferTickets(
        orderIds: List<String>
    ): Either<String, List<TmxTransferDetailsResponseBody.TmxTransferDetailItem>> {
        return try {
            // joinToString() uses its default ", " separator, so ["A1", "B2"] is sent as "A1, B2".
            Either.Data(service.getHostTransferTickets(orderIds.joinToString()))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Any exception from the service but cancellation becomes an error with an empty
            // message.
            Either.Error("")
        }
    }

}
