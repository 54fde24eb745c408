package elreno.util.imageLoader

import android.content.Context

import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration

import java.io.File

object ImageLoaderWrapper {
    private const val DISK_CACHE_SIZE = 50 * 1024 * 1024
    private var mCacheDir: File? = null

    /**
     * The app's image loader, with an LRU disk cache in the app's cache dir (shared through the
     * FileProvider). It is set up again only when that dir changes (a fresh app).
     */
    @JvmStatic
    fun getLoader(context: Context): ImageLoader {
        val loader = ImageLoader.getInstance()
        if (context.cacheDir != mCacheDir) {
            if (loader.isInited) loader.destroy()
            loader.init(
                ImageLoaderConfiguration.Builder(context.applicationContext)
                    .diskCacheSize(DISK_CACHE_SIZE)
                    .build()
            )
            mCacheDir = context.cacheDir
        }
        return loader
    }
}
