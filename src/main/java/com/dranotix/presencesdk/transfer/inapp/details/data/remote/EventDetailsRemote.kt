/*
 * Loads an event's details by id, already formatted for display.
 */
package com.dranotix.presencesdk.transfer.inapp.details.data.remote

import com.dranotix.presencesdk.transfer.inapp.details.data.model.EventDetailsDataModel

internal interface EventDetailsRemote {
    suspend fun fetchEventDetails(eventId: String): EventDetailsDataModel
}
