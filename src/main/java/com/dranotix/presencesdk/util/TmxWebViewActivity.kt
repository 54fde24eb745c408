/*
 * Reads the URL and title extras set by TmxWebUriHelper, titles the toolbar from one and loads the
 * other with JavaScript on.
 */
package com.dranotix.presencesdk.util

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.appbar.MaterialToolbar

import com.dranotix.presencesdk.R

/**
 * The SDK's web view screen: a toolbar with the title and the page, whose links stay inside.
 */
class TmxWebViewActivity : AppCompatActivity() {

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.presence_sdk_activity_web_view)
        findViewById<MaterialToolbar>(R.id.presence_sdk_web_toolbar).title = intent.getStringExtra(EXTRA_TITLE)
        findViewById<WebView>(R.id.presence_sdk_web_view).run {
            settings.javaScriptEnabled = true
            // Without a client of its own, a WebView hands link clicks to another app.
            webViewClient = WebViewClient()
            // A missing URL extra makes the !! throw, so callers must always set it.
            loadUrl(intent.getStringExtra(EXTRA_URL)!!)
        }
    }

    companion object {
        const val EXTRA_URL = "presence_sdk_web_url"
        const val EXTRA_TITLE = "presence_sdk_web_title"
    }
}
