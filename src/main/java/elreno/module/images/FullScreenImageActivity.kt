/*
 * Shows one image full screen, loaded from the URL passed in the extras, and lets the user pan,
 * zoom, double-tap, share or download it. Touch events go first to a pinch-scale detector and a
 * long-press detector; `onTouchEvent` then handles dragging and double-tap timing itself, handing
 * zoom state to `ScaleListener`. Sharing uses the URI reported once loading completes. Downloading
 * first asks for storage permission; the grant result enqueues a `DownloadManager` job, and the
 * receiver registered between `onStart` and `onStop` shows a toast when that job's id completes.
 */
package elreno.module.images

import android.Manifest
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.sportinginnovations.elreno.core.R

import kotlinx.android.synthetic.main.full_screen_image.*

import elreno.module.ElrenoActivity
import elreno.module.main.ElrenoLogger
import elreno.util.PermissionsUtil

class FullScreenImageActivity : ElrenoActivity() {
    private var mDownloadRequestId: Long? = null
    private var mImageUri: String? = null
    private var mDownloadCompleteReceiver: BroadcastReceiver? = null

    /**
     * Time of the last ACTION_DOWN that was not a double tap; 0 means the next tap cannot complete
     * a double tap.
     */
    private var mLastTouch = 0L
    private var mActivePointerId = INVALID_POINTER_ID
    private var mLastTouchX = 0f
    private var mLastTouchY = 0f
    /**
     * Accumulated drag offset, applied as the view's translation; reset to 0 on release unless
     * zoomed.
     */
    private var mPosX = 0f
    private var mPosY = 0f
    private val mScaleFactor = 1.0f

    private lateinit var mScaleGestureDetector: ScaleGestureDetector
    private lateinit var mScaleListener: ScaleListener
    private lateinit var mExternalUrl: String
    private var mLongPressDetector: GestureDetector? = null

    override fun getContentResourceID(): Int {
        return R.layout.full_screen_image
    }

