/*
 * Builds a horizontal, snapping row of featured show cards from a FeaturedShowsDescriptor. init
 * skips a descriptor equal to the one it already holds. It hides the widget when the data is
 * invalid, and otherwise drops invalid shows and creates the FeaturedShowsAdapter or feeds it the
 * new list. Swipe and swipe-end events go to Firebase Analytics.
 */
package elreno.view.featuredshows

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.LinearSnapHelper

import com.sportinginnovations.elreno.core.R
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.FeaturedShowsDescriptor

import elreno.manager.FirebaseAnalyticsManager
import elreno.view.described.HorizontalScrollingWidget
import elreno.view.layoutmanager.PercentageBasedWidthLayoutManager

class FeaturedShowsView @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        HorizontalScrollingWidget<FeaturedShowsDescriptor>(context, attrs, defStyleAttr) {

    override fun init(descriptor: FeaturedShowsDescriptor) {
        // Equality here goes through the descriptor's equals, so an equal but separate descriptor
        // also returns early.
        if (mDescriptor != null && mDescriptor == descriptor) {
            // we already initialized this card so don't do it again
            return
        }

        mDescriptor = descriptor
        if (descriptor.hasValidData()) {
            setUpHeader(mDescriptor)
            // The filtered list is written back into the descriptor itself, which is the same
            // object now held in mDescriptor, so the stored descriptor and the adapter share the
            // filtered shows.
            descriptor.shows = descriptor.shows.filter { it.hasValidData() }
            showDescribedView()
            // Attaching a LinearSnapHelper installs it as the fling listener. A non-null listener
            // therefore means snapping is already set up, and attaching another helper would throw
            // IllegalStateException.
            if (mRecyclerView.onFlingListener == null) {
                LinearSnapHelper().attachToRecyclerView(mRecyclerView)
            }
            // The adapter is created only on the first valid init; later inits reuse it and pass
            // the new list through submitList.
            if (mRecyclerView.adapter == null) {
                mRecyclerView.adapter = FeaturedShowsAdapter(descriptor.shows)
            } else {
                (mRecyclerView.adapter as FeaturedShowsAdapter).submitList(descriptor.shows)
            }
        } else {
            // Invalid data still replaces mDescriptor, so an equal descriptor arriving later is
            // skipped and stays hidden.
            hideDescribedView()
        }
    }

    override fun getLayoutManager(context: Context): PercentageBasedWidthLayoutManager {
        return PercentageBasedWidthLayoutManager(0.4, context)
    }

    override fun sendSwipeGAEvent() {
        FirebaseAnalyticsManager.getInstance(context).sendFirebaseEvent(context.getString(R.string.firebase_featured_shows_swipe), null)
    }

    override fun sendSwipeEndGAEvent() {
        FirebaseAnalyticsManager.getInstance(context).sendFirebaseEvent(context.getString(R.string.firebase_featured_shows_swipe_end), null)
    }

}
