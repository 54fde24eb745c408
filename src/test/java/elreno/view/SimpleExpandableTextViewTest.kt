/*
 * Robolectric tests of SimpleExpandableTextView inside a real activity, drawn with native graphics
 * so that text layout and line counts are real. show attaches the view at 300 px wide, sets the
 * text and idles the main looper so posted layout work finishes before any assertion. One test
 * checks that the read-more toggle appears for long text but not for one short word, and that it
 * switches maxLines between 2 and Int.MAX_VALUE; the other taps a clickable span with raw touch
 * events.
 */
package elreno.view

import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.sportinginnovations.elreno.core.R
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SimpleExpandableTextViewTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val view = SimpleExpandableTextView(activity)
    private val text = view.findViewById<TextView>(R.id.expandingView)
    private val readMore = view.findViewById<TextView>(R.id.readMoreView)

    private fun show(spanned: Spanned) {
        activity.setContentView(view, LayoutParams(300, LayoutParams.WRAP_CONTENT))
        view.setText(spanned)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun readMoreOnlyForCutTextAndToggles() {
        // Two hundred words at 300 px is far more than two lines, so the text is cut and the
        // toggle must show.
        show(SpannableString("word ".repeat(200)))
        assertEquals(View.VISIBLE, readMore.visibility)
        readMore.performClick()
        assertEquals(Int.MAX_VALUE, text.maxLines)
        assertEquals("Read less", readMore.text)
        readMore.performClick()
        assertEquals(2, text.maxLines)
        assertEquals("Read more", readMore.text)
        show(SpannableString("short"))
        assertEquals(View.GONE, readMore.visibility)
    }

    @Test
    fun tapOnLinkClicksIt() {
        var clicked = false
        val spanned = SpannableString("tap here")
        spanned.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) { clicked = true }
        }, 0, 3, 0)
        show(spanned)
        // x is the left edge of the second character, inside the span over the first three
        // characters, shifted by the left padding; y sits one pixel below the top padding, on the
        // first line.
        val x = text.totalPaddingLeft + text.layout.getPrimaryHorizontal(1)
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // A down and an up at the same point, with no move between them, form a tap on the
            // span.
            text.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, text.totalPaddingTop + 1f, 0))
        }
        assertTrue(clicked)
    }
}
