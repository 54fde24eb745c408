/*
 * Tests the two additional-info fetchers against the shared ticket server: the Archtics fetcher
 * fills price-code text onto tickets, and the host fetcher picks an order id. body() builds a
 * response holding one ticket per given price code, in argument order.
 */
package com.dranotix.presencesdk.event_tickets.details.additional_info

import com.dranotix.presencesdk.event_tickets.TicketServerSetup
import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody
import com.dranotix.presencesdk.eventlist.TmxEventListModel.EventInfo
import com.dranotix.presencesdk.eventlist.TmxEventListModel.HostOrder
import com.dranotix.presencesdk.util.Either
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdditionalInfoFetcherTest : TicketServerSetup() {
    private val repo = TmxAdditionalInfoRepository(retrofit.create(TmxAdditionalInfoRepository.Service::class.java))

    private fun body(vararg codes: String) = TmxEventTicketsResponseBody().apply {
        codes.forEach { code -> tickets.add(TmxEventTicketsResponseBody.EventTicket().apply { mPriceCode = code }) }
    }

    /**
     * Runs the host fetcher on an empty body and keeps only the order id it chose.
     */
    private fun host(info: EventInfo) =
        runBlocking { HostAdditionalInfoFetcher(repo).fetchAdditionalInfo(body(), info, null) as Either.Data }.d.orderId

    @Test
    fun archticsFetcherPutsPriceCodeInfoOnTicketsWithoutOrderId() {
        val info = EventInfo().apply { mEventId = "E1" }
        val result = (runBlocking { ArchticsAdditionalInfoFetcher(repo).fetchAdditionalInfo(body("PC2", "PC9"), info, listOf("PC2", "PC9")) } as Either.Data).d
        // PC2 is known and gets its text; PC9 is not and stays null without failing the call, and
        // the Archtics fetcher returns an empty order id.
        assertEquals(listOf("Standard", null), result.responseBody.tickets.map { it.mPriceCodeInfo })
        assertEquals("", result.orderId)
    }

    @Test
    fun hostFetcherTakesFirstOrderIdElseHostEventId() {
        val order = { id: String? -> HostOrder().apply { mOrderId = id } }
        // The first order's id wins when it is set.
        assertEquals("O1", host(EventInfo().apply { mEventId = "E1"; mHostOrders = listOf(order("O1"), order("O2")) }))
        // A null first order id falls back to the host event id, not to the second order.
        assertEquals("H1", host(EventInfo().apply { mEventId = "E1"; mHostEventId = "H1"; mHostOrders = listOf(order(null), order("O2")) }))
        // No orders and no host event id give an empty string.
        assertEquals("", host(EventInfo().apply { mEventId = "E1"; mHostOrders = listOf() }))
    }

    @Test
    fun fetchersPassRepositoryErrorsOn() = runBlocking {
        val info = EventInfo().apply { mEventId = "E9" }
        // E9 is unknown to the server, so both fetchers pass the repository's Error on.
        assertTrue(ArchticsAdditionalInfoFetcher(repo).fetchAdditionalInfo(body("PC1"), info, null) is Either.Error)
        assertTrue(HostAdditionalInfoFetcher(repo).fetchAdditionalInfo(body("PC1"), info, null) is Either.Error)
    }
}
