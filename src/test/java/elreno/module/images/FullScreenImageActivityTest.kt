/*
 * Drives FullScreenImageActivity under Robolectric: loading from the disk cache, sharing through a
 * file provider, closing, touch gestures and the permission-gated download. open() can seed the
 * image loader's disk cache with a small PNG and then waits until the view shows a drawable. Timed
 * gestures are driven by sleeping real time and advancing the main looper's clock with idle(ms).
 */
package elreno.module.images

import android.app.Activity
import android.app.DownloadManager
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.appcompat.app.AlertDialog
import com.sportinginnovations.elreno.core.R
import elreno.util.imageLoader.ImageLoaderWrapper
import kotlinx.android.synthetic.main.full_screen_image.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FullScreenImageActivityTest {
    private val url = "https://i.test/a/p.png"
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A 4x4 bitmap encoded as PNG; the share test compares these exact bytes with what the
     * provider serves.
     */
    private val png = ByteArrayOutputStream().also {
        Bitmap.createBitmap(4, 4, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.PNG, 0, it)
    }.toByteArray()

    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun open(url: String, cached: Boolean = true): FullScreenImageActivity {
        // Saved under the URL itself so the loader can find it in its cache.
        if (cached) ImageLoaderWrapper.getLoader(app).diskCache.save(url, png.inputStream(), null)
        val a = Robolectric.buildActivity(
            FullScreenImageActivity::class.java,
            Intent(app, FullScreenImageActivity::class.java).putExtra("externalUrlKey", url)
        ).setup().get()
        // Waits at most 200 rounds of 10 ms for the drawable; uncached opens skip the wait.
        repeat(200) { if (cached && a.fullScreenImageView.drawable == null) { Thread.sleep(10); idle() } }
        return a
    }

    /**
     * Delivers a single-pointer event at x, with y 0, straight to the activity's onTouchEvent.
     */
    private fun touch(a: Activity, action: Int, x: Float) =
        a.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 0f, 0))

    /**
     * Pops the next launch and reads the stream URI from the Intent wrapped inside the chooser
     * Intent.
     */
    private fun stream(a: Activity): Uri? = shadowOf(a).nextStartedActivity
        .getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra(Intent.EXTRA_STREAM)

    @Test
    fun loadsSharesCachedFileAndCloses() {
        val a = open(url)
        a.actionShare.performClick()
        val title = shadowOf(a).peekNextStartedActivity().getStringExtra(Intent.EXTRA_TITLE)
        assertEquals(app.getString(R.string.share_image_header_text), title)
        val uri = stream(a)!!
        // The cached file is shared through the app's file provider and serves the same bytes as
        // the seeded PNG.
        assertEquals("com.sportinginnovations.elreno.core.fileProvider", uri.authority)
        assertArrayEquals(png, app.contentResolver.openInputStream(uri)!!.readBytes())
        // A URL that is not in the cache gives a chooser without a stream.
        ImageShareHelper.showImageShareChooser(a, "https://i.test/o.png")
        assertNull(stream(a))
        a.closeButton.performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun gesturesZoomPanAndLongPress() {
        val a = open(url, false)
        val v = a.fullScreenImageView
        val tap = { moveTo: Float ->
            touch(a, MotionEvent.ACTION_DOWN, 0f)
            touch(a, MotionEvent.ACTION_MOVE, moveTo)
            touch(a, MotionEvent.ACTION_UP, moveTo)
            idle(1000)
        }
        // A drag while not zoomed leaves the translation at 0.
        tap(30f)
        assertEquals(0f, v.translationX)
        // The sleep keeps the earlier tap from pairing with the taps that follow.
        Thread.sleep(510)
        tap(0f)
        tap(30f)
        tap(0f) // a third quick tap is no double tap
        // The quick pair of taps zoomed to 2.5, and the drag in the second tap then panned by 30.
        assertEquals(2.5f, v.scaleX)
        assertEquals(30f, v.translationX)
        // This tap pairs with the previous one as a double tap and restores scale 1.
        tap(0f)
        assertEquals(1f, v.scaleX)
        // Holding down for a second is a long press; with no image loaded it shows the oops toast.
        touch(a, MotionEvent.ACTION_DOWN, 0f)
        idle(1000)
        assertEquals(app.getString(R.string.elreno_oops_error), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun downloadNeedsGrantAndUrlAndToastsForItsId() {
        val a = open(url, false)
        val dm = shadowOf(a.getSystemService(DownloadManager::class.java))
        // Denied (-1), granted (0) with no URL, granted.
        for ((activity, result) in listOf(a to -1, open("", false) to 0, a to 0)) {
            activity.actionDownload.performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            idle()
            val r = shadowOf(activity).lastRequestedPermission
            activity.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, intArrayOf(result))
        }
        assertEquals(1, dm.requestCount)
        // The download id is found by probing ids 0 to 9 for a stored request.
        val id = (0L..9L).first { dm.getRequest(it) != null }
        // Broadcasts completion for an id and returns the number of toasts shown so far.
        val done = { id: Long ->
            a.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra("extra_download_id", id))
            idle()
            ShadowToast.shownToastCount()
        }
        // An unrelated id shows no toast; the request's own id shows the saved toast once, and a
        // repeated broadcast adds none.
        assertEquals(0, done(99L))
        assertEquals(1, done(id))
        assertEquals(app.getString(R.string.image_saved_toast), ShadowToast.getTextOfLatestToast())
        assertEquals(1, done(id))
    }
}
