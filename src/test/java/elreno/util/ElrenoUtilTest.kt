/*
 * Robolectric tests of two utilities: per-post audio durations stored through an application
 * Context, and a task that turns HTML into styled text and reports it through a callback. The
 * duration test checks that clearing one id leaves another intact, that clear wipes every id, and
 * that a missing id reads as 0. The HTML test either runs the task to completion or cancels it,
 * then idles the main looper so the callback can deliver.
 */
package elreno.util

import android.text.Spanned
import android.text.style.StyleSpan
import android.text.style.URLSpan
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class ElrenoUtilTest {
    @Test
    fun audioDurationsPerPost() {
        val c = RuntimeEnvironment.getApplication()
        val p = ElrenoAudioPreferences
        val a = UUID.randomUUID()
        val b = UUID.randomUUID()
        p.addAudioDuration(c, a, 90)
        p.addAudioDuration(c, b, 30)
        assertEquals(90, p.getAudioDuration(c, a))
        p.clearAudioDuration(c, a)
        assertEquals(0, p.getAudioDuration(c, a))
        assertEquals(30, p.getAudioDuration(c, b))
        p.clear(c)
        assertEquals(0, p.getAudioDuration(c, b))
    }

    private val html = "<b>Bold</b> <a href=\"https://x.test\">link</a>"

    private fun styled(cancel: Boolean): Spanned? {
        var text: Spanned? = null
        val task = SpannableFromHtmlTask(html, object : SpannableFromHtmlTask.SpanFromHtmlCallback {
            override fun onFinish(result: Spanned) { text = result }
        })
        if (cancel) task.cancel(true) else task.execute().get()
        // Idling runs whatever was posted to the main looper, such as the callback, before text is
        // read; otherwise text could still be null.
        ShadowLooper.idleMainLooper()
        return text
    }

    @Test
    fun htmlBecomesStyledTextOrRawWhenCancelled() {
        val t = styled(false)!!
        assertEquals("Bold link", t.toString())
        assertEquals(1, t.getSpans(0, 4, StyleSpan::class.java).size)
        assertEquals("https://x.test", t.getSpans(5, 9, URLSpan::class.java)[0].url)
        // A cancelled task must still call back, with the markup left unparsed, so toString gives
        // back the input string unchanged.
        assertEquals(html, styled(true).toString())
    }
}
