/*
 * Contract for the network call that accepts one invite by id.
 */
package com.dranotix.presencesdk.transfer.inapp.acceptticket.remote

internal interface AcceptTicketApi {
    suspend fun acceptTicket(inviteId: String): String
}
