/*
 * Opens a URL in the SDK's own web view screen, putting the URL and optional title into the extras
 * that TmxWebViewActivity reads when it starts.
 */
package com.dranotix.presencesdk.util

import android.app.Activity
import android.content.Context
import android.content.Intent

object TmxWebUriHelper {
    fun openWebUriWebView(context: Context, url: String, title: String?) {
        val intent = Intent(context, TmxWebViewActivity::class.java)
            .putExtra(TmxWebViewActivity.EXTRA_URL, url)
            .putExtra(TmxWebViewActivity.EXTRA_TITLE, title)
        // Outside an activity there is no task to start in.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
