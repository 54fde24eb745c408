// Stand-in for the SDK's sign-in API, which is not rebuilt here: only the backends a token
// belongs to.
package com.dranotix.presencesdk.login

class TMLoginApi {
    enum class BackendName { HOST, ARCHTICS }
}
