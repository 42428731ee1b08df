package app.util

import com.vdurmont.emoji.EmojiParser

/**
 * Handles extraction and replacement of chat emoticons and emojis in chat text.
 *
 */
object EmojiUtils {

    /** Placeholder marker used in text while emoticons are being replaced. */
    private const val EMOT_MARKER = "<1>"

    /** Placeholder marker used in text while emojis are being replaced. */
    private const val EMOJI_MARKER = "<2>"

    /**
     * Keys are raw emoticon tokens and values are the names that buildEmotItems substitutes for
     * them; tokens without an entry keep their own text.
     */
    private val EMOT_ALIASES = mapOf("ddd" to "thx", "bbb" to "nnn")

    /**
     * Compares the start of the left item with the last index of the right one, not start with
     * start. Because the matches never overlap, the order is still ascending by position.
     */
    private fun compareEmots(l: EmotItem, r: EmotItem): Int = l.range().first.compareTo(r.range().last)

    /** Recursively gathers all [EmotItem]s from a chain of regex matches. */
    private fun collectMatches(match: MatchResult?, acc: ArrayList<EmotItem>): ArrayList<EmotItem> {
        // A null match ends the chain, so when there is no first match the caller gets back the
        // same empty list it passed in.
        if (match == null) return acc
        acc.add(EmotItem(match.value, match.range))
        return collectMatches(match.next(), acc)
    }

    fun extractEmojis2(text: String): List<String> = EmojiParser.extractEmojis(text)

    /**
     * Finds all emoticon tokens in [text], replaces their matches in the text with spaces (to
     * preserve character length), and returns the collected [EmotItem]s sorted with [compareEmots].
     */
    fun findEmots(text: String): ArrayList<EmotItem> {
        var text = text
        val structs = AppHelper.linkFilters.getEmotStructs()
        val results = ArrayList<EmotItem>()
        for (struct in structs) {
            val pattern = Regex(struct.first)
            val match = pattern.find(text, 0)
            val itemArr = collectMatches(match, ArrayList())
            if (match != null) {
                for (itm in itemArr) {
                    var spaces = ""
                    for (k in itm.range()) {
                        spaces += " "
                    }
                    // The blanks are exactly as long as the match, so the ranges of later matches
                    // stay valid. It also stops a later pattern from matching the same characters
                    // a second time.
                    text = text.replaceRange(itm.range(), spaces).toString()
                }
                results.addAll(itemArr)
            }
        }
        // Sorting by position lets joinParts and replaceEmots walk the items in the same order the
        // tokens appear in the text.
        results.sortWith { l, r -> compareEmots(l, r) }
        return results
    }

    fun getEmotAliases(): Map<String, String> = EMOT_ALIASES

    fun replaceEmojis(text: String): String = EmojiParser.replaceAllEmojis(text, EMOJI_MARKER)

    /** Replaces every emot in [text] (in order of [emots]) with [EMOT_MARKER] and joins the parts. */
    fun joinParts(text: String, emots: List<EmotItem>): String {
        // Every part boundary becomes one EMOT_MARKER, so replaceEmots can later fill the markers
        // one by one in list order.
        val parts = text.split(*emots.map { it.replacement() }.toTypedArray())
        return parts.joinToString(EMOT_MARKER)
    }

    /** Re-inserts emoticon tokens and emoji literals into the [EMOT_MARKER]/[EMOJI_MARKER] placeholders. */
    fun replaceEmots(text: String, emots: ArrayList<EmotItem>, emoji: List<String>): String {
        // Each pass replaces the first remaining EMOT_MARKER with the current item, so the markers
        // are filled one by one in list order.
        var t = text; for (e in emots) { t = t.replaceFirst(EMOT_MARKER, e.replacement(), true) }
        for (em in emoji) { t = t.replaceFirst(EMOJI_MARKER, em, true) }
        return t
    }

    /** Applies emote aliases to each [EmotItem] and returns a new list with updated names. */
    fun buildEmotItems(emots: ArrayList<EmotItem>): ArrayList<EmotItem> {
        val result = ArrayList<EmotItem>()
        // Looks up each replacement token in EMOT_ALIASES and uses the alias when one exists; for
        // example "ddd" gets the name "thx".
        result.addAll(emots.map { it.withName(EMOT_ALIASES[it.replacement()] ?: it.replacement()) })
        return result
    }
}
