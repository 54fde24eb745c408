/*
 * Accepts a ticket invite for the event details screen and exposes the outcome as LiveData.
 * acceptTicket runs the accept use case and collects each result it emits. Each result is mapped
 * to an EventDetailsScreenState, posted to _eventDetails and read by the UI through eventDetails.
 */
package com.dranotix.presencesdk.transfer.inapp.details.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.dranotix.presencesdk.transfer.inapp.acceptticket.domain.interactors.AcceptTicket
import com.dranotix.presencesdk.transfer.inapp.acceptticket.domain.interactors.AcceptTicketResult
import com.dranotix.presencesdk.transfer.inapp.acceptticket.domain.interactors.SubscribeAcceptTicket

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class EventDetailsViewModel(
    private val acceptTicketUseCase: AcceptTicket,
    private val subscribeAcceptTicket: SubscribeAcceptTicket
) : ViewModel() {

    val eventDetails: LiveData<EventDetailsScreenState> get() = _eventDetails
    private val _eventDetails = MutableLiveData<EventDetailsScreenState>()

    /**
     * NonCancellable takes the place of the scope's job as parent, so clearing the ViewModel does
     * not stop an accept already in progress.
     */
    fun acceptTicket(inviteId: String): Job = viewModelScope.launch(Dispatchers.IO + NonCancellable) {
        // postValue is used because collection runs on the IO dispatcher. If Loading and a final
        // result are both posted before the main thread runs, observers see only the later value.
        acceptTicketUseCase(inviteId).collect {
            when (it) {
                is AcceptTicketResult.Error -> _eventDetails.postValue(
                    EventDetailsScreenState.Error(it.errorMsg)
                )
                AcceptTicketResult.Loading -> _eventDetails.postValue(EventDetailsScreenState.Loading)
                AcceptTicketResult.Success -> _eventDetails.postValue(EventDetailsScreenState.Accepted)
            }
        }
    }
}
