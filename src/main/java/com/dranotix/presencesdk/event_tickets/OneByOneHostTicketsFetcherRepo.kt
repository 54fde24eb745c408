/*
 * Fetches an event's tickets with one service request per host order, run concurrently in the
 * caller's scope, then merges the successful responses into one body. makeGetTicketsCallAsync
 * wraps each call so that a service exception becomes an Either.Error instead of propagating.
 * fetchTickets can therefore await every request together. It returns an error only when all
 * requests failed; otherwise it returns the combined tickets, voided orders and polling orders.
 */
package com.dranotix.presencesdk.event_tickets

import com.dranotix.presencesdk.eventlist.TmxEventListModel
import com.dranotix.presencesdk.util.Either
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

internal class OneByOneHostTicketsFetcherRepo(private val service: HostTicketsFetcherRepository.Service) : TicketsFetcherRepository {

    override suspend fun fetchTickets(
        eventInfo: TmxEventListModel.EventInfo,
        isNfcCapable: Boolean,
        scope: CoroutineScope
    ): Either<String, TmxEventTicketsResponseBody> {
        val requests = ArrayList<Deferred<Either<String, TmxEventTicketsResponseBody>>>()

        // If there are no host orders, or the list is null, no request is made. The result list is
        // then empty, the all-failed check is skipped, and an empty body is returned as Data.
        eventInfo.mHostOrders?.forEach { hostOrder ->
            val queries = LinkedHashMap<String, String>()
            // Each query map describes a single order. A missing id is sent as an empty string
            // rather than omitted.
            queries["orderIds[]"] = hostOrder.mOrderId ?: ""
            queries["tapOrderIds[]"] = hostOrder.mLegacyOrderId ?: ""
            queries["tapEventIds[]"] = eventInfo.tapEventId ?: ""
            queries["nfcCapableDevice"] = isNfcCapable.toString()

            requests.add(makeGetTicketsCallAsync(eventInfo.mEventId ?: "", queries, scope))
        }

        // Each request turns service exceptions, but not cancellation, into Either.Error, so one
        // failing order does not cancel the others.
        val result: List<Either<String, TmxEventTicketsResponseBody>> = requests.awaitAll()
        val tmxEventTicketsResponseBody = TmxEventTicketsResponseBody()

        // Only when every order failed is the result an Error; otherwise error results are
        // dropped and the result is Data. Items are only added to lists the merged body already
        // holds.
        if (result.isNotEmpty() && result.all { it is Either.Error }) return result.first()
        // wrap's error branch just returns the message, and that value is discarded, so failed
        // orders add nothing. For example, with three orders where one fails, the Data holds the
        // other two orders' tickets.
        result.forEach {
            it.wrap({ fetchTicketsFailure -> fetchTicketsFailure }) { fetchTicketsSuccess ->
                fetchTicketsSuccess.tickets?.let { tickets ->
                    tmxEventTicketsResponseBody.tickets?.addAll(tickets)
                }

                fetchTicketsSuccess.voidedOrders?.let { voidedOrders ->
                    tmxEventTicketsResponseBody.voidedOrders?.addAll(voidedOrders)
                }

                fetchTicketsSuccess.pollingOrders?.let { pollingOrders ->
                    tmxEventTicketsResponseBody.pollingOrders?.addAll(pollingOrders)
                }

                tmxEventTicketsResponseBody
            }
        }

        return Either.Data(tmxEventTicketsResponseBody)
    }

    /**
     * Suspending is not needed to start the request: async begins the call in the given scope, and
     * the caller awaits the returned Deferred.
     */
    internal suspend fun makeGetTicketsCallAsync(
        eventId: String,
        queries: Map<String, String>,
        scope: CoroutineScope
    ): Deferred<Either<String, TmxEventTicketsResponseBody>> {
        return scope.async {
            // Any non-cancellation failure leaves this default in place. As a result, the Error
            // returned when every order fails carries an empty message.
            var fetchTicketResult: Either<String, TmxEventTicketsResponseBody> = Either.Error("")

            try {
                val eventsResponseBody = service.getTickets(eventId, queries)
                fetchTicketResult = Either.Data(eventsResponseBody)
            } catch (exception: CancellationException) {
                throw exception
            } catch (exception: Exception) {
                // Do nothing...
            }

            fetchTicketResult
        }
    }

}
