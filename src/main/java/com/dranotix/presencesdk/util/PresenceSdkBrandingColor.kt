package com.dranotix.presencesdk.util

import android.content.Context
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat

import com.dranotix.presencesdk.R

object PresenceSdkBrandingColor {
    /** Set by the host app; null falls back to the default in resources. */
    @ColorInt
    var brandingColor: Int? = null

    @ColorInt
    fun getBrandingColor(context: Context): Int =
        brandingColor ?: ContextCompat.getColor(context, R.color.presence_sdk_branding_color)
}