    override fun parseExtras(extras: Bundle?) {
        super.parseExtras(extras)
        // Missing extras or key give an empty string, which the download path checks before
        // building a request; `onCreate` reads this lateinit field, so it must already be set.
        mExternalUrl = extras?.getString(EXTERNAL_URL_KEY, "").orEmpty()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        fullScreenImageView.setImageLoadingListener(object: ElrenoImageLoadingListener() {
            override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                super.onLoadingComplete(imageUri, view, loadedImage)
                // Stored only once loading finishes, so sharing before then falls to the error
                // branch of `shareClicked`.
                mImageUri = imageUri
            }
        })
        fullScreenImageView.loadExternalAsset(mExternalUrl)
        mScaleListener = ScaleListener(
            mScaleFactor,
            fullScreenImageView
        )
        mScaleGestureDetector = ScaleGestureDetector(this, mScaleListener)
        // A long press anywhere does the same as the share button.
        mLongPressDetector = GestureDetector(this, object: GestureDetector.SimpleOnGestureListener() {
            override fun onLongPress(e: MotionEvent) {
                super.onLongPress(e)
                shareClicked()
            }
        })
        actionShare.setOnClickListener { shareClicked() }
        actionDownload.setOnClickListener { downloadClicked() }
        closeButton.setOnClickListener { closeClicked() }
    }

    override fun onStart() {
        super.onStart()
        // A fresh receiver per start, paired with the unregister in `onStop`, so completions are
        // only heard while the activity is started.
        mDownloadCompleteReceiver = createReceiver()
        registerReceiver(mDownloadCompleteReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    }

    override fun onStop() {
        super.onStop()
        unregisterReceiver(mDownloadCompleteReceiver)
        mDownloadCompleteReceiver = null
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        val px = ev?.x
        val py = ev?.y
        // A null event returns false before any detector sees it.
        if (px == null || py == null) {
            return false
        }

        var isDoubleTap = false
        // Both detectors see every event before the drag logic, so `isInProgress` below reflects
        // this event.
        mScaleGestureDetector.onTouchEvent(ev)
        mLongPressDetector?.onTouchEvent(ev)

        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                if(!mScaleGestureDetector.isInProgress){
                    mLastTouchX = px
                    mLastTouchY = py
                    mActivePointerId = ev.getPointerId(0)
                    fullScreenImageView.clearAnimation()
                    // Two downs under 500 ms apart form a double tap: down at 1000 then at 1300
                    // gives 300, so it fires; `mLastTouch` becomes 0 so a third down at 1600
                    // starts a new pair instead of firing again.
                    if (System.currentTimeMillis() - mLastTouch < 500L) {
                        mScaleListener.doubleTapped()
                        mLastTouch = 0
                        isDoubleTap = true
                    }
                }
                if (!isDoubleTap) {
                    mLastTouch = System.currentTimeMillis()
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if(!mScaleGestureDetector.isInProgress) {
                    // The tracked pointer may have lifted; `findPointerIndex` then returns -1 and
                    // the move is skipped.
                    val pointerIndex = ev.findPointerIndex(mActivePointerId)

                    pointerIndex.takeIf { it >= 0 }?.let {
                        val x = ev.getX(it)
                        val y = ev.getY(it)
                        // Deltas from the previous move are added, e.g. last x 100 and new x 130
                        // moves the image 30 px right.
                        val dx = x - mLastTouchX
                        val dy = y - mLastTouchY
                        mPosX += dx
                        mPosY += dy

                        fullScreenImageView.invalidate()

                        mLastTouchX = x
                        mLastTouchY = y

                        fullScreenImageView.translationX = mPosX
                        fullScreenImageView.translationY = mPosY
                    }
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                mActivePointerId = INVALID_POINTER_ID
                // When not zoomed, the image springs back to its origin; a zoomed image keeps its
                // offset.
                if (!mScaleListener.mIsZoomed) {
                    mPosX = 0f
                    mPosY = 0f
                    fullScreenImageView.animate().translationX(mPosX).translationY(mPosY).start()
                }
            }
        }

        // Returning true keeps the rest of the gesture's events coming here.
        return true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE_PERMISSION_STORAGE) {
            val grantedPermissions = mutableListOf<String>().apply {
                // Only a granted `WRITE_EXTERNAL_STORAGE` entry counts; other permissions in the
                // same result are ignored.
                permissions.forEachIndexed { index, permission ->
                    if (Manifest.permission.WRITE_EXTERNAL_STORAGE == permission && grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                        add(permission)
                    }
                }
            }
            if (grantedPermissions.any()) {
                if (mExternalUrl.isNotEmpty()) {
                    val uri = Uri.parse(mExternalUrl)

                    val request = DownloadManager.Request(uri)
                    // The saved file name under Downloads is the URL's path.
                    request.setDestinationInExternalPublicDir(
                        Environment.DIRECTORY_DOWNLOADS,
                        uri.path
                    )
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)

                    val downloadManager = ContextCompat.getSystemService(this, DownloadManager::class.java)
                    // The id is kept so the completion receiver can tell this download from
                    // others; it stays null if the service is unavailable.
                    mDownloadRequestId = downloadManager?.enqueue(request)
                }
            }
        }
    }

    private fun createReceiver(): BroadcastReceiver {
        return object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Broadcasts for other download ids are ignored; clearing the id makes the toast
                // show once per download.
                if (mDownloadRequestId?.equals(intent?.extras?.get(DownloadManager.EXTRA_DOWNLOAD_ID)) == true) {
                    Toast.makeText(context, R.string.image_saved_toast, Toast.LENGTH_SHORT).show()
                    mDownloadRequestId = null
                }
            }
        }
    }

    private fun shareClicked() {
        mImageUri?.let {
            ImageShareHelper.showImageShareChooser(this, it)
        } ?: ElrenoLogger.showOopsError(this)
    }

    private fun downloadClicked() {
        // The download starts only from `onRequestPermissionsResult` with this request code.
        PermissionsUtil.showPermissionsRequestMessage(
            this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            R.string.save_image_request_permission_message,
            REQUEST_CODE_PERMISSION_STORAGE
        )
    }

    private fun closeClicked() {
        onBackPressed()
    }

    companion object {
        const val INVALID_POINTER_ID = -1
        const val EXTERNAL_URL_KEY = "externalUrlKey"
        const val REQUEST_CODE_PERMISSION_STORAGE = 6
    }
}
