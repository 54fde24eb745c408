/*
 * Shows one actionable event as a scoreboard card and keeps a play button's icon in step with the
 * radio service. initialize reads the descriptor and drops invalid buttons. It then lays out
 * either the stat versus view or the non-stat title and image, picks a PLAY_EPISODE button, and
 * wires one or two buttons and a card click handler. When a play button exists, the card observes
 * the hosting lifecycle and binds RadioService while that owner is started. Service state
 * callbacks then swap the button between an audio animation and its normal icon, and window attach
 * and detach start and stop that binding.
 */
package elreno.view.actionablescoreboard

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.os.IBinder
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.sportinginnovations.elreno.core.R
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.ActionableEventDescriptor
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.ButtonDescriptor
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.NavigationType.PLAY_EPISODE
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.VersusMetadata

import java.util.UUID

import elreno.ElrenoConfig
import elreno.module.media.view.RadioService
import elreno.module.media.view.RadioService.OnRadioServiceStateChangedListener
import elreno.module.media.view.RadioService.RadioBinder
import elreno.module.media.view.RadioService.RadioServiceState
import elreno.module.media.view.RadioService.RadioServiceState.PLAYING
import elreno.module.media.view.RadioService.RadioServiceState.PREPARING
import elreno.util.LocalizedStringUtil
import elreno.util.ResourceUtil.buildDefaultAudioAnimation
import elreno.util.ViewDescriptorUtils
import elreno.util.ViewDescriptorUtils.generateDateTimeStringFromWrapper
import elreno.view.SimpleAssetImageView
import elreno.view.described.ButtonListEntryView
import elreno.view.described.MultiFeaturedStatVersusView
import elreno.view.googleCard.ElrenoCardView

