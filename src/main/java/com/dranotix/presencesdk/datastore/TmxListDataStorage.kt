package com.dranotix.presencesdk.datastore

import android.content.Context
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/**
 * Keeps lists of serializable items in files in the app's private storage.
 */
class TmxListDataStorage<T>(private val context: Context) {

    /**
     * Replaces the file's content with the list; false when it can't be written.
     */
    fun storeLatestDataToLocalFile(list: List<T>, fileName: String): Boolean = try {
        ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE)).use {
            it.writeObject(ArrayList(list))
        }
        true
    } catch (e: IOException) {
        false
    }

    /**
     * The list last stored in the file, or null when there is none or it can't be read.
     */
    @Suppress("UNCHECKED_CAST")
    fun getLatestKnownDataFromLocalFile(fileName: String): MutableList<T>? = try {
        ObjectInputStream(context.openFileInput(fileName)).use { it.readObject() as MutableList<T> }
    } catch (e: Exception) {
        null
    }
}
