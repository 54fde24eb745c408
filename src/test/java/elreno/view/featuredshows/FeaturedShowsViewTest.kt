/*
 * A single Robolectric test of FeaturedShowsView. It calls init with a header and three shows,
 * where the show without a ButtonDescriptor should be left out, and idles the main looper so the
 * list is laid out. It then checks the second card's name, its width at forty percent of the list,
 * and that a click opens the show's LINK url through ACTION_VIEW.
 */
package elreno.view.featuredshows

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.sportinginnovations.elreno.core.R
import com.sportinginnovations.elreno.fan360.config.ShowDescriptor
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FeaturedShowsViewTest {

    @Test
    fun showsValidShowsAtFortyPercentWidthAndNavigatesOnClick() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val view = FeaturedShowsView(activity)
        activity.setContentView(view)
        val show = ShowDescriptor("Morning Show", null, ButtonDescriptor(null, NavigationType.LINK, "https://shows.test/1"))
        view.init(FeaturedShowsDescriptor("Featured", listOf(show, ShowDescriptor("No link"), show.copy(showName = "Late Show"))))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Featured", view.findViewById<TextView>(R.id.widgetHeader).text)
        val recycler = view.findViewById<RecyclerView>(R.id.widgetRecyclerView)
        assertEquals(2, recycler.adapter!!.itemCount)
        // Position 1 holds Late Show because the linkless show between the two is dropped.
        val card = recycler.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Late Show", card.findViewById<TextView>(R.id.showName).text)
        // The width is truncated: a 333 px list gives 133.2, so the expected card width is 133 px.
        assertEquals((recycler.width * 0.4).toInt(), card.width)
        card.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://shows.test/1", intent.dataString)
    }
}
