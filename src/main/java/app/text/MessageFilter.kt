/*
 * Text filters for chat, notification and tournament texts, kept in a companion object so Java
 * callers can reach them through instance or INSTANCE. Each filter is stateless and passes its
 * string through AppHelper or HtmlCompat helpers, so calls may come in any order. The one-line
 * functions at the end only forward to the five filters above.
 */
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
        /** The companion as the Java callers name it. */
        @JvmField val instance = this
        @JvmField val INSTANCE = this

        /**
         * Only messages whose type is not NORMAL go through convertTimeZone; NORMAL text comes
         * back unchanged.
         */
        fun formatChatMessage(pChatMessage: ChatMessageFactory.ChatMessage): String {
            var formatted: String = pChatMessage.text
            if (EnumRegistry.MessageFlag.NORMAL != pChatMessage.type) {
                formatted = AppHelper.convertTimeZone(formatted)
            }
            return formatted
        }

        /**
         * A null time stays null rather than becoming an empty string.
         */
        fun formatTime(time: String?): String? {
            var formatted: String? = time
            if (null != formatted) {
                formatted = AppHelper.convertTimeZone(formatted)
            }
            return formatted
        }

        /**
         * With no message, the game title for pGid is used instead, so the result is never null.
         */
        fun formatTimeOrGame(message: String?, pGid: EnumRegistry.GameId): String {
            var formatted: String
            if (null != message) {
                formatted = AppHelper.convertTimeZone(message)
            } else {
                formatted = AppHelper.getGameTitle(pGid)
            }
            return formatted
        }

        /**
         * Each map entry's value is a regex and its key is the replacement. All of escapeMap runs
         * before apostropheMap, and each replacement works on the output of the one before.
         */
        fun escapeHtml(pText: String): String {
            var escaped: String = pText
            for (item in AppHelper.escapeMap) {
                escaped = Regex(item.value).replace(escaped, item.key)
            }
            for (item in AppHelper.apostropheMap) {
                escaped = Regex(item.value).replace(escaped, item.key)
            }
            return escaped
        }

        fun formatNotification(pNotification: String, pView: TextView, pEmotOption: EnumRegistry.EmoticonMode): Spanned {
            // Newlines become <br> first because fromHtml treats a raw newline as plain
            // whitespace.
            var normalized = pNotification.replace("\n", "<br>")
            normalized = AppHelper.convertTimeZone(normalized)

            normalized = CustomHtmlTagHandler.convertListTags(normalized)
            normalized = AppHelper.wrapEmoticons(normalized)

            return HtmlCompat.fromHtml(normalized, HtmlCompat.FROM_HTML_MODE_LEGACY, null, CustomHtmlTagHandler(pView, pEmotOption))
        }

        // The other names the callers use for the filters above.

        fun filterText(text: String): String = escapeHtml(text)

        fun toSpanned(pNotification: String, pView: TextView, pEmotOption: EnumRegistry.EmoticonMode): Spanned =
            formatNotification(pNotification, pView, pEmotOption)

        fun filter(pChatMessage: ChatMessageFactory.ChatMessage): String = formatChatMessage(pChatMessage)

        /**
         * The !! holds because formatTime returns null only for null input.
         */
        fun filter(text: String): String = formatTime(text)!!

        fun sanitize(text: String): String = formatTime(text)!!

        fun describe(text: String): String = formatTime(text)!!

        fun formatBody(text: String?): String? = formatTime(text)

        fun formatTitle(title: String?, pGid: EnumRegistry.GameId): String = formatTimeOrGame(title, pGid)
    }
}
