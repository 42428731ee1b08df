package com.gtomato.android.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.gtomato.android.ui.manager.CarouselLayoutManager

/**
 * Stand-in for the CarouselView library (com.gtomato.android.library:carouselview), which no
 * registry serves; the member names are the obfuscated ones the code calls. A horizontal
 * RecyclerView: each laid-out child is handed to the transformer (k_2.a) with its offset from the
 * centre in item widths, and the item nearest the centre is reported selected (h_2.a) when the
 * scroll settles.
 */
open class CarouselView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /** Places a child for its offset from the centre; b is told the layout manager first. */
    interface k_2 {
        fun a(view: View, f1: Float)
        fun b(layoutManager: CarouselLayoutManager)
    }

    /** Item selected (a) and deselected (b). */
    interface h_2 {
        fun a(carouselView: CarouselView, i: Int, i1: Int, adapter: Adapter<*>)
        fun b(carouselView: CarouselView, i: Int, i1: Int, adapter: Adapter<*>)
    }

    /** Draw order of the children. */
    enum class f_2 { FirstBack, LastBack, CenterFront, CenterBack }

    private val carouselLayoutManager = CarouselLayoutManager(context)
    private var transformer: k_2? = null
    private var selectionListener: h_2? = null
    private var selected = NO_POSITION

    init {
        layoutManager = carouselLayoutManager
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = transformChildren()

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == SCROLL_STATE_IDLE) selectCentre()
            }
        })
    }

    fun setTransformer(transformer: k_2) {
        this.transformer = transformer
        transformer.b(carouselLayoutManager)
        transformChildren()
    }

    /** Sets the selection listener. */
    fun Q1(listener: h_2?) {
        selectionListener = listener
    }

    /** Scrolls to the item at [position] and selects it. */
    fun q1(position: Int) {
        val count = adapter?.itemCount ?: 0
        if (position !in 0 until count) return
        scrollToPosition(position)
        post {
            transformChildren()
            select(position)
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        transformChildren()
    }

    private fun transformChildren() {
        val t = transformer ?: return
        val centre = width / 2f
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val size = child.width.takeIf { it > 0 } ?: continue
            t.a(child, (child.left + size / 2f - centre) / size)
        }
    }

    private fun selectCentre() {
        val centre = width / 2f
        var best: View? = null
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (best == null || Math.abs(child.left + child.width / 2f - centre) < Math.abs(best.left + best.width / 2f - centre)) best = child
        }
        best?.let { select(getChildAdapterPosition(it)) }
    }

    private fun select(position: Int) {
        val currentAdapter = adapter ?: return
        if (position == NO_POSITION || position == selected) return
        if (selected != NO_POSITION) selectionListener?.b(this, selected, selected, currentAdapter)
        selected = position
        selectionListener?.a(this, position, position, currentAdapter)
    }
}
