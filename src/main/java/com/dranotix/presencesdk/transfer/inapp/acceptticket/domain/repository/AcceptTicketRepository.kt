/*
 * Declares the contract for accepting a transfer invite by id and for observing acceptance
 * progress as a shared stream.
 */
package com.dranotix.presencesdk.transfer.inapp.acceptticket.domain.repository

import com.dranotix.presencesdk.transfer.inapp.common.AcceptTicketHelperModel

import kotlinx.coroutines.flow.SharedFlow

internal interface AcceptTicketRepository {
    suspend fun subscribe(): SharedFlow<AcceptTicketHelperModel>

    suspend fun acceptTicket(inviteId: String): String
}
