/*
 * Stores one integer duration per post UUID in a private SharedPreferences file, using a key built
 * from the id's string form. Every write is applied asynchronously.
 */
package elreno.util

import android.content.Context
import android.content.SharedPreferences
import java.util.UUID

object ElrenoAudioPreferences {

    private const val PREFS_NAME = "elreno_audio_prefs"
    /**
     * For a post id string "abc", the key becomes "audioabc".
     */
    private const val AUDIO_KEY: String = "audio%s"

    private fun getPrefs(context: Context): SharedPreferences {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    private fun createAudioKey(postId: String): String {
        return String.format(AUDIO_KEY, postId)
    }

    fun clear(context: Context) {
        getPrefs(context).edit().clear().apply()
    }

    fun addAudioDuration(context: Context, postId: UUID, duration: Int) {
        getPrefs(context).edit().putInt(createAudioKey(postId.toString()), duration).apply()
    }

    /**
     * Writes 0 instead of removing the key, so a reset id reads the same as one that was never
     * stored.
     */
    fun clearAudioDuration(context: Context, postId: UUID) {
        addAudioDuration(context, postId, 0)
    }

    fun getAudioDuration(context: Context, postId: UUID): Int {
        return getPrefs(context).getInt(createAudioKey(postId.toString()), 0)
    }

}
