package com.dranotix.presencesdk.util

import android.content.Context
import androidx.core.content.ContextCompat

import com.dranotix.presencesdk.R

/**
 * The light theme puts light text on the branding colour, the dark theme dark text.
 */
object PresenceSdkThemeUtil {
    /** Set by the host app; null falls back to the default in resources. */
    var isDarkTheme: Boolean? = null

    class Theme(val color: Int)

    fun getTheme(context: Context): Theme {
        val dark = isDarkTheme ?: context.resources.getBoolean(R.bool.presence_sdk_dark_theme)
        val color = if (dark) R.color.presence_sdk_theme_dark_text else R.color.presence_sdk_theme_light_text
        return Theme(ContextCompat.getColor(context, color))
    }
}
