package app.text

import android.text.Spanned
import android.widget.TextView
import androidx.core.text.HtmlCompat
import app.countries.EnumRegistry
import app.player.ChatMessageFactory
import app.util.AppHelper
import app.util.CustomHtmlTagHandler

abstract class MessageFilter {
    companion object {
        fun formatChatMessage(pChatMessage: ChatMessageFactory.ChatMessage): String {
            var formatted: String = pChatMessage.text
            // Only messages whose type is not NORMAL go through time conversion.
            if (EnumRegistry.MessageFlag.NORMAL != pChatMessage.type) {
                formatted = AppHelper.convertTime(formatted)
            }
            return formatted
        }

        fun formatTime(time: String?): String? {
            var formatted: String? = time
            if (null != formatted) {
                formatted = AppHelper.convertTime(formatted)
            }
            return formatted
        }

        /**
         * A null message falls back to the full game name for pGid.
         */
        fun formatTimeOrGame(message: String?, pGid: EnumRegistry.GameId): String {
            var formatted: String
            if (null != message) {
                formatted = AppHelper.convertTime(message)
            } else {
                formatted = AppHelper.fullGameNameByGid(pGid)
            }
            return formatted
        }

        fun escapeHtml(pText: String): String {
            var escaped: String = pText
            // Each entry's value is a regex pattern and its key is the replacement. Both maps are
            // applied in iteration order, the base map first.
            for (item in AppHelper.HTML_ESCAPER) {
                escaped = Regex(item.value).replace(escaped, item.key)
            }
            for (item in AppHelper.HTML_ESCAPER_ADDITIONAL_FOR_PARSE) {
                escaped = Regex(item.value).replace(escaped, item.key)
            }
            return escaped
        }

        fun formatNotification(pNotification: String, pView: TextView, pEmotOption: EnumRegistry.EmoticonMode): Spanned {
            // Raw newlines would collapse when parsed as HTML, so they become <br> first. List
            // tags and emoticons are rewritten before fromHtml so the custom tag handler sees
            // them.
            var normalized = pNotification.replace("\n", "<br>")
            normalized = AppHelper.convertTime(normalized)

            normalized = CustomHtmlTagHandler.convertListTags(normalized)
            normalized = AppHelper.wrapEmoticons(normalized)

            return HtmlCompat.fromHtml(normalized, HtmlCompat.FROM_HTML_MODE_LEGACY, null, CustomHtmlTagHandler(pView, pEmotOption))
        }
    }
}
