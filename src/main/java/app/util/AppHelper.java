/*
 * Holds the app's text catalogs (strings, error messages, dialogs, emoticons and censored words)
 * in static fields that the static block constructs and initModules loads for the current country.
 * Lookups, formatting helpers and many alias methods read from those catalogs. Outgoing chat text
 * goes through restoreLinks, which escapes it and keeps each URL as a "®link=URL®" marker.
 * parseRichText splits incoming text on those markers, decodes the plain parts and adds emoticon
 * spans through applySpans, while wrapEmoticons marks emoticon codes with <emot>/<cemot> tags.
 * Other helpers build error messages from numeric codes and server payloads, start game modules by
 * reflection, read the local IP and MAC for connection data, and work with bitmaps, screen units
 * and the keyboard.
 */
package app.util;

import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.preference.PreferenceManager;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.Pair;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.garvirio.gamecommon.baseGame.controls.RichTextControl;
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager;

import app.config.CensorList;
import app.config.DialogRepository;
import app.config.EmotsXml;
import app.config.ErrorsXml;
import app.config.StringsXml;
import app.core.GameApplication;
import app.core.ResourceIdsPrimary;
import app.countries.EnumRegistry;
import app.player.DelayedRunner;
import app.player.LinkOpener;
import app.player.ValueFormat;
import errorreport.ErrorHandlerImpl;
import app.text.MessageFilter;
import spans.EmotionConfig;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.google.common.hash.Hashing;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.Charset;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IllegalFormatException;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

public abstract class AppHelper {
    /**
     * Maps a character, held as a one-character string, to the entity escapeHtml writes in its
     * place; appendRichPart turns these entities back into characters.
     */
    public static final HashMap<String, String> escapeMap;
    /**
     * Single-entry map from an apostrophe to its named HTML entity.
     */
    public static final HashMap<String, String> apostropheMap;
    /**
     * Maps two-letter language codes to numeric code strings; filled once in the static block.
     */
    public static final HashMap<String, String> countryCodes;
    private static final AtomicInteger idCounter;
    /**
     * High 64 bits of the address packed by initLocalIps: the whole IPv4 address, or the first
     * eight bytes of an IPv6 address; zero when no address was found.
     */
    private static long localIpHigh;
    /**
     * Low 64 bits: the last eight bytes of an IPv6 address; stays zero for IPv4.
     */
    private static long localIpLow;
    /**
     * Censored word list used by censorBadWords; constructed in the static block and loaded in
     * initModules.
     */
    private static CensorList badWords;
    /**
     * String catalog behind getString, toUpper, getLowercase, capitalize and every alias that ends
     * in them.
     */
    private static StringsXml stringResources;
    /**
     * Error catalog that buildMessage reads entries and their format strings from.
     */
    private static ErrorsXml messageCatalog;
    /**
     * Dialog catalog that findDictionaryEntry and its aliases search by text.
     */
    private static DialogRepository dictionary;
    /**
     * Emoticon catalog shared by wrapEmoticons, applySpans, findFilter and the list getters; its
     * pattern order decides which emoticon claims overlapping text.
     */
    public static EmotsXml linkFilters;

    /**
     * Returns every Country constant in declaration order; values() builds a new array on each
     * call, so callers may change it.
     */
    public static EnumRegistry.Country[] getAllTypes() {
        return EnumRegistry.Country.values();
    }

    /**
     * Wraps each emoticon code in <emot>...<cemot> after filtering the text and detecting links.
     * Example: with a pattern matching "<3" in "hi <3", the result is "hi <emot>&lt;3&gt;<cemot>".
     * Admin-only emoticons are never wrapped here.
     */
    public static String wrapEmoticons(String text) {
        // All later indexes refer to this filtered text, not to the caller's input, so the output
        // is built from the filtered text.
        String strippedText = MessageFilter.instance.filterText(text);

        // With false, linkifyText only attaches URLSpans and adds no click or colour styling; the
        // loop below reads those spans so that emoticon-like text inside a URL is left alone.
        SpannableStringBuilder result = AppHelper.linkifyText(new SpannableStringBuilder(strippedText), false);

        // Spans never change the characters, so indexes found on result line up one-to-one with
        // this plain copy that the output loop reads.
        final String html = result.toString();
        ArrayList<Pair<String, EmotsXml.EmotStruct>> pairs = linkFilters.getEmotStructs();

        // Positions for codes written inside angle brackets: the index of the '<' and the index of
        // the closing '>' (end minus one).
        ArrayList<Integer> startTag = new ArrayList<>();
        ArrayList<Integer> endTag = new ArrayList<>();

        // Positions for all other codes: start and exclusive end, so the tags surround the
        // characters, which are copied unchanged.
        ArrayList<Integer> startStyleTag = new ArrayList<>();
        ArrayList<Integer> endStyleTag = new ArrayList<>();

        for (Pair<String, EmotsXml.EmotStruct> pair : pairs) {
            if (pair.second.adminOnly) continue;

            // Each pattern is compiled again on every call; the patterns run in the order
            // getEmotStructs returns them.
            Pattern pattern = Pattern.compile(pair.first);
            Matcher matcher = pattern.matcher(result);
            while (matcher.find()) {
                final URLSpan[] spans = result.getSpans(matcher.start(), matcher.end(), URLSpan.class);

                if (spans.length != 0) continue;

                final EmotionConfig emotionSpan[] = result.getSpans(matcher.start(), matcher.end(), EmotionConfig.class);
                // An EmotionConfig span left by an earlier pattern reserves its range, so a later,
                // overlapping pattern cannot wrap the same characters twice; the first pattern in
                // list order wins.
                if (emotionSpan.length != 0) continue;

                final String match = matcher.group();
                // Example: a code matching "<hi>" at 0..4 stores start 0 and end 3; the output
                // loop writes "<emot>&lt;" at 0, copies 'h' and 'i', and writes "&gt;<cemot>" at
                // 3, giving "<emot>&lt;hi&gt;<cemot>".
                if (match.startsWith("<") && match.endsWith(">")) {
                    startTag.add(matcher.start());
                    endTag.add(matcher.end() - 1);
                } else {
                    startStyleTag.add(matcher.start());
                    endStyleTag.add(matcher.end());
                }
                // The marker span only reserves the range for the overlap check; it does not
                // appear in the returned string.
                result.setSpan(new EmotionConfig(), matcher.start(), matcher.end(), 0);
            }
        }

        StringBuilder builder = new StringBuilder();
        boolean onTag = false;

        char[] links = html.toCharArray();
        // The loop runs one step past the last character, so a tag stored at the text's length (an
        // exclusive end at the very end) is still written; the bounds check below skips reading a
        // character on that extra step. Example: "hi :)" with a plain match at 3..5 writes
        // "<emot>" at 3, copies ':' and ')', and writes "<cemot>" at 5.
        for (int i = 0; i < links.length + 1; i++) {
            for (int j = 0; j < startTag.size(); j++) {
                if (startTag.get(j) == i) {
                    builder.append("<emot>&lt;");
                    onTag = true;
                }
            }
            for (int j = 0; j < endTag.size(); j++) {
                if (endTag.get(j) == i) {
                    builder.append("&gt;<cemot>");
                    onTag = true;
                }
            }
            for (int j = 0; j < startStyleTag.size(); j++) {
                if (startStyleTag.get(j) == i) {
                    builder.append("<emot>");
                }
            }
            for (int j = 0; j < endStyleTag.size(); j++) {
                if (endStyleTag.get(j) == i) {
                    builder.append("<cemot>");
                }
            }

            // For an angle-bracket match the start and end characters themselves are dropped and
            // replaced by the escaped "&lt;" and "&gt;" emitted above, so the raw '<' and '>'
            // never reach the output.
            if (onTag) {
                onTag = false;
                continue;
            }
            if (i < links.length)
                builder.append(links[i]);
        }

        startTag.clear();
        endTag.clear();

        startStyleTag.clear();
        endStyleTag.clear();

        return builder.toString();
    }

