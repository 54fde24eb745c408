/*
 * Robolectric tests of ActionableScoreboardView, a paged list of event cards, and of its card
 * view. The tests share one activity, a RadioService set up directly and handed back to
 * bindService through the shadow application, and a fake media source so playback can start. show
 * passes descriptors to init, idles two seconds of main-looper time and returns the first card.
 * Playing an episode takes three steps: a button click starts the service with an intent, the test
 * feeds that intent to onStartCommand by hand, and idling lets the button's icon update.
 */
package elreno.view.actionablescoreboard

import android.content.ComponentName
import android.graphics.drawable.AnimationDrawable
import android.os.Looper
import android.text.format.DateUtils.FORMAT_SHOW_TIME
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.analytics.FirebaseAnalytics
import com.sportinginnovations.elreno.core.R
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.*
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.NavigationType.*
import elreno.module.media.view.RadioService
import elreno.view.described.ButtonListEntryView
import java.time.Duration
import java.util.UUID
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class ActionableScoreboardViewTest {
    private val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
    private val activity = controller.get()
    private val service = Robolectric.setupService(RadioService::class.java)
    private val view = ActionableScoreboardView(activity)
    private val recycler = view.findViewById<RecyclerView>(R.id.widgetRecyclerView)
    private val dots = view.findViewById<ViewGroup>(R.id.widgetDots)
    /**
     * The PLAY_EPISODE value carries an episode id and the stream url that is registered with
     * ShadowMediaPlayer in init.
     */
    private val play = ButtonDescriptor("Play", PLAY_EPISODE, "elreno://episode?id=${UUID.randomUUID()}&url=http://a.test")
    private val link = ButtonDescriptor("Buy", LINK, "https://a.test")
    private val live = ActionableEventDescriptor(versus = VersusMetadata("Home", "2", "Away", "1"), live = true,
            period = "Q2", clock = "5:00", firstButton = play, secondButton = link)
    /**
     * The first button has no navigation, so for this event only the link button should count as
     * valid.
     */
    private val pregame = ActionableEventDescriptor(title = mapOf("en" to "Gala"), firstButton = ButtonDescriptor("No link"),
            secondButton = link, time = DateTimeWrapper(0, FORMAT_SHOW_TIME))

    init {
        val app = activity.application
        // Without this mapping, binding to RadioService from the views would not reach this
        // service instance.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, RadioService::class.java), service.onBind(null))
        // MediaInfo(9999, 0) gives the url a 9999 ms duration and no preparation delay, so the
        // player prepares at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://a.test"), ShadowMediaPlayer.MediaInfo(9999, 0))
        activity.setContentView(view)
    }

    /**
     * Idling for two seconds, rather than only the current queue, also runs tasks posted with a
     * delay of up to two seconds.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    private fun show(vararg events: ActionableEventDescriptor): View {
        view.init(ActionableEventListDescriptor(events.toList()))
        idle()
        return recycler.findViewHolderForAdapterPosition(0)!!.itemView
    }

    @Test
    fun showsValidEventsAndAnimatesThePlayingEpisode() {
        // The empty descriptor must be dropped, which leaves two items and two page dots.
        val card = show(live, ActionableEventDescriptor(), pregame)
        assertEquals(2, recycler.adapter!!.itemCount)
        assertEquals(2, dots.childCount)
        assertEquals("Q2", card.findViewById<TextView>(R.id.currentPeriod).text)
        assertEquals("5:00", card.findViewById<TextView>(R.id.clock).text)
        val playButton = card.findViewById<ButtonListEntryView>(R.id.firstButton)
        playButton.performClick()
        // Robolectric records the started service intent without delivering it, so the first one
        // with data is handed to onStartCommand here; if none has data, first throws and the test
        // fails.
        service.onStartCommand(generateSequence { shadowOf(activity).nextStartedService }.first { it.data != null }, 0, 1)
        idle()
        // An AnimationDrawable as the start icon marks the episode as playing, and pausing the
        // radio must swap it out.
        assertTrue(playButton.compoundDrawablesRelative[0] is AnimationDrawable)
        service.pauseRadio()
        assertFalse(playButton.compoundDrawablesRelative[0] is AnimationDrawable)
    }

    @Test
    fun cardFollowsTheServiceAgainAfterTheAppReturnsAndLetsGoWhileStopped() {
        val card = show(live)
        // mListeners is private, so reflection reads the live list; while the activity is started
        // it must hold exactly this card.
        val listeners = RadioService::class.java.getDeclaredField("mListeners").apply { isAccessible = true }.get(service) as List<*>
        assertEquals(listOf(card), listeners)
        // Stopping the activity must unregister the card, and restarting must register it again,
        // or the later click would not animate it.
        controller.pause().stop()
        assertTrue(listeners.isEmpty())
        controller.restart().resume()
        idle()
        card.findViewById<ButtonListEntryView>(R.id.firstButton).performClick()
        service.onStartCommand(generateSequence { shadowOf(activity).nextStartedService }.first { it.data != null }, 0, 1)
        idle()
        assertTrue(card.findViewById<ButtonListEntryView>(R.id.firstButton).compoundDrawablesRelative[0] is AnimationDrawable)
    }

    @Test
    fun cardRedrawnForAnotherEventDropsTheOldEventsTitleStateAndNavigation() {
        val card = ActionableScoreboardCardView(activity)
        // live is given a LINK navigation so that any leftover click target would start an
        // activity; after binding pregame, the null nextStartedActivity shows the click goes
        // nowhere and the title view must be visible again.
        card.bind(live.copy(navigationType = LINK, navigationValue = "https://a.test/live"))
        card.bind(pregame)
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.nonStatEventTitle).visibility)
        card.performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun pregameWithOneValidButtonShowsIt() {
        val card = show(pregame)
        assertEquals("Gala", card.findViewById<TextView>(R.id.nonStatEventTitle).text)
        assertEquals(View.GONE, card.findViewById<View>(R.id.currentPeriod).visibility)
        // The time for epoch 0 depends on the time zone, so only a non-empty text is checked.
        assertNotEquals("", card.findViewById<TextView>(R.id.futureTimeTextView).text)
        assertEquals(link, card.findViewById<ButtonListEntryView>(R.id.firstButton).buttonDescriptor)
        assertEquals(View.GONE, card.findViewById<View>(R.id.secondButton).visibility)
        // A single card shows no page dots.
        assertEquals(0, dots.childCount)
    }

    @Test
    fun newDataReachesTheSameAdapter() {
        show(live, pregame)
        val adapter = recycler.adapter!!
        show(pregame)
        // Thread.sleep gives work on other threads real time to finish and idle then runs what it
        // posted; the loop stops waiting once the count is 1, after at most 50 rounds.
        repeat(50) { if (adapter.itemCount > 1) { Thread.sleep(20); idle() } }
        // init with new data must reuse the same adapter rather than set a new one.
        assertSame(adapter, recycler.adapter)
        assertEquals(1, adapter.itemCount)
    }

    @Test
    fun swipeToLastCardSendsSwipeAndSwipeEnd() {
        // The FirebaseAnalytics stub keeps one recording instance, so any events logged earlier
        // are cleared first.
        val events = FirebaseAnalytics.getInstance(activity).events.apply { clear() }
        show(live, pregame)
        // Dragging from x 300 to 10 in steps 100 ms apart flings left onto the second and last
        // card, which must log one swipe and then a swipe end.
        listOf(300f, 150f, 10f, 10f).forEachIndexed { i, x -> // down, move, move, up
            recycler.dispatchTouchEvent(MotionEvent.obtain(0, i * 100L, intArrayOf(0, 2, 2, 1)[i], x, 10f, 0))
        }
        idle()
        assertEquals(listOf("actionable_scoreboard_swipe", "actionable_scoreboard_swipe_end"), events.map { it.first })
    }
}
