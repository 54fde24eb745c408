/*
 * Loads the default audio animation and passes it straight to the callback; a null drawable is
 * passed on as null.
 */
package elreno.util

import android.content.Context
import android.graphics.drawable.AnimationDrawable

import androidx.core.content.ContextCompat

import com.sportinginnovations.elreno.core.R

object ResourceUtil {

    fun buildDefaultAudioAnimation(context: Context, listener: (AnimationDrawable?) -> Unit) {
        listener(ContextCompat.getDrawable(context, R.drawable.elreno_audio_animation) as AnimationDrawable?)
    }
}
