/*
 * Accepts an invite by sending a PATCH request with status accepted to the member invites
 * endpoint. It turns the callback-based network queue into a suspend function.
 */
package com.dranotix.presencesdk.transfer.inapp.acceptticket.remote

import android.content.Context

import com.android.volley.Request
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.dranotix.presencesdk.TmxGlobalConstants
import com.dranotix.presencesdk.network.TmxNetworkRequestQueue
import com.dranotix.presencesdk.transfer.inapp.common.TransferInAppNetworkRequest

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

internal class AcceptTicketApiImpl(
    private val context: Context,
    private val requestQueue: TmxNetworkRequestQueue
) : AcceptTicketApi {

    override suspend fun acceptTicket(inviteId: String): String {
        // Suspends until a callback fires: success resumes with the raw response string, and an
        // error is rethrown to the caller.
        return suspendCoroutine { cont ->
            val baseUrl = TmxGlobalConstants.TMX_BASE_URL + TmxGlobalConstants.TMX_URL_CONFIG
            val url = "$baseUrl/member/invites/${inviteId}.json"
            val body = JsonObject().apply {
                addProperty("status", "accepted")
            }
            val request = TransferInAppNetworkRequest(
                context,
                url,
                successCallback = {
                    cont.resume(it)
                },
                errorCallback = {
                    cont.resumeWithException(it)
                },
                requestBody = Gson().toJson(body),
                method = Request.Method.PATCH)
            // Enqueuing is the final step, so the coroutine stays suspended until the queue calls
            // back.
            requestQueue.addNewRequest(request)
        }
    }
}
