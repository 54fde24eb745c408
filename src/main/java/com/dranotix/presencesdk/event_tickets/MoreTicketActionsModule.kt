/*
 * Builds a module with one left button that opens an event's account page in an in-app web view.
 * The page title is the button's label. The URL takes its consumer segment from the team consumer
 * key and its language code from the locale, both read from the shared configuration.
 */
package com.dranotix.presencesdk.event_tickets

import android.content.Context
import com.dranotix.presencesdk.R
import com.dranotix.presencesdk.login.ConfigManager
import com.dranotix.presencesdk.util.TmxWebUriHelper

internal class MoreTicketActionsModule(private val context: Context, private val eventId: String) {
    /**
     * Only build assigns this. launchInternalWebSite reads it, so it must not run before build;
     * the click listener is attached inside build, which keeps that order.
     */
    private lateinit var title: String
    fun build(): ModuleBase {
        val module = ModuleBase(context)

        title = module.resources.getString(R.string.presence_sdk_more_tickets_actions)
        module.setLeftButtonText(title)
        module.setLeftClickListener { launchInternalWebSite() }

        return module
    }

    private fun launchInternalWebSite() {
        val url = generatedUrl()
        TmxWebUriHelper.openWebUriWebView(context, url, title)
    }


    private fun generatedUrl(): String {
            val configManager = ConfigManager.getInstance(context)
            val consumerName =configManager.teamConsumerKey?.let{
                // A key such as "acme.sdk" yields "acme/": the text before the first dot, plus a
                // slash. A key without ".sdk" yields just "/".
                if (it.contains(".sdk")) {
                    "${it.split(".")[0]}/"
                } else {
                    "/"
                }
            }


        val lang = configManager.locale?.let{
                // Any locale string containing "fr", such as "fr_CA", maps to "fr-ca". Every other
                // non-null locale maps to "en".
                if (it.contains("fr")) {
                    "fr-ca"
                } else {
                    "en"
                }
            }
        return "https://account.presence.example/" + consumerName + "/my-events/" + eventId + "?flow=more-links&f_appview=true&f_appview_version=6&lang_code=" + lang
    }
}
