package app.util

import android.view.View
import androidx.fragment.app.Fragment
import com.garvirio.gamecommon.util.AutoClearedView

fun Fragment.autoClearedView(): AutoClearedView<View?> {
    return AutoClearedView(this)
}

/** A property of [fragment] that is dropped when the fragment's view is destroyed. */
fun <T> autoCleared(fragment: Fragment): AutoClearedView<T> = AutoClearedView(fragment)
