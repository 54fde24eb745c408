/*
 * Turns the repository's accept call into a cold flow: Loading first, then Success or Error. Each
 * collection sends the request again, and a null failure message becomes an empty Error message.
 */
package com.dranotix.presencesdk.transfer.inapp.acceptticket.domain.interactors

import com.dranotix.presencesdk.transfer.inapp.acceptticket.domain.repository.AcceptTicketRepository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Emits Loading, then Success, or Error with the failure's message.
 */
class AcceptTicket internal constructor(private val repository: AcceptTicketRepository) {
    operator fun invoke(inviteId: String): Flow<AcceptTicketResult> = flow {
        emit(AcceptTicketResult.Loading)
        val result = try {
            repository.acceptTicket(inviteId)
            AcceptTicketResult.Success
        } catch (e: Exception) {
            AcceptTicketResult.Error(e.message.orEmpty())
        }
        emit(result)
    }
}
