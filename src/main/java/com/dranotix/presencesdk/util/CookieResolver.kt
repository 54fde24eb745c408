package com.dranotix.presencesdk.util

import android.content.Context
import android.webkit.CookieManager

import com.dranotix.presencesdk.login.TMLoginApi
import com.dranotix.presencesdk.login.TokenManager

/**
 * Signs the web view in: the host token becomes the named cookie for the whole domain.
 */
internal class CookieResolver {
    fun openWebWithCookie(context: Context, domain: String, url: String, cookieName: String) {
        val token = TokenManager.getInstance(context).getAccessToken(TMLoginApi.BackendName.HOST)
        CookieManager.getInstance().setCookie(url, "$cookieName=$token; Domain=$domain; Path=/")
        TmxWebUriHelper.openWebUriWebView(context, url, null)
    }
}
