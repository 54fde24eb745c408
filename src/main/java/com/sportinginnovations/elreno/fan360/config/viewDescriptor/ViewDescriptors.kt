/*
 * Plain data holders that describe what widgets show and where a click leads, with hasValidData
 * checks that decide whether there is anything worth showing. Every property has a default, so
 * each class can be built with no arguments and filled in through its setters. Checks on
 * navigation and buttons are passed to ViewDescriptorUtils.
 */
package com.sportinginnovations.elreno.fan360.config.viewDescriptor

import android.os.Parcel
import android.os.Parcelable

import com.sportinginnovations.elreno.fan360.config.ShowDescriptor

import elreno.util.ViewDescriptorUtils

enum class NavigationType { PLAY_EPISODE, LINK }

/** Where a click leads: PLAY_EPISODE takes a URI with the broadcast's `id` and stream `url`; LINK opens the value. */
interface NavigableDescriptor {
    val navigationType: NavigationType?
    val navigationValue: String?
}

/**
 * Implemented by descriptors whose widget shows a text header above its content.
 */
interface HeaderDescriptor {
    val header: String?
}

data class ButtonDescriptor(
        var title: String? = null,
        override var navigationType: NavigationType? = null,
        override var navigationValue: String? = null
) : NavigableDescriptor

data class ImageDescriptor(var externalLink: String? = null)

/** A moment to show, formatted with DateUtils flags. */
data class DateTimeWrapper(var timestamp: Long = 0, var flags: Int = 0)

data class VersusMetadata(
        var homeTeam: String? = null,
        var homeScore: String? = null,
        var awayTeam: String? = null,
        var awayScore: String? = null
)

data class ActionableEventDescriptor(
        var sportType: String? = null,
        var location: String? = null,
        var title: Map<String, String>? = null,
        var image: ImageDescriptor? = null,
        var versus: VersusMetadata? = null,
        var live: Boolean = false,
        var period: String? = null,
        var clock: String? = null,
        var time: DateTimeWrapper? = null,
        var date: DateTimeWrapper? = null,
        var firstButton: ButtonDescriptor? = null,
        var secondButton: ButtonDescriptor? = null,
        override var navigationType: NavigationType? = null,
        override var navigationValue: String? = null
) : NavigableDescriptor {
    /**
     * An event is valid when either button has a title and a complete navigation; the event's own
     * navigation is not checked.
     */
    fun hasValidData() = ViewDescriptorUtils.isValidButton(firstButton) || ViewDescriptorUtils.isValidButton(secondButton)
}

data class ActionableEventListDescriptor(var events: List<ActionableEventDescriptor> = emptyList()) {
    /**
     * An empty list has no valid event, so it is invalid.
     */
    fun hasValidData() = events.any(ActionableEventDescriptor::hasValidData)
}

data class FeaturedShowsDescriptor(
        override var header: String? = null,
        var shows: List<ShowDescriptor> = emptyList()
) : HeaderDescriptor {
    /**
     * The header is not checked; one valid show is enough.
     */
    fun hasValidData() = shows.any { it.hasValidData() }
}

data class EpisodeDescriptor(var title: String? = null, var imageUrl: String? = null) : Parcelable {
    /**
     * Fields are written in a fixed order, title then image URL, and createFromParcel reads them
     * back in that same order, so both must change together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(imageUrl)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<EpisodeDescriptor> {
            override fun createFromParcel(source: Parcel) = EpisodeDescriptor(source.readString(), source.readString())
            override fun newArray(size: Int) = arrayOfNulls<EpisodeDescriptor>(size)
        }
    }
}
