/*
 * Shows an episode's image and title with a play/pause toggle that controls a bound RadioService.
 * init fills in the views and starts the binding, which then follows the host's lifecycle and ends
 * when the view leaves the window. Once connected, the view listens for service state changes and
 * mirrors them on the toggle. It removes the toggle's listener while doing so, so a service update
 * is never treated as a user tap.
 */
package elreno.view.dock

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.ToggleButton

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.sportinginnovations.elreno.core.R
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.EpisodeDescriptor

import elreno.module.media.view.RadioService
import elreno.view.SimpleAssetImageView

class DockedAudioPlayerView @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr), ServiceConnection, RadioService.OnRadioServiceStateChangedListener, LifecycleObserver {

    private var mRadioService: RadioService? = null
    // This is true only after bindService has returned true and before the matching unbind, so it
    // prevents binding twice or unbinding without a binding.
    private var mServiceBound = false

    init {
        LayoutInflater.from(context).inflate(R.layout.docked_audio_player, this, true)
    }

    // This can run again for a new episode on a view that is already bound; the flag check in the
    // bind step keeps it from binding a second time.
    fun init(episodeDescriptor: EpisodeDescriptor) {
        findViewById<SimpleAssetImageView>(R.id.episodeImage).loadExternalAsset(episodeDescriptor.imageUrl)
        findViewById<TextView>(R.id.episodeTitle).text = episodeDescriptor.title
        bindServiceIfContextIsValid()
    }

    // Binding happens here only if the lifecycle is already at least STARTED and the view is not
    // bound yet; registering as an observer lets onContextStarted bind again on ON_START and
    // onContextStopped unbind on ON_STOP.
    private fun bindServiceIfContextIsValid() {
        if (context is LifecycleOwner) {
            val intent = Intent(context, RadioService::class.java)
            val lifecycle = (context as LifecycleOwner).lifecycle
            lifecycle.addObserver(this)
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) && !mServiceBound) {
                mServiceBound = context.bindService(intent, this, Context.BIND_AUTO_CREATE)
            }
        }
    }

    override fun onServiceConnected(componentName: ComponentName?, iBinder: IBinder?) {
        // The binder must be a RadioService.RadioBinder, or the cast throws. The toggle is synced
        // to the service's current state right away, before any state callback arrives.
        mRadioService = (iBinder as RadioService.RadioBinder).service
        mRadioService?.addOnRadioServiceStateChangedListener(this)
        changePlayPauseWithoutCallingListener(mRadioService?.isPlaying ?: false)

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun onContextStarted() {
        bindServiceIfContextIsValid()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun onContextStopped() {
        // The flag check skips unbinding when no binding was made, and clearing it and
        // mRadioService afterwards makes a repeated ON_STOP a no-op.
        if (context != null && mServiceBound) {
            mRadioService?.removeOnRadioServiceStateChangedListener(this)
            context.unbindService(this)
            mRadioService = null
            mServiceBound = false
        }
    }

    // Once the view is taken off the screen (its fragment removed), it stops following the owner.
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        (context as? LifecycleOwner)?.lifecycle?.removeObserver(this)
        onContextStopped()
    }

    // Only the listener is dropped here; mRadioService and mServiceBound stay set, so the later
    // ON_STOP or detach still unbinds.
    override fun onServiceDisconnected(componentName: ComponentName?) {
        mRadioService?.removeOnRadioServiceStateChangedListener(this)
    }

    // Every state except PLAYING, buffering included, shows the toggle as unchecked.
    override fun onStateChanged(state: RadioService.RadioServiceState) {
        when (state) {
            RadioService.RadioServiceState.PLAYING -> {
                changePlayPauseWithoutCallingListener(true)
            }
            else -> changePlayPauseWithoutCallingListener(false)
        }
    }

    // The listener is removed before isChecked is set so that this programmatic change does not
    // reach playPauseClicked and start or pause the service again. The toggle's listener is first
    // attached here, so taps before the service connects call nothing.
    private fun changePlayPauseWithoutCallingListener(isPlaying: Boolean) {
        findViewById<ToggleButton>(R.id.playPauseButton).setOnCheckedChangeListener(null)
        findViewById<ToggleButton>(R.id.playPauseButton).isChecked = isPlaying
        setPlayPauseCheckChangeListener()
    }

    private fun setPlayPauseCheckChangeListener() {
        findViewById<ToggleButton>(R.id.playPauseButton).setOnCheckedChangeListener { _, isChecked -> this.playPauseClicked(isChecked) }
    }

    // While the service is playing or buffering, any tap pauses it, whatever isChecked is.
    // Otherwise the new checked state chooses between start and pause. For example, an idle
    // service with the toggle turned on starts, and a buffering service with the toggle turned on
    // pauses. After unbinding, mRadioService is null and taps do nothing.
    private fun playPauseClicked(isChecked: Boolean) {
        mRadioService?.let {
            if (it.isPlaying || it.isBuffering) {
                it.pauseRadio()
            } else if (isChecked) {
                it.startRadio()
            } else {
                it.pauseRadio()
            }
        }
    }
}
