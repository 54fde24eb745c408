/*
 * Fetches an event's details over the network for the remote data layer. fetchEventDetails builds
 * the event's JSON URL and queues a TransferInAppNetworkRequest. It then suspends until the
 * request's success or error callback resumes it with the mapped data model or an exception.
 */
package com.dranotix.presencesdk.transfer.inapp.details.remote

import android.content.Context

import com.dranotix.presencesdk.TmxGlobalConstants
import com.dranotix.presencesdk.network.TmxNetworkRequestQueue
import com.dranotix.presencesdk.transfer.inapp.common.TransferInAppNetworkRequest
import com.dranotix.presencesdk.transfer.inapp.details.data.model.EventDetailsDataModel
import com.dranotix.presencesdk.transfer.inapp.details.data.remote.EventDetailsRemote

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

internal class EventDetailsApi(
    private val context: Context,
    private val requestQueue: TmxNetworkRequestQueue
) : EventDetailsRemote {
    override suspend fun fetchEventDetails(eventId: String): EventDetailsDataModel {
        // Bridges the request callbacks to suspension, so exactly one callback may resume it, and
        // only once. For eventId "123", the URL ends in "/events/eventDetails/123.json".
        return suspendCoroutine { cont ->
            val url = TmxGlobalConstants.TMX_BASE_URL + TmxGlobalConstants.TMX_URL_CONFIG +
                    "/events/eventDetails/$eventId.json"
            val strRequest = TransferInAppNetworkRequest(
                context,
                url,
                { response: String ->
                    cont.resume(eventDetailsFromJson(response).mapToData(context))
                },
                { error ->
                    cont.resumeWithException(Exception(error))
                }
            )

            // The caller stays suspended until the queued request reports back through a callback.
            requestQueue.addNewRequest(strRequest)

        }
    }
}
