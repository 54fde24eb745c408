/*
 * Inflates a header, a dot row and a list, and keeps the selected dot in step with scrolling.
 * Subclasses supply the swipe reporting and may call setUpHeader and initDots.
 */
package elreno.view.described

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sportinginnovations.elreno.core.R
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.HeaderDescriptor

/** A header over a horizontal list with paging dots; reports swipes and reaching the list's end. */
abstract class HorizontalScrollingWidget<T> @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : DescribedView<T>(context, attrs, defStyleAttr) {

    protected var mDescriptor: T? = null
    protected val mRecyclerView: RecyclerView
    protected val headerView: TextView
    private val mDots: LinearLayout

    init {
        inflate(context, R.layout.elreno_horizontal_scrolling_widget, this)
        headerView = findViewById(R.id.widgetHeader)
        mDots = findViewById(R.id.widgetDots)
        mRecyclerView = findViewById(R.id.widgetRecyclerView)
        // getLayoutManager runs during construction, before a subclass's own fields are set, so an
        // override must not use them.
        mRecyclerView.layoutManager = getLayoutManager(context)
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // Sent once each time a drag starts.
                    sendSwipeGAEvent()
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // If no item is fully visible the position is -1, so no dot is selected.
                    selectDot((recyclerView.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition())
                    // Fires each time scrolling stops at the end, so it can repeat.
                    if (!recyclerView.canScrollHorizontally(1)) sendSwipeEndGAEvent()
                }
            }
        })
    }

    /**
     * Its return type is LinearLayoutManager, so overrides must return one; the cast in the scroll
     * listener relies on it.
     */
    open fun getLayoutManager(context: Context) = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

    protected fun setUpHeader(descriptor: HeaderDescriptor?) {
        headerView.text = descriptor?.header
        // The header is shown even when its text is null.
        headerView.visibility = VISIBLE
    }

    protected fun initDots(count: Int) {
        // Old dots are removed so repeated calls do not add up.
        mDots.removeAllViews()
        // 4 dp in pixels: at density 2 each dot gets 8 px of padding on every side.
        val gap = (4 * resources.displayMetrics.density).toInt()
        repeat(count) {
            mDots.addView(ImageView(context).apply {
                setImageResource(R.drawable.elreno_dot)
                setPadding(gap, gap, gap, gap)
            })
        }
        selectDot(0)
    }

    private fun selectDot(position: Int) {
        for (i in 0 until mDots.childCount) mDots.getChildAt(i).isSelected = i == position
    }

    protected abstract fun sendSwipeGAEvent()

    protected abstract fun sendSwipeEndGAEvent()
}
