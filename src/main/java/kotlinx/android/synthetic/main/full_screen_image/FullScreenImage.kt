// By hand, as the Kotlin Android Extensions plugin (not run under Maven) would generate.
package kotlinx.android.synthetic.main.full_screen_image

import android.app.Activity
import android.widget.Button

import com.sportinginnovations.elreno.core.R

import elreno.view.SimpleAssetImageView

val Activity.fullScreenImageView: SimpleAssetImageView get() = findViewById(R.id.fullScreenImageView)
val Activity.actionShare: Button get() = findViewById(R.id.actionShare)
val Activity.actionDownload: Button get() = findViewById(R.id.actionDownload)
val Activity.closeButton: Button get() = findViewById(R.id.closeButton)
