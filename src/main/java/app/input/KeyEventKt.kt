/*
 * Returns the given Android KeyEvent as the same reference, unconverted.
 */
package app.input

import android.view.KeyEvent

fun toNativeKeyEvent(nativeKeyEvent: KeyEvent): KeyEvent = nativeKeyEvent
