package com.dranotix.presencesdk.transfer.inapp.details.remote

import android.content.Context
import android.text.format.DateFormat

import com.google.gson.Gson
import com.dranotix.presencesdk.transfer.inapp.details.data.model.EventDetailsDataModel

import java.util.Date

/**
 * The server's event details; startDate is in epoch milliseconds.
 */
internal data class EventDetailsResponse(
    val name: String,
    val venue: Venue,
    val startDate: Long
) {
    data class Venue(val name: String, val city: String)
}

internal fun eventDetailsFromJson(json: String): EventDetailsResponse =
    Gson().fromJson(json, EventDetailsResponse::class.java)

/** The venue reads "name, city"; the date and time follow the device's formats. */
internal fun EventDetailsResponse.mapToData(context: Context): EventDetailsDataModel {
    val date = Date(startDate)
    return EventDetailsDataModel(
        name = name,
        venue = "${venue.name}, ${venue.city}",
        date = DateFormat.getMediumDateFormat(context).format(date) + " " + DateFormat.getTimeFormat(context).format(date)
    )
}
