/*
 * Pinch and double-tap zoom for one view, keeping the current scale and applying it to both axes.
 */
package elreno.module.images

import android.view.ScaleGestureDetector
import android.view.View

/** Scales the view by pinch between its starting scale and MAX_SCALE; a double tap toggles zoom. */
class ScaleListener(private val mMinScale: Float, private val mView: View) :
    ScaleGestureDetector.SimpleOnScaleGestureListener() {
    private var mScale = mMinScale
    var mIsZoomed = false
        private set

    override fun onScale(detector: ScaleGestureDetector): Boolean {
        // Returning true makes each scaleFactor relative to the last event, so factors compound:
        // at scale 4 a factor of 1.5 gives 6, clamped to 5.
        setScale((mScale * detector.scaleFactor).coerceIn(mMinScale, MAX_SCALE))
        return true
    }

    fun doubleTapped() {
        setScale(if (mIsZoomed) mMinScale else DOUBLE_TAP_SCALE)
    }

    private fun setScale(scale: Float) {
        mScale = scale
        mIsZoomed = scale > mMinScale
        mView.scaleX = scale
        mView.scaleY = scale
    }

    companion object {
        private const val MAX_SCALE = 5f
        private const val DOUBLE_TAP_SCALE = 2.5f
    }
}
