/*
 * Broadcasts loading and done events for invites being accepted, through one process-wide shared
 * flow.
 */
package com.dranotix.presencesdk.transfer.inapp.common

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

internal object AcceptTicketHelper {
    /**
     * A replay of 5 lets a late subscriber receive the last five events, so it still sees the
     * recent acceptance states.
     */
    private val _inviteBeingAccepted = MutableSharedFlow<AcceptTicketHelperModel>(replay = 5)
    val inviteBeingAccepted: SharedFlow<AcceptTicketHelperModel> = _inviteBeingAccepted.asSharedFlow()

    suspend fun setInviteBeingAccepted(inviteId: String) {
        _inviteBeingAccepted.emit(AcceptTicketHelperModel(inviteId, AcceptTicketHelperModel.LoadingType.LOADING))
    }

    suspend fun setInviteAcceptingDone(inviteId: String) {
        _inviteBeingAccepted.emit(AcceptTicketHelperModel(inviteId, AcceptTicketHelperModel.LoadingType.DONE))
    }
}
