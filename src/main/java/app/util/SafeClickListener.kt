/*
 * Ignores clicks that arrive within debounceMillis of the last accepted one, so a burst of taps
 * runs onSafeCLick once.
 */
package app.util

import android.view.View

class SafeClickListener(private val debounceMillis: Int = 1000,
                        private val onSafeCLick: (View) -> Unit) : View.OnClickListener {

    private var lastClickTime: Long = 0

    override fun onClick(v: View) {
        if (System.currentTimeMillis() - lastClickTime < debounceMillis)
            return

        lastClickTime = System.currentTimeMillis()
        onSafeCLick(v)
    }
}
