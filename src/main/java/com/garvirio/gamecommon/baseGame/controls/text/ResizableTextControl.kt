package com.garvirio.gamecommon.baseGame.controls.text

import android.content.Context
import android.util.AttributeSet
import com.garvirio.gamecommon.baseGame.controls.AutoResizeTextControl

/**
 * The text package's name for a TextControl whose text shrinks to fit.
 */
class ResizableTextControl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AutoResizeTextControl(context, attrs, defStyleAttr)
