package com.gtomato.android.ui.manager

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import com.gtomato.android.ui.widget.CarouselView

/**
 * Stand-in for the CarouselView library's layout manager (not served by any registry): a
 * horizontal LinearLayoutManager that keeps the draw order it is given (q2).
 */
open class CarouselLayoutManager(context: Context) : LinearLayoutManager(context, HORIZONTAL, false) {

    var drawOrder: CarouselView.f_2 = CarouselView.f_2.CenterFront
        private set

    /** Sets the draw order. */
    fun q2(order: CarouselView.f_2) {
        drawOrder = order
    }
}
