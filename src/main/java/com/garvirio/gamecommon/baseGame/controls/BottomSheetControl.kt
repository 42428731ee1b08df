package com.garvirio.gamecommon.baseGame.controls

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import app.core.IdRes
import app.core.ResourceIdsPrimary
import app.core.ResourceIdsSecondary
import util.clamp
import app.util.ColorPalette.resolveColor

open class BottomSheetControl constructor(
    context: Context, attrs: AttributeSet?
) : FrameLayout(context, attrs) {


    // ======================================================================= //
    // ============================= INNER-DATA ============================== //
    // ======================================================================= //

    /** Dims the background and notifies the listener while the bottom sheet moves. */
    class SheetStateCallback(
        private val sheetBehavior: BottomSheetBehavior<*>,
        private val control: BottomSheetControl,
        private val listener: BottomSheetListener?
    ) : BottomSheetBehavior.BottomSheetCallback() {

        /**
         * Callback for monitoring events about bottom sheets.
         *
         * @param bottomSheet The bottom sheet view.
         * @param newState The new state. This will be one of [BottomSheetBehavior.STATE_DRAGGING],
         *   [BottomSheetBehavior.STATE_SETTLING], [BottomSheetBehavior.STATE_EXPANDED],
         *   [BottomSheetBehavior.STATE_COLLAPSED], [BottomSheetBehavior.STATE_HIDDEN], or
         *   [BottomSheetBehavior.STATE_HALF_EXPANDED].
         */
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // The hide state can be set by the caller and defaults to collapsed, so reaching it
            // counts as a dismissal even though the sheet may still be peeking.
            if (newState == control.hideStateBehavior) {
                listener?.onDismiss()

                // Hide dimming View.
                control.dimmingView?.visibility = View.GONE
            }
        }

        /**
         * Called when the bottom sheet is being dragged.
         *
         * @param bottomSheet The bottom sheet view.
         * @param slideOffset The new offset of this bottom sheet within [-1,1] range. Offset
         * increases as this bottom sheet is moving upward. From 0 to 1 the sheet is between
         * collapsed and expanded states and from -1 to 0 it is between hidden and collapsed states.
         */
        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            // Slides are ignored while the sheet sits in its hide state, so the dimming stays gone
            // after a dismissal.
            if (sheetBehavior.state != control.hideStateBehavior) {
                // Apply alpha according to offset.
                control.dimmingView?.apply {
                    visibility = View.VISIBLE
                    // Offsets below 0 (between hidden and collapsed) give no dimming, and the
                    // alpha never goes above maxAlpha. For example, an offset of 0.8 with maxAlpha
                    // 0.5 gives alpha 0.5.
                    alpha = slideOffset.clamp(0f, control.maxAlpha)
                }

                // The raw, unclamped offset is passed to the listener.
                listener?.onOffsetChanged(bottomSheet, slideOffset)
            }
        }
    }

    // ======================================================================= //
    // ====================== VARIABLES & CONSTRUCTORS ======================= //
    // ======================================================================= //

    // Dimming behind bottom sheet
    open var dimmingView: View? = null
        set(value) {
            field = value
            // Tapping the dimming view always hides the sheet. Assigning a new view wires its
            // listener, but the previous view keeps its own.
            field?.setOnClickListener { onDimmingClick(this) }
        }

    // Height of peeked view
    var sheetPeekHeight: Int = 0
        set(value) {
            field = value
            // The behavior is null until setup runs. A value set before then is only stored, and
            // setup copies it over.
            sheetBehavior?.peekHeight = field
        }

    // Drag behavior
    var sheetDraggable: Boolean = true
        set(value) {
            field = value
            // As with the peek height, this only takes effect on the behavior once setup has run.
            sheetBehavior?.isDraggable = field
        }

    // Background color of the popup
    var customBackgroundColor: Int = resolveColor(ResourceIdsPrimary.bottom_sheet_background)
        set(value) {
            field = value
            // The init block applies the initial color directly, because the property initializer
            // does not run this setter.
            rootView?.setBackgroundColor(field)
        }

    //State the view disapear in
    private var hideStateBehavior = BottomSheetBehavior.STATE_COLLAPSED

    //Max alpha value of the dimming view
    var maxAlpha = 0.5f

    // Values handed to the listener when the primary action is clicked
    var primaryDisplayValue = ""

    var secondaryDisplayValue = ""

    // Listener for bottom sheet events
    private var popupListener: BottomSheetListener? = null

    private var contentContainer: FrameLayout? = null

    private var headerContainer: FrameLayout? = null

    private var primaryButton: TextControl? = null

    private var secondaryButton: TextControl? = null

    private var titleText: TextControl? = null

    private var headerDivider: View? = null

    // Base bottom sheet UI view, this view leave base BottomSheet view under him.
    private var rootView: View? = null

    // BottomSheet view
    private var sheetBehavior: BottomSheetBehavior<*>? = null

    /**
     * Inflating with attachToRoot true returns this control, so the views are looked up on it and
     * rootView is the control itself.
     */
    init {
        // Inflate all XML views into this root View
        val view = LayoutInflater.from(context).inflate(ResourceIdsSecondary.bottom_sheet_control, this, true)
        this.contentContainer = view.findViewById(IdRes.bottom_sheet_content)
        this.headerContainer = view.findViewById(IdRes.bottom_sheet_header)
        this.primaryButton = view.findViewById(IdRes.primary_button)
        this.secondaryButton = view.findViewById(IdRes.secondary_button)
        this.titleText = view.findViewById(IdRes.title_text)
        this.headerDivider = view.findViewById(IdRes.header_divider)

        // Default background color
        view.setBackgroundColor(customBackgroundColor)
        rootView = view
    }

    // ======================================================================= //
    // ============================== S-METHODS ============================== //
    // ======================================================================= //

    private companion object {

        /** Triggered when header view was clicked */
        private fun onHeaderClick(control: BottomSheetControl, v: View) {
            // Only clickable if draggable
            if (!control.sheetDraggable) return
            // Expand if in hide state otherwise hide
            if (control.sheetBehavior?.state == control.hideStateBehavior) {
                // Header taps toggle the sheet: from the hide state it expands, from any other
                // state it hides.
                control.expand()
            } else {
                control.hide()
            }
        }

        /** Triggered when dimming view was clicked */
        private fun onDimmingClick(control: BottomSheetControl) {

            control.hide()
        }

        /** Triggered when primary button was clicked */
        private fun onPrimaryClick(control: BottomSheetControl, v: View) {
            // The sheet is hidden before the listener is told about the values, so the listener
            // sees a sheet that is already moving out.
            control.hide()

            control.popupListener?.onDisplayValuesChanged(
                control.primaryDisplayValue,
                control.secondaryDisplayValue
            )
        }

        /** Triggered when secondary button was clicked */
        private fun onSecondaryClick(control: BottomSheetControl, v: View) {
            control.hide()

            control.popupListener?.onSubmit()
        }

    }

    // ======================================================================= //
    // ============================ C-METHODS =============================== //
    // ======================================================================= //

    fun setTitle(title: String) {
        titleText?.text = title
    }

    /**
     * Setup the control
     */
    open fun setup(listener: BottomSheetListener?) {
        //Set bottomsheet listener
        setOnBottomSheetPopupListener(listener)

        // Initialize state
        sheetBehavior = BottomSheetBehavior.from(this)
        // Copies the peek height and draggable flag that were set before the behavior existed.
        sheetBehavior?.apply {
            peekHeight = sheetPeekHeight
            isDraggable = sheetDraggable
        }

        // sheetBehavior was assigned just above, so the non-null assertion holds here. Calling
        // setup twice adds a second callback.
        sheetBehavior?.addBottomSheetCallback(SheetStateCallback(sheetBehavior!!, this, listener))
    }

    /**
     * Set the listener and wire the header buttons to it
     *
     * @param listener Listener notified about sheet events
     */
    private fun setOnBottomSheetPopupListener(listener: BottomSheetListener?) {
        this.popupListener = listener

        // Wire the "ok" button (secondary_button in the layout) to the primary action
        secondaryButton?.setOnClickListener { onPrimaryClick(this, it) }

        // Wire the "cancel" button (primary_button in the layout) to the secondary action
        primaryButton?.setOnClickListener { onSecondaryClick(this, it) }
    }

    /**
     * Clear bottomsheet callback from state change event
     */
    fun clearCallback() {
        sheetBehavior?.setBottomSheetCallback(null)
    }

    /**
     * Move the sheet to its hide state.
     */
    fun hide() {

        sheetBehavior?.apply {
            // The peek height is reapplied before the state change, so collapsing uses the current
            // sheetPeekHeight.
            peekHeight = sheetPeekHeight
            state = hideStateBehavior
        }
    }

    /**
     * Move the sheet to its hide state and run [onComplete] once it gets there
     */
    fun showThen(onComplete: (() -> Unit)) {

        sheetBehavior?.apply {
            peekHeight = sheetPeekHeight
            if (state == hideStateBehavior) {
                onComplete()
                return
            }
            state = hideStateBehavior
            addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {

                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == hideStateBehavior) {
                        onComplete()
                        // The callback removes itself after its first match, so onComplete runs
                        // once per call.
                        removeBottomSheetCallback(this)
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {

                }
            })
        }


    }

    fun isExpanded(): Boolean {

        return sheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Expand the sheet
     */
    fun expand() {
        sheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }


    /**
     * Replace the content of the sheet with the given view.
     */
    fun setContentView(view: View) {
        contentContainer?.removeAllViews()
        contentContainer?.addView(view)
    }


    /**
     * This replaces any earlier header content and makes the whole header container a tap target.
     */
    fun setHeaderView(view: View) {
        headerContainer?.removeAllViews()
        headerContainer?.addView(view)

        headerContainer?.apply {
            setOnClickListener { onHeaderClick(this@BottomSheetControl, it) }
        }

        //reset header state
        primaryButton?.visibility = View.INVISIBLE
        secondaryButton?.visibility = View.INVISIBLE
        titleText?.visibility = View.INVISIBLE
        headerDivider?.visibility = View.GONE

    }

    fun setHideStateBehavior(state: Int) {
        // This changes the state that hide targets, the state the header toggles from, and the
        // state that triggers onDismiss and removes the dimming.
        hideStateBehavior = state
    }

    fun setLayoutHeight(height: Int) {
        rootView?.apply {
            var layoutParams = this.layoutParams
            // This reuses the existing layout params, so the control must already have params
            // assigned.
            layoutParams.height = height
            setLayoutParams(layoutParams)
        }
    }

}
