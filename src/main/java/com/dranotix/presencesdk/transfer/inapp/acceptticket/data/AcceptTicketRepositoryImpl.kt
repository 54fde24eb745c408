package com.dranotix.presencesdk.transfer.inapp.acceptticket.data

import com.android.volley.VolleyError
import com.dranotix.presencesdk.transfer.inapp.acceptticket.domain.repository.AcceptTicketRepository
import com.dranotix.presencesdk.transfer.inapp.acceptticket.remote.AcceptTicketApi
import com.dranotix.presencesdk.transfer.inapp.common.AcceptTicketHelper
import com.dranotix.presencesdk.transfer.inapp.common.AcceptTicketHelperModel

import kotlinx.coroutines.flow.SharedFlow
import org.json.JSONObject

internal class AcceptTicketRepositoryImpl(private val api: AcceptTicketApi) : AcceptTicketRepository {

    override suspend fun subscribe(): SharedFlow<AcceptTicketHelperModel> = AcceptTicketHelper.inviteBeingAccepted

    /**
     * The invite is LOADING while the request runs and DONE after it, whatever the answer. A refusal
     * throws with the server's "message", or the HTTP status when the body has none.
     */
    override suspend fun acceptTicket(inviteId: String): String {
        AcceptTicketHelper.setInviteBeingAccepted(inviteId)
        try {
            return api.acceptTicket(inviteId)
        } catch (e: VolleyError) {
            val response = e.networkResponse ?: throw e
            val message = runCatching { JSONObject(String(response.data)).getString("message") }
                .getOrElse { "HTTP ${response.statusCode}" }
            throw Exception(message, e)
        } finally {
            AcceptTicketHelper.setInviteAcceptingDone(inviteId)
        }
    }
}
