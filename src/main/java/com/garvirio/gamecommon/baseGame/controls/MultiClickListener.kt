/*
 * Forwards one click to every added listener in the order they were added. A listener added twice
 * runs twice, and with no listeners a click does nothing.
 */
package com.garvirio.gamecommon.baseGame.controls

import android.view.View

class MultiClickListener() : View.OnClickListener {
    private val listeners: ArrayList<View.OnClickListener> = ArrayList()

    fun clearListeners() {
        this.listeners.clear()
    }

    fun addListener(listener: View.OnClickListener) {
        this.listeners.add(listener)
    }

    override fun onClick(view: View?) {
        for (listener in this.listeners) {
            listener.onClick(view)
        }
    }
}
