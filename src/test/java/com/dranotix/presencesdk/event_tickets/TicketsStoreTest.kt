/*
 * Checks that the file-backed stores write tickets, transfers and postings into app storage under
 * distinct file names and read them back. The file names are built from the arguments, so the
 * tests assert the exact names as well as the content.
 */
package com.dranotix.presencesdk.event_tickets

import com.dranotix.presencesdk.datastore.TmxListDataStorage
import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody.EventTicket
import com.dranotix.presencesdk.eventlist.TmxEventListModel.EventInfo
import com.dranotix.presencesdk.resale.TmxPostingDetailsResponseBody.TmxPostingItem
import com.dranotix.presencesdk.transfer.TmxTransferDetailsResponseBody.TmxTransferDetailItem
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TicketsStoreTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun ticketsAreKeptPerEventOrderAndTagAndReadBack() = runBlocking {
        val repo = FileTicketsLocalRepository(TmxListDataStorage(context))
        val info = EventInfo().apply { mEventId = "E1"; mParentEventId = "S1"; tapEventId = "T9" }
        val tickets = listOf(EventTicket().apply { mTicketId = "T1" })
        assertTrue(repo.persistTickets(info, tickets, "a/b", "1.2", "S"))
        // The name shows how parts are joined: dots and slashes become hyphens, the parent event
        // id S1 is left out, T9 gets a hyphen prefix and the name ends in .ser.
        assertTrue(context.getFileStreamPath("1-2_E1_a-b_-T9_S_.ser").exists())
        assertEquals(listOf("T1"), repo.loadTickets(info, "a/b", "1.2", "S")?.map { it.mTicketId })
        // Once the event is marked as a host event, the same arguments read back null.
        info.mIsHostEvent = true
        assertNull(repo.loadTickets(info, "a/b", "1.2", "S"))
    }

    @Test
    fun transferAndPostingDetailsAreKeptInTheirOwnFiles() = runBlocking {
        val transfers = TmxListDataStorage<TmxTransferDetailItem>(context)
        val postings = TmxListDataStorage<TmxPostingItem>(context)
        // Archtics and host transfers share one storage object yet land in separate files, so
        // neither write overwrites the other.
        FileArchticsTransferLocalRepo(transfers).persistTickets(listOf(TmxTransferDetailItem("X1")), "E1")
        FileHostTransferLocalRepo(transfers).persistTickets(listOf(TmxTransferDetailItem("X2")), "E1")
        FilePostingTicketsLocalRepo(postings).persistTickets(listOf(TmxPostingItem("P1")), "E1")
        assertEquals(listOf("X1"), transfers.getLatestKnownDataFromLocalFile("E1_archtics_transferdetails.ser")?.map { it.transferId })
        assertEquals(listOf("X2"), transfers.getLatestKnownDataFromLocalFile("E1_host_transferdetails.ser")?.map { it.transferId })
        assertEquals(listOf("P1"), postings.getLatestKnownDataFromLocalFile("E1_archtics_postingdetails.ser")?.map { it.postingId })
    }
}
