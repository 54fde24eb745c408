package elreno.module

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

/** A screen: reads its intent's extras, then shows its content view. */
abstract class ElrenoActivity : AppCompatActivity() {
    abstract fun getContentResourceID(): Int

    open fun parseExtras(extras: Bundle?) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        parseExtras(intent.extras)
        setContentView(getContentResourceID())
    }
}
