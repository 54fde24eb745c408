/*
 * Shows a list of actionable events as a horizontally snapping carousel of scoreboard cards. init
 * ignores a repeat of the same descriptor, hides the header, drops invalid events and feeds the
 * rest to one reused adapter, or hides the whole view when the list is invalid.
 */
package elreno.view.actionablescoreboard

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.LinearSnapHelper

import com.sportinginnovations.elreno.core.R
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.ActionableEventDescriptor
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.ActionableEventListDescriptor

import elreno.manager.FirebaseAnalyticsManager
import elreno.view.described.HorizontalScrollingWidget

class ActionableScoreboardView : HorizontalScrollingWidget<ActionableEventListDescriptor> {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun init(descriptor: ActionableEventListDescriptor) {
        // An equal descriptor is skipped, so the adapter is not resubmitted for unchanged data.
        if (mDescriptor != null && mDescriptor == descriptor) return

        mDescriptor = descriptor

        headerView?.visibility = GONE

        if (descriptor.hasValidData()) {
            // The filtered list replaces the descriptor's events, so the adapter and dot count see
            // only valid events.
            descriptor.events = descriptor.events.filter(ActionableEventDescriptor::hasValidData)
            showDescribedView()

            // attachToRecyclerView sets the fling listener, so this check stops a second snap
            // helper being attached on later calls.
            if (mRecyclerView.onFlingListener == null) {
                LinearSnapHelper().attachToRecyclerView(mRecyclerView)
            }
            if (mRecyclerView.adapter == null) {
                mRecyclerView.adapter = ActionableScoreboardAdapter(descriptor.events)
            } else {
                (mRecyclerView.adapter as ActionableScoreboardAdapter).submitList(descriptor.events)
            }

            // Page dots appear only for two or more events.
            if (descriptor.events.size > 1) initDots(descriptor.events.size)
        } else {
            hideDescribedView()
        }
    }

    override fun sendSwipeGAEvent() {
        FirebaseAnalyticsManager.getInstance(context)
                .sendFirebaseEvent(context.getString(R.string.firebase_actionable_scoreboard_swipe), null)
    }

    override fun sendSwipeEndGAEvent() {
        FirebaseAnalyticsManager.getInstance(context)
                .sendFirebaseEvent(context.getString(R.string.firebase_actionable_scoreboard_swipe_end), null)
    }
}
