/*
 * Reads its ratio once at construction and applies it in every measure pass.
 */
package elreno.view.aspectRatio

import android.content.Context
import android.util.AttributeSet

import com.sportinginnovations.elreno.core.R

import elreno.view.SimpleAssetImageView

/** Takes the width it is given and a height of width / elrenoAspectRatio (default 1). */
class AspectRatioImageView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : SimpleAssetImageView(context, attrs, defStyle) {
    private val mRatio: Float

    init {
        // The ratio comes from the XML attributes only, and the TypedArray is recycled once the
        // value is read.
        val a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView)
        mRatio = a.getFloat(R.styleable.AspectRatioImageView_elrenoAspectRatio, 1f)
        a.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // The height spec and the width mode are ignored: width 300 and ratio 1.5 give height 200.
        setMeasuredDimension(width, (width / mRatio).toInt())
    }
}
