package elreno.util

import android.content.Context

import androidx.core.os.ConfigurationCompat

object LocalizedStringUtil {

    /** The text in the device's language, else the first one given. */
    fun getString(context: Context, texts: Map<String, String>?): String? {
        val language = ConfigurationCompat.getLocales(context.resources.configuration)[0].language
        return texts?.get(language) ?: texts?.values?.firstOrNull()
    }
}
