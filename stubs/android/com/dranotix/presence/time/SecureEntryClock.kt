// Stand-in for the secure-entry library's clock, which syncs with a time server: here a sync only
// records when it happened.
package com.dranotix.presence.time

class SecureEntryClock {
    var lastSyncTime = 0L
        private set

    fun syncTime() {
        lastSyncTime = System.currentTimeMillis()
    }
}
