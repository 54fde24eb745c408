/*
 * Declares one suspending operation that deletes a file by name.
 */
package com.dranotix.presencesdk.event_tickets

interface FileDeleter {
    suspend fun deleteFile(fileName: String)
}
