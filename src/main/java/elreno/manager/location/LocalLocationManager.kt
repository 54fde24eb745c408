package elreno.manager.location

import android.content.Context
import android.location.Location

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.sportinginnovations.elreno.fan360.common.Geofence
import com.sportinginnovations.elreno.fan360.venue.Venue

/**
 * A single process-wide object, so every caller shares one stored location and one update
 * callback.
 */
object LocalLocationManager {
    private val mCurrentLocation = MutableLiveData<Location>()
    private val mLocationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult?) {
            super.onLocationResult(locationResult)

            // postValue delivers to observers on the main thread whatever thread the callback runs
            // on; if several posts arrive before delivery, only the latest is kept.
            locationResult?.let { mCurrentLocation.postValue(locationResult.lastLocation) }
        }
    }

    fun getLiveLocation(): LiveData<Location> {
        return mCurrentLocation
    }

    /**
     * @return simple boolean result indicating if a user is currently located within the boundaries of a venue.
     *
     *  Updates the location despite result
     */
    fun isInVenue(context: Context, venue: Venue?): Boolean {
        // A null venue or one without a location returns false through short-circuiting, so no
        // location refresh is started.
        return venue?.location != null && isInLocation(context, venue)
    }

    /**
     * @return simple boolean result indicating if a user is currently located within the boundaries
     * of a venue.
     *
     * Updates the location despite result
     */
    fun isInLocation(context: Context, venue: Venue?): Boolean {
        return venue?.let {
            isInLocalGeofence(NewLocalLocationGeofence(it), context)
        } ?: false
    }

    /**
     * @return simple boolean result indicating if a user is currently located within the boundaries
     * of a new location-based geofence.
     *
     * Updates the location despite result
     */
    fun isInNewGeofence(geofence: Geofence, context: Context): Boolean {
        return isInLocalGeofence(NewLocalLocationGeofence(geofence), context)
    }

    /**
     * Updates the location despite result
     *
     * @return check if user is currently located within the newly created local Geofence
     */
    private fun isInLocalGeofence(
        localGeofence: NewLocalLocationGeofence,
        context: Context
    ): Boolean {
        // The result comes from the fix stored before this call, because the refresh below is
        // asynchronous; only later calls see the new location.
        val result: Boolean = checkUserInLocalGeofence(localGeofence)

        // Update device location
        if (isExpiredLocation(mCurrentLocation.value)) {
            getLocationUpdates(context)
        } else {
            getLastLocation(context)
        }

        return result
    }

    /**
     * @param localGeofence, a new geofence to with an area parameter
     *
     * @return check if user is currently located within the boundaries of the newly created Geofence
     */
    private fun checkUserInLocalGeofence(localGeofence: NewLocalLocationGeofence): Boolean {
        val distance = getDistanceFromCurrentLocation(localGeofence)
        val radius = localGeofence.radius

        // The check is strict, so a distance equal to the radius counts as outside. No fix, no
        // centre or no radius all give false.
        return distance != null && radius != null && distance < radius
    }

    /**
     * @param localGeofence, a new geofence to with an area parameter
     *
     * @return the distance between a newly created Geofence and the users current device location
     */
    private fun getDistanceFromCurrentLocation(localGeofence: NewLocalLocationGeofence): Float? {
        return getDistanceFromLocation(localGeofence, mCurrentLocation.value)
    }

    /**
     * @param localGeofence, a new geofence to with an area parameter
     * @param location, a device location
     *
     * @return the distance between a newly created Geofence and the users current device location
     */
    private fun getDistanceFromLocation(
        localGeofence: NewLocalLocationGeofence,
        location: Location?
    ): Float? {
        val latitude = localGeofence.latitude
        val longitude = localGeofence.longitude

        return location?.let { result ->
            if (latitude != null && longitude != null) {
                FloatArray(1).let {
                    // distanceBetween writes the distance in metres into element 0; a one-element
                    // array is enough when bearings are not needed.
                    Location.distanceBetween(
                        latitude,
                        longitude,
                        result.latitude,
                        result.longitude,
                        it
                    )

                    it.first()
                }
            } else {
                null
            }
        }
    }

    /**
     * @param location, a device location
     *
     * @return if the current device location has expired.
     * By default, a timeout of 5 minutes after the previous time the locations was grabbed is expired
     */
    fun isExpiredLocation(location: Location?): Boolean {
        // 1000 * 60 * 5 = 300000 ms. A fix 6 minutes old (360000 ms) is expired; one exactly 5
        // minutes old is not. A null location always counts as expired.
        val maxAge = 1000 /*ms*/ * 60 /*sec*/ * 5 /*min*/
        val currentTime = System.currentTimeMillis()

        location?.let {
            val locationTime = location.time

            return (currentTime - locationTime) > maxAge
        }

        return true
    }

    /**
     * @return If the device is near a venue location, enough to consider for getting more accurate location updates
     */
    fun isCloseToLocation(geofence: Geofence): Boolean {
        return isCloseToLocation(NewLocalLocationGeofence(geofence))
    }

    /**
     * @return If the device is near a venue location, enough to consider for getting more accurate location updates
     */
    private fun isCloseToLocation(localGeofence: NewLocalLocationGeofence): Boolean {
        val bufferZoneDistance = getLocationBufferZoneDistance(localGeofence)
        val distance = getDistanceFromCurrentLocation(localGeofence)

        return distance != null && distance < bufferZoneDistance
    }

    /**
     * @param localGeofence, a new geofence to with an area parameter
     *
     * @return The distance from a venue considered close enough to be able to get higher accuracy location
     */
    private fun getLocationBufferZoneDistance(localGeofence: NewLocalLocationGeofence): Float {
        val MIN = 1500.0f
        val MIN_TO_MAX = 2.0f
        val MAX = 10000.0f
        val MAX_TO_MAX_BUFFER = 1.05f

        // Worked numbers: radius 500 gives 1000, raised to the 1500 floor; radius 3000 gives 6000;
        // radius 6000 gives 12000, which is over 10000 and becomes 6300. A null radius gives 0, so
        // the device is never counted as close.
        var ret = localGeofence.radius?.let {
            val shortcutRadius = (it * MIN_TO_MAX).toFloat()

            maxOf(shortcutRadius, MIN)
        } ?: 0f

        if (ret > MAX) {
            localGeofence.radius?.let {
                ret = (it * MAX_TO_MAX_BUFFER).toFloat()
            }
        }

        return ret
    }

    /**
     * Asynchronously Grabs the last known location of the currently active device location source.
     * Returns null if no location has been detected since the source was last turned off or
     * reset to the factory state. Once obtained, the location is stored as the current location.
     */
    private fun getLastLocation(context: Context) {
        val client: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context)

        // A null last location leaves the stored value unchanged, and so does a failed task
        // because it has no failure listener.
        client.lastLocation
            .addOnSuccessListener { location ->
                location?.let { mCurrentLocation.value = it }
            }
    }

    /**
     * @param successListener, notified with the current location availability
     *
     * @return Task<LocationAvailability> providing information about the current availability of location data.
     */
    fun hasLocationServices(
        context: Context,
        successListener: OnSuccessListener<LocationAvailability>
    ): Task<LocationAvailability> {
        val client: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context)

        // The listener is attached before returning, and the task is returned so callers can add
        // failure handling.
        return client
            .locationAvailability
            .addOnSuccessListener(successListener)
    }

    /**
     * @return LocationRequest, requires Location Permissions before polling
     */
    private fun createDefaultRequest(): LocationRequest {
        return LocationRequest.create().apply {
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }
    }

    /**
     * Request location updates, requires Location Permissions before polling
     */
    fun getLocationUpdates(context: Context) {
        val request = createDefaultRequest()
        val client = LocationServices.getFusedLocationProviderClient(context)

        // A null looper makes updates arrive on the calling thread's Looper, so this must be
        // called from a thread that has one.
        client.requestLocationUpdates(
            request,
            mLocationCallback,
            null
        )
    }

    /**
     * Removes location updates when not needed, recommended to stop updating when not needed, avoid excessive battery use
     */
    fun removeLocationUpdates(context: Context) {
        val client = LocationServices.getFusedLocationProviderClient(context)

        // The callback is shared by every caller, so this stops updates for all of them.
        client.removeLocationUpdates(mLocationCallback)
    }

    /**
     * @return LocationSettingsRequest using the default location request
     */
    private fun createLocationSettingsRequest(): LocationSettingsRequest {
        return LocationSettingsRequest.Builder()
            .addLocationRequest(createDefaultRequest())
            .build()
    }

    /**
     * Check that the device's location is turned on. This does not ask for permissions at runtime,
     * only validates requirements before a settings check. If the requirements are not satisfied, the
     * user can be taken to a Settings page to change device settings.
     */
    fun checkUserSettings(context: Context, onSuccessListener: OnSuccessListener<LocationSettingsResponse>, onFailureListener: OnFailureListener) {
        val client = LocationServices.getSettingsClient(context)
        val request = createLocationSettingsRequest()

        client.checkLocationSettings(request)
            .addOnSuccessListener(onSuccessListener)
            .addOnFailureListener(onFailureListener)
    }
}
