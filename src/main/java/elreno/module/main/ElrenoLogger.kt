/*
 * Shows the app's generic error message as a short toast; Java calls it as a static method.
 */
package elreno.module.main

import android.app.Activity
import android.widget.Toast

import com.sportinginnovations.elreno.core.R

object ElrenoLogger {
    @JvmStatic
    fun showOopsError(activity: Activity) {
        Toast.makeText(activity, R.string.elreno_oops_error, Toast.LENGTH_SHORT).show()
    }
}
