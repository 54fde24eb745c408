/*
 * Loads resale posting items for one event through a Retrofit service and wraps the result in
 * Either, so callers get the posting list or an error rather than an exception.
 */
package com.dranotix.presencesdk.event_tickets

import com.dranotix.presencesdk.resale.TmxPostingDetailsResponseBody
import com.dranotix.presencesdk.util.Either

import kotlinx.coroutines.CancellationException

import retrofit2.http.GET
import retrofit2.http.Query

internal class TmxTicketPostingsRepository(private val service: Service) : TicketPostingsRepository {

    /**
     * Any exception thrown by the service call is returned as Either.Error with an empty message;
     * cancellation is passed on.
     */
    override suspend fun fetchPostingTickets(eventId: String): Either<String, List<TmxPostingDetailsResponseBody.TmxPostingItem>> {
        return try {
            Either.Data(
                service.getPostingTickets(eventId)
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Either.Error("")
        }
    }

    /**
     * getPostingTickets issues GET postings/postings with the event id as the event_id query
     * parameter and decodes the body into a list of posting items.
     */
    interface Service {
        @GET("postings/postings")
        suspend fun getPostingTickets(
            @Query("event_id") eventId: String
        ): List<TmxPostingDetailsResponseBody.TmxPostingItem>
    }
}
