/*
 * Looks up the call-to-action colour from the app's resources for the given context.
 */
package elreno

import android.content.Context

import androidx.core.content.ContextCompat

import com.sportinginnovations.elreno.core.R

object ElrenoConfig {

    fun callToActionColor(context: Context) = ContextCompat.getColor(context, R.color.elreno_call_to_action)
}
