/*
 * An event's name, venue and date in the domain layer.
 */
package com.dranotix.presencesdk.transfer.inapp.details.domain.model

data class EventDetails(val name: String, val venue: String, val date: String)
