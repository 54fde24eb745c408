package elreno.view.googleCard

import android.content.Context
import android.util.AttributeSet

import androidx.cardview.widget.CardView

/** A card bound to one descriptor: an adapter hands it data through [bind]. */
abstract class ElrenoCardView<T> @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

    var data: T? = null
        private set

    init {
        setOnClickListener { onCardClicked() }
    }

    /** Valid data that [shouldUpdate] accepts becomes [data], and the card is drawn again from it. */
    fun bind(newData: T?) {
        if (isValidObject(newData) && shouldUpdate(data, newData)) {
            data = newData
            initialize()
        }
    }

    open fun onCardClicked() {}

    open fun shouldUpdate(currentData: T?, newData: T?) = true

    abstract fun initialize()

    abstract fun isValidObject(data: T?): Boolean
}
