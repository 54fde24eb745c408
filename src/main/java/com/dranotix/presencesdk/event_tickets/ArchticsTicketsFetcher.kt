/*
 * Loads an event's tickets from the Archtics backend, together with resale postings and transfers
 * when the member is allowed them, and returns the merged list. fetchTickets starts the three
 * requests concurrently and keeps only the sources that came back as Either.Data. It then enriches
 * the main tickets, puts mapped postings and transfers in front of them, persists the combined
 * list under the member id and list tag, and reads it back. The response is built from that
 * reloaded list, which is also split into available postings and transfers. getTicketsAsync
 * filters out posted, sold and pending-transfer tickets before the merge.
 */
package com.dranotix.presencesdk.event_tickets

import com.dranotix.presence.time.SecureEntryClock
import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody.EventTicket
import com.dranotix.presencesdk.eventlist.TmxEventListModel.EventInfo
import com.dranotix.presencesdk.login.UserInfoManager
import com.dranotix.presencesdk.resale.TmxPostingDetailsResponseBody.TmxPostingItem
import com.dranotix.presencesdk.transfer.TmxTransferDetailsResponseBody.TmxTransferDetailItem
import com.dranotix.presencesdk.util.Either
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

/**
 * The TicketsFetcher implementation for ticketing backed by Archtics.
 */
