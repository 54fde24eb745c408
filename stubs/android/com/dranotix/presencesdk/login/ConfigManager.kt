// Stand-in for the SDK's sign-in configuration, which is not rebuilt here: it holds the settings
// the host app gives a run or a test.
package com.dranotix.presencesdk.login

import android.content.Context

class ConfigManager private constructor() {
    var teamConsumerKey: String? = null
    var locale: String? = null
    var consumerApiKey: String = ""

    companion object {
        private val instance = ConfigManager()

        @JvmStatic
        fun getInstance(context: Context): ConfigManager = instance
    }
}
