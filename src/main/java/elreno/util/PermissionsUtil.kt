package elreno.util

import android.app.Activity

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat

object PermissionsUtil {
    /** Explains why with the message, then asks; the answer goes to onRequestPermissionsResult. */
    @JvmStatic
    fun showPermissionsRequestMessage(activity: Activity, permission: String, messageRes: Int, requestCode: Int) {
        AlertDialog.Builder(activity)
            .setMessage(messageRes)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
            }
            .show()
    }
}
