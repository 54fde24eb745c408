/*
 * Tests the LocalLocationManager object against Robolectric's location shadow, feeding simulated
 * GPS fixes and idling the main looper so they are delivered. fix() builds a fix north of the
 * origin at a given age, and area() makes a geofence centred on the origin. The manager keeps its
 * stored live location and running updates across calls, so in each test the order of
 * getLocationUpdates, fixes and removeLocationUpdates decides which fix is stored.
 */
package elreno.manager.location

import android.location.Location
import android.location.LocationManager
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.tasks.OnSuccessListener
import com.sportinginnovations.elreno.fan360.common.Geofence
import com.sportinginnovations.elreno.fan360.venue.Venue
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class LocalLocationManagerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val lm = shadowOf(app.getSystemService(LocationManager::class.java))
    private val m = LocalLocationManager

    /**
     * ageMin backdates the fix by whole minutes; the fix is delivered through the shadow and the
     * looper idled before the Location is returned.
     */
    private fun fix(north: Double, ageMin: Long = 0) = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = north / 111195.0
        time = System.currentTimeMillis() - ageMin * 60000
        lm.simulateLocation(this)
        idle()
    }

    private fun idle() = ShadowLooper.idleMainLooper()

    private fun area(radius: Double?) = Geofence(0.0, 0.0, radius)

    private fun stored() = m.getLiveLocation().value!!.latitude

    @Test
    fun checksUseStoredFixThenRefresh() {
        // Updates run only between these calls, so the origin fix is stored and the fix at 150
        // below is not.
        m.getLocationUpdates(app)
        fix(0.0)
        m.removeLocationUpdates(app)
        val venue = Venue(area(100.0))
        fix(150.0)
        // isInVenue is true from the stored origin fix, while isInLocation, after the looper
        // idles, is false, matching the newer fix at 150 outside the radius of 100.
        assertTrue(m.isInVenue(app, venue))
        idle()
        assertFalse(m.isInLocation(app, venue))
        // A venue with no geofence reads as outside.
        assertFalse(m.isInVenue(app, Venue(null)))
        // An expired fix is refreshed by updates, which run until removed.
        assertTrue(m.isExpiredLocation(null))
        m.getLocationUpdates(app)
        // The six-minute-old fix is expired, and isInNewGeofence starts updates again; the next
        // fix is stored until updates are removed, after which the fix at 500 leaves it unchanged.
        fix(0.0, 6)
        m.removeLocationUpdates(app)
        assertTrue(m.isInNewGeofence(area(100.0), app))
        val next = fix(50.0).latitude
        assertEquals(next, stored(), 0.0)
        m.removeLocationUpdates(app)
        fix(500.0)
        assertEquals(next, stored(), 0.0)
    }

    @Test
    fun radiusIsStrictBufferHasFloorAndCap() {
        m.getLocationUpdates(app)
        // Measures the real distance to a fix at 1400, so the radius can be set exactly to it.
        val d = FloatArray(1).also { Location.distanceBetween(0.0, 0.0, fix(1400.0).latitude, 0.0, it) }[0]
        // A radius equal to the distance is outside and 0.01 more is inside, so the comparison is
        // strict.
        assertFalse(m.isInNewGeofence(area(d.toDouble()), app))
        assertTrue(m.isInNewGeofence(area(d + 0.01), app))
        assertTrue(m.isCloseToLocation(area(500.0)))
        fix(7000.0)
        assertFalse(m.isCloseToLocation(area(6000.0)))
        assertTrue(m.isCloseToLocation(area(4000.0)))
        // A geofence with no radius is never close.
        assertFalse(m.isCloseToLocation(area(null)))
    }

    @Test
    fun servicesAndSettingsFollowProviders() {
        val seen = mutableListOf<Any>()
        // Each check adds the availability flag, then true on settings success or the failure on
        // settings error.
        val check = {
            m.hasLocationServices(app, OnSuccessListener<LocationAvailability> { seen += it.isLocationAvailable })
            m.checkUserSettings(app, { seen += true }, { seen += it })
            idle()
        }
        check()
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        check()
        // The first check gives availability true and settings success; with both providers off
        // the second gives availability false and the settings failure, which must be an
        // ApiException.
        assertEquals(listOf(true, true, false), seen.take(3))
        assertTrue(seen[3] is ApiException)
    }
}
