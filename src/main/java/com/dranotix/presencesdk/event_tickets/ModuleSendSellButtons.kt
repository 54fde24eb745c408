/*
 * Renders a row of ticket actions (send, sell, experience and more options) and forwards their
 * clicks to a TmxTicketsPagerContract.Presenter. Construction only inflates the layout. setViews
 * binds every lateinit field, wires the clicks and applies colors and typeface, so it must run
 * before any other method or the field access throws. After that, each button is driven on its
 * own: progress swaps a button's label for a spinner, enabled state switches its tint, and sell,
 * experience and more options are hidden or shown through their wrapper frames.
 */
package com.dranotix.presencesdk.event_tickets

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar

import com.google.android.material.button.MaterialButton
import com.dranotix.presencesdk.R
import com.dranotix.presencesdk.util.CommonUtils
import com.dranotix.presencesdk.util.PresenceSdkBrandingColor
import com.dranotix.presencesdk.util.PresenceSdkThemeUtil
import com.dranotix.presencesdk.util.TypeFaceUtil

class ModuleSendSellButtons : LinearLayout {
    private lateinit var btnSendTickets: MaterialButton
    private lateinit var btnSendProgress: ProgressBar

    private lateinit var flSellTicketsWrapper: FrameLayout
    private lateinit var btnSellTickets: MaterialButton
    private lateinit var btnSellProgress: ProgressBar

    private lateinit var btnExperience: MaterialButton
    private lateinit var flExperienceWrapper: FrameLayout

    private lateinit var flMoreOptionsWrapper: FrameLayout
    private lateinit var btnMoreOptions: MaterialButton

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        init()
    }

    /**
     * This is public and called from every constructor; it only inflates, leaving all fields
     * unbound until setViews runs.
     */
    fun init() {
        View.inflate(context, R.layout.presence_sdk_action_buttons_events, this)
    }

    /**
     * Calling this again re-binds the same children and replaces their listeners, so clicks no
     * longer reach an earlier presenter.
     */
    fun setViews(presenter: TmxTicketsPagerContract.Presenter) {
        btnSendTickets = findViewById(R.id.presence_sdk_btn_send_tickets)
        btnSendTickets.setOnClickListener { presenter.onSendTicketsClicked() }

        btnSendProgress = findViewById(R.id.presence_sdk_btn_send_progress)

        flSellTicketsWrapper = findViewById(R.id.presence_sdk_fl_sell_tickets_wrapper)
        btnSellTickets = findViewById(R.id.presence_sdk_btn_sell_tickets)
        btnSellTickets.setOnClickListener { presenter.onSellTicketsClicked() }

        btnSellProgress = findViewById(R.id.presence_sdk_btn_sell_progress)

        flExperienceWrapper = findViewById(R.id.presence_sdk_fl_experience_wrapper)
        btnExperience = findViewById(R.id.presence_sdk_btn_experience)
        btnExperience.setOnClickListener { presenter.onExperienceClicked() }

        flMoreOptionsWrapper = findViewById(R.id.presence_sdk_fl_more_options_wrapper)
        btnMoreOptions = findViewById(R.id.presence_sdk_btn_more_options)
        btnMoreOptions.setOnClickListener { presenter.onMoreOptionsClicked() }

        setButtonTheme(btnSendTickets, btnSellTickets, btnExperience, btnMoreOptions)
        tintProgressIndicators()
        TypeFaceUtil.setTypeFace(mutableListOf<View>().apply { add(btnSellTickets); add(btnSendTickets); add(btnExperience) })
    }

    fun setTransferButtonProgress(isInProgress: Boolean) {
        // While in progress the label is cleared so only the spinner shows. On finish the text
        // comes back from the fixed string resource, overwriting any other text set on the button
        // in the meantime.
        if (isInProgress) {
            btnSendTickets.text = ""
        } else {
            btnSendTickets.setText(R.string.presence_sdk_send_tickets)
        }
        // GONE rather than INVISIBLE, so the hidden spinner takes no space.
        btnSendProgress.visibility = if (isInProgress) View.VISIBLE else View.GONE
    }

    fun setResaleButtonProgress(isInProgress: Boolean) {
        if (isInProgress) {
            btnSellTickets.text = ""
        } else {
            btnSellTickets.setText(R.string.presence_sdk_sell_tickets)
        }
        btnSellProgress.visibility = if (isInProgress) View.VISIBLE else View.GONE
    }

    /**
     * Only isEnabled changes here; the ColorStateList from setButtonTheme picks the matching tint.
     * For example, false matches the -state_enabled spec and draws the faded color.
     */
    fun setSendTicketsState(isEnabled: Boolean) {
        btnSendTickets.isEnabled = isEnabled
    }

    fun setSellButtonState(isEnabled: Boolean) {
        btnSellTickets.isEnabled = isEnabled
    }

    fun setExperienceButtonState(isEnabled: Boolean) {
        btnExperience.isEnabled = isEnabled
    }

    fun setMoreOptionsButtonState(isEnabled: Boolean) {
        btnMoreOptions.isEnabled = isEnabled
    }

    fun displaySellActionButton(display: Boolean) {
        // The wrapper frame is hidden rather than the button itself, and GONE frees its space in
        // the layout. The send button has no such display switch.
        flSellTicketsWrapper.visibility = if (display) View.VISIBLE else View.GONE
    }

    fun displayExperienceActionButton(display: Boolean) {
        flExperienceWrapper.visibility = if (display) View.VISIBLE else View.GONE
    }

    fun displayMoreOptionsButton(display: Boolean) {
        flMoreOptionsWrapper.visibility = if (display) View.VISIBLE else View.GONE
    }

    /**
     * Writes the button's screen x into screenPos[0] and y into screenPos[1], so the caller must
     * pass an array of at least two elements.
     */
    fun getSendBtnLocationOnScreen(screenPos: IntArray) {
        btnSendTickets.getLocationOnScreen(screenPos)
    }

    fun getSendTicketsButton(): Button {
        return btnSendTickets
    }

    private fun setButtonTheme(vararg buttons: Button) {
        val brandingColor = PresenceSdkBrandingColor.getBrandingColor(context)
        val theme = PresenceSdkThemeUtil.getTheme(context)
        val textColor = theme.color
        // Disabled buttons use the branding color at half opacity
        val disabledBrandingColor = CommonUtils.getColorWithAlpha(brandingColor, 0.5f)
        // Each row of states pairs with the same index in colors: enabled buttons get the branding
        // color and disabled ones get the faded color.
        val states =
            arrayOf(intArrayOf(android.R.attr.state_enabled), intArrayOf(-android.R.attr.state_enabled))
        val colors = intArrayOf(brandingColor, disabledBrandingColor)

        val colorStateList = ColorStateList(states, colors)
        buttons.forEach {
            it.backgroundTintList = colorStateList
            it.setTextColor(textColor)
        }
    }

    private fun tintProgressIndicators() {
        val theme = PresenceSdkThemeUtil.getTheme(context)
        val textColor = theme.color
        // The spinners use the theme text color, the same color as the labels they replace during
        // progress.
        btnSendProgress.progressTintList = ColorStateList.valueOf(textColor)
        btnSellProgress.progressTintList = ColorStateList.valueOf(textColor)
    }
}
