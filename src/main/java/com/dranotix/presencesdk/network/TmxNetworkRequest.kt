package com.dranotix.presencesdk.network

import android.content.Context

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

/**
 * String request carrying a body: sent as JSON when jsonBody is set, as a form otherwise.
 */
open class TmxNetworkRequest(
    context: Context,
    method: Int,
    url: String,
    private val requestBody: String,
    private val jsonBody: Boolean,
    shouldCache: Boolean,
    listener: Response.Listener<String>,
    errorListener: Response.ErrorListener
) : StringRequest(method, url, listener, errorListener) {

    init {
        setShouldCache(shouldCache)
    }

    override fun getBody(): ByteArray = requestBody.toByteArray(Charsets.UTF_8)

    override fun getBodyContentType(): String =
        if (jsonBody) "application/json; charset=utf-8" else super.getBodyContentType()
}
