/*
 * Helpers that check descriptors and turn them into click actions and display values for the
 * widgets.
 */
package elreno.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.format.DateUtils
import android.view.View

import com.sportinginnovations.elreno.fan360.config.viewDescriptor.ButtonDescriptor
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.DateTimeWrapper
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.NavigableDescriptor
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.NavigationType.PLAY_EPISODE
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.VersusMetadata

import elreno.module.media.view.RadioService
import elreno.view.described.MultiFeaturedStatVersusView.Competitor

object ViewDescriptorUtils {

    /**
     * A null descriptor fails the first test, which also lets the value be read without further
     * null checks.
     */
    fun isValidNavigation(descriptor: NavigableDescriptor?) =
            descriptor?.navigationType != null && !descriptor.navigationValue.isNullOrEmpty()

    fun isValidButton(button: ButtonDescriptor?) = !button?.title.isNullOrEmpty() && isValidNavigation(button)

    /** PLAY_EPISODE hands its URI to RadioService, which plays that broadcast; anything else opens the value. */
    fun generateNavigation(context: Context, descriptor: NavigableDescriptor?): View.OnClickListener {
        // The descriptor and its value must be non-null, so call isValidNavigation first. The URI
        // is parsed once, when the listener is built, not on each click.
        val uri = Uri.parse(descriptor!!.navigationValue)
        return if (descriptor.navigationType == PLAY_EPISODE) {
            // RadioService reads the id and url query parameters of this URI in onStartCommand.
            View.OnClickListener { context.startService(Intent(context, RadioService::class.java).setData(uri)) }
        } else {
            View.OnClickListener { context.startActivity(Intent(Intent.ACTION_VIEW, uri)) }
        }
    }

    /**
     * Home comes first and away second, which gives the row order in MultiFeaturedStatVersusView.
     */
    fun createVersusFromMetadata(metadata: VersusMetadata) =
            listOf(Competitor(metadata.homeTeam, metadata.homeScore), Competitor(metadata.awayTeam, metadata.awayScore))

    /**
     * A null wrapper gives null; the timestamp is in milliseconds since the epoch.
     */
    fun generateDateTimeStringFromWrapper(context: Context, wrapper: DateTimeWrapper?) =
            wrapper?.let { DateUtils.formatDateTime(context, it.timestamp, it.flags) }
}
