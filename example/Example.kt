// The README's example: the host app's part, run under Robolectric (the Android host here). It
// serves example/tickets.json from the ticket server stand-in, fetches an Archtics event's
// tickets, accepts an invite and shows a local image full screen.
package example

import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import com.dranotix.presence.time.SecureEntryClock
import com.dranotix.presencesdk.TmxGlobalConstants
import com.dranotix.presencesdk.datastore.TmxListDataStorage
import com.dranotix.presencesdk.event_tickets.*
import com.dranotix.presencesdk.event_tickets.details.additional_info.ArchticsAdditionalInfoFetcher
import com.dranotix.presencesdk.event_tickets.details.additional_info.TmxAdditionalInfoRepository
import com.dranotix.presencesdk.eventlist.TmxEventListModel.EventInfo
import com.dranotix.presencesdk.login.UserInfoManager.MemberInfo
import com.dranotix.presencesdk.network.TmxNetworkRequestQueue
import com.dranotix.presencesdk.stub.JvmNetwork
import com.dranotix.presencesdk.stub.TicketServer
import com.dranotix.presencesdk.transfer.inapp.acceptticket.data.AcceptTicketRepositoryImpl
import com.dranotix.presencesdk.transfer.inapp.acceptticket.domain.interactors.AcceptTicket
import com.dranotix.presencesdk.transfer.inapp.acceptticket.domain.interactors.SubscribeAcceptTicket
import com.dranotix.presencesdk.transfer.inapp.acceptticket.remote.AcceptTicketApiImpl
import com.dranotix.presencesdk.transfer.inapp.details.presentation.EventDetailsScreenState
import com.dranotix.presencesdk.transfer.inapp.details.presentation.EventDetailsViewModel
import com.dranotix.presencesdk.util.Either
import elreno.module.images.FullScreenImageActivity
import kotlinx.android.synthetic.main.full_screen_image.fullScreenImageView
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import kotlin.system.exitProcess

/**
 * Robolectric supplies working Android classes on the JVM, such as Context, Bitmap, the main
 * Looper and activities.
 */
@RunWith(RobolectricTestRunner::class)
class Example {
    /**
     * The Robolectric application is the Context for the local ticket file store, the Volley
     * queue, the cache directory and the activity intent.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun run() {
        // The path comes from the "example.data" system property, which main sets from its first
        // argument.
        val server = TicketServer(File(System.getProperty("example.data")).readText())
        // TMX_BASE_URL is set before Retrofit is built, so every service below calls the local
        // server.
        TmxGlobalConstants.TMX_BASE_URL = server.start()
        // Retrofit needs a base URL ending in "/", and relative paths such as
        // "events/{eventId}/transfers.json" then resolve under it.
        val retrofit = Retrofit.Builder().baseUrl(TmxGlobalConstants.TMX_BASE_URL + "/")
            .addConverterFactory(GsonConverterFactory.create()).build()

        // Each repository gets its own Retrofit service, and the local ticket repository keeps
        // lists in files in the app's storage.
        val fetcher = ArchticsTicketsFetcher(
            HostTicketsFetcherRepository(retrofit.create(HostTicketsFetcherRepository.Service::class.java)),
            TmxTicketPostingsRepository(retrofit.create(TmxTicketPostingsRepository.Service::class.java)),
            TmxArchticsTicketTransferRepository(retrofit.create(TicketTransferRepository.Service::class.java)),
            FileTicketsLocalRepository(TmxListDataStorage(app)),
            TicketTransferMapper(), TicketPostingMapper(), EventTicketMapper(), VoidTicketMapper(),
            AvailablePostingTransferMapper(),
            AdditionalInfoFetcher(ArchticsAdditionalInfoFetcher(TmxAdditionalInfoRepository(
                retrofit.create(TmxAdditionalInfoRepository.Service::class.java)))),
            SecureEntryClock(), MemberInfo("M1", true, true), "Example event"
        )
        // mEventId goes into request paths, for example the price-code lookup's
        // "events/{eventId}/pricecodes.json".
        val info = EventInfo().apply { mEventId = "E1"; mEventName = "Finals" }
        // runBlocking waits for the suspending fetch; the repositories shown report failures with
        // an empty message, so an error can print as ''.
        when (val result = runBlocking { fetcher.fetchTickets(info, false) }) {
            is Either.Data -> result.d.tickets.forEach {
                // A ticket made from a posting or a transfer may have no ticket id, so the label
                // falls back to the posting id, then the transfer id.
                println("ticket ${it.mTicketId ?: it.mPostingId ?: it.mTransferId} " +
                        "event=${it.mEventName} posting=${it.mPostingStatus} transfer=${it.mTransferStatus} " +
                        "priceCode=${it.mPriceCodeInfo}")
            }
            is Either.Error -> println("tickets: error '${result.e}'")
        }

        // Volley answers through the main looper, which is kept running while the accept goes on
        val viewModel = AcceptTicketRepositoryImpl(AcceptTicketApiImpl(app, TmxNetworkRequestQueue(app, JvmNetwork())))
            .let { EventDetailsViewModel(AcceptTicket(it), SubscribeAcceptTicket(it)) }
        // observeForever needs no lifecycle owner; each state prints its class name, and an Error
        // state also prints its message.
        viewModel.eventDetails.observeForever { println("invite I1: ${it::class.simpleName} ${(it as? EventDetailsScreenState.Error)?.errorMsg ?: ""}") }
        val job = viewModel.acceptTicket("I1")
        // Idling the main looper delivers Volley's answers, and the job cannot complete without
        // them; the sleep gives the network thread time.
        while (!job.isCompleted) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        // A last idle runs what completion posted, so the final state prints before the server
        // stops.
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()

        val image = File(app.cacheDir, "example.png")
        // This writes a 64x48 PNG to the cache; PNG is lossless, so the quality argument of 0 has
        // no effect.
        image.outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 0, it) }
        val activity = Robolectric.buildActivity(FullScreenImageActivity::class.java,
            Intent(app, FullScreenImageActivity::class.java).putExtra("externalUrlKey", "file://${image.path}")
        ).setup().get()
        // This waits up to 300 rounds of 10 ms, about 3 s, idling the looper so an asynchronous
        // load can set the drawable, and stops sleeping once one is set.
        repeat(300) { if (activity.fullScreenImageView.drawable == null) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() } }
        val drawable = activity.fullScreenImageView.drawable
        println("full-screen image: " + (drawable?.let { "shown, ${it.intrinsicWidth}x${it.intrinsicHeight}" } ?: "not loaded"))
    }
}

/**
 * args[0] must be the data file's path; failures print their traces, and the exit code is 0 on
 * success and 1 otherwise.
 */
fun main(args: Array<String>) {
    System.setProperty("example.data", args[0])
    val result = JUnitCore.runClasses(Example::class.java)
    result.failures.forEach { println(it.trace) }
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}