    /**
     * Uses the default preferences of the application context, so every caller reads and writes
     * the same shared file.
     */
    public static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(GameApplication.getAppContext());
    }

    /**
     * Escapes the text for transport while keeping URLs intact. Each URL is swapped for
     * "®link=§®", the rest is escaped, then each '§' is replaced in order by its original URL. Any
     * '§' in the input is first rewritten as "&#167" so only the placeholders remain to be
     * replaced.
     */
    public static String restoreLinks(String text) {
        ArrayList<String> links = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        // End of the previous URL match; the text between it and the next match is copied as it is
        // before escaping.
        int lastLinkPosition = 0;
        String path = "";
        String link = "";
        // Example: "a§b" becomes "a&#167b", escapeHtml then makes it "a&amp;#167b", and on the
        // receiving side appendRichPart decodes "&amp;" to "&" and then "&#167" back to "§".
        String transform = text.replace("§", "&#167");

        final Matcher matcher = ValidationPatterns.urlPattern.matcher(transform);
        while (matcher.find()) {
            // Text between links keeps its order; only the URL itself is moved out to the links
            // list.
            path = transform.substring(lastLinkPosition, matcher.start());
            link = transform.substring(matcher.start(), matcher.end());

            builder.append(path);
            // "®link=" is the marker that parseRichText splits on, and the closing '®' ends the
            // link text in appendRichPart.
            builder.append("®link=");
            // The '§' placeholder survives escapeHtml because escapeMap has no entry for it, so it
            // can be found and replaced afterwards.
            builder.append("§");
            builder.append("®");

            lastLinkPosition = matcher.end();
            links.add(link);
        }

        // Copies the text after the last URL; when no URL matched, lastLinkPosition is still 0 and
        // the whole text is copied.
        if (lastLinkPosition < transform.length()) {
            builder.append(transform.substring(lastLinkPosition));
        }

        String htmlString = builder.toString();
        // Escaping runs with the URLs taken out, so their ':' and '/' are not turned into
        // entities. escapeHtml also trims the text, so leading and trailing spaces are lost.
        // Example: "see a.com now" (if urlPattern matches "a.com") becomes "see ®link=§® now"
        // here, and then "see ®link=a.com® now".
        String result = escapeHtml(htmlString);

        // The URL is quoted as a replacement string, so a '$' or '\' in a link is copied
        // literally.
        for (String s : links) {
            // The i-th '§' still present gets the i-th link, since every '§' from the input was
            // rewritten earlier and escaping adds none.
            result = result.replaceFirst("§", Matcher.quoteReplacement(s));
        }

        return result;
    }

    public static float getTwoDp() {
        // Two dp in pixels, as density is 1.0 at 160 dpi; with density 3.0 it returns 6.0.
        return 2 * GameApplication.getAppContext().getResources().getDisplayMetrics().density;
    }

    public static float randomFloat(float min, float max) {
        // Uniform in [min, max), because Math.random() never returns 1.0; for 1 and 3 the value
        // lies in [1, 3).
        return min + (float) (Math.random() * (max - min));
    }

    public static DialogRepository.Dialog2 findDictionaryEntry(String text) {
        // Searches the dialog catalog by the given text.
        return dictionary.getDialog(text);
    }

    public static int randomInt(int min, int max) {
        // Both ends are inclusive: the product lies in [0, max - min + 1), and the cast truncates
        // it to 0..max-min. Example: 1 and 3 give a product in [0, 3), cast to 0, 1 or 2, so the
        // result is 1, 2 or 3.
        return min + (int) (Math.random() * (max - min + 1));
    }

    private static String repeatStars(int length) {
        String myStr = "";
        int counter = length;

        // A zero or negative length leaves the loop unrun and returns an empty string.
        while (counter-- > 0) {
            myStr += "*";
        }

        return myStr;
    }

    public static Object[] emptyIfNull(Object[] objects) {
        // Null and zero-length arrays both become a new empty array; any other array is returned
        // as it is.
        return isEmptyArray(objects) ? new Object[0] : objects;
    }

    public static EmotsXml.EmotStruct findFilter(String pName) {
        // Looks up one emoticon entry by name; the app's error handler is passed so that findEmot
        // can report a failed lookup.
        return linkFilters.findEmot(pName, ErrorHandlerImpl.getInstance());
    }

    /**
     * Adds emoticon image spans to sbr in place and returns that same builder; in Text mode
     * nothing is changed.
     */
    public static SpannableStringBuilder applySpans(EnumRegistry.MessageType type, SpannableStringBuilder sbr, TextView textView, EnumRegistry.EmoticonMode emoticonMode) {
        if (emoticonMode != EnumRegistry.EmoticonMode.Text) {
            ArrayList<Pair<String, EmotsXml.EmotStruct>> linkDescriptors = linkFilters.getEmotStructs();

            for (Pair<String, EmotsXml.EmotStruct> linkDescriptor : linkDescriptors) {

                // Admin-only emoticons become images only in chat messages; mail and every other
                // type skip them.
                if (!type.equals(EnumRegistry.MessageType.MESSAGE_TYPE_CHAT) && linkDescriptor.second.adminOnly) {
                    continue;
                }

                Pattern pattern = Pattern.compile(linkDescriptor.first);
                Matcher matcher = pattern.matcher(sbr);
                while (matcher.find()) {
                    final URLSpan[] spans = sbr.getSpans(matcher.start(), matcher.end(), URLSpan.class);

                    // A match that overlaps a URL, a clickable link or an image set by an earlier
                    // pattern is skipped, so links keep their text and the first pattern to claim
                    // a range wins.
                    if (spans.length != 0) continue;

                    final ClickableSpan utils[] = sbr.getSpans(matcher.start(), matcher.end(), ClickableSpan.class);
                    if (utils.length != 0) continue;

                    final EmotionConfig.Animated aspans[] = sbr.getSpans(matcher.start(), matcher.end(), EmotionConfig.Animated.class);
                    if (aspans.length != 0) continue;

                    final EmotionConfig.Static sspans[] = sbr.getSpans(matcher.start(), matcher.end(), EmotionConfig.Static.class);
                    if (sspans.length != 0) continue;

                    final EmotsXml.EmotStruct entry = linkDescriptor.second;
                    // Frames are sized to the TextView's line height so the image fits in one line
                    // of text.
                    GameResourceManager.EmoticonFrames frames = GameResourceManager.getInstance().getEmoticonFrames(entry, textView.getLineHeight());

                    // WithAnimation builds an animated span that also receives the TextView; any
                    // other mode other than Text gets a static span made from the same frames.
                    final Object span = emoticonMode == EnumRegistry.EmoticonMode.WithAnimation ? new EmotionConfig.Animated(entry, frames, textView) :
                            new EmotionConfig.Static(entry, frames);
                    sbr.setSpan(span, matcher.start(), matcher.end(), 0);
                }
            }
        }
        return sbr;
    }

    public static ErrorsXml.ErrorEntry getMessage(long pId) {
        // Builds with no game and an empty payload, so it only suits codes whose branch does not
        // parse the payload; the numeric branches of buildMessage cannot parse an empty string.
        return buildMessage(pId, EnumRegistry.GameId.NONE, "");
    }

    public static void initLocalIps(boolean pLocalIpv4) {
        // Both halves are reset first, so a failed lookup leaves zeros rather than the values from
        // an earlier call.
        AppHelper.localIpLow = 0;
        AppHelper.localIpHigh = 0;

        try {
            // True asks for the first non-loopback IPv4 address, false for the first IPv6 one.
            InetAddress localAddress = findLocalAddress(pLocalIpv4);
            if (localAddress != null) {
                byte[] addressBytes = localAddress.getAddress();

                if (localAddress instanceof Inet4Address) {
                    for (int i = 0; i < addressBytes.length; i++) {
                        AppHelper.localIpHigh = (AppHelper.localIpHigh << 8) + (addressBytes[i] & 0xFF);
                    }
                    Logger.logNotice("ipv4: " + localAddress.getHostAddress() + " localIp1 " + AppHelper.localIpHigh + " localIp2 " + AppHelper.localIpLow);
                } else if (localAddress instanceof Inet6Address) {
                    // first 8 bytes go to the high part, the remaining bytes to the low part
                    for (int i = 0; i < addressBytes.length; i++) {
                        if (i < 8) {
                            // Eight bytes fill all 64 bits, so a half can come out negative when
                            // its first byte has the top bit set.
                            AppHelper.localIpHigh = (AppHelper.localIpHigh << 8) + (addressBytes[i] & 0xFF);
                        } else {
                            AppHelper.localIpLow = (AppHelper.localIpLow << 8) + (addressBytes[i] & 0xFF);
                        }
                    }
                    Logger.logNotice("ipv6: " + localAddress.getHostAddress() + " localIp1 " + AppHelper.localIpHigh + " localIp2 " + AppHelper.localIpLow);
                }
            }
        } catch (Exception ex) {
            // Any failure is only logged; callers then read whatever halves were filled before the
            // exception.
            Logger.logErrorWithThrowable(ex, "");
        }
    }

    /**
     * Looks up the catalog entry for the code and builds its message from the entry's format and
     * the server payload gameErrorString. The payload's shape depends on the code: JSON for the
     * ban and tournament VIP codes, a decimal number for time, money and VIP codes, and plain text
     * for the others. A code missing from the catalog gets a default entry that carries the code,
     * and the DEVEL code gets a debug entry with the payload appended.
     */
    public static ErrorsXml.ErrorEntry buildMessage(long errorCode, EnumRegistry.GameId pGid, String gameErrorString) {
        ErrorsXml.ErrorEntry result;

        if (errorCode != EnumRegistry.ErrorCode.DEVEL.getCode()) {
            result = messageCatalog.getError(errorCode);
            if (result != null) {
                // The message is cleared first so that the branches appending with += start from
                // empty.
                result.message = "";
                switch (EnumRegistry.ErrorCode.fromCode(errorCode)) {
                    case S_CMD_AUTH_CONNECT_ERR_BANNED:
                    case S_CMD_AUTH_CONNECT_ERR_CID_BANNED:
                    case S_CMD_REG_CONNECT_ERR_CID_BANNED:
                    case WARNING_N_CMD_DISCONNECTED_BANNED: {
                        try {
                            // The payload must be JSON with "time_stamp" in seconds, shown as a
                            // date, and "reason"; these fill the format's two arguments in that
                            // order. A JSONException is only printed and leaves the message empty.
                            JSONObject jsonObject = new JSONObject(gameErrorString);

                            String timeStamp = ValueFormat.formatDateSeconds(jsonObject.getLong("time_stamp"));
                            result.message = String.format(result.format, timeStamp, jsonObject.getString("reason"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    }

                    case S_CMD_CREATE_TOURNAMENT_TOO_LOW_VIP: {
                        try {
                            JSONObject errorData = new JSONObject(gameErrorString);
                            // "min_vip" is read as a string and parsed to a short, and "comment"
                            // is only logged. Any failure, including a bad JSON payload, falls
                            // back to the "46710_default" string and reports the exception.
                            short vipId = Short.parseShort(errorData.getString("min_vip"));
                            String vipName = EnumRegistry.VipLevel.fromId(vipId).getTitle();
                            String message = errorData.getString("comment");

                            Logger.logVerbose(String.format("Error(%s): message: %s for vipId: %s",
                                    EnumRegistry.ErrorCode.S_CMD_CREATE_TOURNAMENT_TOO_LOW_VIP.getCode(), message, vipId));

                            result.message = String.format(result.format, vipName, vipId);
                        } catch (Exception ex) {
                            result.message = getString("46710_default");
                            GameApplication.reportException(ex);
                        }
                        break;
                    }

                    case WARNING_TOO_LOW_VIP: {
                        // The payload is a VIP level id. At or below BRONZE's id, the whole result
                        // is replaced by the WARNING_ACCOUNT_NOT_VERIFIED entry, built through
                        // buildMessageWithArg (which calls back into this method) with the level's
                        // title as payload. Above it, the format receives the VipLevel constant
                        // itself.
                        if (Short.parseShort(gameErrorString) <= EnumRegistry.VipLevel.BRONZE.getId()) {
                            result = buildMessageWithArg(EnumRegistry.ErrorCode.WARNING_ACCOUNT_NOT_VERIFIED, EnumRegistry.VipLevel.fromId(Short.parseShort(gameErrorString)).getTitle());
                        } else {
                            result.message = String.format(result.format, EnumRegistry.VipLevel.fromId(Short.parseShort(gameErrorString)));
                        }
                        break;
                    }

                    case WARNING_N_CMD_DISCONNECTED_NICK_CHANGED: {
                        // The payload text fills the format's single argument.
                        result.message = String.format(result.format, gameErrorString);
                        break;
                    }

                    case S_CMD_RESERVE_SIT_RESERVATION_BLOCKED:
                        // The format text is used as it is, with no arguments.
                        result.message = result.format;
                        break;
                    case S_CMD_CHANGE_EMAIL_TIME_NOT_EXPIRED:
                    case S_CMD_VERIFY_TEL_TIME_NOT_EXPIRED:
                    case S_CMD_OPEN_SAFE_RESULT_TOO_SOON: {
                        // The payload is a number of seconds; the message is the format text
                        // followed directly by the formatted date, with no format call. A payload
                        // that is not numeric throws NumberFormatException to the caller.
                        long longValue = Long.valueOf(gameErrorString);
                        String s = ValueFormat.formatDateSeconds(longValue);
                        result.message += result.format;
                        result.message += s;
                        break;
                    }

                    case S_CMD_VIP_SHOP_PURCHASE_ERR_FRIEND_OR_CHAT_GIFT_LOCK_TIME_ACTIVE: {
                        // The payload is seconds, formatted as a date that fills the format's
                        // argument.
                        result.message = String.format(result.format, ValueFormat.formatDateSeconds(Long.valueOf(gameErrorString)));
                        break;
                    }

                    case S_CMD_PLAYER_PROFILE_INFO_PLAYER_BANNED: {
                        // The raw payload is appended after the format text.
                        result.message += result.format;
                        result.message += gameErrorString;
                        break;
                    }
                    case S_CMD_TRANSFER_TODAY_TRANSFERS_LIMIT: {
                        // The payload is an amount passed through formatDollars and appended after
                        // the format text.
                        result.message = result.format + ValueFormat.formatDollars(Long.valueOf(gameErrorString));
                        break;
                    }
                    case S_CMD_CONNECT_ERR_PLAYER_ONLY_HIGH_VIP_PLAYERS: {
                        // The payload is a VIP level id; its title fills the format.
                        result.message = String.format(result.format, EnumRegistry.VipLevel.fromId(Short.parseShort(gameErrorString)).getTitle());
                        break;
                    }
                    case S_CMD_CONNECT_ERR_ADMIN_IS_NOT_FRIEND: {
                        // Only club and poker-room games get the catalog text; every other
                        // category gets the "10109_room_error" string. pGid must not be null,
                        // which is why the public wrappers pass GameId.NONE.
                        if (pGid.getCategory().equals(EnumRegistry.GameCategory.GAME_CATEGORIES_CLUB) || pGid.getCategory().equals(EnumRegistry.GameCategory.GAME_CATEGORIES_POKER_ROOM)) {
                            result.message = result.format;
                        } else {
                            result.message = getString("10109_room_error");
                        }
                        break;
                    }

                    case WARNING_ADMIN_MESSAGE: {
                        // The message was cleared above, so it ends up being exactly the payload
                        // and the format is ignored.
                        result.message += gameErrorString;
                        break;
                    }
                    default: {
                        // Any other code shows its format text with no arguments.
                        result.message = result.format;
                        break;
                    }
                }
            } else {
                // The code is not in the catalog, so a generic entry is created and the requested
                // code is stored on it.
                result = ErrorsXml.createDefaultError();
                result.code = errorCode;
            }
        } else {
            // The DEVEL code skips the catalog completely.
            result = ErrorsXml.createDebugError();
            result.message += gameErrorString;
        }

        return result;
    }

    public static void setAdjustPan(Activity pActivity) {
        // Pans the window to keep the focused field in view instead of resizing it; does nothing
        // when the activity has no window.
        if (pActivity.getWindow() != null) {
            pActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    public static ErrorsXml.ErrorEntry getMessageFor(EnumRegistry.ErrorCode pErrorCode) {
        return buildMessage(pErrorCode.getCode(), EnumRegistry.GameId.NONE, "");
    }

    public static void setAdjustResize(Activity pActivity) {
        // Resizes the window's content area to make room for the keyboard; does nothing when there
        // is no window.
        if (pActivity.getWindow() != null) {
            pActivity.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    public static ErrorsXml.ErrorEntry buildMessageWithArg(EnumRegistry.ErrorCode pErrorCode, String gameInfoString) {
        // Builds the message for a typed code with the given payload and no game.
        return buildMessage(pErrorCode.getCode(), EnumRegistry.GameId.NONE, gameInfoString);
    }

    public static String getGameName(EnumRegistry.GameId pGid) {
        // Returns fixed English names that are not localized; NONE and any id not listed fall
        // through to "no_name:" plus the numeric id.
        switch (pGid) {
            case JBSH:
                return "Seven Hot";
            case JBHS:
                return "Hold Star";
            case JBPJ:
                return "Power Joker";
            case JBUT:
                return "Ultra Triple";
            case JBGB:
                return "Gold Bucks";
            case JBLC:
                return "Lucky Crown";
            case GRAND_SPHINX:
                return "Grand Sphinx";
            case MAGIC_ENERGY:
                return "Magic Energy";
            case VIKING_CHESTS:
                return "Viking Chests";
            case ROULETTE:
                return "Roulette";
            case VIDEO_POKER:
                return "Video Poker";
            case VIDEO_POKER_2:
                return "VP 2 Wild";
            case LEGENDARY_SPIN:
                return "Legendary Spin";
            case PREMIUM_SPIN:
                return "Premium Spin";
            case MAHJONG:
                return "Mahjong";
            case SOLITAIRE:
                return "Solitaire";
            case MINESWEEPER:
                return "Minesweeper";
            case LOBBY:
                return "Lobby";
            case POKER_TEXAS_HOLDEM:
                return "Texas Hold'em";
            case POKER_OMAHA:
                return "Omaha High";
            case BINGO:
                return "Bingo";
            case TOURNAMENTS:
                return "tournaments";
            case POKER_LOBBY:
                return "Poker Lobby";
            case POKER_OMAHA_HI_LO:
                return "Omaha Hi-Lo";
            case POKER_FIVE_CARD_DRAW:
                return "5 Card Draw";
            case NONE:
                break;
            default:
                break;
        }
        return "no_name:" + pGid.id;
    }

    public static String getDeviceInfo() {
        // Joins the build fields into one comma-separated string that starts with a space;
        // "VC.BASE:1" is a fixed entry.
        String info = "";

        info += " MODEL:" + android.os.Build.MODEL;
        info += ",ID:" + android.os.Build.ID;
        info += ",TYPE:" + android.os.Build.TYPE;
        info += ",USER:" + android.os.Build.USER;
        String chunk = "VC.BASE:";
        chunk += "1";
        info += "," + chunk;
        info += ",INCR:" + android.os.Build.VERSION.INCREMENTAL;
        info += ",SDK  " + android.os.Build.VERSION.SDK;
        info += ",BOARD: " + android.os.Build.BOARD;
        info += ",HOST " + android.os.Build.HOST;
        info += ",FINGER: " + android.os.Build.FINGERPRINT;
        info += ",VC:" + android.os.Build.VERSION.RELEASE;
        info += ",DEVICE:" + android.os.Build.DEVICE;
        info += ",PRODUCT:" + android.os.Build.PRODUCT;
        info += ",HARDWARE:" + android.os.Build.HARDWARE;
        info += ",DISPLAY:" + android.os.Build.DISPLAY;
        info += ",OS.VER:" + System.getProperty("os.version");

        return info;
    }

    public static void showKeyboard(EditText pInputText) {
        if (pInputText == null) {
            return;
        }

        // The keyboard is only requested when the field takes focus; otherwise nothing is shown.
        if (pInputText.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) pInputText.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(pInputText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static Typeface loadTypeface(String pName) {
        // Loads a font file from the app assets by its path inside the assets folder.
        return Typeface.createFromAsset(GameApplication.getAppContext().getAssets(), pName);
    }

    public static ArrayList<EnumRegistry.GameId> getBonusGames() {
        // Builds a new list on each call, so callers may change it without affecting others; the
        // order of entries is fixed.
        ArrayList<EnumRegistry.GameId> result = new ArrayList<EnumRegistry.GameId>();

        result.add(EnumRegistry.GameId.JBSH);
        result.add(EnumRegistry.GameId.JBHS);
        result.add(EnumRegistry.GameId.JBPJ);
        result.add(EnumRegistry.GameId.JBUT);
        result.add(EnumRegistry.GameId.JBGB);
        result.add(EnumRegistry.GameId.JBLC);
        result.add(EnumRegistry.GameId.GRAND_SPHINX);
        result.add(EnumRegistry.GameId.VIDEO_POKER);
        result.add(EnumRegistry.GameId.VIDEO_POKER_2);

        return result;
    }

    public static ArrayList<EnumRegistry.GameId> getEnabledGames() {
        // New list on each call; getGameIdsToDisplay returns this same list.
        ArrayList<EnumRegistry.GameId> result = new ArrayList<EnumRegistry.GameId>();

        result.add(EnumRegistry.GameId.JBSH);
        result.add(EnumRegistry.GameId.JBHS);
        result.add(EnumRegistry.GameId.JBPJ);
        result.add(EnumRegistry.GameId.JBUT);
        result.add(EnumRegistry.GameId.JBGB);
        result.add(EnumRegistry.GameId.JBLC);
        result.add(EnumRegistry.GameId.GRAND_SPHINX);
        result.add(EnumRegistry.GameId.MAGIC_ENERGY);
        result.add(EnumRegistry.GameId.VIKING_CHESTS);
        result.add(EnumRegistry.GameId.PREMIUM_SPIN);
        result.add(EnumRegistry.GameId.LEGENDARY_SPIN);
        result.add(EnumRegistry.GameId.VIDEO_POKER);
        result.add(EnumRegistry.GameId.VIDEO_POKER_2);
        result.add(EnumRegistry.GameId.ROULETTE);
        result.add(EnumRegistry.GameId.POKER_TEXAS_HOLDEM);
        result.add(EnumRegistry.GameId.POKER_OMAHA);
        result.add(EnumRegistry.GameId.BINGO);
        result.add(EnumRegistry.GameId.MAHJONG);

        return result;
    }

    public static int getGameIconRes(EnumRegistry.GameId pGid) {
        // Returns a colour value from ColorPalette, not a drawable id: the tournament colour for
        // tournament ids and the general game colour for all others.
        if (pGid.isTournament()) {
            return ColorPalette.getColor(ResourceIdsPrimary.tournamentGameColor);
        }
        return ColorPalette.getColor(ResourceIdsPrimary.gameColor);
    }

    public static String getGameDisplayName(EnumRegistry.GameId pGid) {
        String result = "";
        // Localized names come from string ids; NONE, LOBBY and any id not listed give an empty
        // string.
        switch (pGid) {

            case VIKING_CHESTS:
                result = getString("vikingchests_name_display");
                break;
            case NONE:
                result = "";
                break;
            case SOLITAIRE:
                result = getString("solitaire_name_display");
                break;
            case MINESWEEPER:
                result = getString("minesweeper_name_display");
                break;
            case BINGO:
                result = getString("jbb_name_display");
                break;
            case VIDEO_POKER:
                result = getString("jbvp_name_display");
                break;
            case VIDEO_POKER_2:
                result = getString("jbvp2_name_display");
                break;
            case LEGENDARY_SPIN:
                result = getString("jbls_name_display");
                break;
            case PREMIUM_SPIN:
                result = getString("jbps_name_display");
                break;
            case JBHS:
                result = getString("jbhs_name_display");
                break;
            case JBSH:
                result = getString("jbsh_name_display");
                break;
            case JBPJ:
                result = getString("jbpj_name_display");
                break;
            case JBUT:
                result = getString("jbut_name_display");
                break;
            case TOURNAMENTS:
                result = getString("tournaments");
                break;
            case JBGB:
                result = getString("jbgb_name_display");
                break;
            case JBLC:
                result = getString("jblc_name_display");
                break;
            case GRAND_SPHINX:
                result = getString("jbgs_name_display");
                break;
            case MAGIC_ENERGY:
                result = getString("magicenergy_name_display");
                break;
            case LOBBY:
                break;
            case POKER_OMAHA:
                result = getString("jbpo_name_display");
                break;
            case POKER_TEXAS_HOLDEM:
                result = getString("jbth_name_display");
                break;
            case ROULETTE:
                result = getString("jbr_name_display");
                break;
            case MAHJONG:
                result = getString("jbm_name_display");
                break;
        }

        return result;
    }

    public static EnumRegistry.GameId gameByVariant(String variant) {
        // Only the listed variant strings are known; anything else throws a RuntimeException, and
        // a null variant fails in the switch.
        switch (variant) {
            case "lobby": case "lobbyStandalone":
                return EnumRegistry.GameId.LOBBY;
            case "solitaire":
                return EnumRegistry.GameId.SOLITAIRE;
            case "minesweeper":
                return EnumRegistry.GameId.MINESWEEPER;
        }
        throw new RuntimeException("getGidByVariant default case");
    }

    public static ArrayList getInfoFor(EnumRegistry.GameCategory... categories) {
        // Returns the raw list from the string catalog for the given categories; the typed
        // wrappers below cast it to a list of strings.
        return stringResources.getInfo(categories);
    }

    public static int argbColor(float alpha, float red, float green, float blue) {
        // Each channel must be in 0..1; it is scaled to 0..255 and shifted into ARGB order, and
        // larger values spill into the next channel. Example: (1, 1, 0, 0) gives 0xFFFF0000,
        // opaque red.
        return (((int) (alpha * 255.0f)) << 24) |
                (((int) (red * 255.0f)) << 16) |
                (((int) (green * 255.0f)) << 8) |
                (((int) (blue * 255.0f)) << 0);
    }

    public static Long calcBonus(long amount, long bonus) {
        // amount is given in hundredths of a percent; 0 means 100%
        if (amount == 0) {
            amount = 10000;
        }

        // The bonus is divided by 100 in integer arithmetic before the percentage is applied, so
        // its last two digits do not count. Example: amount 2500 (25%) and bonus 10000 give 100 *
        // 25.0 = 2500; amount 0 gives bonus / 100 * 100.
        return (long) (bonus / 100L * (amount / 100.0f));
    }

    private static InetAddress findLocalAddress(boolean pLocalIpv4) {
        try {
            // Walks every interface and each of its addresses in enumeration order and returns the
            // first non-loopback address of the requested family.
            for (Iterator<NetworkInterface> it = Collections.list(NetworkInterface
                    .getNetworkInterfaces()).iterator(); it.hasNext(); ) {
                for (Iterator<InetAddress> iter = Collections.list(it.next()
                        .getInetAddresses()).iterator(); iter.hasNext(); ) {
                    InetAddress address = iter.next();

                    if (!address.isLoopbackAddress()) {
                        if (pLocalIpv4 && (address instanceof Inet4Address)) {
                            return address;
                        }
                        if (!pLocalIpv4 && (address instanceof Inet6Address)) {
                            return address;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Returns null both when no address matches and when the enumeration fails, which is
            // logged.
            Logger.logErrorWithThrowable(ex, "");
        }
        return null;
    }

    public static long getLocalIpHigh() {
        // Value packed by the last initLocalIps call; zero before any call.
        return AppHelper.localIpHigh;
    }

    public static long getLocalIpLow() {
        // Low half from the last initLocalIps call; non-zero only for IPv6.
        return AppHelper.localIpLow;
    }

    public static String getMacAddress() {
        try {
            for (Iterator<NetworkInterface> it = Collections.list(NetworkInterface
                    .getNetworkInterfaces()).iterator(); it.hasNext(); ) {
                NetworkInterface network = it.next();
                // Only the interface named "wlan0", in any letter case, is used; without it the
                // all-zero fallback is returned.
                if (network.getName().equalsIgnoreCase("wlan0")) {
                    byte[] bytes = network.getHardwareAddress();
                    if (null == bytes) {
                        return "00:00:00:00:00:00";
                    }

                    StringBuilder res1 = new StringBuilder();
                    for (byte b : bytes) {
                        // Bytes are written as lower-case hex without zero padding, so bytes 0A
                        // and 1B give "a:1b".
                        res1.append(Integer.toHexString(b & 0xFF) + ":");
                    }

                    // Removes the trailing ':'; the guard covers an empty hardware address.
                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    return res1.toString();
                }
            }
        } catch (Exception ex) {
            GameApplication.reportExceptionWithMessage(ex, "getMacAddress");
        }
        return "00:00:00:00:00:00";
    }

    public static SpannableStringBuilder parseRichText(String text, int textColor, TextView textView, EnumRegistry.EmoticonMode emoticonMode, RichTextControl.LinkClickListener linkListener) {
        SpannableStringBuilder sbr = new SpannableStringBuilder("");
        // Splits on the marker that restoreLinks writes. Example: "see ®link=a.com® now" gives
        // "see " and "a.com® now"; the first piece is decoded as plain text, and in the second
        // "a.com" becomes link text and " now" plain text.
        String richStringLinks[] = text.split("®link=");

        for (String richString : richStringLinks) {
            appendRichPart(sbr, richString, textColor, textView, emoticonMode, linkListener);
        }
        return sbr;
    }

    /**
     * Builds 24 hour labels through formatHour, each shifted to local time, and adds a "--" entry
     * right after the label showing hour 23, wherever the time shift places it; the result then
     * has 25 entries.
     */
    public static String[] getHourLabels() {
        ArrayList freeChips = new ArrayList<String>();
        for (int i = 0; i < 24; ++i) {
            String str = formatHour(i);
            freeChips.add(str);
            if (str.contains("23"))
                freeChips.add("--");
        }

        return (String[]) freeChips.toArray(new String[freeChips.size()]);
    }

    public static String getString(String strId) {
        // Every LS, translate, localize and similar alias ends in this lookup.
        return stringResources.getString(strId);
    }

    public static String charsToString(char[] source) {
        // Debug view of a char array as decimal codes: "AB" gives "[ 65 66 ]".
        StringBuilder builder = new StringBuilder();
        builder.append("[ ");
        for (int i = 0; i < source.length; ++i) {
            builder.append((int) source[i]);
            builder.append(" ");
        }
        builder.append("]");
        return builder.toString();
    }

    public static String formatString(String strId, Object... pParams) {
        // Looks the pattern up by id, then formats it through formatSafe, which reports wrong
        // argument counts instead of throwing.
        final String source = getString(strId);
        return formatSafe(source, pParams);
    }

    public static Bitmap scaleBitmap(Bitmap pBitmap, int pWidth, int pHeight) {
        // Always recycles the source when a new bitmap is made, so callers must not use pBitmap
        // afterwards.
        return scaleBitmapRecycle(pBitmap, pWidth, pHeight, true);
    }

    public static String capitalize(String id) {
        // The string must not be empty, or charAt(0) throws. The result is the first letter in
        // upper case and the rest in lower case, e.g. "hELLO" gives "Hello".
        String string = stringResources.getString(id).toUpperCase();
        return Character.toUpperCase(string.charAt(0)) + string.substring(1).toLowerCase();
    }

    public static Bitmap scaleBitmapRecycle(Bitmap pBitmap, int pWidth, int pHeight, boolean pRecycle) {
        Bitmap resultBitmap = null;
        resultBitmap = Bitmap.createScaledBitmap(pBitmap, pWidth, pHeight, true);

        // The source is recycled only when a different bitmap came back, since createScaledBitmap
        // may return the source itself when the size is already right.
        if (pRecycle && !resultBitmap.equals(pBitmap)) {
            pBitmap.recycle();
        }
        return resultBitmap;
    }

    public static String getLowercase(String id) {
        // Lower-case form of the catalog string, using the default locale rules of toLowerCase().
        return stringResources.getString(id).toLowerCase();
    }

    /**
     * Nearest-neighbour resize using 16.16 fixed point: each ratio is the source-to-target step
     * shifted left by 16, plus one. Example: width 4 to newWidth 2 gives ratio 131073, so target
     * column 1 reads source column (131073 >> 16) = 2. The input is always recycled, and the
     * result keeps its pixel config.
     */
    public static Bitmap resizeBitmapNearest(Bitmap pImage, int newWidth, int newHeight) {
        int width = pImage.getWidth();
        int height = pImage.getHeight();
        int[] pixels = new int[height * width];
        int[] temp = new int[newHeight * newWidth];
        int ratio = ((width << 16) / newWidth) + 1;
        int ratio2 = ((height << 16) / newHeight) + 1;
        int y2, x2;
        Bitmap.Config config = pImage.getConfig();
        pImage.getPixels(pixels, 0, width, 0, 0, width, height);

        for (int i = 0; i < newWidth; i++) {
            for (int j = 0; j < newHeight; j++) {
                x2 = ((i * ratio) >> 16);
                y2 = ((j * ratio2) >> 16);
                // Both arrays are row-major, so a pixel at row y sits at y times the row width.
                temp[(j * newWidth) + i] = pixels[(y2 * width) + x2];
            }
        }

        pImage.recycle();
        return Bitmap.createBitmap(temp, newWidth, newHeight, config);
    }

    public static String getHtmlString(String strId) {
        // Uses the catalog's findString rather than getString.
        return stringResources.findString(strId);
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, float pRotation) {
        Matrix matrix = new Matrix();
        matrix.postRotate(pRotation);
        // The result's size is the bounding box of the rotated image, so a 90-degree turn swaps
        // width and height; true turns on filtering.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static String toUpper(String id) {
        return stringResources.getString(id).toUpperCase();
    }

    public static int getScreenHeight(Context context) {
        return getScreenSize(context).y;
    }

    /**
     * Shrinks the image to 40% without filtering, then blurs it at radius 25, the largest
     * ScriptIntrinsicBlur accepts. The result stays at the reduced size (1000x500 gives 400x200),
     * and the input is not recycled.
     */
    public static Bitmap blurBitmap(Context context, Bitmap pIn) {
        Bitmap out = Bitmap.createScaledBitmap(pIn, Math.round(pIn.getWidth() * 0.4f),
                Math.round(pIn.getHeight() * 0.4f), false);

        final float pRadius = 25f;
        // The output allocation is backed by this bitmap, and copyTo writes the blurred pixels
        // into it.
        Bitmap outputBitmap = Bitmap.createBitmap(out);

        RenderScript renderScript = RenderScript.create(context);
        ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(renderScript,
                Element.U8_4(renderScript));
        Allocation allocationIn = Allocation.createFromBitmap(renderScript, out);
        Allocation allocationOut = Allocation.createFromBitmap(renderScript, outputBitmap);
        scriptIntrinsicBlur.setRadius(pRadius);
        scriptIntrinsicBlur.setInput(allocationIn);
        scriptIntrinsicBlur.forEach(allocationOut);
        allocationOut.copyTo(outputBitmap);

        // Every RenderScript object is destroyed before returning, so each call creates and frees
        // its own context.
        scriptIntrinsicBlur.destroy();
        allocationIn.destroy();
        allocationOut.destroy();
        renderScript.destroy();

        return outputBitmap;
    }

    public static Point getScreenSize(Context context) {
        // Reads the default display's size in pixels through WindowManager.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        return size;
    }

    /**
     * Splits on single spaces and compares each word case-insensitively with each listed word; a
     * match is replaced by stars of the same length. Punctuation stays on the word, so "bad," does
     * not match "bad". Example: "Hi BAD word" with "bad" listed gives "Hi *** word". Inner double
     * spaces survive the rejoin, but leading and trailing spaces are lost.
     */
    public static String censorBadWords(String pText) {
        StringBuilder tempStringBuilder = new StringBuilder();
        String[] myStrArray = pText.split(" ");

        for (int i = 0; i < myStrArray.length; i++) {
            for (String badWord : badWords.getWords()) {
                if (myStrArray[i].compareToIgnoreCase(badWord) == 0) {
                    myStrArray[i] = repeatStars(myStrArray[i].length());
                    break;
                }
            }

            if (tempStringBuilder.length() > 0) {
                tempStringBuilder.append(" ");
            }
            tempStringBuilder.append(myStrArray[i]);
        }

        return tempStringBuilder.toString();
    }

    /** AccountManager's device data: the screen size class (Configuration.SCREENLAYOUT_SIZE_*). */
    public static long getScreenSize() {
        return GameApplication.getAppContext().getResources().getConfiguration().screenLayout & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    public static int getScreenWidth() {
        // Width in pixels of the application context's default display.
        return getScreenWidth(GameApplication.getAppContext());
    }

    public static int getScreenHeight() {
        // Height in pixels of the application context's default display.
        return getScreenHeight(GameApplication.getAppContext());
    }

    public static int getScreenWidth(Context context) {
        // Width in pixels of the given context's default display.
        return getScreenSize(context).x;
    }

    public static void setCursorColor(EditText edittext, int color) {
        // From Q on, the public setter is used and color is treated as a drawable resource id.
        // Earlier versions set TextView's private mCursorDrawableRes field by reflection, and a
        // failure is only printed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            edittext.setTextCursorDrawable(
                    ResourcesCompat.getDrawable(GameApplication.getInstance().getResources(), color, null));
        } else {
            try {
                Field cursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
                cursorDrawableRes.setAccessible(true);
                cursorDrawableRes.set(edittext, color);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static SharedPreferences.Editor getPreferencesEditor() {
        // Returns a new editor on each call; changes take effect only after apply() or commit().
        return getPreferences().edit();
    }

    public static Class loadClass(String pName) {
        Class result = null;
        try {
            // Returns null when the class cannot be loaded; the exception is only printed.
            result = Class.forName(pName);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    public static ArrayList getFilters() {
        // Names of all loaded emoticons.
        return linkFilters.getEmotNames();
    }

    public static String escapeHtml(String html) {
        // Trims the text, then replaces each character found in escapeMap with its entity and
        // copies every other character. Example: "a<b>" gives "a&lt;b&gt;".
        StringBuilder str = new StringBuilder();
        String myStr = html.trim();

        char[] strChar = myStr.toCharArray();

        for (int i = 0; i < strChar.length; i++) {
            str.append(escapeMap.containsKey("" + strChar[i]) ? escapeMap.get("" + strChar[i]) : strChar[i]);
        }

        return str.toString();
    }

    private static void applyLinkStyle(SpannableStringBuilder stringBuilder, final URLSpan span) {
        int start = stringBuilder.getSpanStart(span);
        int end = stringBuilder.getSpanEnd(span);
        int flags = stringBuilder.getSpanFlags(span);
        ClickableSpan myActivityLauncher = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                LinkOpener.openExternalPage(span.getURL());
            }
        };

        stringBuilder.setSpan(myActivityLauncher, start, end, flags);
        stringBuilder.setSpan(new ForegroundColorSpan(ColorPalette.getColor(ResourceIdsPrimary.linkColor)), start, end, 0);
        stringBuilder.removeSpan(span);
    }

    public static float clamp(float pValue, float pMin, float pMax) {
        // Result stays in [pMin, pMax]; clamp(5, 0, 3) gives 3. When pMin > pMax, pMin wins.
        return Math.max(pMin, Math.min(pValue, pMax));
    }

    /**
     * Adds a URLSpan in place over every urlPattern match not already covered and returns the same
     * builder. With pApplyLinkStyle, each new span is at once replaced by click and colour spans.
     */
    public static SpannableStringBuilder linkifyText(SpannableStringBuilder result, boolean pApplyLinkStyle) {
        final Matcher matcher = ValidationPatterns.urlPattern.matcher(result);

        while (matcher.find()) {
            final URLSpan[] spans = result.getSpans(matcher.start(), matcher.end(), URLSpan.class);

            if (spans.length == 0) {
                URLSpan span = new URLSpan(matcher.group()) {
                    @Override
                    public String getURL() {
                        String url = super.getURL();
                        if (!url.toLowerCase().startsWith("http")) {
                            url = "http://" + url;
                        }
                        return url;
                    }

                };

                result.setSpan(span, matcher.start(), matcher.end(), 0);

                if (pApplyLinkStyle) {
                    applyLinkStyle(result, span);
                }
            }
        }

        return result;
    }

    public static int getColorCompat(Context pContext, int pColorId) {
        // Resolves a colour resource through ContextCompat, which handles each platform version's
        // API.
        return ContextCompat.getColor(pContext, pColorId);
    }

    /**
     * MD5 hex of the id, then the text, then the id again: id 7 and text "x" hash "7x7". The
     * platform default charset decides the bytes for non-ASCII text.
     */
    public static String hashWithId(int id, String text) {
        String empty = Integer.toString(id);
        return Hashing.md5().hashString(empty + text + empty, Charset.defaultCharset()).toString();
    }

    public static float dpToPx(float dp) {
        // densityDpi / 160 is the dp-to-pixel factor: at 480 dpi, 10 dp gives 30 px.
        return dp * (GameApplication.getAppContext().getResources().getDisplayMetrics().densityDpi / 160f);
    }

    public static String hashString(String str) {
        // MD5 of the string as 32 lower-case hex characters, using the platform default charset.
        return Hashing.md5().hashString(str, Charset.defaultCharset()).toString();
    }

    public static int dpToPxInt(int dp) {
        // Same factor as dpToPx; the cast truncates, so 1 dp at 1.5x gives 1 px.
        return (int) (dp * (GameApplication.getAppContext().getResources().getDisplayMetrics().densityDpi / 160f));
    }

    public static void hideKeyboard(Activity pActivity) {
        // A null activity is ignored; when no view has focus, a new View takes the place of the
        // view that supplies the window token.
        if (pActivity != null) {
            View view = pActivity.getCurrentFocus();
            if (view == null) {
                view = new View(pActivity);
            }
            InputMethodManager imm = (InputMethodManager) pActivity.getSystemService(
                    Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static float pxToDp(float px) {
        // Inverse of dpToPx: at 480 dpi, 30 px gives 10 dp.
        return px / (GameApplication.getAppContext().getResources().getDisplayMetrics().densityDpi / 160f);
    }

    private static boolean isEmptyArray(Object[] objects) {
        // Null and zero-length arrays both count as empty.
        return objects == null || objects.length == 0;
    }

    public static int pxToDpInt(int px) {
        // Inverse of dpToPxInt; the cast truncates the result.
        return (int) (px / (GameApplication.getAppContext().getResources().getDisplayMetrics().densityDpi / 160f));
    }

    public static boolean isNotLobby() {
        // True for any lobby state other than LOBBY, including null.
        return GameApplication.getLobbyState() != EnumRegistry.GameId.LOBBY;
    }

    /**
     * Rewrites each timeTagPattern match from the fixed zone named below into the device's zone;
     * text outside the tags is kept. A tag that fails the strict pattern or does not parse is
     * removed.
     */
    public static String convertTimeZone(String msg) {
        TimeZone tz = TimeZone.getDefault();
        TimeZone tz2 = TimeZone.getTimeZone("Europe/Warsaw");
        long offset = tz2.getOffset(System.currentTimeMillis());
        long offset2 = tz.getOffset(System.currentTimeMillis());
        // Difference in milliseconds between the fixed zone's offset and the device's offset, both
        // taken now. Example: fixed +1h and device +3h give -2h, so "20:00" becomes "22:00", and
        // "23:00" wraps to "01:00".
        long result = offset - offset2;

        Matcher matcher = ValidationPatterns.timeTagPattern.matcher(msg);
        long lastTagEnd = 0;
        String timeRawString = "";
        int startPos = 0;
        int endPos = 0;
        StringBuilder text = new StringBuilder();
        while (matcher.find()) {

            startPos = matcher.start();
            endPos = matcher.end();
            timeRawString = matcher.group(1);

            String format = "HH:mm";
            // "20:00" has its last ':' at index 2 and uses HH:mm; "20:00:15" has it at 5 and uses
            // HH:mm:ss.
            if (timeRawString.lastIndexOf(":") > 2) {
                format = "HH:mm:ss";
            }

            // Parsing with a ParsePosition returns null on failure instead of throwing.
            Date date = new SimpleDateFormat(format, Locale.getDefault()).parse(timeRawString, new ParsePosition(0));

            Matcher m2 = ValidationPatterns.timeTagStrictPattern.matcher(matcher.group());
            if (m2.find() && date != null) {
                final long l = date.getTime();
                // Parse and format both use the device zone, so subtracting the offset difference
                // shifts the wall-clock time.
                Date d = new Date(l - result);
                timeRawString = new SimpleDateFormat(format, Locale.getDefault()).format(d);
                text.append(msg.substring((int) lastTagEnd, startPos));
                text.append(timeRawString);
            } else {
                text.append(msg.substring((int) lastTagEnd, startPos));
                text.append("");
            }

            lastTagEnd = endPos;
        }

        text.append(msg.substring((int) lastTagEnd));

        return text.toString();
    }

    /**
     * Decides by the subtype suffix only, and is case-sensitive; "octet-stream" lets untyped
     * binary data pass as an image.
     */
    public static boolean isImageMime(String type) {
        return type.endsWith("/jpg") || type.endsWith("/jpeg") ||
                type.endsWith("/png") ||
                type.endsWith("/cur") ||
                type.endsWith("/ico") || type.endsWith("/x-icon") ||
                type.endsWith("/webp") ||
                type.endsWith("/gif") || type.endsWith("/x-ms-bmp") ||
                type.endsWith("/octet-stream");

    }

    public static String getGameCode(EnumRegistry.GameId pGid) {
        // Short codes; any id not listed gives "no_name:" plus the numeric id.
        switch (pGid) {
            case JBSH:
                return "SH";
            case JBHS:
                return "HS";
            case JBPJ:
                return "PJ";
            case JBUT:
                return "UT";
            case JBGB:
                return "GB";
            case JBLC:
                return "LC";
            case GRAND_SPHINX:
                return "GS";
            case MAGIC_ENERGY:
                return "ME";
            case VIKING_CHESTS:
                return "VC";
            case PREMIUM_SPIN:
                return "PS";
            case LEGENDARY_SPIN:
                return "LS";
            case VIDEO_POKER:
                return "VP";
            case VIDEO_POKER_2:
                return "VP2";
            case ROULETTE:
                return "RT";
            case MAHJONG:
                return "MJ";
            case LOBBY:
                return "LB";
        }

        return  "no_name:" + pGid.id;
    }

    /**
     * Calls a public static method with no arguments by name, through reflection with a null
     * target. Any lookup or invocation failure is reported as ANDROID_CANT_LAUNCH_INIT_MODULE and
     * thrown again as a RuntimeException, so the caller stops there.
     */
    public static void launchMethod(String pClassName, String pMethodName) {
        try {
            Class clazz = Class.forName(pClassName);
            Method method = clazz.getMethod(pMethodName);

            method.invoke(null);
        } catch (NoSuchMethodException | ClassNotFoundException | InvocationTargetException | IllegalAccessException ex) {
            ex.printStackTrace();
            ErrorHandlerImpl.getInstance().reportErrorMessage(EnumRegistry.ErrorCode.ANDROID_CANT_LAUNCH_INIT_MODULE,
                    String.format("launchMethod pClass:%s pMethod:%s", pClassName, pMethodName));
            throw new RuntimeException("launchMethod exception", ex);
        }
    }

    public static String formatHour(int pHours) {
        // Wraps the hour in a time tag before converting it: 9 gives "[TIME:09:00]", which is then
        // shifted to local time.
        return convertTimeZone(String.format(Locale.getDefault(), "[TIME:%02d:00]", pHours));
    }

    /**
     * Maps each game id to the class and static method that set up its module, and calls it
     * through launchMethod. Returns true whenever that call returns; any id not listed is reported
     * and throws. The two spin games share one class and differ only in the method name.
     */
    public static boolean launchModuleInitialize(EnumRegistry.GameId pGid) {
        Logger.logVerbose("launchModuleInitialize: %s", pGid.name());
        switch (pGid) {
            case JBSH:
                launchMethod("com.garvirio.casinoGame.JBSHGameManager", "initializeModule");
                return true;
            case JBHS:
                launchMethod("com.garvirio.casinoGame.JBHSGameManager", "initializeModule");
                return true;
            case JBPJ:
                launchMethod("com.garvirio.casinoGame.JBPJGameManager", "initializeModule");
                return true;
            case JBUT:
                launchMethod("com.garvirio.casinoGame.JBUTGameManager", "initializeModule");
                return true;
            case JBGB:
                launchMethod("com.garvirio.casinoGame.JBGBGameManager", "initializeModule");
                return true;
            case JBLC:
                launchMethod("com.garvirio.casinoGame.JBLCGameManager", "initializeModule");
                return true;
            case GRAND_SPHINX:
                launchMethod("com.garvirio.casinoGame.JBGSGameManager", "initializeModule");
                return true;
            case MAGIC_ENERGY:
                launchMethod("com.brilevia.magicenergy.GameManager", "initializeModule");
                return true;
            case VIKING_CHESTS:
                launchMethod("com.brilevia.vikingchests.GameManager", "initializeModule");
                return true;
            case VIDEO_POKER:
                launchMethod("com.garvirio.casinoGame.VPGameManager", "initializeModule");
                return true;
            case VIDEO_POKER_2:
                launchMethod("com.garvirio.casinoGame.VP2GameManager", "initializeModule");
                return true;
            case PREMIUM_SPIN:
                launchMethod("com.garvirio.gamecommon.premiumSpin.PSGameManager", "initializeModule");
                return true;
            case LEGENDARY_SPIN:
                launchMethod("com.garvirio.gamecommon.premiumSpin.PSGameManager", "initializeModuleLS");
                return true;
            case ROULETTE:
                launchMethod("com.garvirio.casinoGame.RTGameManager", "initializeModule");
                return true;
            case MAHJONG:
                launchMethod("com.brilevia.mahjong.MahjongGameManager", "initializeModule");
                return true;
            case SOLITAIRE:
                launchMethod("com.brilevia.pasjans.solitaire.classic.GameManager", "initializeModule");
                return true;
            case MINESWEEPER:
                launchMethod("com.brilevia.minesweeper.GameManager", "initializeModule");
                return true;
            case LOBBY:
                launchMethod("com.garvirio.lobby.model.LobbyManager", "initializeModule");
                return true;
            default:
                ErrorHandlerImpl.getInstance().reportErrorMessage(EnumRegistry.ErrorCode.ANDROID_CANT_LAUNCH_INIT_MODULE,
                        String.format("launchModuleInitialize pGid:%s", pGid.name()));
                throw new RuntimeException("launchModuleInitialize default case pGid:" + pGid.name());
        }
    }

    public static String capitalizeFirstLetter(String original) {
        // An empty string is returned as it is; "hELLO" gives "Hello".
        if (original.isEmpty()) {
            return original;
        }
        return original.substring(0, 1).toUpperCase() + original.substring(1).toLowerCase();
    }

    public static Bitmap captureView(View pView) {
        // Draws the view at its current size into an ARGB_8888 bitmap; a view with zero width or
        // height, as before layout, makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(pView.getWidth(), pView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        pView.draw(canvas);
        return bitmap;
    }

    /**
     * Counts only "%s" in the pattern, so other specifiers such as %d are not counted. With fewer
     * arguments, the missing ones become "[MISSING_ARG]": "%s of %s" with "x" gives "x of
     * [MISSING_ARG]", which is reported. With more arguments, String.format ignores the extras,
     * and the report lists them. A format error is reported and the pattern comes back
     * unformatted.
     */
    private static String formatSafe(String pInput, Object... pObjects) {
        int argCount = 0;
        int searchPos = 0;
        while(searchPos != -1) {
            // Search continues two characters after each hit, so a "%s" is never counted twice.
            searchPos = pInput.indexOf("%s", searchPos);
            if(searchPos != -1) {
                ++argCount;
                searchPos += 2;
            }
        }
        String resultText = pInput;
        try {
            if(argCount > pObjects.length) {
                // too few arguments !!!
                Object[] newArguments = new Object[argCount];
                for(int i = 0; i < pObjects.length; ++i) {
                    // The given arguments keep their positions; only the tail is filled in.
                    newArguments[i] = pObjects[i];
                }
                // Add placeholder "Missing arguments"
                for(int i = pObjects.length; i < newArguments.length; ++i) {
                    newArguments[i] = "[MISSING_ARG]";
                }
                resultText = String.format(pInput, newArguments);

                ErrorHandlerImpl.getInstance().reportErrorMessage(EnumRegistry.ErrorCode.STRING_FORMATTING_MISSING_ARGUMENTS, resultText);
            } else if(argCount < pObjects.length) {
                // Extra arguments are passed through; String.format uses only as many as the
                // pattern needs.
                resultText = String.format(pInput, pObjects);
                StringBuilder errorMessage = new StringBuilder(resultText);

                errorMessage.append("[OTHER_ARGS:");
                for(int i = argCount; i < pObjects.length; ++i) {
                    errorMessage.append(" ");
                    errorMessage.append(pObjects[i]);
                }
                errorMessage.append("]");

                ErrorHandlerImpl.getInstance().reportErrorMessage(EnumRegistry.ErrorCode.STRING_FORMATTING_TO_MANY_ARGUMENTS, errorMessage.toString());
            } else {
                resultText = String.format(pInput, pObjects);
            }
        } catch (IllegalFormatException ex) {
            // resultText still holds pInput, so the caller gets the raw pattern.
            ErrorHandlerImpl.getInstance().reportErrorMessage(EnumRegistry.ErrorCode.STRING_FORMATTING_MISSING_ARGUMENTS, pInput);
        }

        return resultText;
    }

    static {
        // Runs once when the class loads; the catalogs are only constructed here and get their
        // data from initModules.
        escapeMap = new HashMap<String, String>();
        escapeMap.put(";", "&#59;");
        escapeMap.put(":", "&#58;");
        escapeMap.put(")", "&#41;");
        escapeMap.put("(", "&#40;");
        escapeMap.put("|", "&#124;");
        escapeMap.put("{", "&#123;");
        escapeMap.put("}", "&#125;");
        escapeMap.put("?", "&#63;");
        escapeMap.put("]", "&#93;");
        escapeMap.put("[", "&#91;");
        escapeMap.put("&", "&amp;");
        escapeMap.put("<", "&lt;");
        escapeMap.put(">", "&gt;");
        escapeMap.put("\"", "&quot;");
        escapeMap.put("'", "&#39;");
        escapeMap.put("/", "&#x2f;");
        escapeMap.put("\\", "&#x5C;");
        escapeMap.put("*", "&#42;");
        escapeMap.put("\\$", "&#36;");
        escapeMap.put("Â®", "&#174");

        apostropheMap = new HashMap<String, String>();
        apostropheMap.put("'", "&apos;");

        countryCodes = new HashMap<String, String>();
        countryCodes.put("pl", "616");
        countryCodes.put("en", "826");
        countryCodes.put("de", "276");
        countryCodes.put("es", "724");
        countryCodes.put("cs", "203");

        // Counter starts at 1.
        idCounter = new AtomicInteger(1);
        badWords = new CensorList();
        stringResources = new StringsXml();
        messageCatalog = new ErrorsXml();
        dictionary = new DialogRepository();
        linkFilters = new EmotsXml();
    }

    /**
     * A TextWatcher whose beforeTextChanged and onTextChanged do nothing, so subclasses only have
     * to implement afterTextChanged, which stays abstract.
     */
    abstract public static class EmptyTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int id, int state, int count) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int id, int state, int count) {

        }
    }

    public static void initModules() {
        // Runs queued delayed work first, then loads each catalog for the same country.
        DelayedRunner.runPending();

        // Country id as a decimal string; an id of 42 would load each catalog with "42".
        String countryCode = Integer.toString(CountryLocale.INSTANCE.getCountryId());
        stringResources.loadStrings(countryCode);
        dictionary.load(countryCode);
        messageCatalog.loadErrors(countryCode);
        linkFilters.loadEmots(countryCode);
        // The censor list is loaded without the country code.
        badWords.load();
        // The notification channels take their names and descriptions from the texts loaded.
        app.core.GameManager2.getInstance().getStoreManager().attachContext(GameApplication.getAppContext());
    }

    public static String getGameTitle(EnumRegistry.GameId pGid) {
        String result = "";
        // Fixed English titles; any id not listed gives "no_name:" plus the numeric id.
        switch (pGid) {
            case JBHS:
                result = "Club Hold Star";
                break;
            case JBSH:
                result = "Club Seven Hot";
                break;
            case JBPJ:
                result = "Club Power Joker";
                break;
            case JBUT:
                result = "Club Ultra Triple";
                break;
            case JBGB:
                result = "Club Gold Bucks";
                break;
            case JBLC:
                result = "Club Lucky Crown";
                break;
            case GRAND_SPHINX:
                result = "Club Grand Sphinx";
                break;
            case MAGIC_ENERGY:
                result = "Club Magic Energy";
                break;
            case VIKING_CHESTS:
                result = "Club Viking Chests";
                break;
            case ROULETTE:
                result = "Club Roulette";
                break;
            case VIDEO_POKER:
                result = "Club Video Poker";
                break;
            case VIDEO_POKER_2:
                result = "Club Video Poker 2 Wild";
                break;
            case MAHJONG:
                result = "Club Mahjong";
                break;
            case SOLITAIRE:
                result = "Solitaire";
                break;
            case MINESWEEPER:
                result = "Minesweeper";
                break;
            case LOBBY:
                result = "Club";
                break;
            default:
                result = "no_name:" + pGid.id;
                break;
        }
        return result;
    }

    public static long getMacAsLong() {
        String mac = "";
        long result = 0;
        try {
            mac = getMacAddress();
            String newString = mac;
            // Removes the colons and parses the rest as hex: "a:1b" becomes "a1b", which is 2587.
            // Six bytes always fit in a long. Any failure is reported and gives 0, and so does the
            // all-zero fallback.
            newString = newString.replaceAll(":", "");
            result = Long.parseLong(newString, 16);

            Logger.logVerbose("macStr:%s mac:%s", mac, result);
        } catch (Exception ex) {
            GameApplication.reportException(ex);
        }
        return result;
    }

    public static int newViewId() {
        // View.generateViewId() returns ids that do not clash with the ones generated for
        // resources.
        return View.generateViewId();
    }

    public static long crc32Of(long pPort, long pAuthHigh, long pAuthLow, long pLocalIpHigh,
                               long pLocalIpLow, long pCryptoSeed, long pAuthBytesCnt, long pGlobalSeed) {
        // The eight values are joined as decimal strings with no separator, in parameter order, so
        // swapping two values changes the checksum. Example: port 80 with all others 0 gives
        // "800000000".
        String crc32String = "" + pPort + pAuthHigh + pAuthLow + pLocalIpHigh + pLocalIpLow + pCryptoSeed + pAuthBytesCnt + pGlobalSeed;
        CRC32 crc = new CRC32();
        crc.reset();
        crc.update(crc32String.getBytes());
        // CRC32 of the string's default-charset bytes, a value in 0..2^32-1.
        return crc.getValue();
    }

    public static ArrayList getLinkGroups() {
        // Admin patterns of the emoticon catalog.
        return linkFilters.getAdminPatterns();
    }

    /**
     * Handles one piece from parseRichText. When the piece contains '®', the text before it is
     * link text: drawn in textColor, and made clickable and underlined when a listener is given,
     * which receives the link text and an empty string. The text after that '®' is handled by the
     * same method. A piece without '®' is decoded and gets emoticon spans.
     */
    private static void appendRichPart(SpannableStringBuilder pResult, String pRichStr, int textColor, TextView textView, EnumRegistry.EmoticonMode emoticonMode, RichTextControl.LinkClickListener l) {
        if (pRichStr.contains("®")) {
            String[] linkParts = pRichStr.split("®");
            // A piece made only of '®' splits into an empty array, so nothing is appended.
            if (linkParts.length == 0) {
                return;
            }
            String linkPart = linkParts[0];
            SpannableString textPart = new SpannableString(linkPart);

            if (l != null) {
                int start = 0;
                int end = textPart.length();

                textPart.setSpan(new ClickableSpan() {
                    // Captures the link text once, so every tap reports the same string.
                    String linkText = linkParts[0];

                    @Override
                    public void onClick(View view) {
                        l.onLinkClick(linkText, "");

                    }
                }, start, end, 0);
                textPart.setSpan(new UnderlineSpan(), start, end, 0);
            }
            // The colour is applied whether or not the part is clickable.
            textPart.setSpan(new ForegroundColorSpan(textColor), 0, textPart.length(), 0);
            pResult.append(textPart);

            if (linkParts.length > 1) {
                String textPart2 = linkParts[1];
                // The text after the link goes back through this method, so plain text there is
                // decoded and gets emoticons.
                appendRichPart(pResult, textPart2, textColor, textView, emoticonMode, l);
            }
        } else {
            byte[] cBytes = pRichStr.getBytes();
            String text = new String(cBytes);

            // Reverses escapeMap. These are regex replacements, so the replacement strings escape
            // '\' and '$'. "&amp;" is decoded after the other entities except "&#174" and "&#167",
            // so an escaped "&amp;lt;" stays "&lt;".
            String result = text.replaceAll("&#59;", ";").replaceAll("&#58;", ":").replaceAll("&#41;", ")").replaceAll("&#40;", "(")
                    .replaceAll("&#124;", "|").replaceAll("&#123;", "{").replaceAll("&#125;", "}").replaceAll("&#63;", "?").replaceAll("&#93;", "]")
                    .replaceAll("&#91;", "[").replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&quot;", "\"")
                    .replaceAll("&#39;", "'").replaceAll("&#x2f;", "/").replaceAll("&#x5C;", "\\\\").replaceAll("&#42;", "*").replaceAll("&#36;", "\\$")
                    .replaceAll("&amp;", "&").replaceAll("&#174", "®").replaceAll("&#167", "§");

            SpannableStringBuilder sbr = new SpannableStringBuilder(result);
            // Mail type, so admin-only emoticons are never drawn in rich text.
            SpannableStringBuilder result1 = applySpans(EnumRegistry.MessageType.MESSAGE_TYPE_MAIL, sbr, textView, emoticonMode);
            pResult.append(result1);
        }
    }

    public static String getChangelogPath(EnumRegistry.GameId pGid) {
        // Asset paths of changelogs; every id except the two listed shares the lobby changelog.
        switch (pGid) {
            case SOLITAIRE:
                return "/strings/solitaire_changelog.txt";
            case MINESWEEPER:
                return "/strings/minesweeper_changelog.txt";
            default:
                return "/strings/lb_changelog.txt";
        }
    }

    public static Spanned buildSpanned(String pString, TextView pTextView, EnumRegistry.EmoticonMode pEmotMode) {
        // Hands conversion to the shared MessageFilter, which builds the styled text for the view
        // and emoticon mode.
        return MessageFilter.instance.toSpanned(pString, pTextView, pEmotMode);
    }

    // The other names the callers use for the members above.

    public static String LS(String strId) {
        return getString(strId);
    }

    public static String LSU(String strId) {
        // Upper-case catalog string.
        return toUpper(strId);
    }

    public static String LSUpper(String strId) {
        return toUpper(strId);
    }

    public static String upperLS(String strId) {
        return toUpper(strId);
    }

    public static String getUpperString(String strId) {
        return toUpper(strId);
    }

    /**
     * Returns the upper-case catalog string; no other translation step is applied.
     */
    public static String translateTitle(String strId) {
        return toUpper(strId);
    }

    public static String localize(String strId) {
        return getString(strId);
    }

    public static String translate(String strId) {
        return getString(strId);
    }

    public static String labelText(String strId) {
        return getString(strId);
    }

    public static String get(String strId) {
        return getString(strId);
    }

    public static String formatText(String strId) {
        // Returns the catalog string unchanged; nothing is formatted.
        return getString(strId);
    }

    public static String format(String strId, Object... pParams) {
        // Same path as formatString, so a wrong argument count is reported, not thrown.
        return formatString(strId, pParams);
    }

    public static String formatLS(String strId, Object... pParams) {
        return formatString(strId, pParams);
    }

    public static CharSequence formatNormal(String strId) {
        // The whole catalog string with a NORMAL StyleSpan.
        return styled(strId, Typeface.NORMAL);
    }

    public static CharSequence formatBold(String strId) {
        return styled(strId, Typeface.BOLD);
    }

    public static CharSequence formatItalic(String strId) {
        return styled(strId, Typeface.ITALIC);
    }

    public static CharSequence formatBoldItalic(String strId) {
        return styled(strId, Typeface.BOLD_ITALIC);
    }

    /**
     * Wraps the whole catalog string in one StyleSpan; the exclusive flags keep text added at
     * either edge outside the style.
     */
    private static CharSequence styled(String strId, int style) {
        SpannableString text = new SpannableString(getString(strId));
        text.setSpan(new StyleSpan(style), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    public static String formatStrFirstUpperRestLowerCase(String original) {
        // Same rules as capitalizeFirstLetter, empty input included.
        return capitalizeFirstLetter(original);
    }

    public static long calculateCrc(long pPort, long pAuthHigh, long pAuthLow, long pLocalIpHigh,
                                    long pLocalIpLow, long pCryptoSeed, long pAuthBytesCnt, long pGlobalSeed) {
        // Same checksum as crc32Of, with arguments in the same order.
        return crc32Of(pPort, pAuthHigh, pAuthLow, pLocalIpHigh, pLocalIpLow, pCryptoSeed, pAuthBytesCnt, pGlobalSeed);
    }

    public static String extraShortGameNameByGid(EnumRegistry.GameId pGid) {
        // Short code from getGameCode.
        return getGameCode(pGid);
    }

    public static String getGameNamesToDisplay(EnumRegistry.GameId pGid) {
        return getGameDisplayName(pGid);
    }

    public static ArrayList<EnumRegistry.GameId> getGameIdsToDisplay() {
        return getEnabledGames();
    }

    public static String[] getAvailabilityOptions() {
        // Same 25 hour labels as getHourLabels, with the "--" entry included.
        return getHourLabels();
    }

    @SuppressWarnings("unchecked")
    public static ArrayList<String> getSplashInfoTexts(EnumRegistry.GameCategory category) {
        // The cast only holds if the string catalog returns strings for the category.
        return (ArrayList<String>) getInfoFor(category);
    }

    @SuppressWarnings("unchecked")
    public static ArrayList<String> getSplashInfoTextsForCategory(EnumRegistry.GameCategory category, EnumRegistry.GameCategory category2) {
        return (ArrayList<String>) getInfoFor(category, category2);
    }

    public static Long getJackpotFromBet(long bet, long jackpot) {
        // Treats bet as hundredths of a percent, with 0 meaning 100%, per calcBonus.
        return calcBonus(bet, jackpot);
    }

    public static int generateViewId() {
        // New view id from View.generateViewId().
        return newViewId();
    }

    public static float getDensity() {
        // Display density factor, where 1.0 means 160 dpi.
        return GameApplication.getAppContext().getResources().getDisplayMetrics().density;
    }

    public static float getScreenDensity() {
        return getDensity();
    }

    public static int toPixels(int dp) {
        return dpToPxInt(dp);
    }

    public static Bitmap getResizedBitmap(Bitmap pBitmap, int pWidth, int pHeight) {
        // Unlike scaleBitmap, the source bitmap is never recycled here.
        return scaleBitmapRecycle(pBitmap, pWidth, pHeight, false);
    }

    public static void setLocalized(Activity pActivity) {
        // Only sets the adjust-pan soft input mode; nothing else is localized.
        setAdjustPan(pActivity);
    }

    public static DialogRepository.Dialog2 getDialogStruct(String text) {
        return findDictionaryEntry(text);
    }

    public static DialogRepository.Dialog2 getDialog(String text) {
        return findDictionaryEntry(text);
    }

    public static <T> Set<T> newSet() {
        // Returns a new mutable HashSet on each call.
        return new HashSet<>();
    }
}
