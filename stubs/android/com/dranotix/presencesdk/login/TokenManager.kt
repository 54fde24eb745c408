// Stand-in for the SDK's sign-in token store, which is not rebuilt here: it holds the access
// tokens a run or a test gives it, per backend.
package com.dranotix.presencesdk.login

import android.content.Context

class TokenManager private constructor() {
    val accessTokens = mutableMapOf<TMLoginApi.BackendName, String>()

    fun getAccessToken(backend: TMLoginApi.BackendName): String = accessTokens[backend] ?: ""

    companion object {
        private val instance = TokenManager()

        @JvmStatic
        fun getInstance(context: Context): TokenManager = instance
    }
}
