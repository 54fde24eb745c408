/*
 * Exercises the ticket-screen modules under Robolectric, each test building a module on a bare,
 * set-up Activity and checking its views, clicks and the Intents it starts. Launches are read back
 * from the application's shadow, so opened() and openedUrl() must be called once per expected
 * launch, in launch order. The branding colour is static state, so it is cleared after every test
 * to keep one test's colour out of the next. Configuration and token singletons are set directly
 * before the code under test reads them.
 */
package com.dranotix.presencesdk.event_tickets

import android.app.Activity
import android.content.Intent
import android.os.Parcel
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import com.dranotix.presencesdk.PresenceModuleDelegate
import com.dranotix.presencesdk.R
import com.dranotix.presencesdk.login.ConfigManager
import com.dranotix.presencesdk.login.TMLoginApi
import com.dranotix.presencesdk.login.TokenManager
import com.dranotix.presencesdk.util.PresenceSdkBrandingColor
import com.dranotix.presencesdk.util.TmxWebViewActivity
import com.google.android.material.button.MaterialButton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ModulesTest {
    private val app = RuntimeEnvironment.getApplication()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Opaque white as an Int: the hex literal is a Long, so toInt() is needed to compare it with
     * colour getters, which return signed Ints.
     */
    private val white = 0xFFFFFFFF.toInt()

    @After
    fun resetBranding() {
        PresenceSdkBrandingColor.brandingColor = null
    }

    /**
     * Pops the next started activity, so each call consumes one launch, and fails unless that
     * launch targets the web-view screen; the !! also fails the test if the Intent has no explicit
     * component.
     */
    private fun opened(): Intent = shadowOf(app).nextStartedActivity.apply {
        assertEquals(TmxWebViewActivity::class.java.name, component!!.className)
    }

    /**
     * Pairs the URL extra with the title extra of that same launch.
     */
    private fun openedUrl() = opened().run {
        getStringExtra(TmxWebViewActivity.EXTRA_URL) to getStringExtra(TmxWebViewActivity.EXTRA_TITLE)
    }

    @Test
    fun moduleBaseHeadersButtonsAndListeners() {
        // Set before the module is built, and later expected as the left button's background tint.
        PresenceSdkBrandingColor.brandingColor = 0xFF112233.toInt()
        val module = ModuleBase(activity)
        val header = module.findViewById<ConstraintLayout>(R.id.presence_sdk_header_container)
        // A layout resource is set first and then replaced by a view, so the next check proves
        // that setHeader leaves only the most recent header in the container.
        module.setHeader(R.layout.presence_sdk_activity_web_view)
        val view = View(app)
        module.setHeader(view)
        assertEquals(listOf(view), (0 until header.childCount).map(header::getChildAt))
        val params = view.layoutParams as ConstraintLayout.LayoutParams
        // -1 is ConstraintLayout's unset value, so the header is pinned to the container's top,
        // start and end but not to its bottom.
        assertEquals(listOf(header.id, header.id, header.id, -1),
            listOf(params.topToTop, params.startToStart, params.endToEnd, params.bottomToBottom))
        val image = ImageView(app)
        module.setHeader(image)
        // An ImageView header also gets adjustViewBounds switched on, and it still replaces the
        // previous child rather than adding to it.
        assertTrue(image.adjustViewBounds && header.childCount == 1)

        val left = module.findViewById<MaterialButton>(R.id.presence_sdk_module_btn1)
        // The left button starts hidden, and setting its text is what makes it visible.
        assertEquals(View.GONE, left.visibility)
        module.setLeftButtonText("Go")
        assertEquals(listOf(View.VISIBLE, "Go", white, 0xFF112233.toInt()),
            listOf(left.visibility, left.text, left.currentTextColor, left.backgroundTintList!!.defaultColor))

        val clicks = mutableListOf<Any>()
        // The plain left listener receives the button itself, while the order-selector right
        // listener receives it wrapped in ModuleBase.ExtraData; the equality check needs ExtraData
        // to compare by its content.
        module.setLeftClickListener { clicks += it }
        module.setRightClickListenerWithOrderSelector { clicks += it }
        left.performClick()
        val right = module.findViewById<MaterialButton>(R.id.presence_sdk_module_btn3)
        right.performClick()
        assertEquals(listOf(left, ModuleBase.ExtraData(right)), clicks)
        assertTrue(module.rightClickListenerForOrderSelector != null)
    }

    @Test
    fun moreTicketActionsOpensAccountPage() {
        // The config is a singleton, so the values set here are still in place for the second
        // click below.
        val config = ConfigManager.getInstance(app)
        config.teamConsumerKey = "abc.sdk.x"
        config.locale = "fr_CA"
        val module = MoreTicketActionsModule(activity, "E1").build()
        val button = module.findViewById<MaterialButton>(R.id.presence_sdk_module_btn1)
        assertEquals("More Ticket Actions", button.text)
        button.performClick()
        // With key abc.sdk.x the path segment comes out as abc, and fr_CA becomes lang_code fr-ca;
        // the title extra is the button text.
        assertEquals("https://account.presence.example/abc//my-events/E1?flow=more-links&f_appview=true" +
            "&f_appview_version=6&lang_code=fr-ca" to "More Ticket Actions", openedUrl())

        // With key abc.x the path segment comes out empty, and en_GB gives lang_code en rather
        // than en-gb, unlike fr_CA above.
        config.teamConsumerKey = "abc.x"
        config.locale = "en_GB"
        button.performClick()
        val url = openedUrl().first!!
        assertTrue(url, url.startsWith("https://account.presence.example///my-events/E1?") && url.endsWith("&lang_code=en"))
    }

    @Test
    fun sendSellButtonsFollowPresenterAndState() {
        val clicks = mutableListOf<String>()
        val presenter = object : TmxTicketsPagerContract.Presenter {
            override fun onSendTicketsClicked() { clicks += "send" }
            override fun onSellTicketsClicked() { clicks += "sell" }
            override fun onExperienceClicked() { clicks += "experience" }
            override fun onMoreOptionsClicked() { clicks += "more" }
        }
        // setViews wires each button to the presenter, and the loop clicks them in the listed
        // order, so the recorded clicks must follow that order.
        val row = ModuleSendSellButtons(activity).apply { setViews(presenter) }
        listOf(R.id.presence_sdk_btn_send_tickets, R.id.presence_sdk_btn_sell_tickets,
            R.id.presence_sdk_btn_experience, R.id.presence_sdk_btn_more_options)
            .forEach { row.findViewById<View>(it).performClick() }
        assertEquals(listOf("send", "sell", "experience", "more"), clicks)

        val send = row.getSendTicketsButton()
        val progress = row.findViewById<ProgressBar>(R.id.presence_sdk_btn_send_progress)
        // While in progress the send label is blanked and the spinner shown; clearing progress
        // restores the Send label and hides the spinner.
        row.setTransferButtonProgress(true)
        assertEquals("" to View.VISIBLE, send.text.toString() to progress.visibility)
        row.setTransferButtonProgress(false)
        assertEquals("Send" to View.GONE, send.text.toString() to progress.visibility)

        // When disabled, the tint's colour for the current drawable state is the enabled colour
        // with alpha 0x80 instead of 0xFF, and the text stays white.
        row.setSendTicketsState(false)
        val tint = send.backgroundTintList!!
        assertEquals(0x80026CDF.toInt(), tint.getColorForState(send.drawableState, 0))
        assertEquals(0xFF026CDF.toInt(), tint.getColorForState(intArrayOf(android.R.attr.state_enabled), 0))
        assertEquals(white, send.currentTextColor)
        // Hiding the sell action hides its wrapper layout, not only the button.
        row.displaySellActionButton(false)
        assertEquals(View.GONE, row.findViewById<View>(R.id.presence_sdk_fl_sell_tickets_wrapper).visibility)
    }

    @Test
    fun ukPagesOpenInWebViewWithSotcCookie() {
        // A host access token is stored first; transfer later sets it as the SOTC cookie.
        TokenManager.getInstance(app).accessTokens[TMLoginApi.BackendName.HOST] = "tok"
        val handler = UkTransferSellOrderHandler()
        val base = "https://www.tickets-uk.example/user/events/"
        val query = "/E1/T1?f_app=true&consent_categories=all&consent_vendors=all&client_platform=android&language=en-us"
        // sell and order are only checked by the URL they launch; all three calls share one query
        // and differ only in the path segment.
        handler.sell(app, "E1", "T1")
        assertEquals(base + "sell" + query, openedUrl().first)
        handler.order(app, "E1", "T1")
        assertEquals(base + "upcoming/details" + query, openedUrl().first)
        handler.transfer(app, "E1", "T1")
        // The transfer Intent is actually started, so the activity loads the page and sets the
        // cookie that the next two checks read.
        val screen = Robolectric.buildActivity(TmxWebViewActivity::class.java, opened()).setup().get()
        val webView = screen.findViewById<WebView>(R.id.presence_sdk_web_view)
        assertEquals(base + "details/transfer" + query, shadowOf(webView).lastLoadedUrl)
        assertEquals("SOTC=tok", CookieManager.getInstance().getCookie(base))
    }

    @Test
    fun ordersTravelThroughParcel() {
        val orders = listOf(
            Order("1", "D1", "E1", "L1", PresenceModuleDelegate.LatLng(51.5, -0.1)),
            Order("2", null, null, null, null)
        )
        // Both orders are written one after the other into one parcel and read back from position
        // 0, so CREATOR must read fields in the order writeToParcel writes them, nulls of the
        // second order included.
        val parcel = Parcel.obtain()
        orders.forEach { it.writeToParcel(parcel, 0) }
        parcel.setDataPosition(0)
        assertEquals(orders, orders.map { Order.CREATOR.createFromParcel(parcel) })
    }
}
