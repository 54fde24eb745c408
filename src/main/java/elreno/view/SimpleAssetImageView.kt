/*
 * An image view that loads remote images through the shared loader, cached in memory and on disk.
 */
package elreno.view

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener

import elreno.util.imageLoader.ImageLoaderWrapper

/**
 * JvmOverloads gives the one-, two- and three-argument constructors that code and layout inflation
 * use.
 */
open class SimpleAssetImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle) {
    private var mListener: ImageLoadingListener? = null
    private var mRetainImage = false

    /**
     * The listener and retain flag are read at call time, so set them before loading. Each call
     * may set the shared loader up again if the cache dir changed.
     */
    fun loadExternalAsset(url: String?) {
        // Unless retained, the previous image is cleared while the new one loads.
        val options = DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .resetViewBeforeLoading(!mRetainImage)
            .build()
        ImageLoaderWrapper.getLoader(context).displayImage(url, this, options, mListener)
    }

    fun setImageLoadingListener(listener: ImageLoadingListener?) {
        mListener = listener
    }

    fun setRetainImage(retain: Boolean) {
        mRetainImage = retain
    }
}
