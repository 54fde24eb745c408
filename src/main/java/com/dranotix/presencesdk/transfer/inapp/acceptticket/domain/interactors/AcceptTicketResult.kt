/*
 * The states an accept request passes through, as AcceptTicket emits them.
 */
package com.dranotix.presencesdk.transfer.inapp.acceptticket.domain.interactors

sealed class AcceptTicketResult {
    object Loading : AcceptTicketResult()
    object Success : AcceptTicketResult()
    data class Error(val errorMsg: String) : AcceptTicketResult()
}
