package com.dranotix.presencesdk

object TmxGlobalConstants {
    /** Host of the SDK's API; a setting, so a run can point it elsewhere. */
    @JvmField
    var TMX_BASE_URL = "https://app.presence.example"

    /** Path prefix of the API's endpoints, joined right after TMX_BASE_URL. */
    const val TMX_URL_CONFIG = "/mobile/v1"
}
