package com.dranotix.presencesdk.util

import android.content.Context
import java.util.UUID

/**
 * A random id made on first use and kept in the app's preferences.
 */
object DeviceIdUtils {
    private const val PREFS = "presence_sdk_device"
    private const val KEY_ID = "unique_user_id"

    fun getUniqueUserId(context: Context): String {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        return prefs.getString(KEY_ID, null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString(KEY_ID, it).apply() }
    }
}
