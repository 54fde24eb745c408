/*
 * Builds a reusable card on ConstraintLayout by inflating its base layout into itself, then
 * filling a header slot and up to three action buttons. Construction inflates first and then
 * replaces the default colors with the SDK branding and theme text colors. Those colors are
 * applied to a button only when its text is set. Every setter looks its child up by id on each
 * call rather than caching it. Clicks reach callers either as the raw view or wrapped in
 * ExtraData, and the order-selector variants also keep the callback in a read-only property.
 */
package com.dranotix.presencesdk.event_tickets

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.button.MaterialButton
import com.dranotix.presencesdk.PresenceModuleDelegate
import com.dranotix.presencesdk.R
import com.dranotix.presencesdk.util.PresenceSdkBrandingColor
import com.dranotix.presencesdk.util.PresenceSdkThemeUtil

class ModuleBase : ConstraintLayout {

    /**
     * These are fallbacks only; init overwrites both right after inflation, before any public
     * setter can run.
     */
    private var brandingColor = 0xFF026CDF.toInt()
    private var textColor = 0xFFFFFFFF.toInt()

    /**
     * Holds the last callback passed to the matching order-selector setter so other code can read
     * and invoke it. Only this class can set it, and the plain listener setters leave it
     * untouched.
     */
    var leftClickListenerForOrderSelector: ((ExtraData) -> Unit)? = null
        private set

    var middleClickListenerForOrderSelector: ((ExtraData) -> Unit)? = null
        private set

    var rightClickListenerForOrderSelector: ((ExtraData) -> Unit)? = null
        private set

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        init()
    }

    /**
     * Every constructor funnels here, so the layout exists and the colors are resolved however the
     * view is created.
     */
    private fun init() {
        inflateView()
        brandingColor = PresenceSdkBrandingColor.getBrandingColor(context)
        val theme = PresenceSdkThemeUtil.getTheme(context)
        textColor = theme.color
    }

    private fun inflateView() {
        View.inflate(context, R.layout.presence_sdk_base_module_layout, this)
    }

    fun setHeader(headerView: View) {
        // The container is emptied first so each call replaces the header instead of stacking
        // views. The view is added before its params are read, so the container has already given
        // it ConstraintLayout params for the cast. It is then pinned to the container's top, start
        // and end.
        findViewById<ConstraintLayout>(R.id.presence_sdk_header_container).run {
            removeAllViews()
            addView(headerView)
            val params = headerView.layoutParams as ConstraintLayout.LayoutParams
            params.topToTop = R.id.presence_sdk_header_container
            params.startToStart = R.id.presence_sdk_header_container
            params.endToEnd = R.id.presence_sdk_header_container
            headerView.layoutParams = params
        }
    }

    fun setHeader(@LayoutRes header: Int) {
        findViewById<ConstraintLayout>(R.id.presence_sdk_header_container).run {
            this.removeAllViews()
            // Passing the container as root attaches the inflated layout to it directly.
            View.inflate(this.context, header, this)
        }
    }

    fun setHeader(image: ImageView) {
        findViewById<ConstraintLayout>(R.id.presence_sdk_header_container).run {
            removeAllViews()
            addView(image)
            val params = image.layoutParams as ConstraintLayout.LayoutParams
            params.topToTop = R.id.presence_sdk_header_container
            params.startToStart = R.id.presence_sdk_header_container
            params.endToEnd = R.id.presence_sdk_header_container
            image.layoutParams = params
            // Lets the image scale while keeping its aspect ratio.
            image.adjustViewBounds = true
        }
    }

    /**
     * The text setters are the only calls here that theme and show a button. Listener setters
     * change neither, so a button with a listener but no text keeps its layout color and
     * visibility.
     */
    fun setLeftButtonText(text: String) = findViewById<MaterialButton>(R.id.presence_sdk_module_btn1).run {
        setButtonTheme(this)
        visibility = View.VISIBLE
        this.text = text
    }

    fun setMiddleButtonText(text: String) = findViewById<MaterialButton>(R.id.presence_sdk_module_btn2).run {
        setButtonTheme(this)
        visibility = View.VISIBLE
        this.text = text
    }

    fun setRightButtonText(text: String) = findViewById<MaterialButton>(R.id.presence_sdk_module_btn3).run {
        setButtonTheme(this)
        visibility = View.VISIBLE
        this.text = text
    }

    fun setLeftClickListener(listener: (View) -> Unit) =
        findViewById<MaterialButton>(R.id.presence_sdk_module_btn1).setOnClickListener { listener(it) }

    fun setMiddleClickListener(listener: (View) -> Unit) =
        findViewById<MaterialButton>(R.id.presence_sdk_module_btn2).setOnClickListener { listener(it) }

    fun setRightClickListener(listener: (View) -> Unit) =
        findViewById<MaterialButton>(R.id.presence_sdk_module_btn3).setOnClickListener { listener(it) }

    fun setLeftClickListenerWithOrderSelector(listener: (ExtraData) -> Unit) {
        this.leftClickListenerForOrderSelector = listener
        // Wraps the clicked view with no order, so presenceOrder is null in every ExtraData built
        // here.
        findViewById<MaterialButton>(R.id.presence_sdk_module_btn1).setOnClickListener { listener(ExtraData(it)) }
    }

    fun setMiddleClickListenerWithOrderSelector(listener: (ExtraData) -> Unit) {
        this.middleClickListenerForOrderSelector = listener
        findViewById<MaterialButton>(R.id.presence_sdk_module_btn2).setOnClickListener { listener(ExtraData(it)) }
    }

    fun setRightClickListenerWithOrderSelector(listener: (ExtraData) -> Unit) {
        this.rightClickListenerForOrderSelector = listener
        findViewById<MaterialButton>(R.id.presence_sdk_module_btn3).setOnClickListener { listener(ExtraData(it)) }
    }

    private fun setButtonTheme(button: MaterialButton) {
        button.setTextColor(textColor)
        // The tint list holds a single color, so the tint is the same whether the button is
        // enabled or not.
        button.backgroundTintList = ColorStateList.valueOf(brandingColor)
    }

    data class ExtraData(
        val view: View,
        val presenceOrder: PresenceModuleDelegate.PresenceOrder? = null
    )
}
