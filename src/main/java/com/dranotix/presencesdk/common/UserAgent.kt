package com.dranotix.presencesdk.common

import android.content.Context

import com.dranotix.presencesdk.util.CommonUtils

/**
 * Appends the app and SDK to the User-Agent header, or sets it when the map has none.
 */
fun MutableMap<String, String>.appendUserAgent(context: Context) {
    val agent = "${context.packageName} PresenceSDK/${CommonUtils.getPsdkVersionString()}"
    this["User-Agent"] = this["User-Agent"]?.let { "$it $agent" } ?: agent
}
