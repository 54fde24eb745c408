/*
 * Holds the SDK version string that appendUserAgent puts into the User-Agent header, and a helper
 * that scales a colour's alpha.
 */
package com.dranotix.presencesdk.util

import android.graphics.Color
import androidx.annotation.ColorInt
import kotlin.math.roundToInt

object CommonUtils {
    private const val PSDK_VERSION = "1.0.0"

    fun getPsdkVersionString() = PSDK_VERSION

    /** Scales the colour's alpha by the given factor (0..1). */
    @ColorInt
    fun getColorWithAlpha(@ColorInt color: Int, alpha: Float): Int =
        Color.argb((Color.alpha(color) * alpha).roundToInt(), Color.red(color), Color.green(color), Color.blue(color))
}
