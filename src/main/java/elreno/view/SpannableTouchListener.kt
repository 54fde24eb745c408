/*
 * Maps touches on a TextView to the ClickableSpans of the given Spannable. A press selects the
 * span under the finger, and a release calls its onClick.
 */
package elreno.view

import android.annotation.SuppressLint
import android.text.Selection
import android.text.Spannable
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

class SpannableTouchListener(private val spannable: Spannable) : View.OnTouchListener {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent): Boolean {

        val action = event.action

        if (v !is TextView) return false

        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
            var x = event.x.toInt()
            var y = event.y.toInt()

            // Converts the touch point into text layout coordinates. For example, x=50 with 10
            // left padding and a horizontal scroll of 5 gives 45.
            x -= v.totalPaddingLeft
            y -= v.totalPaddingTop

            x += v.scrollX
            y += v.scrollY

            val layout = v.layout
            val line = layout.getLineForVertical(y)
            val off = layout.getOffsetForHorizontal(line, x.toFloat())

            // The zero-length range returns the spans covering that offset; only the first match
            // is used.
            val link = spannable.getSpans(off, off, ClickableSpan::class.java)

            if (link.isNotEmpty()) {
                if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(
                            spannable,
                            spannable.getSpanStart(link[0]),
                            spannable.getSpanEnd(link[0]))
                } else if (action == MotionEvent.ACTION_UP) {
                    link[0].onClick(v)
                }

                // Consumes the event when it lands on a link; all other touches return false and
                // go on to the view.
                return true

            } else {
                Selection.removeSelection(spannable)
            }
        }

        return false
    }

}
