package app.util

import android.view.View
import androidx.fragment.app.Fragment
import com.garvirio.gamecommon.util.AutoClearedView

fun Fragment.autoClearedView(): AutoClearedView<View?> {
    return AutoClearedView(this)
}
