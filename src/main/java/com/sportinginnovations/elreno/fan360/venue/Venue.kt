package com.sportinginnovations.elreno.fan360.venue

import com.sportinginnovations.elreno.fan360.common.Geofence

/** A venue, located by the area it covers. */
class Venue(val location: Geofence?)
