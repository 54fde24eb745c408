/*
 * Shares a cached image via the system chooser. The image's file is looked up in the image
 * loader's disk cache by its URL and exposed through a `FileProvider` whose authority is the
 * package name plus `.fileProvider`; receiving apps get read and write grants on that URI.
 */
package elreno.module.images

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.core.content.FileProvider

import com.sportinginnovations.elreno.core.R

import elreno.service.MIMEType
import elreno.util.imageLoader.ImageLoaderWrapper

object ImageShareHelper {
    fun showImageShareChooser(context: Context, url: String?) {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        // If the URL is not in the disk cache, the stream extra is null.
        shareIntent.putExtra(Intent.EXTRA_STREAM, getCachedFileUri(context, url))
        shareIntent.type = MIMEType.IMAGE_UNKNOWN.toString()
        shareIntent.addFlags(
            Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        )
        context.startActivity(
            Intent.createChooser(
                shareIntent,
                context.getString(R.string.share_image_header_text)
            )
        )
    }

    private fun getCachedFileUri(context: Context, url: String?): Uri? {
        val file = ImageLoaderWrapper.getLoader(context).diskCache[url]
        return if (file != null) {
            FileProvider.getUriForFile(
                context,
                context.packageName + ".fileProvider",
                file
            )
        } else {
            // Returned when the image loader has no cached file for this URL, including a null
            // URL.
            null
        }
    }
}
