/*
 * Turns custom HTML tags into spans and text while Html.fromHtml builds its Editable. handleTag
 * sends each tag to a handler that either appends text at the end of the output or puts spans over
 * what was appended since the matching opening tag. Opening calls leave markers that the closing
 * call reads back: stored offsets, zero-length INCLUSIVE_EXCLUSIVE spans or inserted text. List
 * numbering and bullets depend on currentTag, listIndex and isFirstBullet, which ol, customul and
 * customli update in document order.
 */
package app.util

import android.text.Editable
import android.text.Html
import android.text.Spanned
import android.text.style.TextAppearanceSpan
import android.text.style.URLSpan
import android.widget.TextView
import app.core.GameApplication
import app.core.StyleIds
import app.countries.EnumRegistry
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager
import org.xml.sax.XMLReader
import spans.EmotionConfig
import spans.HrSpan
import java.util.regex.Pattern

class CustomHtmlTagHandler(
    private val textView: TextView?,
    private val emotOption: EnumRegistry.EmoticonMode
) : Html.TagHandler {

    /**
     * Offsets in the Editable around the text between an emot tag and a cemot tag.
     */
    private var emotStart = 0
    private var emotEnd = 0
    /**
     * Next number for an ordered item, reset to 1 by every opening ol or customul.
     */
    private var listIndex = 1
    private var currentTag: String? = null
    /**
     * True when the next customli call is an opening one. Html calls customli for both the opening
     * and the closing tag, but handleCustomLi gets no opening flag, so this value toggles to tell
     * the two apart.
     */
    private var isFirstBullet = true
    private var inEmot = false

    /** Returns the last span of [clazz] that was set as an opening marker (flag SPAN_INCLUSIVE_EXCLUSIVE). */
    private fun <T : Any> findLastSpan(editable: Editable, clazz: Class<T>): T? {
        val spans = editable.getSpans(0, editable.length, clazz)
        if (spans.isNotEmpty()) {
            // Walks the array from its end and returns the first marker whose flags are exactly
            // INCLUSIVE_EXCLUSIVE. Spans that were already closed with other flags are skipped.
            for (i in spans.size downTo 1) {
                val idx = i - 1
                if (editable.getSpanFlags(spans[idx]) == Spanned.SPAN_INCLUSIVE_EXCLUSIVE) {
                    return spans[idx]
                }
            }
        }
        return null
    }

    private fun handleEmot(isTagStart: Boolean, editable: Editable) {
        val dimen = AppHelper.dpToPxInt(18)
        val linkFilter = AppHelper.linkFilters.getEmotStructs()
        val end = editable.length
        if (isTagStart) {
            inEmot = true
            editable.setSpan(EmotionConfig(), end, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            // The marker has zero length, so emotStart equals the length of the text before the
            // emoticon's content.
            emotStart = editable.length
        } else {
            if (inEmot) {
                emotEnd = editable.length
                // For example, if "ab" was written before the tag and ":)" inside it, the range is
                // 2 to 4 and emot is ":)".
                val emot = editable.subSequence(emotStart, emotEnd).toString()
                for (pair in linkFilter) {
                    val matcher = Pattern.compile(pair.first).matcher(emot)
                    // Each match is skipped while the range already holds a URL or emoticon span.
                    // Here continue only moves to the next match. The first match that passes the
                    // checks ends the method.
                    while (matcher.find()) {
                        val spansLinkSpan = editable.getSpans(emotStart, emotEnd, URLSpan::class.java)
                        if (spansLinkSpan.isNotEmpty()) {
                            continue
                        }
                        val spans2Animated = editable.getSpans(
                            emotStart,
                            emotEnd,
                            EmotionConfig.Animated::class.java
                        )
                        if (spans2Animated.isNotEmpty()) {
                            continue
                        }
                        val spans2Static = editable.getSpans(
                            emotStart,
                            emotEnd,
                            EmotionConfig.Static::class.java
                        )
                        if (spans2Static.isNotEmpty()) {
                            continue
                        }
                        val struct = pair.second
                        // Frames are requested at 18dp, converted to pixels.
                        val frames = GameResourceManager.getInstance().getEmoticonFrames(struct, dimen)
                        val span = if (emotOption == EnumRegistry.EmoticonMode.WithAnimation) {
                            EmotionConfig.Animated(struct, frames, textView)
                        } else {
                            EmotionConfig.Static(struct, frames)
                        }
                        // An empty capture gets no span and leaves inEmot set.
                        if (emotStart == emotEnd || emotStart < 0) {
                            continue
                        }
                        editable.setSpan(span, emotStart, emotEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        inEmot = false
                        return
                    }
                }
            }
        }
    }

    private fun handleHr(isTagStart: Boolean, editable: Editable) {
        if (isTagStart) {
            // Adds three characters ("\n", "-", "\n") that the closing call covers with an HrSpan.
            editable.insert(editable.length, "\n-\n")
        } else {
            // Assumes the last three characters are the ones the opening call inserted. Text
            // appended in between would move the span.
            editable.setSpan(
                HrSpan(),
                editable.length - 3,
                editable.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    private fun handleCustomLi(editable: Editable) {
        // currentTag must already be set by an ol or customul tag, because the !! throws on null.
        if (currentTag!!.contains(CUSTOM_UL_TAG)) {
            if (isFirstBullet) {
                editable.append("\n\t\u2022")
            }
            isFirstBullet = !isFirstBullet
        } else {
            if (isFirstBullet) {
                // The first item gives "\n\t1. ", the next "\n\t2. ". The closing call only resets
                // isFirstBullet.
                editable.append("\n\t" + listIndex + ". ")
                isFirstBullet = false
                listIndex++
            } else {
                isFirstBullet = true
            }
        }
    }

    private fun handleOl(isTagStart: Boolean) {
        if (isTagStart) {
            listIndex = 1
        }
        // Set on both opening and closing, so currentTag keeps the last list tag seen, even after
        // that list has ended.
        currentTag = OL_TAG
    }

    private fun handlePre(isTagStart: Boolean, editable: Editable) {
        if (isTagStart) {
            // A zero-length marker at the current end, found again by findLastSpan when the tag
            // closes.
            editable.setSpan(
                TextAppearanceSpan(GameApplication.getAppContext(), StyleIds.TEXT_APPEARANCE),
                editable.length,
                editable.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        } else {
            // A new span is set from the marker's start to the current end, with exclusive flags.
            val obj = findLastSpan(editable, TextAppearanceSpan::class.java)
            val start = editable.getSpanStart(obj)
            val style = StyleIds.TEXT_APPEARANCE
            val ctx = GameApplication.getAppContext()
            editable.setSpan(
                TextAppearanceSpan(ctx, style),
                start,
                editable.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    private fun handleCustomUl(isTagStart: Boolean) {
        if (isTagStart) {
            listIndex = 1
        }
        currentTag = CUSTOM_UL_TAG
    }

    override fun handleTag(
        opening: Boolean,
        tag: String?,
        output: Editable?,
        xmlReader: XMLReader?
    ) {
        if (output == null) {
            return
        }
        // Html passes only tags it does not handle itself to this handler. Unknown tags are
        // ignored here.
        if (tag == HR_TAG) {
            handleHr(opening, output)
        } else if (tag == OL_TAG) {
            handleOl(opening)
        } else if (tag == CUSTOM_UL_TAG) {
            handleCustomUl(opening)
        } else if (tag == PRE_TAG) {
            handlePre(opening, output)
        } else if (tag == CUSTOM_LI_TAG) {
            handleCustomLi(output)
        } else if (tag == EMOT_TAG) {
            // emot always starts a capture and cemot always ends one, whatever the opening flag
            // says.
            handleEmot(true, output)
        } else if (tag == CEMOT_TAG) {
            handleEmot(false, output)
        }
    }

    companion object {
        fun getCustomLiTag(): String = CUSTOM_LI_TAG
        fun getCustomUlTag(): String = CUSTOM_UL_TAG

        /**
         * Renames li and ul tags so they reach this handler instead of Html's own list handling.
         * Only the exact lowercase forms without attributes are replaced. ol is left as it is.
         */
        fun convertListTags(text: String): String {
            var result = text
            result = result.replace("<li>", "<" + getCustomLiTag() + ">")
            result = result.replace("</li>", "</" + getCustomLiTag() + ">")
            result = result.replace("<ul>", "<" + getCustomUlTag() + ">")
            return result.replace("</ul>", "</" + getCustomUlTag() + ">")
        }

        private const val HR_TAG = "hr"
        private const val OL_TAG = "ol"
        private const val CUSTOM_UL_TAG = "customul"
        private const val CUSTOM_LI_TAG = "customli"
        private const val PRE_TAG = "pre"
        private const val EMOT_TAG = "emot"
        private const val CEMOT_TAG = "cemot"
    }
}
