/*
 * Runs the in-app transfer flow end to end against a local server seeded with two invites and one
 * event's details, through Volley over a JVM network. The server starts in init and its address
 * becomes the global base URL, so every request in a test goes to it; it stops after each test.
 * await() runs suspend calls on the IO dispatcher while pumping the main looper, and accept()
 * records every state the view model emits during one acceptTicket call.
 */
package com.dranotix.presencesdk.transfer.inapp

import android.os.Looper
import com.dranotix.presencesdk.TmxGlobalConstants
import com.dranotix.presencesdk.network.TmxNetworkRequestQueue
import com.dranotix.presencesdk.stub.JvmNetwork
import com.dranotix.presencesdk.stub.TicketServer
import com.dranotix.presencesdk.transfer.inapp.acceptticket.data.AcceptTicketRepositoryImpl
import com.dranotix.presencesdk.transfer.inapp.acceptticket.domain.interactors.AcceptTicket
import com.dranotix.presencesdk.transfer.inapp.acceptticket.domain.interactors.SubscribeAcceptTicket
import com.dranotix.presencesdk.transfer.inapp.acceptticket.remote.AcceptTicketApiImpl
import com.dranotix.presencesdk.transfer.inapp.common.AcceptTicketHelperModel
import com.dranotix.presencesdk.transfer.inapp.common.AcceptTicketHelperModel.LoadingType
import com.dranotix.presencesdk.transfer.inapp.details.presentation.EventDetailsScreenState
import com.dranotix.presencesdk.transfer.inapp.details.presentation.EventDetailsViewModel
import com.dranotix.presencesdk.transfer.inapp.details.remote.EventDetailsApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InAppTransferTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = TicketServer(
        """{"invites": {"i1": {"status": "pending"}, "i2": {"status": "accepted"}},
            "eventDetails": {"e1": {"name": "Gala", "venue": {"name": "Arena", "city": "Reno"},
            "startDate": 1718452800000}}}"""
    )
    private val queue = TmxNetworkRequestQueue(app, JvmNetwork())
    private val repository = AcceptTicketRepositoryImpl(AcceptTicketApiImpl(app, queue))

    init {
        // Must run before any request, because the APIs read the global base URL.
        TmxGlobalConstants.TMX_BASE_URL = server.start()
    }

    @After
    fun stop() = server.stop()

    // Volley answers through the main looper, so it is kept running while waiting
    private fun <T> await(call: suspend () -> T): T {
        // Polls up to 500 times with 10 ms sleeps, about 5 s at most, idling the looper each round
        // so Volley can deliver replies; a final idle flushes callbacks posted at completion, and
        // await() then returns the value or rethrows the failure.
        val result: Deferred<T> = CoroutineScope(Dispatchers.IO).async { call() }
        for (i in 0 until 500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (result.isCompleted) break
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return runBlocking { result.await() }
    }

    private fun accept(inviteId: String): List<EventDetailsScreenState> {
        val viewModel = EventDetailsViewModel(AcceptTicket(repository), SubscribeAcceptTicket(repository))
        val states = mutableListOf<EventDetailsScreenState>()
        // observeForever records every emission, not just the latest one.
        viewModel.eventDetails.observeForever { states += it }
        await { viewModel.acceptTicket(inviteId).join() }
        return states
    }

    @Test
    fun acceptTicketGoesLoadingThenAccepted() {
        // i1 is pending, so accepting it emits Loading and then Accepted.
        assertEquals(listOf(EventDetailsScreenState.Loading, EventDetailsScreenState.Accepted), accept("i1"))
        // The subscription's replay cache also holds the helper events; its last two are LOADING
        // then DONE for i1.
        val helper = runBlocking { SubscribeAcceptTicket(repository)() }.replayCache.takeLast(2)
        assertEquals(listOf(LoadingType.LOADING, LoadingType.DONE).map { AcceptTicketHelperModel("i1", it) }, helper)
    }

    @Test
    fun fetchEventDetails() {
        val details = await { EventDetailsApi(app, queue).fetchEventDetails("e1") }
        // The venue comes back as the venue name, a comma and the city.
        assertEquals("Gala" to "Arena, Reno", details.name to details.venue)
        assertTrue(details.date, details.date.startsWith("Jun 15, 2024 "))
    }

    @Test
    fun refusedAnswersEndInErrors() {
        // An already accepted invite and an unknown one each end in Error with its own message.
        assertEquals(EventDetailsScreenState.Error("invite already accepted"), accept("i2").last())
        assertEquals(EventDetailsScreenState.Error("not found"), accept("i3").last())
        // An unknown event makes fetchEventDetails throw, and runCatching inside the awaited call
        // turns that into a failed Result.
        val missing = await { runCatching { EventDetailsApi(app, queue).fetchEventDetails("e2") } }
        assertTrue(missing.isFailure)
    }
}
