/*
 * Static constants: compiled regular expressions for usernames, passwords, phone numbers, free
 * text, links, time tags, codes and mail tags, plus fixed number tables and game lists. The only
 * derived state is levelIndexMap, filled once in the static block from levelThresholds, so the two
 * tables always stay in step. Each Pattern is compiled once when the class loads and can be shared
 * between threads, since Pattern objects are immutable.
 */
package app.util;

import app.countries.EnumRegistry;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Validation patterns and fixed value tables.
 */
public abstract class ValidationPatterns {

    /**
     * Thirty ascending values from 10 to 100000000; the position of each value is its index in
     * levelIndexMap.
     */
    public static final long[] levelThresholds = {10, 20, 30, 50, 100, 200,
            300, 500, 750, 1000, 2000, 3000, 5000, 7500, 10000, 20000, 30000,
            50000, 100000, 200000, 300000, 500000, 1000000, 2000000, 3000000,
            5000000, 10000000, 20000000, 50000000, 100000000};

    /**
     * Raw map from a Long threshold to its Integer index; for example 750L gives 8. Lookups must
     * use a Long key, because an Integer 750 is not equal to a Long 750.
     */
    public static final Map levelIndexMap = new HashMap();
    static {
        int i=0;
        while (i<levelThresholds.length) {
            levelIndexMap.put(Long.valueOf(ValidationPatterns.levelThresholds[i]), i);
            i++;
        }
    }

    /**
     * Allows only letters, digits and _-.$+=@, with at least one letter somewhere; "abc_1"
     * matches, while "123" and the empty string do not.
     */
    public static final Pattern usernamePattern = Pattern.compile(
            "^[a-zA-Z0-9_\\-.$+=@]*[a-zA-Z]+[a-zA-Z0-9_\\-.$+=@]*$");
    /**
     * The lookaheads demand at least two letters and two digits anywhere, and the body allows 8 to
     * 32 of the listed characters; "ab12cdef" passes and "abcdefgh" fails.
     */
    public static final Pattern passwordPattern = Pattern.compile(
            "^(?=(?:.*?[A-Za-z]){2})(?=(?:.*?[0-9]){2})" + "[\\w~@#$%^&*+=`'|{}:;!.,?\"()\\[\\]-]{8,32}$");
    public static final Pattern allowedPasswordCharsPattern =
            Pattern.compile("^[\\w~@#$%^&*+=`'|{}:;!.,?\"()\\[\\]-]*$");
    /**
     * One to five digits: "12345" matches, "123456" does not.
     */
    public static final Pattern shortNumberPattern =
            Pattern.compile("^[0-9]{1,5}$");
    public static final Pattern phoneNumberPattern = Pattern.compile(
            "^[0-9]{5,20}$");
    /**
     * One to five digits in parentheses followed by 5 to 20 digits, for example "(44)12345".
     */
    public static final Pattern phoneWithAreaCodePattern = Pattern.compile(
            "^\\([0-9]{1,5}\\)[0-9]{5,20}$");
    /**
     * Not anchored, so find() reports any single forbidden character anywhere; the two text
     * patterns below are its anchored opposites.
     */
    public static final Pattern forbiddenCharsPattern = Pattern.compile(
            "[/'\"&*{}<>]");
    public static final Pattern safeTextPattern3to20 = Pattern.compile(
            "^[^/'\"&*{}<>]{3,20}$");
    public static final Pattern safeTextPattern = Pattern.compile(
            "^[^/'\"&*{}<>]*$");
    public static final Pattern urlPattern = Pattern.compile(
            "(?:(http(s?)://|www\\.)(([\\w\\-]+\\.)+?([\\w\\-.~]+/?)*"
                    + "[\\p{Alnum}.,%_=?&#\\-+()\\[\\]*$~@!:/{};']*))", Pattern.MULTILINE
                    | Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
    public static final Pattern timeTagPattern = Pattern.compile(
            "\\[TIME:(.*?)]");
    /**
     * The outer star repeats the time group zero or more times, so "[TIME:]" matches as well as
     * "[TIME:9:05]"; timeTagPattern above instead takes any text up to the first ].
     */
    public static final Pattern timeTagStrictPattern = Pattern.compile(
            "\\[TIME:(([01]?[0-9]:[0-5][0-9]|2[0-3]:[0-5][0-9])"
                    + "|(([01]?[0-9]|2[0-3]):[0-5][0-9]:[0-5][0-9]))*]");
    /**
     * Three groups of three uppercase letters or digits joined by hyphens, not anchored;
     * "AB1-2CD-3EF" matches.
     */
    public static final Pattern codePattern = Pattern.compile(
            "[A-Z0-9]{3}-[A-Z0-9]{3}-[A-Z0-9]{3}");
    /**
     * The .* is greedy, so if a line holds two quoted gift tags the captured group runs to the
     * last quote.
     */
    public static final Pattern giftPattern = Pattern.compile(
            "\"gift:(.*)\"");
    /**
     * The money type code a mail body carries, e.g. "money_type:2".
     */
    public static final Pattern MAIL_MONEY_TYPE = Pattern.compile(
            "\"money_type:(\\d+)\"");

    /**
     * The visibilities of a game that can be restored after a reconnect: every real one.
     */
    public static final EnumRegistry.ShopVisibility[] RESTORABLE_VISIBILITIES = {
            EnumRegistry.ShopVisibility.PUBLIC, EnumRegistry.ShopVisibility.FRIENDS,
            EnumRegistry.ShopVisibility.PRIVATE};

    public static final EnumRegistry.GameId[] supportedGames =
            new EnumRegistry.GameId[]{EnumRegistry.GameId.JBSH,
                    EnumRegistry.GameId.JBHS, EnumRegistry.GameId.JBPJ,
                    EnumRegistry.GameId.JBUT, EnumRegistry.GameId.JBGB,
                    EnumRegistry.GameId.JBLC, EnumRegistry.GameId.GRAND_SPHINX,
                    EnumRegistry.GameId.MAGIC_ENERGY,
                    EnumRegistry.GameId.VIKING_CHESTS,
                    EnumRegistry.GameId.VIDEO_POKER,
                    EnumRegistry.GameId.VIDEO_POKER_2,
                    EnumRegistry.GameId.ROULETTE, EnumRegistry.GameId.MAHJONG,
                    EnumRegistry.GameId.TOURNAMENTS};

    /**
     * Ten ascending amounts from 1000 to 1000000.
     */
    public static final long[] rewardAmounts = new long[]{1000, 2000, 5000,
            10000, 20000, 50000, 100000, 200000, 500000, 1000000};

}
