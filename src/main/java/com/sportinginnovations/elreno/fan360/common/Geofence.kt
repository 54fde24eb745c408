package com.sportinginnovations.elreno.fan360.common

/** An area: its centre and radius in metres. */
class Geofence(val latitude: Double?, val longitude: Double?, val radius: Double?)
