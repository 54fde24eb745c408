/*
 * Builds web addresses for transferring, selling or viewing one ticket on the UK site and opens
 * each through CookieResolver with the same cookie domain and cookie name. All three actions share
 * one URL shape: the event id and ticket id go in the path, followed by the same mobile query
 * string.
 */
package com.dranotix.presencesdk.event_tickets

import android.content.Context

import com.dranotix.presencesdk.util.CookieResolver
import com.dranotix.presencesdk.util.LocaleHelper

internal class UkTransferSellOrderHandler {
    private val cookieResolver = CookieResolver()

    /**
     * A null ticketId is interpolated as the text "null" in the path.
     */
    fun transfer(context: Context, eventId: String, ticketId: String?) {
        val url = "https://www.tickets-uk.example/user/events/details/transfer/$eventId/$ticketId" +
                getMobileParameters(context)

        cookieResolver.openWebWithCookie(context, ".tickets-uk.example", url, "SOTC")
    }

    fun sell(context: Context, eventId: String, ticketId: String?) {
        val url = "https://www.tickets-uk.example/user/events/sell/$eventId/$ticketId" +
                getMobileParameters(context)

        cookieResolver.openWebWithCookie(context, ".tickets-uk.example", url, "SOTC")
    }

    fun order(context: Context, eventId: String, ticketId: String?) {
        val url = "https://www.tickets-uk.example/user/events/upcoming/details/$eventId/$ticketId" +
                getMobileParameters(context)

        cookieResolver.openWebWithCookie(context, ".tickets-uk.example", url, "SOTC")
    }

    /**
     * The string starts with ? because it is appended straight after the path, and the language
     * value comes from LocaleHelper for the given context.
     */
    private fun getMobileParameters(context: Context): String {
        return "?f_app=true" +
                "&consent_categories=all" +
                "&consent_vendors=all" +
                "&client_platform=android" +
                "&language=${LocaleHelper.getLocaleForWeb(context)}"
    }
}
