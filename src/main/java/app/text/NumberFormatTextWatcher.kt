/*
 * Keeps an EditText holding whole digits grouped in threes with '.' between groups, rewriting the
 * text after every change. beforeTextChanged records the text and cursor, and onTextChanged uses
 * them to spot a backspace over a separator. afterTextChanged then strips the separators,
 * reparses, reformats and moves the cursor by the change in length. The callbacks share
 * previousText, previousSelection and removedSeparator, so they rely on the before, on, after
 * order of each edit.
 */
package app.text

import android.text.Editable
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.widget.EditText
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.ParseException
import kotlin.math.max

class NumberFormatTextWatcher(private val editText: EditText) : TextWatcher {
    private val symbols: DecimalFormatSymbols
    val decimalFormat: DecimalFormat

    private var removedSeparator = false

    private var previousSelection: Int = 0
    private var previousText: String? = null

    init {
        val decimalFormatSymbols: DecimalFormatSymbols = DecimalFormatSymbols()
        decimalFormatSymbols.groupingSeparator = '.'
        symbols = decimalFormatSymbols

        // Only digits and the separator can be typed, so once separators are removed parsing sees
        // nothing but digits.
        val digitsKeyListener: DigitsKeyListener = DigitsKeyListener.getInstance("0123456789.")
        editText.keyListener = digitsKeyListener

        val decimalFormatString: String = "#,###"
        decimalFormat = DecimalFormat(decimalFormatString)
        decimalFormat.decimalFormatSymbols = symbols
    }

    // the leading "1" added while parsing keeps leading zeros and is stripped again here
    private fun formatNumber(format: DecimalFormat, number: Number): String {
        val result: String = decimalFormat.format(number)
        // Example: "234" parses as 1234 and formats as "1.234", so the "1." is dropped. "0012"
        // gives "10.012" and only the "1" is dropped, leaving "0.012".
        return if ((result.length > 1) && (result[1] == '.')) {
            result.substring(2)
        } else {
            result.substring(1)
        }
    }

    @Throws(ParseException::class)
    private fun parseNumber(format: DecimalFormat, input: String): Number {
        return format.parse("1$input") ?: 0
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        val editableText: Editable? = editText.text
        if (editableText != null && editableText.isNotBlank() && s.isNotBlank()) {
            previousText = s.toString()
            previousSelection = editText.selectionStart
        }
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        val editableText: Editable? = editText.text
        if (editableText != null && editableText.isNotBlank() && s.isNotBlank()) {
            // detect if separator char has been removed from text
            val delta = editText.selectionStart - previousSelection
            // A single character removed just before the old cursor means a backspace. That
            // character shows whether a separator was removed.
            if (delta <= 0 && before == 1 && count == 0 && start == previousSelection - 1) {
                val position: Int = max(0, previousSelection - 1)
                previousText?.apply {
                    removedSeparator = get(position) == decimalFormat.decimalFormatSymbols.groupingSeparator
                }
            }
        }
    }

    override fun afterTextChanged(editable: Editable) {
        // The listener comes off while the text is rewritten, since editable.replace would
        // otherwise call this watcher again. It is added back after the try even when parsing
        // fails.
        editText.removeTextChangedListener(this)

        try {
            var originalString: String = editable.toString()

            // Backspace over a separator also deletes the digit before it. "1.234" with the cursor
            // after the dot becomes "1234" with previousSelection 2, so index 0 goes and "234"
            // remains.
            if (removedSeparator) {
                val position: Int = previousSelection
                if (originalString.length > 1) {
                    originalString =
                        originalString.removeRange(position - 2, position - 1)
                }
                removedSeparator = false
            }
            val longval: Number

            val cleanString: String =
                originalString.replace(decimalFormat.decimalFormatSymbols.groupingSeparator.toString(), "")
            // Text left empty is not reformatted and the cursor stays where it is.
            if (cleanString.isEmpty()) {
                // do nothing
            } else {
                val prevLength: Int = editText.text.length
                longval = parseNumber(decimalFormat, cleanString)

                val selection: Int = editText.selectionStart

                val formatted: String = formatNumber(decimalFormat, longval)

                editable.replace(0, editable.length, formatted)

                val lengthDelta: Int = editText.text.length - prevLength

                // The cursor moves by the length the reformat added or removed, then is kept
                // inside 0..length. For example, "2345" with the cursor at 4 becomes "2.345", so
                // the cursor moves to 5.
                val newSelection: Int = selection + lengthDelta
                if (newSelection > editText.text.length) {
                    editText.setSelection(editText.text.length)
                } else {
                    editText.setSelection(max(newSelection, 0))
                }
            }
        } catch (nfe: NumberFormatException) {
            nfe.printStackTrace()
        } catch (pe: ParseException) {
            pe.printStackTrace()
        }

        editText.addTextChangedListener(this)
    }

}
