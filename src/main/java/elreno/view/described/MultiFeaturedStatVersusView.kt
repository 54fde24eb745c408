/*
 * Builds the rows once in init, then shows or hides the scores in place.
 */
package elreno.view.described

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

/** One row per competitor: its name, and its score while the event is live. */
class MultiFeaturedStatVersusView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    data class Competitor(val name: String?, val score: String?)

    init {
        orientation = VERTICAL
    }

    fun init(competitors: List<Competitor>) {
        removeAllViews()
        for (competitor in competitors) {
            addView(LinearLayout(context).apply {
                // The name has weight 1 and zero width, so it fills whatever space the score does
                // not use.
                addView(TextView(context).apply { text = competitor.name }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
                // Score views start hidden; showScores finds each one as child 1 of its row.
                addView(TextView(context).apply { visibility = GONE })
            })
        }
    }

    fun handleEventLive(competitors: List<Competitor>) = showScores(competitors, VISIBLE)

    fun handlePreGameEvent(competitors: List<Competitor>) = showScores(competitors, GONE)

    /**
     * The list must be no longer than the one given to init and in the same order; row i gets
     * competitor i's score.
     */
    private fun showScores(competitors: List<Competitor>, visibility: Int) {
        competitors.forEachIndexed { i, competitor ->
            ((getChildAt(i) as ViewGroup).getChildAt(1) as TextView).let {
                it.text = competitor.score
                it.visibility = visibility
            }
        }
    }
}
