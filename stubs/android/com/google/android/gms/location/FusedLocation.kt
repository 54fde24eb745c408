// Stand-in for Google Play services' fused location provider (play-services-location), which a
// Robolectric device lacks: it hands on to Android's own LocationManager and returns real Tasks.
package com.google.android.gms.location

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

// Like Play services, one registration per callback, shared by every client.
private val sListeners = mutableMapOf<LocationCallback, LocationListener>()

private fun Context.locationManager() = getSystemService(Context.LOCATION_SERVICE) as LocationManager

private fun providerFor(request: LocationRequest) =
    if (request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY) LocationManager.GPS_PROVIDER
    else LocationManager.NETWORK_PROVIDER

object LocationServices {
    @JvmStatic
    fun getFusedLocationProviderClient(context: Context) = FusedLocationProviderClient(context)

    @JvmStatic
    fun getSettingsClient(context: Context) = SettingsClient(context)
}

class FusedLocationProviderClient(context: Context) {
    private val mManager = context.locationManager()

    /** The newest fix of any enabled provider, or null. */
    val lastLocation: Task<Location>
        get() = Tasks.forResult(
            mManager.getProviders(true).mapNotNull { mManager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        )

    val locationAvailability: Task<LocationAvailability>
        get() = Tasks.forResult(
            LocationAvailability(
                mManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                    mManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            )
        )

    /** A null looper delivers on the calling thread's looper. */
    fun requestLocationUpdates(request: LocationRequest, callback: LocationCallback, looper: Looper?): Task<Void> {
        val listener = sListeners.getOrPut(callback) {
            LocationListener { callback.onLocationResult(LocationResult(it)) }
        }
        // Updates come from one provider at every fix, with no minimum time or distance, because
        // this request has only a priority; Play services applies the request's interval and fuses
        // several sources.
        mManager.requestLocationUpdates(providerFor(request), 0L, 0f, listener, looper)
        return Tasks.forResult(null)
    }

    fun removeLocationUpdates(callback: LocationCallback): Task<Void> {
        sListeners.remove(callback)?.let { mManager.removeUpdates(it) }
        return Tasks.forResult(null)
    }
}

class SettingsClient(context: Context) {
    private val mManager = context.locationManager()

    /** Fails, as Play services does, when a request's provider is off. */
    fun checkLocationSettings(request: LocationSettingsRequest): Task<LocationSettingsResponse> =
        if (request.requests.all { mManager.isProviderEnabled(providerFor(it)) }) {
            Tasks.forResult(LocationSettingsResponse())
        } else {
            // This is a plain ApiException with no resolution intent, whereas Play services fails
            // with a ResolvableApiException that can open the location settings dialog.
            Tasks.forException(ApiException(Status(CommonStatusCodes.RESOLUTION_REQUIRED)))
        }
}

open class LocationCallback {
    open fun onLocationResult(locationResult: LocationResult?) {}
}

class LocationResult(val lastLocation: Location)

class LocationAvailability(val isLocationAvailable: Boolean)

class LocationSettingsResponse

class LocationRequest {
    var priority = 102 // PRIORITY_BALANCED_POWER_ACCURACY, Play services' default

    companion object {
        const val PRIORITY_HIGH_ACCURACY = 100

        @JvmStatic
        fun create() = LocationRequest()
    }
}

class LocationSettingsRequest(val requests: List<LocationRequest>) {
    class Builder {
        private val mRequests = mutableListOf<LocationRequest>()

        fun addLocationRequest(request: LocationRequest) = apply { mRequests.add(request) }

        fun build() = LocationSettingsRequest(mRequests)
    }
}
