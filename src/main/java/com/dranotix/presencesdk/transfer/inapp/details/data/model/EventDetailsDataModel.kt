package com.dranotix.presencesdk.transfer.inapp.details.data.model

/**
 * An event as the screen shows it; date is already formatted for the device.
 */
internal data class EventDetailsDataModel(val name: String, val venue: String, val date: String)
