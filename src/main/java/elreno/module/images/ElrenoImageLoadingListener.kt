/*
 * A listener with empty callbacks, so subclasses override only what they need.
 */
package elreno.module.images

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener

open class ElrenoImageLoadingListener : SimpleImageLoadingListener()
