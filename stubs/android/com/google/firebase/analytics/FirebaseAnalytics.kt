// Stand-in for the Firebase Analytics SDK: records the logged events instead of sending them.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle

class FirebaseAnalytics private constructor() {
    val events = mutableListOf<Pair<String, Bundle?>>()

    fun logEvent(name: String, params: Bundle?) {
        events += name to params
    }

    companion object {
        private val sInstance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context) = sInstance
    }
}
