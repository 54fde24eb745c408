/*
 * Lists the states the event details screen can be in: idle, loading, accepted, or an error
 * carrying its message.
 */
package com.dranotix.presencesdk.transfer.inapp.details.presentation

sealed class EventDetailsScreenState {
    object Idle : EventDetailsScreenState()
    object Accepted : EventDetailsScreenState()
    object Loading : EventDetailsScreenState()
    data class Error(val errorMsg : String) : EventDetailsScreenState()
}
