/*
 * Robolectric tests of DockedAudioPlayerFragment against a RadioService instance that bindService
 * calls receive through the shadow application. The fragment is added with commitNow and the
 * looper idled in init, so its view exists when the toggle property below is set; Kotlin runs
 * property initializers and init blocks in order, which is why toggle is declared after init. play
 * registers the stream with ShadowMediaPlayer, with a chosen preparation delay, and starts a
 * broadcast on the service directly.
 */
package elreno.view.dock

import android.content.ComponentName
import android.os.Looper
import android.widget.TextView
import android.widget.ToggleButton
import androidx.appcompat.app.AppCompatActivity
import com.sportinginnovations.elreno.core.R
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.EpisodeDescriptor
import elreno.module.media.view.RadioService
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
class DockedAudioPlayerFragmentTest {
    private val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
    private val activity = controller.get()
    private val service = Robolectric.setupService(RadioService::class.java)
    private val fragment = DockedAudioPlayerFragment.newInstance(EpisodeDescriptor("Episode 1"))

    init {
        val app = activity.application
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, RadioService::class.java), service.onBind(null))
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        idle()
    }

    private val toggle = fragment.requireView().findViewById<ToggleButton>(R.id.playPauseButton)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun play(preparationDelay: Int) {
        // The delay is in milliseconds: 0 prepares at once, while 60_000 keeps the player
        // buffering for the whole test, since idle only runs due tasks and never moves the clock
        // that far.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://a.test"), ShadowMediaPlayer.MediaInfo(9999, preparationDelay))
        service.play(RadioService.Broadcast(UUID.randomUUID(), "http://a.test"))
        idle()
    }

    @Test
    fun showsTheEpisodeAndTogglesPlayback() {
        val title = fragment.requireView().findViewById<TextView>(R.id.episodeTitle)
        assertEquals("Episode 1", title.text)
        fragment.updateEpisode(EpisodeDescriptor("Episode 2"))
        assertEquals("Episode 2", title.text)
        play(0)
        assertTrue(toggle.isChecked)
        toggle.performClick()
        assertFalse(service.isPlaying || toggle.isChecked)
        toggle.performClick()
        assertTrue(service.isPlaying && toggle.isChecked)
    }

    @Test
    fun toggleDrivesTheServiceAgainAfterTheAppReturns() {
        // After the activity is stopped and restarted, the fragment's toggle must still control
        // the service.
        controller.pause().stop().restart().resume()
        idle()
        play(0)
        assertTrue(toggle.isChecked)
        toggle.performClick()
        assertFalse(service.isPlaying)
    }

    @Test
    fun toggleWhileBufferingDropsTheBroadcastAndAgainReplaysIt() {
        play(60_000)
        assertTrue(service.isBuffering)
        // While buffering, one tap must drop the pending broadcast instead of pausing it, and a
        // second tap must start it again, so it buffers anew.
        toggle.performClick()
        assertFalse(service.isBuffering || toggle.isChecked)
        toggle.performClick()
        assertTrue(service.isBuffering)
    }
}
