/*
 * Lays out a title, an info text and a table of reward rows. The table is fed by a private
 * ArrayAdapter that turns each BoxData into one row view. Construction inflates the layout and
 * attaches the adapter to the TableControl. Outside the layout editor, it also styles the info
 * text and the table padding from XML attributes. Callers then push rows with setTableBoxData,
 * which replaces the adapter's list and notifies it. They set the title, info text and font
 * through setters that look up the child views by id on each call.
 */
package com.garvirio.gamecommon.baseGame.controls.gameTable

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.garvirio.game.R
import com.garvirio.gamecommon.baseGame.controls.AmountTextView
import com.garvirio.gamecommon.baseGame.controls.RichTextControl
import com.garvirio.gamecommon.baseGame.controls.TableControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import app.countries.EnumRegistry
import app.util.AppHelper
import app.util.ColorPalette
import java.util.ArrayList

class BoxGameTableControl @JvmOverloads constructor(ctx: Context, attrs: AttributeSet?) :
    ConstraintLayout(ctx, attrs) {
    /**
     * Assigned once in init and never cleared; setTableBoxData goes through it to replace the
     * rows.
     */
    private var adapter: WinValueAdapter?

    init {
        // Attaches the inflated children to this layout, which every later findViewById call
        // relies on; the adapter is hooked up before the edit-mode check, so the table is wired in
        // the layout preview too.
        LayoutInflater.from(ctx).inflate(R.layout.box_game_table, this, true)
        adapter = WinValueAdapter(ctx)
        findViewById<TableControl>(R.id.table).setAdapter(adapter)
        // The styling below calls app color and size helpers, so it is skipped when the layout
        // editor renders the view.
        if (!isInEditMode) {
            val defFontSize = 40f
            val defFontSizePx = AppHelper.pxToDp(defFontSize)
            val defTextColor = ColorPalette.resolveColor(R.color.ref_blue)
            val defRowHmargin = 42f
            val defRowHmarginPx = AppHelper.pxToDp(defRowHmargin)
            val defHPaddingPx = AppHelper.dpToPx(10f)
            if (attrs != null) {
                val typedArray = context.theme.obtainStyledAttributes(
                    attrs,
                    R.styleable.BoxGameTableControl,
                    0,
                    0
                )
                val infoText = typedArray.getString(R.styleable.BoxGameTableControl_infoText)
                // The raw dimension, or 40 when the attribute is unset, goes through
                // AppHelper.pxToDp and is later applied as a DIP size.
                val infoTextSize =
                    AppHelper.pxToDp(typedArray.getDimension(R.styleable.BoxGameTableControl_infoTextSize, defFontSize))
                val infoTextColor = typedArray.getColor(R.styleable.BoxGameTableControl_infoTextColor, defTextColor)
                val hPadding = typedArray.getDimension(R.styleable.BoxGameTableControl_tableHPadding, 0f)
                val leftPadding = typedArray.getDimension(R.styleable.BoxGameTableControl_tableLeftPadding, defHPaddingPx)
                val rightPadding = typedArray.getDimension(R.styleable.BoxGameTableControl_tableRightPadding, 0f)
                val infoTextAlignment =
                    typedArray.getInteger(R.styleable.BoxGameTableControl_infoTextAlignment, TEXT_ALIGNMENT_CENTER)
                val infoLineSpacing = typedArray.getDimension(R.styleable.BoxGameTableControl_infoLineSpacing, 0f)
                val infoTextRowHmargin =
                    typedArray.getDimension(R.styleable.BoxGameTableControl_infoTextRowHMargin, defRowHmarginPx)
                // -1000 marks the attribute as unset; in that case the info text's top padding
                // falls back to tableHPadding.
                val infoTextRowVmargin = typedArray.getDimension(R.styleable.BoxGameTableControl_infoTextRowVMargin, -1000f)
                val infoText1 = findViewById<RichTextControl>(R.id.infoText)
                // Without an infoText attribute, the text from the layout file is kept.
                if (infoText != null) infoText1.text = AppHelper.getString(infoText)
                infoText1.setTextColor(infoTextColor)
                infoText1.setLineSpacing(infoLineSpacing, 1f)
                infoText1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, infoTextSize)
                applyTextAlignment(infoText1, infoTextAlignment)
                // The horizontal margin goes to the left for start or center alignment and to the
                // right for end or center; for example, center alignment with no margin attribute
                // pads both sides by the default row margin, while end alignment pads only the
                // right.
                infoText1.setPadding(
                    if (infoTextAlignment == TEXT_ALIGNMENT_VIEW_START || infoTextAlignment == TEXT_ALIGNMENT_CENTER) infoTextRowHmargin.toInt() else 0,
                    if (infoTextRowVmargin == -1000f) hPadding.toInt() else infoTextRowVmargin.toInt(),  // top
                    if (infoTextAlignment == TEXT_ALIGNMENT_VIEW_END || infoTextAlignment == TEXT_ALIGNMENT_CENTER) infoTextRowHmargin.toInt() else 0,  //right
                    0
                )
                val table = findViewById<TableControl>(R.id.table)
                // tableHPadding doubles as the table's top padding; the left side defaults to 10
                // dp and the right to 0.
                table.setPadding(leftPadding.toInt(), hPadding.toInt(), rightPadding.toInt(), 0)
                // Recycled only after every attribute above has been read, since the array can't
                // be used afterwards.
                typedArray.recycle()
            }
        }
    }

    private fun applyTextAlignment(
        ib: TextControl,
        infoTextAlignment: Int
    ) {
        ib.setTextAlignment(infoTextAlignment)
    }

    /**
     * Resolves the drawable with no theme, so theme attributes inside it are not resolved.
     */
    fun setBackground(drawableId: Int) {
        background = ResourcesCompat.getDrawable(resources, drawableId, null)
    }

    /**
     * Also makes the info text visible, so a view hidden in the layout shows once text is set.
     */
    fun setInfoText(pText: String) {
        val iv = findViewById<RichTextControl>(R.id.infoText)
        iv.text = pText
        iv.visibility = VISIBLE
    }

    /**
     * Both property setters are renamed for the JVM because their default names would clash with
     * the explicit setTitleText and setInfoText methods; writes through them also make the view
     * visible.
     */
    var titleText: String
        get() = findViewById<TextControl>(R.id.titleText).text.toString()
        @JvmName("assignTitleText") set(value) = setTitleText(value)
    var infoText: String
        get() = findViewById<RichTextControl>(R.id.infoText).text.toString()
        @JvmName("assignInfoText") set(value) = setInfoText(value)
    /**
     * The getter returns the last font name stored here, not one read back from the view; the
     * initial empty string is never applied to the view.
     */
    var infoTextFont: String = ""
        @JvmName("assignInfoTextFont") set(value) { field = value; setInfoTextFont(value) }

    fun setInfoTextFont(pFont: String) {
        val iv = findViewById<RichTextControl>(R.id.infoText)
        iv.setFont(pFont)
    }

    /**
     * Replaces every row at once; null entries are allowed and show as blank rows.
     */
    fun setTableBoxData(info: Array<out BoxData?>) {
        adapter?.setItems(info)
    }

    fun setTitleText(pText: String) {
        val iv = findViewById<TextControl>(R.id.titleText)
        iv.text = pText
        iv.visibility = VISIBLE
    }

    /**
     * A row is filled from the first set field in this order: title, then label, then subtitle,
     * then the amount.
     */
    data class BoxData(
        val symbolCount: Int,
        val amount: Long,
        val currency: EnumRegistry.Currency,
        var title: String = ""
    ) {
        /**
         * Mutable outside the constructor, so equals and hashCode ignore label and subtitle.
         */
        var label = ""
        var subtitle = ""

        /** The info text stands in the value cell instead of the amount. */
        fun setInfoText(text: String) {
            // Writes the same field as title, so the text takes the first branch in getView and no
            // amount is shown.
            title = text
        }
    }

    private class WinValueAdapter(ctx: Context) :
        ArrayAdapter<BoxData?>(ctx, -1) {
        private val items: MutableList<BoxData?>
        private val inflater: LayoutInflater
        fun setItems(info: Array<out BoxData?>) {
            this.items.clear()
            // The array's entries are copied into the list, so later writes to the array slots
            // don't reach the adapter, though the BoxData objects themselves are shared.
            this.items.addAll(info.asList())
            notifyDataSetChanged()
        }

        override fun getItem(position: Int): BoxData? {
            // A position past the end yields null, which getView shows as a blank row.
            return items.getOrNull(position)
        }

        override fun getCount(): Int {
            return items.size
        }

        /**
         * Recycled rows have their text cells cleared and the hint hidden before the item's fields
         * are applied.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var v = convertView
            // Only new rows are inflated; the holder is kept in the tag and the fonts are set once
            // here, so recycled rows keep them.
            if (v == null) {
                v = inflater.inflate(R.layout.view_table_box_item, parent, false)
                v.tag =
                    TableWinItemViewHolder(
                        v.findViewById(R.id.textControl_symbol_count),
                        v.findViewById(R.id.textControl_win_value),
                        v.findViewById(R.id.textControl_win_text),
                        v.findViewById(R.id.textControl_win_hint)
                    )
                (v.tag as TableWinItemViewHolder).textControlWinText.setFont("fonts/Montserrat-Bold-Cash.ttf")
                (v.tag as TableWinItemViewHolder).textControlWinValue.setFont("fonts/Montserrat-Bold-Cash.ttf")
            }
            // At this point v is either the passed-in convertView, which already carries a holder
            // in its tag, or the row inflated just above.
            val vh =
                v!!.tag as TableWinItemViewHolder
            val winItem = getItem(position)
            vh.textControlSymbolCount.setText("")
            vh.textControlWinValue.setText("")
            vh.textControlWinText.setText("")
            vh.textControlWinHint.setText("")
            vh.textControlWinHint.visibility = View.GONE
            if (winItem != null) {
                // A negative symbolCount leaves the cell empty: -1 shows nothing, while 3 shows
                // "3".
                vh.textControlSymbolCount.setText(if (winItem.symbolCount >= 0) "" + winItem.symbolCount else "")
                if (winItem.title.isNotEmpty()) {
                    vh.textControlWinValue.setText(winItem.title)
                } else if (winItem.label.isNotEmpty()) {
                    vh.textControlWinText.setText(winItem.label)
                } else if (winItem.subtitle.isNotEmpty()) {
                    // With a subtitle, the amount shows only when positive; at 0 the value cell
                    // stays empty and only the hint is shown.
                    if (winItem.amount > 0) {
                        vh.textControlWinValue.setCurrency(winItem.currency)
                        vh.textControlWinValue.setCash(winItem.amount)
                    }
                    vh.textControlWinHint.visibility = View.VISIBLE
                    vh.textControlWinHint.setText(winItem.subtitle)
                } else {
                    // The currency is set in both cases, so an amount of 0 shows "-" while 1500 is
                    // passed to setCash.
                    vh.textControlWinValue.setCurrency(winItem.currency)
                    if (winItem.amount > 0) vh.textControlWinValue.setCash(winItem.amount) else vh.textControlWinValue.setText(
                        "-"
                    )
                }
            }
            return v
        }

        private class TableWinItemViewHolder constructor(
            val textControlSymbolCount: TextControl,
            val textControlWinValue: AmountTextView,
            val textControlWinText: TextControl,
            val textControlWinHint: TextControl
        )

        init {
            items = ArrayList()
            inflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        }
    }
}
