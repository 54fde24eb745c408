package com.dranotix.presencesdk.util

import android.graphics.Typeface
import android.view.View
import android.widget.TextView

object TypeFaceUtil {
    /** The host app's font; null leaves the views' own. */
    var typeface: Typeface? = null

    fun setTypeFace(views: List<View>) {
        val font = typeface ?: return
        views.forEach { (it as? TextView)?.typeface = font }
    }
}
