/*
 * Wraps a no-argument function in an object that calls it when invoked.
 */
package com.garvirio.lobby

internal class InvokeCallback(private val callback: () -> Unit) : () -> Unit {
    override fun invoke() {
        callback()
    }
}
