/*
 * Built by init from a button descriptor; the icon depends on the navigation type.
 */
package elreno.view.described

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.sportinginnovations.elreno.core.R
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.ButtonDescriptor
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.NavigationType.PLAY_EPISODE

import elreno.util.ViewDescriptorUtils

/** A button's title after its icon, in the given colour; a click follows its navigation. */
class ButtonListEntryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    var buttonDescriptor: ButtonDescriptor? = null
        private set

    fun init(button: ButtonDescriptor?, color: Int) {
        // The button must be non-null, with a non-null navigation value for generateNavigation.
        buttonDescriptor = button!!
        text = button.title
        setTextColor(color)
        setDrawable(button, color)
        setOnClickListener(ViewDescriptorUtils.generateNavigation(context, button))
    }

    fun setDrawable(drawable: Drawable) {
        // The icon goes on the start side: left in left-to-right layouts, right in right-to-left
        // ones.
        setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
    }

    fun setDrawable(button: ButtonDescriptor, color: Int) {
        // PLAY_EPISODE buttons get the play icon; LINK and a null type get the link icon.
        val icon = if (button.navigationType == PLAY_EPISODE) R.drawable.elreno_play_icon else R.drawable.elreno_link_icon
        // mutate gives this drawable its own state, so the tint does not change other uses of the
        // same resource.
        setDrawable(ContextCompat.getDrawable(context, icon)!!.mutate().apply { setTint(color) })
    }
}
