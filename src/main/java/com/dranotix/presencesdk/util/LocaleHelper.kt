package com.dranotix.presencesdk.util

import android.content.Context
import androidx.core.os.ConfigurationCompat

object LocaleHelper {
    /** The device locale as a lower-case language tag, e.g. "en-gb". */
    fun getLocaleForWeb(context: Context): String =
        ConfigurationCompat.getLocales(context.resources.configuration)[0].toLanguageTag().lowercase()
}
