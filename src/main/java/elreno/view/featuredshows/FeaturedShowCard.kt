/*
 * Shows one show as a card with its image and name, and sets a tap to navigate to the descriptor's
 * target through ViewDescriptorUtils.generateNavigation. update simply reruns init, so the first
 * load and later refreshes fill the card the same way.
 */
package elreno.view.featuredshows

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.sportinginnovations.elreno.core.R
import com.sportinginnovations.elreno.fan360.config.ShowDescriptor

import elreno.util.ViewDescriptorUtils
import elreno.view.UpdatableView
import elreno.view.aspectRatio.AspectRatioImageView
import elreno.view.described.DescribedView

class FeaturedShowCard @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : DescribedView<ShowDescriptor>(context, attrs, defStyle), UpdatableView<ShowDescriptor> {

    init {
        layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        LayoutInflater.from(context).inflate(R.layout.featured_show_card, this)
    }

    // A null descriptor returns without changes: the card is neither hidden nor cleared, and the
    // old content and click target stay.
    override fun init(descriptor: ShowDescriptor?) {
        if (descriptor != null) {
            showDescribedView()

            findViewById<AspectRatioImageView>(R.id.showImage).loadExternalAsset(descriptor.imageUrl)
            findViewById<AspectRatioImageView>(R.id.showImage).setRetainImage(true)
            findViewById<TextView>(R.id.showName).text = descriptor.showName

            // Each call replaces the previous click listener, so after an update a tap follows the
            // newest descriptor.
            setOnClickListener(ViewDescriptorUtils.generateNavigation(context, descriptor.navigableDescriptor))
        }
    }

    override fun update(descriptor: ShowDescriptor?) {
        init(descriptor)
    }

    override fun supportsSponsorRibbon(): Boolean {
        return false
    }
}
