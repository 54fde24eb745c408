/*
 * Shows text collapsed to two lines, with a toggle view that expands it to unlimited lines and
 * collapses it again. setText resets the view to the collapsed state and attaches a touch listener
 * built from the trimmed text, so its clickable spans respond to taps. onLayout then decides
 * whether the toggle is visible, based on whether the last line was ellipsized.
 */
package elreno.view

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.sportinginnovations.elreno.core.R

class SimpleExpandableTextView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    init {
        LayoutInflater.from(context).inflate(R.layout.simple_expandable_textview, this, true)
        // onClick is passed as a method reference, which is why it takes a View parameter it does
        // not use.
        findViewById<TextView>(R.id.readMoreView).setOnClickListener(this::onClick)
    }

    fun setText(text: Spanned) {
        findViewById<TextView>(R.id.expandingView).maxLines = 2
        findViewById<TextView>(R.id.readMoreView).setText(R.string.info_card_read_more)
        findViewById<TextView>(R.id.expandingView).text = text.trim()
        val spannableString = SpannableString.valueOf(text.trim())
        findViewById<TextView>(R.id.expandingView).setOnTouchListener(SpannableTouchListener(spannableString))
    }

    fun onClick(ignored: View) {
        // Int.MAX_VALUE marks the expanded state; any lower value, such as the 2 set in setText,
        // counts as collapsed.
        if (findViewById<TextView>(R.id.expandingView).maxLines < Int.MAX_VALUE) {
            findViewById<TextView>(R.id.expandingView).maxLines = Int.MAX_VALUE
            findViewById<TextView>(R.id.readMoreView).setText(R.string.read_less)
        } else {
            findViewById<TextView>(R.id.expandingView).maxLines = 2
            findViewById<TextView>(R.id.readMoreView).setText(R.string.info_card_read_more)
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Returns early until the text has a layout. The last line's index is lineCount minus 1,
        // so three lines give index 2.
        val lineEndIndex = findViewById<TextView>(R.id.expandingView)?.layout?.lineCount?.minus(1) ?: return
        if (findViewById<TextView>(R.id.expandingView).layout.getEllipsisCount(lineEndIndex) > 0) {
            findViewById<TextView>(R.id.readMoreView).visibility = View.VISIBLE
        } else if (findViewById<TextView>(R.id.expandingView).maxLines == 2) {
            findViewById<TextView>(R.id.readMoreView).visibility = View.GONE
        }
    }

}
