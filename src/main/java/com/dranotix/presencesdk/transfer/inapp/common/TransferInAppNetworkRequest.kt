/*
 * Wraps the base network request so that each in-app transfer call carries authentication, API
 * key, client and device headers. Callers pass plain Kotlin lambdas, which are adapted into Volley
 * success and error listeners. The request body defaults to empty and the method defaults to GET.
 */
package com.dranotix.presencesdk.transfer.inapp.common

import android.content.Context
import android.text.TextUtils

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.dranotix.presencesdk.common.appendUserAgent
import com.dranotix.presencesdk.login.ConfigManager
import com.dranotix.presencesdk.login.TMLoginApi
import com.dranotix.presencesdk.login.TokenManager
import com.dranotix.presencesdk.login.UserInfoManager
import com.dranotix.presencesdk.network.TmxNetworkRequest
import com.dranotix.presencesdk.util.CommonUtils
import com.dranotix.presencesdk.util.DeviceIdUtils

import java.util.LinkedHashMap

/**
 * CUSTOM NETWORK REQUEST - To provide extra headers
 */
internal class TransferInAppNetworkRequest(
    private val context: Context,
    url: String,
    successCallback: (String) -> Unit,
    errorCallback: (Throwable) -> Unit,
    requestBody: String = "",
    method: Int = Request.Method.GET,
) : TmxNetworkRequest(
    context,
    method,
    url,
    requestBody,
    true,
    true,
    Response.Listener<String> { successCallback(it) },
    Response.ErrorListener { error: VolleyError -> errorCallback(error) }
) {

    // Builds a fresh map on each call, so headers keep insertion order. Because the parent's
    // headers are not merged in, only the headers set here are sent.
    override fun getHeaders(): MutableMap<String, String> {
        val headers: MutableMap<String, String> = LinkedHashMap()

        val tokenArchticsAccessToken = TokenManager.getInstance(context).getAccessToken(TMLoginApi.BackendName.ARCHTICS)

        // When no token is stored, the token header is left out entirely rather than sent empty.
        if (!TextUtils.isEmpty(tokenArchticsAccessToken)) {
            headers["Access-Token-Archtics"] = tokenArchticsAccessToken
        }

        headers["Accept"] = "application/vnd.amgr.v1.2+json"
        headers["Accept-Language"] = "en-US;q=1.0, fr-CA;q=0.9"

        val configManager = ConfigManager.getInstance(context)
        headers["X-API-Key"] = configManager.consumerApiKey
        headers["X-Tmx-Client-SDK"] = "Android v" + CommonUtils.getPsdkVersionString()
        headers["X-Tmx-Device-Id"] = DeviceIdUtils.getUniqueUserId(context)

        val userInfoManager = UserInfoManager.getInstance(context)
        headers["Member-Id"] = userInfoManager.memberId

        // Adds the user agent to the map built above before returning it.
        headers.appendUserAgent(context)
        return headers
    }
}
