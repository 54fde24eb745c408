/*
 * Hands out the repository's shared flow of the invite being accepted. With
 * AcceptTicketRepositoryImpl, every caller gets the same flow, updated around each accept.
 */
package com.dranotix.presencesdk.transfer.inapp.acceptticket.domain.interactors

import com.dranotix.presencesdk.transfer.inapp.acceptticket.domain.repository.AcceptTicketRepository
import com.dranotix.presencesdk.transfer.inapp.common.AcceptTicketHelperModel

import kotlinx.coroutines.flow.SharedFlow

class SubscribeAcceptTicket internal constructor(private val repository: AcceptTicketRepository) {
    internal suspend operator fun invoke(): SharedFlow<AcceptTicketHelperModel> = repository.subscribe()
}