internal class ArchticsTicketsFetcher(
    private val ticketsFetcherRepository: TicketsFetcherRepository,
    private val postingsRepository: TicketPostingsRepository,
    private val transferRepository: TicketTransferRepository<String>,
    private val ticketsLocalRepository: TicketsLocalRepository,
    private val ticketTransferMapper: TicketTransferMapper,
    private val ticketPostingMapper: TicketPostingMapper,
    private val eventTicketMapper: EventTicketMapper,
    private val voidMapper: VoidTicketMapper,
    private val availablePostingTransferMapper: AvailablePostingTransferMapper,
    private val additionalInfoFetcher: AdditionalInfoFetcher,
    private val secureEntryClock: SecureEntryClock,
    private val archticsMember: UserInfoManager.MemberInfo?,
    private val eventDescription: String,
) : TicketsFetcher {
    /**
     * The returned tickets are whatever loadLocalTicketsAsync reads back after persisting, not
     * combinedTickets itself, so both the persist and reload steps must keep using the same member
     * id and tag.
     */
    override suspend fun fetchTickets(
        info: EventInfo,
        hasHotListChanged: Boolean,
    ): Either<String, TicketsFetcher.Response> =
        withContext(Dispatchers.IO) {
            // A missing event id is replaced with an empty string before it is passed to the
            // postings and transfer fetches.
            val eventId = info.mEventId ?: ""
            // All three requests are started before any await, so they run concurrently inside
            // this withContext scope.
            val ticketsDeferred = getTicketsAsync(info, this)
            val postingTicketsDeferred = getPostingTicketsAsync(eventId = eventId, scope = this)
            val transferTicketsDeferred = getTransferTicketsAsync(info, eventId = eventId, scope = this)
            val ticketsEither = ticketsDeferred.await()
            // A null Deferred means the member lacks the permission, or the event uses TMTT for
            // transfers, so that source stays null and adds nothing.
            val postingTicketsEither = postingTicketsDeferred?.await()
            val transferTicketsEither = transferTicketsDeferred?.await()

            // An Either.Error from any source is dropped here, so a failed postings fetch just
            // yields no postings instead of failing the whole call.
            val ticketsResponse =
                (ticketsEither as? Either.Data)?.d
            val postingTickets =
                (postingTicketsEither as? Either.Data)?.d
            val transferTickets =
                (transferTicketsEither as? Either.Data)?.d

            val ticketsWithAdditionalInfo =
                additionalInfoFetcher.getTicketsWithAdditionalInfo(info, eventId, ticketsResponse)
            val postingTicketInfo = postingTickets?.let { ticketPostingMapper.map(it) } ?: listOf()
            val transferTicketInfo =
                transferTickets?.let {
                    ticketTransferMapper.map(
                        info,
                        it
                    )
                } ?: listOf()

            // Each ticket is inserted at the head, one after the other
            val combinedTickets = ticketsWithAdditionalInfo.toMutableList()
            // Inserting at index 0 one at a time reverses each list. For example, postings [P1,P2]
            // over [T1] give [P2,P1,T1], then transfers [X1] give [X1,P2,P1,T1], so transfers end
            // up ahead of postings.
            postingTicketInfo.forEach { combinedTickets.add(0, it) }
            transferTicketInfo.forEach { combinedTickets.add(0, it) }

            // The mapper's return value is not kept, so only changes it makes to the passed-in
            // tickets carry forward.
            eventTicketMapper.map(combinedTickets, info, eventDescription)
            val memberId = archticsMember?.memberId ?: ""
            val tag = TicketsFetcher.ticketInfoListName

            // Persist the tickets
            persistTickets(combinedTickets, info, memberId, tag)
            val archticsTicketInfoList = loadLocalTicketsAsync(info, memberId, tag, this).await()

            // A null or empty reload produces Either.Error with an empty message, even if the
            // network fetch itself succeeded.
            return@withContext if (!archticsTicketInfoList.isNullOrEmpty()) {
                val postingTransferTickets = availablePostingTransferMapper.getAvailablePostingTransferTickets(archticsTicketInfoList)
                Either.Data(
                    TicketsFetcher.Response(
                        eventInfo = info,
                        tickets = archticsTicketInfoList,
                        availablePostings = postingTransferTickets.postingTickets,
                        availableTransfers = postingTransferTickets.transferTickets
                    )

                )
            } else {
                Either.Error("")
            }
        }

    /**
     * Postings are requested only for a member who can resell; otherwise null is returned and
     * nothing is fetched.
     */
    private suspend fun getPostingTicketsAsync(eventId: String, scope: CoroutineScope): Deferred<Either<String, List<TmxPostingItem>>>? {
        if (archticsMember != null && archticsMember.canResell()) {
            return scope.async {
                postingsRepository.fetchPostingTickets(eventId)
                    .wrap({ Either.Error(it) }, { Either.Data(it) })
            }
        }
        return null
    }

    /**
     * Transfers are fetched only for a member who can transfer on a non-TMTT event. For TMTT
     * events, pending transfers stay in the main ticket list and are marked as sent instead.
     */
    private suspend fun getTransferTicketsAsync(info: EventInfo, eventId: String, scope: CoroutineScope): Deferred<Either<String, List<TmxTransferDetailItem>>>? {
        if (archticsMember != null && archticsMember.canTransfer()) {
            if (!info.mUseTmtt) {
                return scope.async {
                    transferRepository.fetchTransferTickets(eventId)
                        .wrap({ Either.Error(it) }, { Either.Data(it) })
                }
            } else {
                return null
            }
        }
        return null
    }

    private suspend fun getTicketsAsync(info: EventInfo, scope: CoroutineScope)
        : Deferred<Either<String, TmxEventTicketsResponseBody>> = scope.async {
        ticketsFetcherRepository.fetchTickets(info, scope = this)
            .wrap({ Either.Error(it) }) { response ->
                // The secure entry clock should be synchronized if we have a rotating
                // entry ticket
                if (response.hasRotatingEntryTicket()) {
                    // The clock is synced before filtering, based on the unfiltered response.
                    secureEntryClock.syncTime()
                }
                // Remove the tickets that are posted, pending posted, pending canceled
                // or sold from the retrieved data
                // Pending transfers are removed too, unless the event is TMTT, where
                // they are marked as sent
                response.tickets?.let {
                    // The count is taken before filtering, so it still includes posted, sold and
                    // pending-transfer tickets that are removed below.
                    info.mTicketCount = it.size
                    val mutatedTickets = it.toMutableList()
                    // Walking backwards lets removeAt(i) run without shifting indices not yet
                    // visited. Removing index 2 of four leaves indices 0 and 1 in place.
                    for (i in mutatedTickets.size - 1 downTo 0) {
                        val ticket = mutatedTickets[i]
                        if (ticket.mPostingStatus == "POSTED" ||
                            ticket.mPostingStatus == "PENDING POSTED" ||
                            ticket.mPostingStatus == "PENDING CANCELED" ||
                            ticket.mPostingStatus == "SOLD"
                        ) {
                            mutatedTickets.removeAt(i)

                        } else if (ticket.mTransferStatus == "TRANSFER PENDING") {
                            if (!info.mUseTmtt) {
                                mutatedTickets.removeAt(i)
                            } else {
                                // On a TMTT event a pending transfer is kept, with its sent count
                                // set to 1.
                                ticket.mTransferSentCount = 1
                            }
                        }
                    }
                    response.tickets = mutatedTickets
                }
                // Add the void order to the head of the ticket list
                response.voidedOrders?.takeIf { it.isNotEmpty() }?.let { voidedOrders ->
                    response.tickets?.add(0, voidMapper.map(voidedOrders, info)) ?: let {
                        response.tickets = listOf(voidMapper.map(voidedOrders, info))
                    }
                }
                Either.Data(response)
            }
    }

    private suspend fun persistTickets(
        tickets: MutableList<EventTicket>?,
        info: EventInfo,
        memberId: String,
        tag: String,
    ) {
        // A null or empty list skips persisting, but fetchTickets still reloads from the local
        // repository afterwards.
        tickets?.takeIf { it.isNotEmpty() }?.let {
            ticketsLocalRepository.persistTickets(info, it, "", memberId, tag)
        }
    }

    /**
     * The caller awaits this immediately, so it runs sequentially after persistTickets.
     */
    private suspend fun loadLocalTicketsAsync(info: EventInfo, memberId: String, tag: String, scope: CoroutineScope)
        : Deferred<MutableList<EventTicket>?> = scope.async {
        ticketsLocalRepository.loadTickets(info, "", memberId, tag)
    }
}
