package app.util

import android.view.View
import androidx.fragment.app.Fragment
import com.garvirio.gamecommon.util.AutoClearedView
import kotlin.properties.ReadWriteProperty

fun Fragment.autoClearedView(): AutoClearedView<View?> {
    return AutoClearedView(this)
}

/** A property of [fragment] that is dropped when the fragment's view is destroyed. */
@Suppress("UNCHECKED_CAST")
fun <T> autoCleared(fragment: Fragment): ReadWriteProperty<Fragment, T> = AutoClearedView<T>(fragment) as ReadWriteProperty<Fragment, T>
