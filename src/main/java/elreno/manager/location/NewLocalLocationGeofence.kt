/*
 * Copies a geofence's centre and radius, or a venue's area; a null geofence leaves all three null.
 */
package elreno.manager.location

import com.sportinginnovations.elreno.fan360.common.Geofence
import com.sportinginnovations.elreno.fan360.venue.Venue

class NewLocalLocationGeofence(geofence: Geofence?) {
    val latitude = geofence?.latitude
    val longitude = geofence?.longitude
    val radius = geofence?.radius

    constructor(venue: Venue) : this(venue.location)
}