class ActionableScoreboardCardView : ElrenoCardView<ActionableEventDescriptor>, LifecycleObserver, ServiceConnection, OnRadioServiceStateChangedListener {
    /**
     * Set by initialize from the descriptor's own navigation; while null, a card click does
     * nothing beyond the base class behaviour.
     */
    private var mOnClick: OnClickListener? = null
    /**
     * Taken from the binder in onServiceConnected; setupNowPlayingBars does nothing while it is
     * null.
     */
    private var mRadioService: RadioService? = null
    private val mCallToActionColor: Int
    /**
     * The button whose navigationValue carries the episode id; null means no binding and no
     * animation work at all.
     */
    private var mPlayEpisodeButton: ButtonDescriptor? = null
    private var mServiceBound = false

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.actionable_scoreboard_card, this)
        // Read once here and reused for every button init and for restoring the play icon after an
        // animation.
        mCallToActionColor = ElrenoConfig.callToActionColor(context)
    }

    override fun onCardClicked() {
        super.onCardClicked()
        mOnClick?.onClick(this)
    }

    /**
     * Equality is by equals, so two nulls give false and a null paired with a descriptor gives
     * true.
     */
    override fun shouldUpdate(currentData: ActionableEventDescriptor?, newData: ActionableEventDescriptor?): Boolean {
        return currentData != newData
    }

    override fun initialize() {
        findViewById<TextView>(R.id.sportTypeTextView).text = data!!.sportType
        findViewById<TextView>(R.id.venueTextView).text = data!!.location
        findViewById<SimpleAssetImageView>(R.id.nonStatEventImage).setRetainImage(true)

        // Invalid buttons are written back into the descriptor as null, so every later branch
        // treats them as absent.
        data!!.firstButton = validatePlayButton(data!!.firstButton)
        data!!.secondButton = validatePlayButton(data!!.secondButton)
        if (data!!.versus == null) {
            setupNonStatEvent()
        } else {
            setupStatEvent(data!!.versus!!)
        }

        // When both buttons navigate to PLAY_EPISODE, the first one wins.
        mPlayEpisodeButton = if (data!!.firstButton?.navigationType === PLAY_EPISODE) {
            data!!.firstButton
        } else if (data!!.secondButton?.navigationType === PLAY_EPISODE) {
            data!!.secondButton
        } else {
            null
        }

        if (mPlayEpisodeButton != null) {
            bindServiceIfContextIsValid()
        }

        // single buttons
        if (data!!.firstButton == null) {
            // With no first button, the second descriptor is shown in the first slot and the
            // second slot and divider are hidden.
            setupOneButtonState(data!!.secondButton!!)
        } else if (data!!.secondButton == null) {
            setupOneButtonState(data!!.firstButton!!)
        } else {
            // double buttons
            findViewById<ButtonListEntryView>(R.id.firstButton).init(data!!.firstButton, mCallToActionColor)
            findViewById<ButtonListEntryView>(R.id.secondButton).init(data!!.secondButton, mCallToActionColor)
            findViewById<ButtonListEntryView>(R.id.secondButton).visibility = View.VISIBLE
            findViewById<View>(R.id.buttonDivider).visibility = View.VISIBLE
        }

        // Card-level navigation is separate from the buttons' own navigation.
        if (ViewDescriptorUtils.isValidNavigation(data)) {
            mOnClick = ViewDescriptorUtils.generateNavigation(context, data)
        } else {
            mOnClick = null
        }
    }

    private fun validatePlayButton(buttonDescriptor: ButtonDescriptor?): ButtonDescriptor? {
        return if (ViewDescriptorUtils.isValidButton(buttonDescriptor)) buttonDescriptor else null
    }

    private fun bindServiceIfContextIsValid() {
        // A context that is not a LifecycleOwner never binds, so such a card never shows the
        // now-playing animation.
        if (context is LifecycleOwner) {
            val intent = Intent(context, RadioService::class.java)
            val lifecycle = (context as LifecycleOwner).lifecycle
            lifecycle.addObserver(this)
            // Binding happens only while the owner is at least STARTED and the card is not bound
            // yet; ON_START binds again and the ON_STOP observer releases it. mServiceBound keeps
            // the result of bindService and gates both unbinding and the now-playing updates.
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) && !mServiceBound) {
                mServiceBound = context.bindService(intent, this, Context.BIND_AUTO_CREATE)
            }
        }
    }

    private fun setupOneButtonState(firstButton: ButtonDescriptor) {
        findViewById<ButtonListEntryView>(R.id.firstButton).init(firstButton, mCallToActionColor)
        findViewById<ButtonListEntryView>(R.id.secondButton).visibility = View.GONE
        findViewById<View>(R.id.buttonDivider).visibility = View.GONE
    }

    private fun setupStatEvent(metadata: VersusMetadata) {
        findViewById<LinearLayout>(R.id.nonStatLayout).visibility = View.GONE
        // The stat layout replaces the non-stat image and title; the situation row stays visible
        // in both layouts.
        findViewById<MultiFeaturedStatVersusView>(R.id.statVersusView).visibility = View.VISIBLE

        findViewById<TextView>(R.id.nonStatEventTitle).visibility = View.GONE
        findViewById<View>(R.id.situationDivider).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.currentSituationLayout).visibility = View.VISIBLE

        findViewById<MultiFeaturedStatVersusView>(R.id.statVersusView).init(ViewDescriptorUtils.createVersusFromMetadata(metadata))
        // Live shows period and clock, otherwise time and date are shown.
        if (data!!.live) {
            setupLiveState()
        } else {
            setupPregameState()
        }
    }

    private fun setupNonStatEvent() {
        findViewById<LinearLayout>(R.id.nonStatLayout).visibility = View.VISIBLE
        findViewById<MultiFeaturedStatVersusView>(R.id.statVersusView).visibility = View.GONE

        findViewById<View>(R.id.situationDivider).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.currentSituationLayout).visibility = View.VISIBLE

        // A live non-stat event has no clock, so the clock is blanked and the period slot shows
        // the live text.
        if (data!!.live) {
            findViewById<View>(R.id.currentPeriod).visibility = View.VISIBLE
            findViewById<View>(R.id.futureTimeTextView).visibility = View.GONE
            findViewById<TextView>(R.id.clock).text = ""
            findViewById<TextView>(R.id.currentPeriod).text = context.getString(R.string.live_text)
        } else {
            findViewById<View>(R.id.currentPeriod).visibility = View.GONE
            findViewById<View>(R.id.futureTimeTextView).visibility = View.VISIBLE
            // Time goes into the future-time slot and the date into the clock slot, the same as in
            // setupPregameState.
            findViewById<TextView>(R.id.futureTimeTextView).text = generateDateTimeStringFromWrapper(context, data!!.time)
            findViewById<TextView>(R.id.clock).text = generateDateTimeStringFromWrapper(context, data!!.date)
        }

        findViewById<TextView>(R.id.nonStatEventTitle).visibility = View.VISIBLE
        findViewById<TextView>(R.id.nonStatEventTitle).text = LocalizedStringUtil.getString(context, data!!.title)
        // A missing image passes null as the link.
        findViewById<SimpleAssetImageView>(R.id.nonStatEventImage).loadExternalAsset(data!!.image?.externalLink)
    }

    private fun setupLiveState() {
        findViewById<View>(R.id.currentPeriod).visibility = View.VISIBLE
        findViewById<View>(R.id.futureTimeTextView).visibility = View.GONE
        // For example, period "Q3" is shown as is, while a null or empty period falls back to the
        // live text.
        if (data!!.period != null && data!!.period!!.isNotEmpty()) {
            findViewById<TextView>(R.id.currentPeriod).text = data!!.period
        } else {
            findViewById<TextView>(R.id.currentPeriod).text = context.getString(R.string.live_text)
        }
        findViewById<TextView>(R.id.clock).text = data!!.clock
        // versus is already known to be non-null on this path, so the let always runs here.
        data?.versus?.let { findViewById<MultiFeaturedStatVersusView>(R.id.statVersusView).handleEventLive(ViewDescriptorUtils.createVersusFromMetadata(it)) }
    }

    private fun setupPregameState() {
        findViewById<View>(R.id.currentPeriod).visibility = View.GONE
        findViewById<View>(R.id.futureTimeTextView).visibility = View.VISIBLE

        findViewById<TextView>(R.id.futureTimeTextView).text = generateDateTimeStringFromWrapper(context, data!!.time)
        findViewById<TextView>(R.id.clock).text = generateDateTimeStringFromWrapper(context, data!!.date)
        data?.versus?.let { findViewById<MultiFeaturedStatVersusView>(R.id.statVersusView).handlePreGameEvent(ViewDescriptorUtils.createVersusFromMetadata(it)) }
    }

    override fun isValidObject(data: ActionableEventDescriptor?): Boolean {
        // A null descriptor counts as invalid.
        return data?.hasValidData() ?: false
    }

    override fun isClickable(): Boolean {
        return true
    }

    override fun onServiceConnected(name: ComponentName, binder: IBinder) {
        mRadioService = (binder as RadioBinder).getService()
        mRadioService?.addOnRadioServiceStateChangedListener(this)
        // Applying PREPARING at once lets a broadcast that is already current animate before any
        // state callback arrives.
        setupNowPlayingBars(PREPARING)
    }

    override fun onServiceDisconnected(name: ComponentName) {
        mRadioService?.removeOnRadioServiceStateChangedListener(this)
    }

    override fun onStateChanged(state: RadioServiceState) {
        setupNowPlayingBars(state)
    }

    private fun setupNowPlayingBars(currentState: RadioServiceState) {
        // The bound flag is checked as well, so callbacks that come after unbinding change
        // nothing.
        if (mServiceBound && mRadioService != null) {
            if (mPlayEpisodeButton != null) {
                // The episode id is the "id" query parameter of the button's navigationValue,
                // parsed as a UUID.
                val uri = Uri.parse(mPlayEpisodeButton!!.navigationValue)
                val uuid = UUID.fromString(uri.getQueryParameter("id"))
                // For example, a matching id with state PLAYING or PREPARING animates; a different
                // id, no current broadcast or any other state restores the normal icon.
                if (mRadioService!!.currentBroadcast != null && uuid == mRadioService!!.currentBroadcast.id && (PLAYING == currentState || PREPARING == currentState)) {
                    if (context != null) {
                        // The built drawable comes back through animationCreationListener, which
                        // installs it on the play button.
                        buildDefaultAudioAnimation(context, this::animationCreationListener)
                    }
                } else {
                    stopAudioAnimation()
                }
            }
        }
    }

    private fun animationCreationListener(animationDrawable: AnimationDrawable?) {
        // A null drawable is ignored, and the drawable is set only if the play button view can
        // still be found.
        if (animationDrawable != null && mPlayEpisodeButton != null) {
            val playButton = playButton
            if (playButton != null) {
                playButton.setDrawable(animationDrawable)
                animationDrawable.start()
            }
        }
    }

    private fun stopAudioAnimation() {
        if (mPlayEpisodeButton != null) {
            val playButton = playButton
            if (playButton != null) {
                // Re-initialising the drawable from the descriptor brings back the normal icon in
                // the call-to-action colour.
                playButton.setDrawable(mPlayEpisodeButton!!, mCallToActionColor)
            }
        }
    }

    private val playButton: ButtonListEntryView?
        get() = if (mPlayEpisodeButton != null && mPlayEpisodeButton == findViewById<ButtonListEntryView>(R.id.firstButton).buttonDescriptor) {
            findViewById(R.id.firstButton)
        } else if (mPlayEpisodeButton != null && mPlayEpisodeButton == findViewById<ButtonListEntryView>(R.id.secondButton).buttonDescriptor) {
            findViewById(R.id.secondButton)
        } else {
            null
        }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun onContextStarted() {
        // Cards without a play button never rebind; bindServiceIfContextIsValid skips the call if
        // the card is already bound.
        if (mPlayEpisodeButton != null) bindServiceIfContextIsValid()
    }

    /**
     * This pairs with the STARTED check in bindServiceIfContextIsValid. The service lets go of the
     * card, and clearing the flag makes a later stop skip unbindService.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun onContextStopped() {
        if (context != null && mServiceBound) {
            // The listener is removed here because Android does not call onServiceDisconnected
            // after an ordinary unbindService.
            mRadioService?.removeOnRadioServiceStateChangedListener(this)
            context.unbindService(this)
            mServiceBound = false
        }
    }

    // A card shown again follows the owner's lifecycle again; a card taken off the screen stops
    // following it.
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        onContextStarted()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        (context as? LifecycleOwner)?.lifecycle?.removeObserver(this)
        // The observer is removed first, so a later owner ON_STOP cannot reach this card; it is
        // then unbound directly.
        onContextStopped()
    }
}
