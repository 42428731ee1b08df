package com.garvirio.gamecommon.baseGame.controls

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.TextViewCompat

/**
 * A TextControl whose text shrinks to fit its box instead of being cut off.
 */
open class AutoResizeTextControl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextControl(context, attrs, defStyleAttr) {

    init {
        maxLines = 1
        TextViewCompat.setAutoSizeTextTypeWithDefaults(this, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM)
    }
}
