/*
 * Drives the ticket fetchers and repositories against a local ticket server loaded from the shared
 * JSON test data, through the Retrofit instance that TicketServerSetup builds. fetch() assembles
 * an ArchticsTicketsFetcher from real repositories, mappers, a file store and a clock, then runs
 * fetchTickets synchronously. Every result is an Either, which each test either casts to Data or
 * checks to be Error. All expected ids come from that JSON data.
 */
package com.dranotix.presencesdk.event_tickets

import com.dranotix.presence.time.SecureEntryClock
import com.dranotix.presencesdk.datastore.TmxListDataStorage
import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody.EventTicket
import com.dranotix.presencesdk.event_tickets.details.additional_info.ArchticsAdditionalInfoFetcher
import com.dranotix.presencesdk.event_tickets.details.additional_info.TmxAdditionalInfoRepository
import com.dranotix.presencesdk.eventlist.TmxEventListModel.EventInfo
import com.dranotix.presencesdk.eventlist.TmxEventListModel.HostOrder
import com.dranotix.presencesdk.login.UserInfoManager.MemberInfo
import com.dranotix.presencesdk.util.Either
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TicketsFetchTest : TicketServerSetup() {
    /**
     * Kept as a field so the first test can read the sync time the fetcher records on it.
     */
    private val clock = SecureEntryClock()
    private val hostService = retrofit.create(HostTicketsFetcherRepository.Service::class.java)
    private val transferService = retrofit.create(TicketTransferRepository.Service::class.java)
    private val postings = TmxTicketPostingsRepository(retrofit.create(TmxTicketPostingsRepository.Service::class.java))

    /**
     * runBlocking makes the suspend fetch synchronous; the last two constructor arguments are the
     * member and the description that the first test finds on every ticket.
     */
    private fun fetch(info: EventInfo, member: MemberInfo?) = runBlocking {
        ArchticsTicketsFetcher(
            HostTicketsFetcherRepository(hostService), postings,
            TmxArchticsTicketTransferRepository(transferService),
            FileTicketsLocalRepository(TmxListDataStorage(RuntimeEnvironment.getApplication())),
            TicketTransferMapper(), TicketPostingMapper(), EventTicketMapper(), VoidTicketMapper(),
            AvailablePostingTransferMapper(),
            AdditionalInfoFetcher(ArchticsAdditionalInfoFetcher(TmxAdditionalInfoRepository(
                retrofit.create(TmxAdditionalInfoRepository.Service::class.java)))),
            clock, member, "Live"
        ).fetchTickets(info, false)
    }

    /**
     * Labels each ticket by its most specific id: a transfer id beats a posting id, which beats
     * the ticket id, and a ticket with none of them reads void.
     */
    private fun ids(tickets: List<EventTicket>) =
        tickets.map { it.mTransferId ?: it.mPostingId ?: it.mTicketId ?: "void" }

    /**
     * Each order also gets a legacy id made by prefixing L, so O1 gets LO1.
     */
    private fun orders(vararg ids: String?) = ids.map { HostOrder().apply { mOrderId = it; mLegacyOrderId = "L$it" } }

    @Test
    fun archticsFetcherMergesFiltersStoresAndReturnsTickets() {
        val info = EventInfo().apply { mEventId = "E1"; mEventName = "Show" }
        val response = (fetch(info, MemberInfo("M1", true, true)) as Either.Data).d
        // The merged list holds transfer X1, posting P1, a void ticket and plain ticket T1, in
        // that order; the void ticket carries the voided order O3.
        assertEquals(listOf("X1", "P1", "void", "T1"), ids(response.tickets))
        assertEquals(listOf("O3"), response.tickets[2].voidedOrderIds)
        assertEquals("Club seat", response.tickets[3].mPriceCodeInfo)
        assertTrue(response.tickets.all { it.mEventName == "Show" && it.mEventDescription == "Live" })
        // fetchTickets writes counts back onto info: 3 tickets, 1 resale and 2 transfers.
        assertEquals(listOf(3, 1, 2), listOf(info.mTicketCount, info.mResaleCount, info.mTransferCount))
        assertEquals(listOf("P1"), ids(response.availablePostings))
        assertEquals(listOf("X1"), ids(response.availableTransfers))
        // A completed fetch leaves a nonzero sync time on the clock.
        assertTrue(clock.lastSyncTime > 0)
    }

    @Test
    fun tmttKeepsPendingTransfersAsSentAndOnlyFetchesWhatTheMemberMay() {
        // With mUseTmtt set and member M2, whose second flag is false, no resale entries come back
        // and T3 shows as a ticket and as the only available transfer.
        val info = EventInfo().apply { mEventId = "E1"; mUseTmtt = true }
        val response = (fetch(info, MemberInfo("M2", false, true)) as Either.Data).d
        assertEquals(listOf("void", "T1", "T3"), ids(response.tickets))
        assertEquals(listOf(0, 1), listOf(info.mResaleCount, info.mTransferCount))
        assertEquals(listOf("T3"), ids(response.availableTransfers))
    }

    @Test
    fun unknownEventWithNothingStoredGivesError() {
        // E9 is unknown to the server and the fresh file store holds nothing to fall back on, so
        // the result is an Error.
        assertTrue(fetch(EventInfo().apply { mEventId = "E9" }, null) is Either.Error)
    }

    @Test
    fun hostRepositoryFetchesAllOrdersInOneRequest() {
        val info = EventInfo().apply { mEventId = "E1"; mHostOrders = orders("O1", "O2") }
        // The runBlocking scope is passed as the scope the repository works in.
        val body = (runBlocking { HostTicketsFetcherRepository(hostService).fetchTickets(info, false, this) } as Either.Data).d
        assertEquals(listOf("T1", "T2", "T3"), ids(body.tickets))
        // O1 and O2 go out in one request; no order comes back voided and O2 is returned for
        // polling.
        assertEquals(listOf(listOf(), listOf("O2")), listOf(body.voidedOrders, body.pollingOrders))
    }

    @Test
    fun oneByOneRepositoryMergesEachOrdersReplyAndDropsFailures() {
        val info = EventInfo().apply { mEventId = "E1"; mHostOrders = orders("O1", "O9", "O3") }
        // O9 is unknown: its failed reply is dropped instead of failing the whole call, the
        // tickets of the other orders are merged, and O3 comes back voided.
        val body = (runBlocking { OneByOneHostTicketsFetcherRepo(hostService).fetchTickets(info, scope = this) } as Either.Data).d
        assertEquals(listOf("T1", "T2"), ids(body.tickets))
        assertEquals(listOf("O3"), body.voidedOrders.map { it.mOrderId })
    }

    @Test
    fun postingsRepositoryFetchesTheEventsPostings() {
        val items = (runBlocking { postings.fetchPostingTickets("E1") } as Either.Data).d
        assertEquals(listOf("P1" to "T4"), items.map { it.postingId to it.ticketId })
    }

    @Test
    fun hostTransferRepositoryFetchesEveryOrdersTransfers() {
        // The transfers of O1 and O2 come back concatenated in order.
        val items = (runBlocking { TmxHostTicketTransferRepository(transferService).fetchTransferTickets(listOf("O1", "O2")) } as Either.Data).d
        assertEquals(listOf("X2", "X3"), items.map { it.transferId })
    }

    @Test
    fun repositoriesTurnUnknownIdsIntoErrors() = runBlocking {
        val info = EventInfo().apply { mEventId = "E9" }
        assertTrue(HostTicketsFetcherRepository(hostService).fetchTickets(info, false, this) is Either.Error)
        assertTrue(OneByOneHostTicketsFetcherRepo(hostService).fetchTickets(info.apply { mHostOrders = orders("O1") }, scope = this) is Either.Error)
        assertTrue(postings.fetchPostingTickets("E9") is Either.Error)
        assertTrue(TmxArchticsTicketTransferRepository(transferService).fetchTransferTickets("E9") is Either.Error)
        assertTrue(TmxHostTicketTransferRepository(transferService).fetchTransferTickets(listOf("O1", "O9")) is Either.Error)
    }
}
