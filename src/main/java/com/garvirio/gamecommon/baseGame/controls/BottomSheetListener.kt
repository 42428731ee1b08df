/*
 * Callbacks a bottom sheet reports to its owner; every method has an empty default, so
 * implementers override only the events they need.
 */
package com.garvirio.gamecommon.baseGame.controls

import android.view.View

interface BottomSheetListener {
    fun onSubmit() {}
    fun onOffsetChanged(bottomSheet: View, slideOffset: Float) {}
    fun onDismiss() {}
    fun onDisplayValuesChanged(primaryDisplayValue: String, secondaryDisplayValue: String) {}
}
