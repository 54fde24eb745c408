package com.dranotix.presencesdk.network

import android.content.Context

import com.android.volley.Network
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.BasicNetwork
import com.android.volley.toolbox.DiskBasedCache
import com.android.volley.toolbox.HurlStack

import java.io.File

/**
 * The SDK's Volley queue, cached on disk; replies are delivered on the main thread.
 */
class TmxNetworkRequestQueue(context: Context, network: Network = BasicNetwork(HurlStack())) {
    private val requestQueue = RequestQueue(DiskBasedCache(File(context.cacheDir, "presence_sdk_volley")), network)
        .apply { start() }

    fun addNewRequest(request: Request<*>) {
        requestQueue.add(request)
    }
}
