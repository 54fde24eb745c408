package elreno.view.layoutmanager

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

/** A horizontal list whose items each take [fraction] of its width. */
class PercentageBasedWidthLayoutManager(private val fraction: Double, context: Context) :
        LinearLayoutManager(context, HORIZONTAL, false) {

    override fun measureChildWithMargins(child: View, widthUsed: Int, heightUsed: Int) {
        child.layoutParams.width = (width * fraction).toInt()
        super.measureChildWithMargins(child, widthUsed, heightUsed)
    }
}
