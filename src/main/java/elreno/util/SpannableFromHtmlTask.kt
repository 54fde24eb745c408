/*
 * Parses an HTML string into styled text on a background thread and passes the result to a
 * callback. The callback also runs if the task is cancelled.
 */
package elreno.util

import android.os.AsyncTask
import android.text.Html
import android.text.SpannableString
import android.text.Spanned

class SpannableFromHtmlTask(private val htmlString: String, private val callback: SpanFromHtmlCallback) : AsyncTask<Void, Void, Spanned>() {

    override fun doInBackground(vararg params: Void): Spanned {
        return Html.fromHtml(htmlString)
    }

    override fun onPostExecute(result: Spanned?) {
        super.onPostExecute(result)
        useResult(result)
    }

    override fun onCancelled(result: Spanned?) {
        super.onCancelled(result)
        useResult(result)
    }

    /**
     * When there is no parsed result, the raw HTML is wrapped as plain unstyled text, so the
     * callback always receives non-null text.
     */
    private fun useResult(result: Spanned?) {
        if (result != null) {
            callback.onFinish(result)
        } else {
            callback.onFinish(SpannableString(htmlString))
        }
    }

    interface SpanFromHtmlCallback {
        fun onFinish(result: Spanned)
    }

}
