/*
 * Declares the suspend contract for loading an event's details by its id as a domain model.
 */
package com.dranotix.presencesdk.transfer.inapp.details.domain.repository

import com.dranotix.presencesdk.transfer.inapp.details.domain.model.EventDetails

interface EventDetailsRepository {
    suspend fun getEventDetails(eventId: String): EventDetails
}
