/*
 * Sends named analytics events, with optional parameters, to Firebase through one shared instance.
 */
package elreno.manager

import android.content.Context
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseAnalyticsManager private constructor(context: Context) {
    private val mAnalytics = FirebaseAnalytics.getInstance(context)

    fun sendFirebaseEvent(name: String, params: Bundle?) {
        mAnalytics.logEvent(name, params)
    }

    companion object {
        private var sInstance: FirebaseAnalyticsManager? = null

        /**
         * The first call creates the instance from the application context, so no activity is
         * held; later calls ignore their context.
         */
        fun getInstance(context: Context) =
                sInstance ?: FirebaseAnalyticsManager(context.applicationContext).also { sInstance = it }
    }
}
