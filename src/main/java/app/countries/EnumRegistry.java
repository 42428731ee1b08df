/*
 * Groups the client's enumerations in one abstract holder: server codes, menu and bank sections,
 * countries, notification settings, VIP and admin levels, lootboxes, games, big wins and error
 * codes. Most enums keep a numeric code beside each constant and offer a static lookup. That
 * lookup scans values() in declaration order, returns the first constant whose code equals the
 * argument, and falls back to a default constant when none matches. InboxCategory, MessageKind,
 * ObserverCloseReason and GameCategory return null instead, and Section is looked up by name with
 * null for a miss. Some constants carry text from AppHelper.getString or URLs from the application
 * config, read once when their enum class is first initialized. Others carry asset paths, colors,
 * thresholds or IdRes ids that the rest of the client reads through getters.
 */
package app.countries;

import android.util.Log;

import com.google.common.base.Enums;
import app.core.GameApplication;
import app.core.IdRes;
import app.player.ValueFormat;
import app.util.AppHelper;
import app.util.ColorPalette;

/**
 * Holds no state of its own: lookupSection is its only direct method, and everything else is a
 * nested type. Being abstract, it cannot be instantiated directly.
 */
public abstract class EnumRegistry {
    /**
     * Looks a Section up by its exact constant name, such as "SAFE", through Guava's
     * Enums.getIfPresent, which yields an Optional instead of throwing. The match is
     * case-sensitive, so "safe" finds nothing. An unknown name returns null, so callers must check
     * the result before switching on it or passing it to Section.getCategory.
     */
    public static Section lookupSection(String s) {
        var r = Enums.getIfPresent(Section.class, s);
        return r.isPresent() ? r.get() : null;
    }

    /**
     * Names the screens and tabs the menu can open. Constants built with a number carry it as
     * their index, and the rest get -1. The numbers restart in each group: SUMMARY,
     * CLUB_VIP_STATUS, VIP_SHOP, REWARDS_INFO, GALLERY and others all have 0. An index on its own
     * therefore does not identify a section.
     */
    public enum Section {
        NONE,
        GAME_SECTION,
        LOBBY_SECTION,
        SINGLE_GAME_SECTION,
        ENTER_PREMIUM_SPIN,
        ENTER_LEGENDARY_SPIN,
        CHOOSE_ROOM,
        CLUB_PAY_IN,
        PAY_IN,
        PAY_OUT,
        TABLE,
        STATS,
        GAME_HISTORY,

        /**
         * BANK carries index 1, the same as PURCHASE below it, so getIndex cannot tell these two
         * apart.
         */
        BANK(1), // general bank section
        SUMMARY(0),
        PURCHASE(1),
        PREMIUM_CODES(2),
        SAFE(3),
        TRANSFER(4),
        GIFT(5),
        TRANSACTION_HISTORY(6),

        CLUB_VIP,
        CLUB_VIP_STATUS(0),
        CLUB_VIP_HISTORY(1),
        CLUB_VIP_INFORMATION(2),
        CLUB_VIP_LEGEND(3),

        /**
         * VIP_SHOP and VIP_SHOP_FOR_USER both carry index 0.
         */
        VIP_SHOP(0),
        VIP_SHOP_FOR_USER(0),
        VIP_SHOP_FOR_FRIENDS(1),
        VIP_SHOP_FOR_PLAYERS(2),

        REWARDS, // general rewards
        REWARDS_INFO(0),
        REWARDS_PREMIUM_SPIN(1),
        REWARDS_RANKS(2),
        REWARDS_DAILY_CRAZY(3),
        REWARDS_SUPERCUP(4),
        REWARDS_LEGENDARY_SPIN(5),
        REWARDS_GAME_BONUSES(6),

        RANKS, // general ranks
        RANK_LEAGUE(0),
        RANK_CUP(1),
        RANK_SUPER_CUP(2),
        RANK_LEGENDARY_SPIN(3),
        RANK_JACKPOTS(4),

        GAMERS, // general gamers
        GALLERY(0),
        FRIENDS(1),
        IGNORES(2),

        MAIL, // general mail
        SERVICE_MAILS(0),
        INVITE_MAILS(1),
        THREAD_MAILS(2),

        MESSAGES,
        /**
         * MESSAGES has no index (-1) while MY_TABLE carries 1, and ACHIEVEMENTS and MY_PROFILE
         * below restart at 0.
         */
        MY_TABLE(1),

        ACHIEVEMENTS(0),
        MY_PROFILE(1),

        EDIT_PROFILE,

        SETTINGS,
        SETTINGS_ACCOUNT(0),
        SETTINGS_GAME(1),
        SETTINGS_NOTIFICATIONS(2),
        SETTINGS_PRIVACY(3),

        FORUM,
        FB_FANPAGE,
        HELP,
        CHANGELOG,
        EXIT_GAME,
        WHATS_NEW,
        LOGOUT,
        EXIT,
        EDIT_AVATAR,
        TRANSFER_VERIFY,
        SUPPORT_CONTACT,
        GAMES,

        /**
         * The lone semicolon ends the constant list. New sections go above it, and a constant
         * given no number gets -1 from the no-argument constructor.
         */
        ;
        /**
         * Not final, but in this enum only the two constructors assign it, and getIndex is its
         * only reader.
         */
        private int index;

        /**
         * Used by every constant declared without a number, such as NONE, GAME_SECTION or
         * SETTINGS; getIndex then returns -1.
         */
        Section() {
            index = -1;
        }


        Section(int position) {
            this.index = position;
        }

        /**
         * Maps a section to its menu group: the bank tabs and BANK to MenuSection.BANK, the gamer
         * tabs and GAMERS to FRIENDS, and the mail tabs and MAIL to MAILS. For example,
         * getCategory(GIFT) gives BANK and getCategory(CHANGELOG) gives NONE. The argument must
         * not be null, because a switch on a null enum throws NullPointerException. A null result
         * from lookupSection has to be checked before it gets here.
         */
        public static MenuSection getCategory(Section section) {
            switch (section) {
                case SUMMARY:
                case PURCHASE:
                case PREMIUM_CODES:
                case SAFE:
                case TRANSFER:
                case GIFT:
                case TRANSACTION_HISTORY:
                case BANK:
                    return MenuSection.BANK;
                case GALLERY:
                case FRIENDS:
                case IGNORES:
                case GAMERS:
                    return MenuSection.FRIENDS;
                case SERVICE_MAILS:
                case INVITE_MAILS:
                case THREAD_MAILS:
                case MAIL:
                    return MenuSection.MAILS;
                // Every other section falls here, including the rewards, ranks, settings and VIP
                // club groups. No section maps to HAMBURGER or GAMES in this method.
                default:
                    return MenuSection.NONE;
            }
        }

        /**
         * Returns -1 for sections created without a number; equal non-negative values occur in
         * several groups.
         */
        public int getIndex() {
            return index;
        }


    }

    /**
     * Tells the two kinds of safe message apart by code: 0 for an amount, 1 for a message.
     */
    public enum SafeMessageType {
        SAFE_MESSAGE_TYPE_AMOUNT_FROM_SAFE(0),
        SAFE_MESSAGE_TYPE_MESSAGE_FROM_SAFE(1);

        final int code;

        SafeMessageType(int code) {
            this.code = code;
        }

        /**
         * Scans the two constants for the code. An unknown code, say 7, falls back to
         * SAFE_MESSAGE_TYPE_MESSAGE_FROM_SAFE (code 1), not to the amount type.
         */
        public static SafeMessageType fromCode(int code) {
            for (SafeMessageType s : values()) {
                if (s.code == code) {
                    return s;
                }
            }
            return SAFE_MESSAGE_TYPE_MESSAGE_FROM_SAFE;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Lists two engines; it carries no code and has no lookup method.
     */
    public enum ClientEngine {
        ANDENGINE,
        LIBGDX
    }

    /**
     * Presence as a code: 0 offline, 1 online in the lobby, 2 online in a game.
     */
    public enum OnlineStatus {
        OFFLINE(0),
        LOBBY_ONLINE(1),
        GAMES_ONLINE(2);

        final int code;

        OnlineStatus(int code) {
            this.code = code;
        }

        /**
         * An unknown code, for example 5 or -1, returns OFFLINE, so an unexpected status reads as
         * offline instead of failing.
         */
        public static OnlineStatus fromCode(int code) {
            for (OnlineStatus s : values()) {
                if (s.code == code) {
                    return s;
                }
            }
            return OFFLINE;
        }

        public boolean isOffline() {
            return equals(OFFLINE);
        }

        /**
         * With these three constants, isOnline is exactly the negation of isOffline: LOBBY_ONLINE
         * and GAMES_ONLINE count as online.
         */
        public boolean isOnline() {
            return equals(LOBBY_ONLINE) || equals(GAMES_ONLINE);
        }


    }


    /**
     * Countries the client knows. Each has a numeric code, the ISO code that fromIso matches, the
     * language code its content uses, and a slug that getLocalizedName uses as the string resource
     * key for its name. Several countries share a language; for instance, ARGENTINA, CHILE,
     * COLOMBIA, MEXICO and SPAIN all use "es". Declaration order decides which of them
     * fromLanguage returns.
     */
    public enum Country {
        /**
         * NONE is the fallback of every lookup below. It has numeric code 0 and empty codes and
         * slug, and getLocalizedName and getImageFolder answer "" for it without a resource
         * lookup.
         */
        NONE(0, "", "", ""),
        /**
         * fromIso cannot return this constant, because NONE is declared earlier with the same
         * empty ISO code. As the first country with language "en", it is what fromLanguage("en")
         * returns.
         */
        REST_OF_THE_WORLD(1, "", "en", "rest_of_the_world"),
        ARGENTINA(32, "ar", "es", "argentina"),
        AUSTRALIA(36, "au", "en", "australia"),
        AUSTRIA(40, "at", "de", "austria"),
        BANGLADESH(50, "bd", "bn", "bangladesh"),
        BELGIUM(56, "be", "fr", "belgium"),
        BOSNA_AND_HERZEGOVINA(70, "ba", "sr", "bosnia_and_herzegovina"),
        BRAZIL(76, "br", "pt", "brazil"),
        BULGARIA(100, "bg", "bg", "bulgaria"),
        BURMA(104, "bu", "my", "burma"),
        BELARUS(112, "by", "be", "belarus"),
        CAMBODIA(116, "kh", "km", "cambodia"),
        CANADA(124, "ca", "en", "canada"),
        CHILE(152, "cl", "es", "chile"),
        CHINA(156, "cn", "zh", "china"),
        COLOMBIA(170, "co", "es", "colombia"),
        CROATIA(191, "hr", "hr", "croatia"),
        CYPRUS(196, "cy", "el", "cyprus"),
        CZECH_REPUBLIC(203, "cz", "cs", "czech_republic"),
        DENMARK(208, "dk", "da", "denmark"),
        ESTONIA(233, "ee", "et", "estonia"),
        FINLAND(246, "fi", "fi", "finland"),
        FRANCE(250, "fr", "fr", "france"),
        GERMANY(276, "de", "de", "germany"),
        GREECE(300, "gr", "el", "greece"),
        HUNGARY(348, "hu", "hu", "hungary"),
        ICELAND(352, "is", "is", "iceland"),
        INDIA(356, "in", "en", "india"),
        INDONESIA(360, "id", "id", "indonesia"),
        IRELAND(372, "ie", "en", "ireland"),
        ITALY(380, "it", "it", "italy"),
        JAPAN(392, "jp", "ja", "japan"),
        REPUBLIC_OF_KOREA(410, "kr", "ko", "republic_of_korea"),
        LAOS(418, "la", "lo", "laos"),
        LATVIA(428, "lv", "lv", "latvia"),
        LITHUANIA(440, "lt", "lt", "lithuania"),
        LUXEMBOURG(442, "lu", "fr", "luxembourg"),
        MALAYSIA(458, "my", "ms", "malaysia"),
        MALTA(470, "mt", "mt", "malta"),
        MEXICO(484, "mx", "es", "mexico"),
        MONACO(492, "mc", "fr", "monaco"),
        MONTENEGRO(499, "me", "sr", "montenegro"),
        /**
         * This ISO code is stored upper case, unlike the others. fromIso ignores case, so "nl" and
         * "NL" both find it, but getIsoCode returns "NL".
         */
        NETHERLANDS(528, "NL", "nl", "netherlands"),
        NORWAY(578, "no", "nn", "norway"),
        PHILIPPINES(608, "ph", "en", "philippines"),
        POLAND(616, "pl", "pl", "poland"),
        PORTUGAL(620, "pt", "pt", "portugal"),
        ROMANIA(642, "ro", "ro", "romania"),
        RUSSIAN_FEDERATION(643, "ru", "ru", "russian_federation"),
        SERBIA(688, "rs", "sr", "serbia"),
        SINGAPORE(702, "sg", "en", "singapore"),
        SLOVAKIA(703, "sk", "sk", "slovakia"),
        VIETNAM(704, "vn", "vi", "vietnam"),
        SLOVENIA(705, "si", "sl", "slovenia"),
        SOUTH_AFRICA(710, "za", "en", "south_africa"),
        SPAIN(724, "es", "es", "spain"),
        SWEDEN(752, "se", "sv", "sweden"),
        SWITZERLAND(756, "ch", "de", "switzerland"),
        THAILAND(764, "th", "th", "thailand"),
        TURKEY(792, "tr", "tr", "turkey"),
        UKRAINE(804, "ua", "uk", "ukraine"),
        EGYPT(818, "eg", "ar", "egypt"),
        UNITED_KINGDOM(826, "gb", "en", "united_kingdom"),
        UNITED_STATES(840, "us", "en", "united_states"),


        ;

        /**
         * numericCode is final; the three strings are not, though only the constructor assigns
         * them in this enum.
         */
        final int numericCode;
        String isoCode, language, slug;

        Country(int numericCode, String isoCode, String language, String slug) {
            this.numericCode = numericCode;
            this.isoCode = isoCode;
            this.language = language;
            this.slug = slug;
        }

        /**
         * Despite its parameter name, this compares the argument with each country's localized
         * name, AppHelper.getString(c.slug), ignoring case. It does not compare with the slug
         * itself, so a raw slug such as "germany" matches only if it equals that localized text
         * apart from case. No match gives NONE.
         */
        public static Country fromSlug(String slug) {
            for (Country c : values()) {
                if (AppHelper.getString(c.slug).equalsIgnoreCase(slug)) {
                    return c;
                }
            }
            return NONE;
        }

        /**
         * Linear scan over the declared countries. An unknown code, say 999, returns NONE, and so
         * does 0, because that is NONE's own code.
         */
        public static Country fromNumericCode(int id) {
            for (Country c : values()) {
                if (c.numericCode == id) {
                    return c;
                }
            }
            return NONE;
        }

        /**
         * Alias of fromNumericCode.
         */
        public static Country fromValue(int id) {
            return fromNumericCode(id);
        }

        /**
         * Returns the first country in declaration order with that language code, matched
         * case-sensitively. For example, "en" gives REST_OF_THE_WORLD, "fr" gives BELGIUM and "de"
         * gives AUSTRIA, not FRANCE or GERMANY. A language no country has, or null, gives NONE,
         * since String.equals(null) is false.
         */
        public static Country fromLanguage(String language) {
            for (Country c : values()) {
                if (c.language.equals(language)) {
                    return c;
                }
            }
            return NONE;
        }

        public String getIsoCode() {
            return isoCode;
        }

        /**
         * Alias of getLanguage: the value is a language code, not the country's ISO code.
         */
        public String getLangIso() {
            return getLanguage();
        }

        /**
         * The country with that ISO code, in any case; NONE for an unknown code.
         */
        public static Country fromIso(String isoCode) {
            for (Country c : values()) {
                // equalsIgnoreCase(null) is false, so a null code falls through every country and
                // returns NONE.
                if (c.isoCode.equalsIgnoreCase(isoCode)) {
                    return c;
                }
            }
            return NONE;
        }

        /**
         * NONE is answered with "" before any lookup. Every other country returns the string
         * resource named by its slug, fetched again on each call.
         */
        public String getLocalizedName() {
            return equals(NONE) ? "" : AppHelper.getString(slug);
        }

        /**
         * The country whose localized name is the given one; NONE for any other name.
         */
        public static Country fromCountryName(String name) {
            for (Country c : values()) {
                // Compares with equals, so case and exact spelling in the current language matter,
                // unlike fromSlug. Each call resolves the localized name of every country in turn
                // until one matches.
                if (c.getLocalizedName().equals(name)) {
                    return c;
                }
            }
            return NONE;
        }

        /**
         * The folder of the country's localized images, its language followed by "/"; "" for NONE.
         */
        public String getImageFolder() {
            // For example, GERMANY, AUSTRIA and SWITZERLAND all give "de/", and the countries with
            // language "en" share "en/".
            return equals(NONE) ? "" : getLanguage() + "/";
        }

        public int getNumeric() {
            return numericCode;
        }

        public String getLanguage() {
            return language;
        }
    }

    /**
     * An entry that the lobby carousel reports.
     */
    public interface Entry {
    }

    /**
     * The state of one notification channel of an option, as the server sends it: whether the
     * option is shown and whether it is switched on. An unknown id gives HIDDEN.
     */
    public enum NotificationState {
        /**
         * The constructor takes enabled before visible. OFF is therefore shown but switched off,
         * ON is shown and on, and HIDDEN is neither.
         */
        HIDDEN(0, false, false),
        OFF(1, false, true),
        ON(2, true, true);

        /**
         * Stored as short to match the type fromId takes.
         */
        final short id;
        final boolean enabled;
        final boolean visible;

        NotificationState(int id, boolean enabled, boolean visible) {
            this.id = (short) id;
            this.enabled = enabled;
            this.visible = visible;
        }

        /**
         * For example, fromId((short) 1) gives OFF, whose isVisible is true and isEnabled false; 2
         * gives ON.
         */
        public static NotificationState fromId(short id) {
            for (NotificationState state : values()) {
                if (state.id == id) {
                    return state;
                }
            }
            return HIDDEN;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public boolean isVisible() {
            return visible;
        }
    }

    /**
     * The kind of a server entry update; no kind is told apart yet.
     */
    public enum EntryType {
    }

    /**
     * The format of a binary payload; no format is told apart yet.
     */
    public enum DataFormat {
    }

    public enum Gender {
        NONE(0),
        MALE(1),
        FEMALE(2),
        ;

        final int code;

        Gender(int code) {
            this.code = code;
        }

        /**
         * Takes a short while the code is an int, and Java widens the short for the comparison, so
         * (short) 2 finds FEMALE. Unknown codes, such as 3 or -1, give NONE.
         */
        public static Gender fromCode(short code) {
            for (Gender g : values()) {
                if (g.code == code) {
                    return g;
                }
            }
            return NONE;
        }

        public int getCode() {
            return code;
        }
    }

    public enum ServiceType {
        SERVICE_NONE(0),
        SERVICE_DESKTOP(1),
        SERVICE_IOS(2),
        SERVICE_ANDROID(3);


        final int code;

        ServiceType(int code) {
            this.code = code;
        }

        /**
         * Unknown codes, such as 4, give SERVICE_NONE. This enum has no getter for its code.
         */
        public static ServiceType fromCode(short code) {
            for (ServiceType type : values()) {
                if (type.code == code) {
                    return type;
                }
            }
            return SERVICE_NONE;
        }
    }


    public enum ChatTournamentFlag {
        NONE(0),
        TOURNAMENT_CHAT_BIGWIN_DRAW_RISK(1),
        TOURNAMENT_CHAT_JACKPOT(2),
        ;

        final int code;

        ChatTournamentFlag(int code) {
            this.code = code;
        }

        /**
         * Codes 1 and 2 mark tournament chat lines; any other code, 0 included, gives NONE.
         */
        public static ChatTournamentFlag fromCode(int code) {
            for (ChatTournamentFlag f : values()) {
                if (f.code == code) {
                    return f;
                }
            }
            return NONE;
        }
    }

    public enum TableMode {
        NONE(-1),
        NORMAL(0),
        TEST_MODE(1),
        TOURNAMENT(2);

        final int code;

        TableMode(int code) {
            this.code = code;
        }

        /**
         * NONE carries -1 and NORMAL 0, so fromCode(0) gives NORMAL, and only codes outside -1..2
         * or -1 itself give NONE.
         */
        public static TableMode fromCode(int code) {
            for (TableMode s : values()) {
                if (s.code == code) {
                    return s;
                }
            }
            return NONE;
        }

        public int getCode() {
            return code;
        }

        /**
         * Compares codes instead of identity; because the four codes differ, this equals this ==
         * TOURNAMENT.
         */
        public boolean isTournament() {
            return code == TOURNAMENT.code;
        }

    }


    /**
     * Display currencies: code -1 none, 0 dollars, 1 spades, each with the symbol getSymbol
     * returns.
     */
    public enum Currency {
        NONE(-1, ""),
        DOLLARS(0, "$"),
        SPADES(1, "♠");

        final int code;
        final String symbol;

        Currency(int code, String symbol) {
            this.code = code;
            this.symbol = symbol;
        }

        public static Currency fromCode(int code) {
            for (Currency c : values()) {
                if (c.code == code) {
                    return c;
                }
            }
            return NONE;
        }

        /**
         * Formats an amount for display. Zero shows as "-" in every currency. SPADES goes through
         * ValueFormat.formatSpades, while DOLLARS and NONE both go through formatDollars, so an
         * unknown currency still prints as dollars. Negative values reach the formatter unchanged.
         */
        public String format(long value) {
            if (value == 0) {
                return "-";
            }
            if (code == SPADES.code) {
                return ValueFormat.formatSpades(value);
            }
            return ValueFormat.formatDollars(value);
        }

        public int getCode() {
            return code;
        }

        public String getSymbol() {
            return symbol;
        }
    }

    /**
     * Which channels an option uses: 0 neither, 1 email only, 2 push only, 3 both, and -1 for an
     * unknown setting.
     */
    public enum EmailNotificationMode {
        NONE(-1),
        DISABLED_FOR_ALL(0),
        ONLY_EMAIL(1),
        ONLY_PUSH(2),
        ENABLED_FOR_ALL(3);

        final int code;

        EmailNotificationMode(int code) {
            this.code = code;
        }

        public static EmailNotificationMode fromCode(short code) {
            for (EmailNotificationMode mode : values()) {
                if (mode.code == code) {
                    return mode;
                }
            }
            // Unknown codes, e.g. 4, give NONE, whose isEmailEnabled and isPushEnabled are both
            // false.
            return NONE;
        }

        /**
         * Narrows the int code to short; the five codes, -1 to 3, fit without change.
         */
        public short getShortCode() {
            return (short) code;
        }

        /**
         * True for codes 3 and 1. ONLY_PUSH gives false here and true from isPushEnabled, and NONE
         * gives false from both. The short operands widen back to int for the comparison.
         */
        public boolean isEmailEnabled() {
            return code == ENABLED_FOR_ALL.getShortCode() || code == ONLY_EMAIL.getShortCode();
        }

        public boolean isPushEnabled() {
            return code == ENABLED_FOR_ALL.getShortCode() || code == ONLY_PUSH.getShortCode();
        }

    }

    public enum NotificationType {
        NONE(0),
        PROMO_EVENTS(1),
        BONUS_FROM_SERVICE(2),
        TOURNAMENT(3),
        MSG_SERVICE(4),
        MSG_MAIL(5),
        TRANSFER_FROM_FRIEND(6),
        GIFT_FROM_FRIEND(7),
        IMPORTANT_REMINDERS(8),
        LS_DRAW(9);

        final int code;

        NotificationType(int code) {
            this.code = code;
        }

        /**
         * The codes run from 0 to 9 with no gaps; anything else gives NONE.
         */
        public static NotificationType fromCode(short code) {
            for (NotificationType type : values()) {
                if (type.code == code) {
                    return type;
                }
            }
            return NONE;
        }

    }

    public enum MessageType {
        MESSAGE_TYPE_CHAT,
        MESSAGE_TYPE_MAIL,
    }

    /**
     * Criteria with a display label. Apart from NONE, whose label is the literal "none", each
     * label is fetched with AppHelper.getString while the enum class is initialized. The text is
     * therefore fixed at first use and does not follow a later change in what getString returns.
     */
    public enum CriterionType {
        NONE(0, "none"),
        GAMES_BONUSES(1, AppHelper.getString("cm_criterion_1")),
        DAILY_LEAGUE(2, AppHelper.getString("cm_criterion_2")),
        BANK_PURCHASE(3, AppHelper.getString("cm_criterion_3")),
        BIG_WIN(4, AppHelper.getString("cm_criterion_4")),
        JACKPOT(5, AppHelper.getString("cm_criterion_5")),
        FROM_GIFTS(6, AppHelper.getString("cm_criterion_6")),
        FROM_RANK_DRAW(7, AppHelper.getString("cm_criterion_7"));

        final int code;
        String label;

        CriterionType(int code, String label) {
            this.code = code;
            this.label = label;
        }

        /**
         * Unknown codes, e.g. 8, give NONE.
         */
        public static CriterionType fromCode(short code) {
            for (CriterionType t : values()) {
                if (t.code == code) {
                    return t;
                }
            }
            return CriterionType.NONE;
        }

        public String getLabel() {
            return label;
        }

        public int getCode() {
            return code;
        }
    }

    public enum GameType {
        NONE((short) 0),
        GAME_TYPE_PURCHASE((short) 1),
        GAME_TYPE_CRAZY_MISSION((short) 2),
        GAME_TYPE_GIFT_FROM_FRIEND((short) 3),
        GAME_TYPE_RANK_BOX_REWARD((short) 4);

        final short code;

        GameType(short code) {
            this.code = code;
        }

        /**
         * The codes are shorts like the argument, so no widening takes place; unknown codes give
         * NONE.
         */
        public static GameType fromCode(short code) {
            for (GameType t : values()) {
                if (t.getCode() == code) {
                    return t;
                }
            }
            return NONE;
        }

        public short getCode() {
            return code;
        }
    }

    public enum ObserverLock {
        NONE((short) -1),
        UNLOCKED_FOR_EVERYONE((short) 0),
        LOCKED_FOR_OBSERVERS((short) 1);


        short code;

        ObserverLock(short code) {
            this.code = code;
        }

        /**
         * NONE uses -1, so fromCode((short) 0) gives UNLOCKED_FOR_EVERYONE, and only values other
         * than 0 and 1 give NONE.
         */
        public static ObserverLock fromCode(short code) {
            for (ObserverLock s : values()) {
                if (s.code == code) {
                    return s;
                }
            }
            return ObserverLock.NONE;
        }

        public short getCode() {
            return code;
        }

    }

    /**
     * Login-flow screens, each tied to a resource id from IdRes, with UNDEFINED using 0. There is
     * no lookup from id back to screen in this enum.
     */
    public enum LoginScreen {
        UNDEFINED(0),
        FIRST_LOGIN(IdRes.first_login),
        LOGIN(IdRes.login),
        LOGIN_TOP(IdRes.login_top),
        LOGIN_SOCIAL(IdRes.login_social),
        REGISTER(IdRes.register),
        REMIND_PASSWORD(IdRes.remind_password),
        NEW_PASSWORD(IdRes.new_password),
        SWITCH_ACCOUNT(IdRes.switch_account),
        SPIN_LOADER(IdRes.spin_loader),
        ON_BOARDING_TOURNAMENT(IdRes.on_boarding_tournament),
        ON_BOARDING(IdRes.on_boarding),
        ;

        int code;

        LoginScreen(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Legal documents, each keyed by a string. The URLs are read from
     * GameApplication.getInstance().getConfig() while the enum class is initialized. The first use
     * of TermsUrl must therefore come after the application and its config exist, and a later
     * config change does not reach these constants.
     */
    public enum TermsUrl {
        UNDEFINED("", ""),
        URL_TERMS("terms_url", GameApplication.getInstance().getConfig().rulesAddress),
        URL_POLICY_PRIVACY("policy_privacy_url", GameApplication.getInstance().getConfig().policyPrivacyAddress);


        String key, url;

        TermsUrl(String key, String url) {
            this.key = key;
            this.url = url;
        }

        /**
         * Matches the key exactly with equals. An unknown or null key gives UNDEFINED, whose URL
         * is empty.
         */
        public static TermsUrl fromKey(String key) {
            for (TermsUrl s : values()) {
                if (s.key.equals(key)) {
                    return s;
                }
            }
            return UNDEFINED;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Result values kept as long. No constant has 2, so fromValue(2) returns NONE, as does any
     * other unlisted value.
     */
    public enum ExpiryState {
        NONE(-1),
        OK(0),
        TOO_MUCH_CASH(1),
        TIME_NOT_EXPIRED(3),
        LOCKED(4);

        long value;

        ExpiryState(long value) {
            this.value = value;
        }

        public static ExpiryState fromValue(long value) {
            ExpiryState ret = NONE;
            for (ExpiryState state : values()) {
                if (state.getValue() == value) {
                    // The break stops at the first match; without one, ret keeps its starting
                    // value NONE.
                    ret = state;
                    break;
                }
            }
            return ret;
        }

        public long getValue() {
            return value;
        }
    }


    /**
     * Lootbox kinds. Each has an id, a linked gem and three image paths for small, normal and big
     * display. UNDEFINED has empty paths, and STONE has images but no real gem (Gem.UNDEFINED).
     */
    public enum LootboxType {
        UNDEFINED(0, Gem.UNDEFINED, "", "", ""),
        STONE(1, Gem.UNDEFINED, "images/small_lootbox_1.png", "images/lootbox_1.png", "images/big_lootbox_1.png"),
        SAPPHIRE(2, Gem.SAPPHIRE, "images/small_lootbox_2.png", "images/lootbox_2.png", "images/big_lootbox_2.png"),
        RUBY(3, Gem.RUBY, "images/small_lootbox_3.png", "images/lootbox_3.png", "images/big_lootbox_3.png"),
        EMERALD(4, Gem.EMERALD, "images/small_lootbox_4.png", "images/lootbox_4.png", "images/big_lootbox_4.png"),
        DIAMOND(5, Gem.DIAMOND, "images/small_lootbox_5.png", "images/lootbox_5.png", "images/big_lootbox_5.png");

        int id;
        private Gem gem;
        String smallImage, image, bigImage;

        LootboxType(int id, Gem gem, String smallImage, String image, String bigImage) {
            this.id = id;
            this.gem = gem;
            this.smallImage = smallImage;
            this.image = image;
            this.bigImage = bigImage;
        }

        /**
         * Unknown ids, e.g. 6 or -1, give UNDEFINED, whose image getters return "", so callers
         * must allow for an empty path.
         */
        public static LootboxType fromId(int id) {
            for (LootboxType s : values()) {
                if (s.id == id) {
                    return s;
                }
            }
            return UNDEFINED;
        }

        public String getBigImage() {
            return bigImage;
        }

        public String getImage() {
            return image;
        }

        public String getSmallImage() {
            return smallImage;
        }

        /**
         * Returns the gem's display name, not the Gem: "Sapphire" for SAPPHIRE, and "undefined"
         * for both STONE and UNDEFINED.
         */
        public String getGem() {
            return gem.getName();
        }

        public int getId() {
            return id;
        }
    }

    public enum BellaLixReward {
        NONE(-1, "", "", ""),

        CASH(0, "images/rank_draw_dollar_reward.png", "images/rank_draw_dollars_icon.png", "images/rank_draw_big_dollar_reward.png"),
        SPADES(1, "images/rank_draw_spades_reward.png", "images/rank_draw_spades_icon.png", "images/rank_draw_big_spades_reward.png"),
        LEAGUE_MULTIPLIER(2, "images/rank_draw_supercup_reward.png", "images/rank_draw_supercup_icon.png", "images/rank_draw_big_supercup_reward.png"),
        LS_LOTS(3, "images/rank_draw_ls_reward.png", "images/rank_draw_ls_icon.png", "images/rank_draw_big_ls_reward.png"),
        CRAZY_MISSION(4, "images/rank_draw_mission_reward.png", "images/rank_draw_mission_icon.png", "images/rank_draw_big_mission_reward.png"),
        PS(5, "images/rank_draw_ps_reward.png", "images/rank_draw_ps_icon.png", "images/rank_draw_big_ps_reward.png"),
        RANK_BOX(6, "images/rank_draw_rank_reward.png", "images/rank_draw_rank_icon.png", "images/rank_draw_big_rank_reward.png"),
        SPECIAL_REWARD(7, "images/rank_draw_shop_reward.png", "images/rank_draw_shop_icon.png", "images/rank_draw_big_shop_reward.png");

        int id;
        String reward, icon, bigReward;

        BellaLixReward(int id, String reward, String icon, String bigReward) {
            this.id = id;
            this.reward = reward;
            this.icon = icon;
            this.bigReward = bigReward;
        }

        /**
         * Each reward has three images: the reward picture, an icon and a big variant. Unknown ids
         * give NONE, whose paths are all empty.
         */
        public static BellaLixReward fromId(int id) {
            for (BellaLixReward s : values()) {
                if (s.id == id) {
                    return s;
                }
            }
            return NONE;
        }

        public String getIcon() {
            return icon;
        }

        public String getReward() {
            return reward;
        }

        public String getBigReward() {
            return bigReward;
        }
    }

    /**
     * Gems with a short code and a display name. getName returns that stored name, not name(), so
     * AMBER gives "Amber".
     */
    public enum Gem {
        UNDEFINED(0, "undefined"),
        AMBER(1, "Amber"),
        AMETHYST(2, "Amethyst"),
        TOPAZ(3, "Topaz"),
        SAPPHIRE(4, "Sapphire"),
        RUBY(5, "Ruby"),
        EMERALD(6, "Emerald"),
        DIAMOND(7, "Diamond");
        short code;
        String name;

        Gem(int code, String name) {
            this.code = (short) code;
            this.name = name;
        }

        public static Gem fromCode(short code) {
            for (Gem s : values()) {
                if (s.code == code) {
                    return s;
                }
            }
            return UNDEFINED;
        }

        /**
         * Alias of fromCode; unknown ids give UNDEFINED.
         */
        public static Gem fromId(short id) {
            return fromCode(id);
        }

        public String getName() {
            return name;
        }

        /**
         * Maps a gem to its lootbox. UNDEFINED goes to STONE, and the four gems that have a
         * lootbox of the same name go to it. AMBER, AMETHYST and TOPAZ fall through the switch to
         * LootboxType.UNDEFINED, whose images are empty. STONE, whose gem is UNDEFINED, therefore
         * maps back to itself through getLootbox.
         */
        public LootboxType getLootbox() {
            switch (this) {
                case UNDEFINED:
                    return LootboxType.STONE;
                case SAPPHIRE:
                    return LootboxType.SAPPHIRE;
                case RUBY:
                    return LootboxType.RUBY;
                case EMERALD:
                    return LootboxType.EMERALD;
                case DIAMOND:
                    return LootboxType.DIAMOND;
            }
            return LootboxType.UNDEFINED;
        }
    }

    public enum InboxCategory {
        NOTIFICATIONS(0),
        INVITATIONS(1),
        MAIL_THREADS(2),
        MAILS(3),
        HEADERS(4),
        ;
        short code;

        InboxCategory(int code) {
            this.code = (short) code;
        }

        /**
         * Returns null, not a default, for an unknown code such as 5, so callers must check the
         * result before use.
         */
        public static InboxCategory fromCode(short c) {
            for (InboxCategory e : values()) {
                if (e.code == c) {
                    return e;
                }
            }
            return null;
        }

        public short getCode() {
            return code;
        }
    }

    public enum MessageKind {
        NONE(-1),
        SENT_MESSAGE(0),
        RECEIVED_MESSAGE(100),
        NOTIFICATION_RECEIVED_INVITATION(200),
        NOTIFICATION_INVITATION_ACCEPTED(201),
        NOTIFICATION_INVITATION_REJECTED(202),
        SYSTEM_NOTIFICATION(300);

        short code;

        MessageKind(int code) {
            this.code = (short) code;
        }

        /**
         * The codes are spread out (0, 100, 200 to 202, 300). An unknown code such as 1 gives
         * null, not NONE; NONE comes back only for -1.
         */
        public static MessageKind fromCode(short code) {
            for (MessageKind kind : values()) {
                if (kind.code == code) {
                    return kind;
                }
            }
            return null;
        }

        public short getCode() {
            return code;
        }
    }

    public enum InvitationResult {
        INVITATION_ERROR(0),
        INVITED_BY_UID_1(1),
        INVITED_BY_UID_2(2),
        NEW_FRIENDS(3),
        INVITATION_CANCELED(4),
        REMOVED(5),
        ALREADY_FRIENDS(6),
        ALREADY_INVITED(7),
        ERROR_PLAYER_IGNORES_YOU(8),
        ERROR_YOU_IGNORE_PLAYER(9),
        PLAYER_NO_ACCEPTS_INVITATION(10),
        ;

        short code;

        InvitationResult(int code) {
            this.code = (short) code;
        }

        /**
         * The result codes run from 0 to 10 without gaps; the loop returns the exact match.
         */
        public static InvitationResult fromCode(short result) {
            for (InvitationResult r : values()) {
                if (r.code == result) {
                    return r;
                }
            }
            // Unknown results count as errors
            return INVITATION_ERROR;
        }
    }

    /**
     * Transaction kinds. The codes jump from 30 to 41 and from 42 to 50, so values in those gaps
     * resolve to UNDEFINED.
     */
    public enum TransactionType {
        UNDEFINED(0),
        CASH_ON_START(1),
        PAY_IN(2),
        PAY_OUT(3),
        TRANSFER_OUT(4),
        TRANSFER_IN(5),
        GIFT_VERIFIED(6),
        GIFT_NOT_VERIFIED(7),
        CASHBACK_OUT(8),
        ADMIN_ADD(9),
        ADMIN_SUB(10),
        AWARD_FOR_VERIFICATION(11),
        BONUS_FROM_PREMIUM_SPIN(12),
        BONUS_FROM_LEGENDARY_SPIN(13),
        BONUS_FROM_LEVEL(14),
        BONUS_FOR_PREMIUM_CODE(15),
        BONUS_FOR_VIP_DAILY(16),
        BONUS_FROM_ADMIN_PANEL(17),
        PARTNER_BONUS(18),
        BONUS_FOR_RECOMENDED(19),
        BONUS_FOR_KEEP_VIP_STATUS(20),
        BONUS_FOR_GAIN_VIP_STATUS(21),
        CRAZY_MISSION_REWARD(22),
        DAILY_LEAGUE_REWARD(23),
        SUPER_CUP_REWARD(24),
        SALOON_TRANSFER_OUT(25),
        SALOON_TRANSFER_IN(26),
        WELCOME_BONUS(27),
        ANNIVERSARY_BONUS(28),
        TOURNAMENT_IN(29),
        TOURNAMENT_OUT(30),
        PAY_SAFE_IN(41),
        PAY_SAFE_OUT(42),
        BUY_SMS(50),
        BUY_TRANSFER(51),
        ;

        short code;

        TransactionType(int code) {
            this.code = (short) code;
        }

        /**
         * Linear scan; an unknown code, e.g. 35, gives UNDEFINED (0).
         */
        public static TransactionType fromCode(short code) {
            for (TransactionType type : values()) {
                if (type.code == code) {
                    return type;
                }
            }
            return UNDEFINED;
        }

    }

    /**
     * Close reasons coded 1 to 10 and stored as char.
     */
    public enum ObserverCloseReason {
        OBSERVER_CLOSED(1),
        KICKED(2),
        ADMINISTRATIVE_WORKS(3),
        BANNED(4),
        GAME_SERVER_UNAVAILABLE(5),
        USER_NICK_CHANGED(6),
        USER_KICKED_BY_ADMIN(7),
        TABLE_CLOSED_NO_PLAYERS(8),
        TABLE_CLOSED_BY_ADMIN(9),
        GAME_TIMEOUT(10),
        ;

        char code;

        ObserverCloseReason(int code) {
            this.code = (char) code;
        }

        /**
         * Takes an unsigned char; (char) 3 finds ADMINISTRATIVE_WORKS. Any other value, 0
         * included, returns null, so a caller must check the result.
         */
        public static ObserverCloseReason fromCode(char code) {
            for (ObserverCloseReason reason : values()) {
                if (reason.getCode() == code) {
                    return reason;
                }
            }
            return null;
        }

        public char getCode() {
            return code;
        }


    }

    /**
     * Shop visibility with a label fetched through AppHelper.getString when the enum is
     * initialized; NONE's label is empty.
     */
    public enum ShopVisibility {
        NONE(0, ""),
        PUBLIC(1, AppHelper.getString("public")),
        FRIENDS(2, AppHelper.getString("vip_store_for_friends")),
        PRIVATE(3, AppHelper.getString("private"));

        short code;
        String label;

        ShopVisibility(int code, String label) {
            this.code = (short) code;
            this.label = label;
        }

        /**
         * Returns the label for a code without going through fromCode. An unknown code gives "",
         * the same as NONE's label, so an empty result does not show whether the code was known.
         */
        public static String getLabel(short code) {
            for (ShopVisibility s : values()) {
                if (s.getCode() == code) {
                    return s.label;
                }
            }
            return "";
        }

        /**
         * Unknown codes give NONE (0).
         */
        public static ShopVisibility fromCode(short code) {
            for (ShopVisibility s : values()) {
                if (s.getCode() == code) {
                    return s;
                }
            }
            return ShopVisibility.NONE;
        }

        public short getCode() {
            return code;
        }

        /** The code as BaseGameManager's PasswordLoginRequest sends it. */
        public short getValue() {
            return code;
        }

        /**
         * Compares codes; only PRIVATE has 3.
         */
        public boolean isPrivate() {
            return code == PRIVATE.code;
        }

    }

    public enum CallAdminReason {
        CALL_ADMIN_REASON_UNDEFINED(0),
        CALL_ADMIN_REASON_VULGAR_BEHAVIOR(1),
        CALL_ADMIN_REASON_INSULTING_PLAYERS(2),
        CALL_ADMIN_REASON_FLOODING(3),
        CALL_ADMIN_REASON_BEGGING(4),
        CALL_ADMIN_REASON_OFFERING_TRADE(5),
        CALL_ADMIN_REASON_SLANDER(6),
        CALL_ADMIN_REASON_VIOLATING_CONTENT(7),
        ;


        int code;

        CallAdminReason(int code) {
            this.code = code;
        }


        /**
         * Unknown codes give CALL_ADMIN_REASON_UNDEFINED (0).
         */
        public static CallAdminReason fromCode(int code) {
            for (CallAdminReason a : values()) {
                if (a.getCode() == code) {
                    return a;
                }
            }
            return CALL_ADMIN_REASON_UNDEFINED;
        }

        public int getCode() {
            return code;
        }
    }


    /**
     * Emoticon display modes, each keyed by a string resource. Both lookup directions go through
     * the localized text, not the key.
     */
    public enum EmoticonMode {
        WithAnimation("animated"),
        WithoutAnimation("static"),
        Text("text_emots"),
        ;


        String key;

        EmoticonMode(String key) {
            this.key = key;
        }


        /**
         * Compares the localized text of each mode's key with name, exactly and case-sensitively,
         * so it needs a string produced by getName in the same language. Any other name falls back
         * to WithAnimation. If two keys localize to the same text, the earlier mode wins.
         */
        public static EmoticonMode fromName(String name) {
            for (EmoticonMode mode : values()) {
                if (localize(mode.key).equals(name)) {
                    return mode;
                }
            }
            return WithAnimation;
        }

        private static String localize(String key) {
            return AppHelper.getString(key);
        }

        public String getName() {
            return localize(key);
        }
    }

    /**
     * Sort states with two public numbers. SortDown and SortUp carry opposite signs, and Disable
     * carries 0 in both.
     */
    public enum SortOrder {
        Disable(0, 0),
        SortDown(-1, 1),
        SortUp(1, -1),
        ;

        public final int first, second;

        SortOrder(int first, int second) {
            this.first = first;
            this.second = second;
        }


        /**
         * Cycles through the constants in declaration order: Disable, then SortDown, then SortUp,
         * and back to Disable, as the modulo wraps index 3 to 0. Reordering the constants changes
         * this cycle.
         */
        public SortOrder next() {
            return SortOrder.values()[(this.ordinal() + 1) % SortOrder.values().length];
        }
    }

    public enum ListFilter {
        ChatStatus,
        VipStatus,
        Alphabet,
        Friends;
    }

    public enum TransformProperty {
        X,
        Y,
        W,
        H,
        ROTATE
    }

    public enum AnimationState {
        NONE,
        SPIN,
        SPIN_TO_STOP,
        STOP,
        JUMP,
        PAUSE,
        ADJUST
    }

    public enum StopMode {
        NONE(0),
        STOP(1),
        FORCE_STOP(2);

        int code;

        StopMode(int code) {
            this.code = code;
        }

        /**
         * Only FORCE_STOP, code 2, answers true.
         */
        public boolean isForceStop() {
            return FORCE_STOP.code == code;
        }
    }

    public enum SlideDirection {
        HIDE_LEFT,
        SHOW,
        HIDE_RIGHT,
    }

    /**
     * Menu groups with codes -1 to 4. Section.getCategory produces BANK, FRIENDS, MAILS or NONE,
     * never HAMBURGER or GAMES.
     */
    public enum MenuSection {
        NONE(-1),
        HAMBURGER(0),
        FRIENDS(1),
        GAMES(2),
        MAILS(3),
        BANK(4),
        ;
        int code;

        MenuSection(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }


    /**
     * UI
     */

    public enum DisplayDensity {
        /**
         * Screen density buckets, each with a name suffix and a dpi value, declared from lowest to
         * highest dpi.
         */
        LDPI("_ldpi", 120),
        MDPI("_mdpi", 160),
        HDPI("_hdpi", 240),
        XHDPI("_xhdpi", 320),
        XXHDPI("_xxhdpi", 480),
        XXXHDPI("_xxxhdpi", 640),
        ;

        String suffix;
        public int dpi;

        DisplayDensity(String suffix, int dpi) {
            this.suffix = suffix;
            this.dpi = dpi;
        }

        public String getSuffix() {
            return suffix;
        }


    }

    /**
     * Chat message flags in three code ranges: 0 to 9, 100 to 101 and 200 to 201, with -1 for
     * NONE.
     */
    public enum MessageFlag {
        NONE((short) -1),
        NORMAL((short) 0),
        MODERATOR((short) 1),
        ADMIN_CLUB((short) 2),
        CLUB((short) 3),
        INFINITE((short) 4),
        LEGENDARY_SPIN((short) 5),
        BONUS_GAME((short) 6),
        TOURNAMENT_START_SOON((short) 7),
        TOURNAMENT_WINNER((short) 8),
        ROOM_STATUS((short) 9),

        BIG_WIN((short) 100),
        JACKPOT((short) 101),

        NO_EMOTICONS((short) 200),
        GIFT((short) 201);

        short code;

        MessageFlag(short code) {
            this.code = code;
        }

        /**
         * Takes a char and narrows it to short before comparing. Values up to 32767 compare as
         * themselves, so (char) 101 gives JACKPOT, while (char) 0xFFFF becomes -1 and finds NONE.
         * Any other code returns NORMAL, not NONE.
         */
        public static MessageFlag fromCode(char code) {
            for (MessageFlag e : values()) {
                if (e.getCode() == (short) code) {
                    return e;
                }
            }
            return NORMAL;
        }

        /**
         * Protected, so only code in app.countries can read the flag's code.
         */
        protected short getCode() {
            return code;
        }
    }

    /**
     * Admin roles numbered from 0 (NONE) to 5 (MODERATOR).
     */
    public enum AdminLevel {
        NONE((short) 0),
        ROOT((short) 1),
        SUPER_ADMIN((short) 2),
        ADMIN((short) 3),
        SUPER_MODERATOR((short) 4),
        MODERATOR((short) 5);

        short level;

        AdminLevel(short level) {
            this.level = level;
        }


        /**
         * An unknown level returns NONE.
         */
        public static AdminLevel fromLevel(short level) {
            for (AdminLevel k : values()) {
                if (k.getLevel() == level) {
                    return k;
                }
            }
            return NONE;
        }

        private void setLevel(short level) {
            this.level = level;
        }

        public short getLevel() {
            return level;
        }

    }

    /**
     * Laurels and cups declared by rank from 14 down to 0, each with an ARGB display color. Gold,
     * silver and bronze use the same color for cup and laurel.
     */
    public enum Laurel {
        GOLD_CUP((short) 14, 0xFFFFDF92),
        SILVER_CUP((short) 12, 0xFFD7E3E4),
        BRONZE_CUP((short) 10, 0xFFBE713C),
        GOLD_LAUREL((short) 8, 0xFFFFDF92),
        SILVER_LAUREL((short) 6, 0xFFD7E3E4),
        BRONZE_LAUREL((short) 4, 0xFFBE713C),
        VIOLET_LAUREL((short) 3, 0xFF9B70D7),
        BLUE_LAUREL((short) 2, 0xFF99C0FF),
        MARINE_LAUREL((short) 1, 0xFF24AE9B),
        NONE_LAUREL((short) 0, 0xFF888888),
        ;
        private short rank;
        private int color;

        /**
         * The rank arrives as int and is narrowed back to short; the constants pass shorts, which
         * widen to int on the way in.
         */
        Laurel(int rank, int color) {
            this.rank = (short) rank;
            this.color = color;
        }


        /**
         * Needs an exact rank. Values between listed ranks, such as 5, 7 or 13, give NONE_LAUREL,
         * not the nearest laurel.
         */
        public static Laurel fromRank(short rank) {
            for (Laurel k : values()) {
                if (k.rank == rank) {
                    return k;
                }
            }
            return NONE_LAUREL;
        }

        public int getColor() {
            return color;
        }
    }

    /**
     * VIP levels with an id from 0 to 11, a points value and a threshold. The points never
     * decrease in declaration order, which fromSpent depends on; INFINITE and LEGEND share
     * 1000000000.
     */
    public enum VipLevel {
        HIDDEN((short) 0, 0, 10000),
        VERT((short) 1, 0, 10000),
        BRONZE((short) 2, 10, 10000),
        SILVER((short) 3, 100, 10000),
        GOLD((short) 4, 1000, 50000),
        CRYSTAL((short) 5, 10000, 100000),
        ELITE((short) 6, 100000, 200000),
        PRESTIGE((short) 7, 1000000, 300000),
        LUXURY((short) 8, 10000000, 1000000),
        NOBLE((short) 9, 100000000, 3000000),
        INFINITE((short) 10, 1000000000, 10000000),
        LEGEND((short) 11, 1000000000, 100000000),
        ;

        final short id;
        int points;
        long threshold;

        VipLevel(short id, int points, long threshold) {
            this.id = id;
            this.points = points;
            this.threshold = threshold;
        }

        /**
         * Lenient version of {@link VipLevel#valueOf(java.lang.String)} that does not throw {@code IllegalArgumentException},
         * but rather returns the given {@code _default}.
         *
         * @return the enum constant of the specified enum type with the specified name,
         * or {@code _default} if no such constant exists.
         */
        public static VipLevel fromName(String name, VipLevel _default) {
            // valueOf needs the exact constant name, so "Gold" or "gold" returns _default. A null
            // name is not covered: Enum.valueOf throws NullPointerException for it, not
            // IllegalArgumentException.
            try {
                return VipLevel.valueOf(name);
            } catch (IllegalArgumentException ignored) {
                return _default;
            }
        }

        /**
         * Unknown ids, e.g. 12, give HIDDEN.
         */
        public static VipLevel fromId(short id) {
            for (VipLevel level : values()) {
                if (level.getId() == id) {
                    return level;
                }
            }
            return VipLevel.HIDDEN;
        }

        /**
         * Maps a points value to a level by exact match on a fixed set of values; nothing is
         * compared by range. For example, 300000 gives PRESTIGE and 10000000 gives INFINITE, while
         * 250000, 0 or any other unlisted value reaches the last branch and gives SILVER. For
         * SILVER through LEGEND, passing the level's own threshold returns that level.
         */
        public static VipLevel fromPoints(long points) {
            if (points == 20000000 || points == 50000000 || points == 100000000) {
                return LEGEND;
            } else if (points == 5000000 || points == 10000000) {
                return INFINITE;
            } else if (points == 2000000 || points == 3000000) {
                return NOBLE;
            } else if (points == 500000 || points == 1000000) {
                return LUXURY;
            } else if (points == 300000) {
                return PRESTIGE;
            } else if (points == 200000) {
                return ELITE;
            } else if (points == 100000) {
                return CRYSTAL;
            } else if (points == 20000 || points == 30000 || points == 50000) {
                return GOLD;
            } else {
                return SILVER;
            }
        }

        /**
         * Returns LEGEND's id, 11, as a short, not an amount of points.
         */
        public static short getMaxPoints() {
            return LEGEND.getId();
        }

        /**
         * Walks the levels in declaration order and keeps the last one whose points do not exceed
         * the amount, stopping at the first that does. Spent 150 passes HIDDEN (0), VERT (0),
         * BRONZE (10) and SILVER (100), stops at GOLD (1000) and gives SILVER. Spent 0 gives VERT,
         * and 1000000000 passes INFINITE and LEGEND alike and gives LEGEND. A negative amount
         * stops at HIDDEN and returns it.
         */
        public static VipLevel fromSpent(long points) {
            VipLevel result = VipLevel.HIDDEN;
            for (VipLevel level : values()) {
                if (level.getPoints() > points) {
                    break;
                }
                result = level;
            }
            return result;
        }

        public short getId() {
            return id;
        }

        /** The id under the names PlayerSocialManager and BaseGameManager use. */
        public short getCode() {
            return id;
        }

        public int getLevel() {
            return id;
        }

        public static VipLevel fromCode(short code) {
            return fromId(code);
        }

        /**
         * The constant's name with only its first letter capitalized, e.g. GOLD gives "Gold".
         */
        public String getNameInCamelCase() {
            // Lowercases with Locale.ROOT, so the result does not change with the device language.
            return name().charAt(0) + name().substring(1).toLowerCase(java.util.Locale.ROOT);
        }

        public long getThreshold() {
            return threshold;
        }

        public int getPoints() {
            return points;
        }

        public String getTitle() {
            return AppHelper.capitalizeFirstLetter(name());
        }

        /**
         * Despite its name, returns the value ColorPalette.getLevelColor gives for this level's
         * id, not a rank number.
         */
        public int getDisplayRank() {
            return ColorPalette.getLevelColor(getId());
        }

        /**
         * These comparisons use the id, which rises in declaration order. GOLD.isAtLeast(SILVER)
         * and GOLD.isAbove(SILVER) are true, while GOLD.isAbove(GOLD) is false and
         * GOLD.isAtLeast(GOLD) is true.
         */
        public boolean isAtLeast(VipLevel level) {
            return getId() >= level.getId();
        }

        public boolean isAbove(VipLevel level) {
            return getId() > level.getId();
        }

        /**
         * Alias of isAbove.
         */
        public boolean isHigherThan(VipLevel level) {
            return isAbove(level);
        }

        /**
         * Every level but LEGEND, which is reached otherwise than by points.
         */
        public boolean isRegular() {
            return !isLegend();
        }

        public boolean isLegend() {
            return equals(LEGEND);
        }

        public boolean isBelow(VipLevel level) {
            return getId() < level.getId();
        }

        public boolean isVert() {
            return equals(VERT);
        }

    }

    public enum Recipient {
        NONE(0),
        CLUB(1),
        PLAYER(2);
        final int code;

        Recipient(int code) {
            this.code = code;
        }

        /**
         * Unknown codes give NONE (0).
         */
        public static Recipient fromCode(int code) {
            for (Recipient r : values()) {
                if (r.getCode() == code) {
                    return r;
                }
            }
            return NONE;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Error codes kept as long and grouped by the comments. The groups are negative system codes,
     * 100 to 723 for client, download, network, HTTP and Android codes, 1000 to 1006 for the promo
     * game, then server command codes from 7401 upward and six- and seven-digit notification and
     * server codes. The groups are not in numeric order; the tournament registration codes 46001
     * to 46055 come after 190500. The order is harmless, because fromCode scans the whole list.
     */
    public enum ErrorCode {
        /// System
        DEVEL(-2),
        UNKNOWN(-1),

        /// Core
        DATABASE_CANT_CREATE_GLOBAL(100),
        DATABASE_CANT_CREATE_USER(101),
        DATABASE_CANT_EXECUTE_QUERY(102),

        NO_INTERNET_CONNECTION(120),

        /// Download
        UPDATER_CANT_DOWNLOAD_CONFIG_FILE(140),
        UPDATER_CANT_DOWNLOAD_FILES_FILE(141),
        UPDATER_CANT_DOWNLOAD_FILE(142),
        UPDATER_RESPONSE(143),
        UPDATER_FILE_CRC_VALIDATION(144),
        UPDATER_CANT_OPEN_ZIP_FILE(145),
        UPDATER_CANT_READ_ZIP_FILE(146),
        UPDATER_CANT_UNZIP_FILE(147),
        IN_APP_UPDATE_ERROR(151),

        /// Resources update error
        UPDATER_FILE_NAME_STRUCTURE_INVALID(152),

        /// Network
        NETWORK_MESSAGE_LOOP(160),
        NETWORK_MESSAGE_PARSING(161),
        NETWORK_TIMEOUT(162),
        NETWORK_READER_EXCEPTION(163),
        NETWORK_WRITER_EXCEPTION(164),
        NETWORK_CONNECTOR_INIT(165),
        NETWORK_CONNECTOR_DATA_SEND(166),
        NETWORK_CONNECTOR_ERROR(167),
        NETWORK_CONNECTION_LOST(168),

        RESOURCES_ERROR_CANT_LOAD_FILE(169),

        RESOURCES_ERROR_CANT_LOAD_GAME_FILE(170),

        RESOURCES_ERROR_CANT_LOAD_DLL(171),
        RESOURCES_ERROR_XML_PARSE_ERROR(172),

        /// HTTP
        HTTP_AVATAR_UPLOAD_ERROR(183),
        SUPPORT_CONTACT_REQUEST_ERROR(191),

        WARNING_TOO_LOW_VIP(210),

        WARNING_ACCOUNT_NOT_VERIFIED(213),
        WARNING_USER_INACTIVE_FOR_LONG_TIME_AND_LOGOUT(214),
        WARNING_TOURNAMENT_NOT_AVAILABLE_FOR_SELECTED_GAME(215),

        WARNING_USER_CANT_MOVE_MONEY_DURING_GAME(230),
        WARNING_USER_CANT_PLAY_PREMIUM_SPIN_DURING_GAME(231),

        // PRIVATE CHAT
        WARNING_PRIVATE_CHAT_IGNORING_YOU(250),
        WARNING_PRIVATE_CHAT_YOU_IGNORE(251),
        WARNING_PRIVATE_CHAT_YOU_ADMIN_IGNORED(252),
        WARNING_PRIVATE_CHAT_RECEIVER_ADMIN_IGNORED(253),

        // STRING FORMATTING
        STRING_FORMATTING_MISSING_ARGUMENTS(254),
        STRING_FORMATTING_TO_MANY_ARGUMENTS(255),

        WARNING_SERVER_IN_END_GAME_MODE(260),
        WARNING_ADMIN_MESSAGE(270),


        WARNING_INVALID_BET_ROULETTE(310),


        ERROR_BAD_REQUEST(400),

        ERROR_CANT_FINISH_PAYMENT(450),
        ERROR_INCORRECT_DATA(451),
        ERROR_INCORRECT_TICKET(452),
        ERROR_NOT_SUPPORT_SMS_PAYMENTS(453),
        ERROR_SUPPORT_ONLY_SMS_PAYMENTS(454),
        ERROR_FAILED_DOWNLOAD_AVAILABLE_OPERATORS(455),
        ERROR_FAILED_DOWNLOAD_AVAILABLE_DEFINITION(456),
        ERROR_NO_PAYMENT_DEFINITION(457),
        ERROR_INCORRECT_CURRENCY(458),
        ERROR_INCORRECT_PURCHASE_AMOUNT(459),
        ERROR_INCORRECT_CASH_AMOUNT(460),
        ERROR_INCORRECT_VIP_POINTS_AMOUNT(461),
        ERROR_SESSION_FAILED_TO_SAVE(462),
        ERROR_INCORRECT_CODE_EIGHT_CHARACTERS_REQUIRED(463),
        ERROR_TOO_MANY_FAILED_ATTEMPTS_10(464),
        ERROR_TOO_MANY_FAILED_ATTEMPTS_8(465),
        ERROR_TOO_MANY_FAILED_ATTEMPTS_5(466),
        ERROR_INCORRECT_CODE(467),
        ERROR_CODE_ALREADY_USED(468),
        ERROR_INVALID_REQUESTED_PAYMENT_DEFINITION(469),
        ERROR_WRITE_TO_SERVER_ERROR(470),
        ERROR_PAYMENT_INFO_NOT_SENT_TO_SERVER(471),
        ERROR_VIP_POINTS_NOT_ADDED(472),
        ERROR_UNEXPECTED_ERROR(473),
        ERROR_CODE_EXPIRED(474),
        ERROR_PURCHASE_PARAMETERS_NOT_NOTIFIED_TO_SERVER(475),
        ERROR_NO_REDIRECT_ADDRESS(476),
        ERROR_PAYMENTS_DISABLED(477),
        ERROR_FAILED_DOWNLOAD_AVAILABLE_ITEMS(478),
        ERROR_INCORRECT_TEL_NUMBER(479),
        ERROR_INCORRECT_MOBILE_OPERATOR_ID(480),

        ERROR_GIFT_CODE_WRONG_CODE(484),

        ERROR_BAD_DATA(490),
        ERROR_LOGIN_SOCIAL_FAILED(495),
        NETWORK_CANT_CONNECT_TO_SERVER(600),
        NETWORK_NO_CONNECTION_DETECTED(601),

        /// Android
        ANDROID_UNHANDLED_EXCEPTION(700),
        ANDROID_PAYMENT_CANT_VERIFY_PURCHASE(701),
        ANDROID_SORT_PLAYERS_EXCEPTION(702),
        ANDROID_BUILD_ATLAS_ERROR(703),
        ANDROID_CANT_LAUNCH_INIT_MODULE(704),
        ANDROID_MEDIAPLAYER_ERROR(705),
        ANDROID_GAME_MODEL_INACCESSIBLE(706),
        ANDROID_BILLING_MANAGER_EXCEPTION(707),
        ANDROID_BILLING_RESPONSE_UNEXPECTED(708),
        ANDROID_FCM_TOKEN_ERROR(709),
        ANDROID_FCM_NOTIFICATION_DATA_ERROR(710),
        ANDROID_STRING_NOT_FOUND(711),
        ANDROID_GET_PAYMENT_ITEMS_EXCEPTION(712),
        ANDROID_NO_WEB_APPLICATION_EXCEPTION(713),
        ANDROID_NO_EMAIL_APPLICATION_EXCEPTION(714),
        ANDROID_FINGERPRINT_EXCEPTION(715),
        ANDROID_GETACCOUNTS_SQLITE_EXCEPTION(716),
        ANDROID_NO_SUCH_ELEMENT_EXCEPTION(717),
        ANDROID_JSON_DATA_EXCEPTION(718),
        ANDROID_IO_EXCEPTION(719),
        ANDROID_FILE_NOT_FOUND_EXCEPTION(720),
        ANDROID_APP_RATE_MANAGER_REVIEW_EXCEPTION(721),
        ANDROID_HTTP_ERROR(722),
        ANDROID_INCORRECT_MENU_ITEM_ID(723),

        // Promo game
        ANDROID_PROMO_GAME_RESPONSE_INVALID_JSON(1000),
        ANDROID_PROMO_GAME_RESPONSE_INVALID_TOKEN(1001),
        ANDROID_PROMO_GAME_RESPONSE_UNEXPECTED_ERROR(1002),
        ANDROID_PROMO_GAME_RESPONSE_INVALID_BAD_DATA_JSON(1003),
        ANDROID_PROMO_GAME_RESPONSE_REQUEST_OR_SERVER_RESPONSE_INVALID(1004),
        ANDROID_PROMO_GAME_RESPONSE_WRONG_REQUEST(1005),
        ANDROID_PROMO_GAME_RESPONSE_SERVER_NOT_AVAILABLE(1006),


        /// Server messages
        S_CMD_MONEY_MOVE_RESULT_LACK_OF_MONEY(7401),
        S_CMD_MONEY_MOVE_RESULT_NO_SEATS_AVAILABLE(7402),
        S_CMD_MONEY_MOVE_RESULT_NOT_ENOUGH_MONEY_FOR_LIMIT(7403),
        S_CMD_MONEY_MOVE_RESULT_TOO_MUCH_MONEY_FOR_LIMIT(7404),
        S_CMD_MONEY_MOVE_RESULT_NOT_AVAILABLE_IN_CURRENT_STATE(7405),
        S_CMD_MONEY_MOVE_RESULT_WITHDRAW_NOT_AVAILABLE_GAMER_OFF_TABLE(7406),
        S_CMD_MONEY_MOVE_RESULT_MONEY_LESS_THAN_DEPOSITED(7407),
        S_CMD_MONEY_MOVE_RESULT_GAMER_OFF_TABLE_DURING_GAME(7408),

        S_CMD_CONNECT_ERR_ADMIN_BREAK(10101),
        S_CMD_CONNECT_ERR_GAME_UNAVAILABLE(10102),
        S_CMD_CONNECT_ERR_BANNED(10103),
        S_CMD_CONNECT_ERR_WRONG_PASSWORD(10104),
        S_CMD_CONNECT_ERR_ALREADY_IN(10105),
        S_CMD_CONNECT_ERR_ADMIN_IS_NOT_FRIEND(10109),
        S_CMD_CONNECT_ERR_PLAYER_ONLY_HIGH_VIP_PLAYERS(10110),
        S_CMD_CONNECT_ERR_PLAYER_EXCEEDED_MAX_PLAYERS_LIMIT(10111),
        S_CMD_CONNECT_ERR_PLAYER_TRY_CONNECT_TO_NOT_EXISTING_TOURNAMENT(10113),

        S_CMD_CREATE_ROOM_ERR_ADMIN_BREAK(10501),
        S_CMD_CREATE_ROOM_ERR_GAME_UNAVAILABLE(10502),
        S_CMD_CREATE_ROOM_ERR_TOO_LOW_VIP(10503),
        S_CMD_CREATE_ROOM_ERR_GAME_IN_TEST_MODE(10504),
        S_CMD_CREATE_ROOM_ERR_PLAYER_CREATE_TOO_MANY_ROOMS(10505),
        S_CMD_CREATE_ROOM_ERR_PLAYER_CANT_JOIN_TOO_LOW_VIP(10506),
        S_CMD_CREATE_ROOM_ERR_BAD_INPUT_DATA(10507),

        S_CMD_FIRST_PUBLIC_GAME_BY_COUNTRY_ERR_NO_ROOMS(10901),

        S_CMD_RESERVE_SIT_GAMER_ALREADY_AT_THE_TABLE(14101),
        S_CMD_RESERVE_SIT_SEAT_TAKEN(14102),
        S_CMD_RESERVE_SIT_RESERVATION_BLOCKED(14103),
        S_CMD_RESERVE_SIT_GAMER_ALREADY_RESERVED_SEAT(14104),
        S_CMD_RESERVE_SIT_GAMER_CANNOT_AFFORD_FOR_MIN_DEPOSIT(14105),

        S_CMD_CANCEL_SIT_RESERVATION_PLAYER_HAS_NO_RESERVATION(14401),
        S_CMD_CANCEL_SIT_RESERVATION_PLAYER_ALREADY_AT_THE_TABLE(14402),

        S_CMD_CREATE_CLUB_TABLE_PLAYER_CANNOT_AFFORD(17401),

        S_CMD_TABLE_SETTINGS_CHANGE_NOT_AN_ADMIN(17101),

        S_CMD_CLUB_KICK_FROM_SIT_USER_IS_NOT_ADMIN(18201),
        S_CMD_CLUB_KICK_FROM_SIT_EMPTY_SEAT(18202),
        S_CMD_CLUB_KICK_FROM_SIT_GAMER_IS_PLAYING(18203),
        S_CMD_CLUB_KICK_FROM_SIT_CANNOT_KICK_YOURSELF(18204),

        S_CMD_CONNECT_BOX_GAME_ALREADY_IN_BOX_GAME(40401),
        S_CMD_CONNECT_BOX_GAME_NOT_AVAILABLE(40402),
        S_CMD_CONNECT_BOX_GAME_IN_END_GAME_MODE(40403),

        S_CMD_DISCONNECT_BOX_GAME_NOT_EXIST(40601),

        S_CMD_VIP_SHOP_PURCHASE_ADMIN_BREAK(43201),
        S_CMD_VIP_SHOP_PURCHASE_INCORRECT_PURCHASE_DATA(43202),
        S_CMD_VIP_SHOP_PURCHASE_PLAYER_IS_NOT_YOUR_FRIEND(43203),
        S_CMD_VIP_SHOP_PURCHASE_NOT_ENOUGH_SPADES(43204),
        S_CMD_VIP_SHOP_PURCHASE_ERR_FRIEND_OR_CHAT_GIFT_LOCK_TIME_ACTIVE(43205),
        S_CMD_VIP_SHOP_PURCHASE_ERR_OPTION_MAX_PERIOD_TIME(43206),

        S_CMD_VIP_SHOP_FRIEND_GIFT_LOCK_TIME_PLAYER_NOT_YOUR_FRIEND(44301),

        S_CMD_VIP_SHOP_FRIENDS_LIST_INCORRECT_DATA(43601),

        S_CMD_VIP_SHOP_LAST_GIFTS_INCORRECT_DATA(43801),

        S_CMD_VIP_SHOP_CHAT_GIFTS_INCORRECT_DATA(44101),

        S_CMD_VIP_SHOP_TAKE_PLAYERS_GIFT_USER_TODAY_ALREADY_RECEIVED_GIFT(44601),
        S_CMD_VIP_SHOP_TAKE_PLAYERS_GIFT_ALREADY_USED(44602),
        S_CMD_VIP_SHOP_TAKE_PLAYERS_GIFT_INCORRECT_DATA(44603),
        S_CMD_VIP_SHOP_TAKE_PLAYERS_GIFT_USER_CANNOT_RECEIVE_FROM_YOURSELF(44604),
        S_CMD_VIP_SHOP_TAKE_PLAYERS_GIFT_USER_ALREADY_RECEIVED_GIFT(44606),

        S_CMD_TOURNAMENT_DETAILS_MOBILE_TOURNAMENT_NOT_EXISTS(45701),

        S_CMD_SET_TOURNAMENT_REGISTRATION_STATE_TOURNAMENT_NOT_EXISTS(46101),
        S_CMD_SET_TOURNAMENT_REGISTRATION_STATE_TOURNAMENT_STARTED(46102),
        S_CMD_SET_TOURNAMENT_REGISTRATION_STATE_TOURNAMENT_INPROGRESS(46103),
        S_CMD_SET_TOURNAMENT_REGISTRATION_STATE_TOURNAMENT_FINISHED(46104),
        S_CMD_SET_TOURNAMENT_REGISTRATION_STATE_TOURNAMENT_CANCELED(46105),
        S_CMD_SET_TOURNAMENT_REGISTRATION_STATE_NOT_ENOUGH_MONEY(46106),
        S_CMD_SET_TOURNAMENT_REGISTRATION_STATE_TOO_LOW_VIP(46107),
        S_CMD_SET_TOURNAMENT_REGISTRATION_STATE_ALREADY_REGISTERED(46108),
        S_CMD_SET_TOURNAMENT_REGISTRATION_STATE_PASSWORD_WRONG(46109),
        S_CMD_SET_TOURNAMENT_REGISTRATION_STATE_ALREADY_UNREGISTERED(46110),
        S_CMD_SET_TOURNAMENT_REGISTRATION_STATE_MAX_PLAYERS_ALREADY_REGISTERED(46111),
        S_CMD_SET_TOURNAMENT_REGISTRATION_STATE_BLOCKED_FOR_ADMINS(46112),
        S_CMD_SET_TOURNAMENT_REGISTRATION_STATE_ONLY_FOR_FRIENDS(46113),
        S_CMD_SET_TOURNAMENT_REGISTRATION_STATE_NOT_ENOUGH_SPADES(46114),

        S_CMD_TOURNAMENT_SUMMARY_DETAILS_TOURNAMENT_HISTORY_NOT_EXISTS(46501),

        S_CMD_CREATE_TOURNAMENT_NOT_ENOUGH_MONEY(46701),
        S_CMD_CREATE_TOURNAMENT_CAN_CREATE_ONLY_ONE_TOURNAMENT(46702),
        S_CMD_CREATE_TOURNAMENT_INCORRECT_START_TIME(46703),
        S_CMD_CREATE_TOURNAMENT_INCORRECT_ENTRYFEE_VALUE(46704),
        S_CMD_CREATE_TOURNAMENT_INCORRECT_EXTRAPOT_VALUE(46705),
        S_CMD_CREATE_TOURNAMENT_INCORRECT_ENTRYFEE_EXTRAPOT_VALUE(46706),
        S_CMD_CREATE_TOURNAMENT_INCORRECT_MIN_VIP(46707),
        S_CMD_CREATE_TOURNAMENT_BLOCKED_FOR_ADMINS(46708),
        S_CMD_CREATE_TOURNAMENT_CURRENTLY_NOT_AVAILABLE(46709),
        S_CMD_CREATE_TOURNAMENT_TOO_LOW_VIP(46710),
        S_CMD_CREATE_TOURNAMENT_USER_IGNORED(46711),
        S_CMD_CREATE_TOURNAMENT_DAILY_LIMIT_EXCEEDED(46712),

        S_CMD_CANCEL_TOURNAMENT_NOT_AN_ADMIN(47101),
        S_CMD_CANCEL_TOURNAMENT_IN_PROGRESS(47102),
        S_CMD_CANCEL_TOURNAMENT_TO_MUCH_GAMERS(47103),
        S_CMD_CANCEL_TOURNAMENT_NOT_EXIST(47104),

        S_CMD_AUTH_CONNECT_ERR_NEW_PASSWORD(50201),
        S_CMD_AUTH_CONNECT_ERR_NOT_ACTIVATED(50202),
        S_CMD_AUTH_CONNECT_ERR_WRONG_DATA(50203),
        S_CMD_AUTH_CONNECT_ERR_ADMIN_BREAK(50204),
        S_CMD_AUTH_CONNECT_ERR_BANNED(50205),
        S_CMD_AUTH_CONNECT_ERR_INACTIVE(50206),
        S_CMD_AUTH_CONNECT_ERR_ALREADY_LOGGED(50207),
        S_CMD_AUTH_CONNECT_ERR_COUNTRY_NOT_AVAILABLE(50208),
        S_CMD_AUTH_CONNECT_ERR_ACCOUNT_DELETED(50209),
        S_CMD_AUTH_CONNECT_ERR_CID_BANNED(50210),
        S_CMD_AUTH_CONNECT_ERR_LOGIN_LOCK_IS_ACTIVE(50211),
        S_CMD_AUTH_CONNECT_ERR_INCORRECT_LOGIC(50212),
        S_CMD_AUTH_CONNECT_ERR_INVALID_CRC(50213),
        S_CMD_AUTH_CONNECT_ERR_GUEST_ACCOUNT_LIMIT(50214),
        S_CMD_AUTH_CONNECT_ERR_FACEBOOK_USER_NOT_EXIST(50215),
        S_CMD_AUTH_CONNECT_ERR_INCORRECT_ACCESS_TOKEN(50216),
        S_CMD_AUTH_CONNECT_ERR_RODO_TERMS(50217),
        S_CMD_AUTH_CONNECT_ERR_MISSING_DEVICE_PASSWORD(50218),
        S_CMD_AUTH_CONNECT_ERR_APPLE_USER_NOT_EXIST(50219),
        S_CMD_AUTH_CONNECT_ERR_GOOGLE_USER_NOT_EXIST(50220),
        S_CMD_AUTH_CONNECT_ERR_GOOGLE_INCORRECT_ACCESS_TOKEN_OR_NONCE(50221),

        S_CMD_AUTH_TMP_SET_NEW_PASSWORD_WRONG(50501),

        S_CMD_REG_CONNECT_ERR_CID_BANNED(55101),
        S_CMD_REG_CONNECT_ERR_INCORRECT_LOGIC(55102),
        S_CMD_REG_CONNECT_INVALID_CRC(55103),
        S_CMD_REG_CONNECT_ERR_EMULATOR_DETECTED(55104),

        S_CMD_REG_ACCOUNT_CHECK_NICK_WRONG(55401),
        S_CMD_REG_ACCOUNT_CHECK_NICK_TAKEN(55402),

        S_CMD_REG_ACCOUNT_CID_NOT_UNIQUE(56001),
        S_CMD_REG_ACCOUNT_INVALID_CODE(56002),
        S_CMD_REG_ACCOUNT_NICK_WRONG(56003),
        S_CMD_REG_ACCOUNT_NICK_TAKEN(56004),
        S_CMD_REG_ACCOUNT_PASSWORD_INVALID(56005),
        S_CMD_REG_ACCOUNT_SOCIAL_WRONG_ACCESS_TOKEN(56006),
        S_CMD_REG_ACCOUNT_SOCIAL_WRONG_DATA(56007),
        S_CMD_REG_ACCOUNT_SOCIAL_CONNECTED_WITH_OTHER_ACCOUNT(56008),
        S_CMD_REG_ACCOUNT_SOCAIL_ACCOUNT_NOT_ACTIVE(56009),
        S_CMD_REG_ACCOUNT_SOCIAL_ACCOUNT_DELETED(56010),
        S_CMD_REG_ACCOUNT_SOCIAL_BANNED(56011),
        S_CMD_REG_ACCOUNT_SOCIAL_ADMINISTRATION_BREAK(56012),
        S_CMD_REG_ACCOUNT_SOCIAL_ALREADY_CONNECTED(56013),

        S_CMD_FREE_REMIND_PASSWORD_WRONG_DATA(58101),
        S_CMD_FREE_REMIND_PASSWORD_NOT_VERIFIED(58103),

        S_CMD_PLAYER_PROFILE_INFO_PLAYER_REMOVED(63601),
        S_CMD_PLAYER_PROFILE_INFO_PLAYER_BANNED(63602),

        S_CMD_CALL_ADMIN_TOO_LOW_VIP(66401),
        S_CMD_CALL_ADMIN_REQUEST_DUPLICATED(66402),
        S_CMD_CALL_ADMIN_YOU_IGNORE(66403),

        S_CMD_CHANGE_EMAIL_WRONG(68301),
        S_CMD_CHANGE_EMAIL_TAKEN(68302),
        S_CMD_CHANGE_EMAIL_TIME_NOT_EXPIRED(68303),
        S_CMD_CHANGE_EMAIL_LIMIT(68304),
        S_CMD_CHANGE_EMAIL_TIME_LIMIT(68305),

        S_CMD_CHECK_CHANGE_EMAIL_WRONG(68501),
        S_CMD_CHECK_CHANGE_EMAIL_TAKEN(68502),

        S_CMD_VERIFY_TEL_USE_PAID_OPTION(68901),
        S_CMD_VERIFY_TEL_TIME_NOT_EXPIRED(68902),
        S_CMD_VERIFY_TEL_WRONG(68903),
        S_CMD_VERIFY_TEL_ALREADY_TAKEN(68904),
        S_CMD_VERIFY_TEL_EXCEEDED_MAX_NUMBER_SEND_SMS(68905),
        S_CMD_VERIFY_TEL_SEND_SMS_TIME_LIMIT(68906),

        S_CMD_CONFIRM_TEL_WRONG_CODE(69101),
        S_CMD_CONFIRM_TEL_CODE_EXPIRED(69102),
        S_CMD_CONFIRM_TEL_ALREADY_TAKEN(69103),

        S_CMD_CHANGE_PASSWORD_WRONG(69301),
        S_CMD_CHANGE_PASSWORD_CURRENT_WRONG(69302),

        S_CMD_CONFIRM_EMAIL_RESULT_WRONG_CODE(69501),
        S_CMD_CONFIRM_EMAIL_RESULT_CODE_EXPIRED(69502),
        S_CMD_CONFIRM_EMAIL_RESULT_EMAIL_TAKEN(69503),

        S_CMD_CASH_PLAYER_BANNED(71302),

        S_CMD_OPEN_SAFE_RESULT_INCORRECT_PIN(73501),
        S_CMD_OPEN_SAFE_RESULT_TOO_SOON(73502),
        S_CMD_OPEN_SAFE_RESULT_TOO_LOW_VIP(73503),

        S_CMD_SAFE_MONEY_MOVE_RESULT_NOT_ENOUGH_MONEY(74101),

        S_CMD_TRANSFER_CHECK_NICK_NOT_EXIST(74501),
        S_CMD_TRANSFER_CHECK_NICK_ACCOUNT_BANNED(74502),

        S_CMD_TRANSFER_ACCOUNT_TOO_LOW_VIP(74701),
        S_CMD_TRANSFER_TRANSFER_TO_ITSELF(74702),
        S_CMD_TRANSFER_DISABLED(74703),
        S_CMD_TRANSFER_TODAY_TRANSFERS_LIMIT(74704),
        S_CMD_TRANSFER_TOO_SMALL(74705),
        S_CMD_TRANSFER_NOT_ENOUGH_CASH(74706),
        S_CMD_TRANSFER_PLAYER_NOT_EXIST(74707),
        S_CMD_TRANSFER_ACCOUNT_BANNED(74708),
        S_CMD_TRANSFER_END_GAME(74709),

        S_CMD_CHANGE_VIP_OPTIONS_RESULT_INCORRECT_DATA(77301),
        S_CMD_CHANGE_VIP_OPTIONS_RESULT_TOO_LOW_VIP(77302),

        S_CMD_GAME_ROOM_NOT_AVAILABLE(80601),

        S_CMD_FRIEND_ACCEPT_RESULT_ACCOUNT_REMOVED(81201),
        S_CMD_FRIEND_ACCEPT_RESULT_ACCOUNT_BANNED(81202),

        S_CMD_FRIEND_IGNORE_ADD_TOO_LOW_VIP(82501),
        S_CMD_FRIEND_IGNORE_ADD_ACCOUNT_REMOVED(82502),
        S_CMD_FRIEND_IGNORE_ADD_ACCOUNT_BANNED(82503),


        /// Notifications
        WARNING_N_CMD_DISCONNECTED_KICKED(10302),
        WARNING_N_CMD_DISCONNECTED_ADMIN_BREAK(10303),
        WARNING_N_CMD_DISCONNECTED_BANNED(10304),
        WARNING_N_CMD_DISCONNECTED_SERVER_UNAVAILABLE(10305),
        WARNING_N_CMD_DISCONNECTED_NICK_CHANGED(10306),
        WARNING_N_CMD_DISCONNECTED_KICKED_BY_ADMIN_TABLE(10307),
        WARNING_N_CMD_DISCONNECTED_TABLE_CLOSED_NO_PLAYERS(10308),
        WARNING_N_CMD_DISCONNECTED_TABLE_CLOSED_BY_ADMIN(10309),
        WARNING_N_CMD_DISCONNECTED_TIMEOUT(10310),

        WARNING_N_CMD_LOBBY_NEW_VERSION_NEW_APP_UPDATE_RELEASED(190201),        // new app version released
        WARNING_N_CMD_LOBBY_NEW_VERSION_APP_NEED_UPDATE(190202),                // app needs to update
        WARNING_N_CMD_LOBBY_NEW_VERSION_NEW_MODULE_UPDATE_RELEASED(190203),     // new module version released
        WARNING_N_CMD_LOBBY_NEW_VERSION_MODULE_NEED_UPDATE(190204),             // module needs to update
        WARNING_N_CMD_LOBBY_NEW_VERSION_NEW_COMMON_MODULE_UPDATE_RELEASED(190205), // new common module version released
        WARNING_N_CMD_LOBBY_NEW_VERSION_COMMON_MODULE_NEED_UPDATE(190206),     // common module needs to update


        WARNING_N_CMD_SERVER_UNAVAILABLE(190301),
        WARNING_N_CMD_SERVER_GAME_UNAVAILABLE(190302),

        WARNING_N_CMD_SERVER_AVAILABLE(190401),


        /// Android + resources
        WARNING_RESOURCE_BUILD_ATLAS_IMAGE_TO_LARGE(190500),

        S_CMD_REGISTER_TO_TOURNAMENT_REGISTER_NOT_ENOUGH_MONEY(46001),
        S_CMD_REGISTER_TO_TOURNAMENT_REGISTER_TOO_LOW_VIP(46002),
        S_CMD_REGISTER_TO_TOURNAMENT_REGISTER_ALREADY_REGISTERED(46003),
        S_CMD_REGISTER_TO_TOURNAMENT_REGISTER_TOURNAMENT_STARTED(46004),
        S_CMD_REGISTER_TO_TOURNAMENT_REGISTER_TOURNAMENT_IN_PROGRESS(46005),
        S_CMD_REGISTER_TO_TOURNAMENT_REGISTER_TOURNAMENT_FINISHED(46006),
        S_CMD_REGISTER_TO_TOURNAMENT_REGISTER_TOURNAMENT_CANCELED(46007),
        S_CMD_REGISTER_TO_TOURNAMENT_REGISTER_TOURNAMENT_NOT_EXISTS(46008),
        S_CMD_REGISTER_TO_TOURNAMENT_REGISTER_WRONG_PASSWORD(46009),

        S_CMD_REGISTER_TO_TOURNAMENT_UNREGISTER_USER_NOT_REGISTERED(46050),
        S_CMD_REGISTER_TO_TOURNAMENT_UNREGISTER_STARTED(46051),
        S_CMD_REGISTER_TO_TOURNAMENT_UNREGISTER_IN_PROGRESS(46052),
        S_CMD_REGISTER_TO_TOURNAMENT_UNREGISTER_FINISHED(46053),
        S_CMD_REGISTER_TO_TOURNAMENT_UNREGISTER_CANCELED(46054),
        S_CMD_REGISTER_TO_TOURNAMENT_UNREGISTER_NOT_EXISTS(46055),

        /// Server
        SERVER_INTERNAL_ERROR(1000001),
        SERVER_GAME_BALANCE_ERROR(1000004),
        SERVER_GAME_ERROR(1000005),
        SERVER_ERROR_INCORRECT_GAME_STATUS(1000006),
        SERVER_ERROR_PLAYER_CONNECTION_NOT_EXIST(1000007),
        SERVER_IS_IN_END_GAME_MODE(1000008),
        SERVER_ROOM_NOT_EXIST(1000009),
        SERVER_FUNCTIONALITY_NOT_FOR_GUEST(1000010),


        ;

        long code;

        ErrorCode(long code) {
            this.code = code;
        }

        /**
         * Linear scan over every constant for the first equal code; for example, 50205 gives
         * S_CMD_AUTH_CONNECT_ERR_BANNED and -2 gives DEVEL.
         */
        public static ErrorCode fromCode(long code) {
            for (ErrorCode e : values()) {
                if (e.getCode() == code) {
                    return e;
                }
            }
            ErrorCode ret = UNKNOWN;
            ret.setCode(code);
            return ret;
        }

        /**
         * Alias of fromCode.
         */
        public static ErrorCode fromValue(long code) {
            return fromCode(code);
        }

        private void setCode(long code) {
            this.code = code;
        }

        public long getCode() {
            return code;
        }
    }

    /// BIG WIN IDS
    public enum BigWinId {
        /**
         * Big-win ids grouped by game prefix. The ids do not form one ascending run: 100 to 111
         * follow 16, and 20 comes after them. fromId scans every constant, so this order does not
         * affect the lookup.
         */
        NONE(-1),
        BIG_WIN_ID_JBSH_CHERRY_WALL(1),
        BIG_WIN_ID_JBSH_LEMON_WALL(2),
        BIG_WIN_ID_JBSH_PLUM_WALL(3),
        BIG_WIN_ID_JBSH_ORANGE_WALL(4),
        BIG_WIN_ID_JBSH_2x5_WATERMELON(5),
        BIG_WIN_ID_JBSH_3x5_WATERMELON(6),
        BIG_WIN_ID_JBSH_2x5_GRAPE(7),
        BIG_WIN_ID_JBSH_3x5_GRAPE(8),
        BIG_WIN_ID_JBSH_4x_SEVEN(9),
        BIG_WIN_ID_JBSH_BONUS_200(10),
        BIG_WIN_ID_JBSH_BONUS_500(11),
        BIG_WIN_ID_JBSH_BONUS_1000(12),
        BIG_WIN_ID_JBSH_4x5_WATERMELON(13),
        BIG_WIN_ID_JBSH_4x5_GRAPE(14),
        BIG_WIN_ID_JBSH_WATERMELON_WALL(15),
        BIG_WIN_ID_JBSH_GRAPE_WALL(16),
        BIG_WIN_ID_JBSH_1x5_WATERMELON(100),
        BIG_WIN_ID_JBSH_1x5_GRAPE(101),
        BIG_WIN_ID_JBSH_BONUS_100(102),
        BIG_WIN_ID_JBSH_3x5_CHERRY(103),
        BIG_WIN_ID_JBSH_4x5_CHERRY(104),
        BIG_WIN_ID_JBSH_3x5_LEMON(105),
        BIG_WIN_ID_JBSH_4x5_LEMON(106),
        BIG_WIN_ID_JBSH_3x5_PLUM(107),
        BIG_WIN_ID_JBSH_4x5_PLUM(108),
        BIG_WIN_ID_JBSH_3x5_ORANGE(109),
        BIG_WIN_ID_JBSH_4x5_ORANGE(110),
        BIG_WIN_ID_JBSH_BET_X_XXX(111),

        BIG_WIN_ID_JBHS_SEVENS_WALL(20),
        BIG_WIN_ID_JBHS_STARS_WALL(21),
        BIG_WIN_ID_JBHS_CHERRY_WALL(22),
        BIG_WIN_ID_JBHS_LEMON_WALL(23),
        BIG_WIN_ID_JBHS_PLUM_WALL(24),
        BIG_WIN_ID_JBHS_ORANGE_WALL(25),
        BIG_WIN_ID_JBHS_WATERMELON_WALL(26),
        BIG_WIN_ID_JBHS_GRAPES_WALL(27),
        BIG_WIN_ID_JBHS_BELL_WALL(28),
        BIG_WIN_ID_JBHS_BAR_WALL(29),
        BIG_WIN_ID_JBHS_14_SEVENS(30),
        BIG_WIN_ID_JBHS_13_STARS(31),
        BIG_WIN_ID_JBHS_14_STARS(32),

        BIG_WIN_ID_JBPJ_SEVENS_WALL(40),
        BIG_WIN_ID_JBPJ_LEMON_WALL(41),
        BIG_WIN_ID_JBPJ_PLUM_WALL(42),
        BIG_WIN_ID_JBPJ_ORANGE_WALL(43),
        BIG_WIN_ID_JBPJ_STRAWBERRY_WALL(44),
        BIG_WIN_ID_JBPJ_BELL_WALL(45),
        BIG_WIN_ID_JBPJ_BAR_WALL(46),
        BIG_WIN_ID_JBPJ_5x4_BELLS(47),
        BIG_WIN_ID_JBPJ_5x4_BARS(48),
        BIG_WIN_ID_JBPJ_5x4_SEVENS(49),
        BIG_WIN_ID_JBPJ_5x4_STRAWBERIES(50),
        BIG_WIN_ID_JBPJ_5x4_ORANGES(51),
        BIG_WIN_ID_JBPJ_5x4_PLUMS(52),
        BIG_WIN_ID_JBPJ_5x4_LEMONS(53),
        BIG_WIN_ID_JBPJ_BET_X_MULTIPLIER(54),

        BIG_WIN_ID_RT_ON_NUMBER(71),

        BIG_WIN_ID_VP_JACKPOT(80),
        BIG_WIN_ID_VP_ROYAL_FLUSH(81),
        BIG_WIN_ID_VP_LADDER_TWO_PAIR(82),
        BIG_WIN_ID_VP_LADDER_THREE_OF_KIND(83),
        BIG_WIN_ID_VP_LADDER_STRAIGHT(84),
        BIG_WIN_ID_VP_LADDER_FLUSH(85),
        BIG_WIN_ID_VP_LADDER_FULL_HOUSE(86),
        BIG_WIN_ID_VP_LADDER_FOUR_OF_KIND(87),
        BIG_WIN_ID_VP_LADDER_STRAIGHT_FLUSH(88),
        BIG_WIN_ID_VP_LADDER_BONUS(89),
        BIG_WIN_ID_VP_LADDER_ROYAL_FLUSH(90),
        BIG_WIN_ID_VP_LADDER_FIVES(91),
        BIG_WIN_ID_VP_STRAIGHT_FLUSH(92),
        BIG_WIN_ID_VP_FIVES(93),
        BIG_WIN_ID_VP_JACKPOT_FIVES_ACES(94),

        BIG_WIN_ID_JBUT_SEVEN_BLUE_WALL(120),
        BIG_WIN_ID_JBUT_CHERRY_WALL(121),
        BIG_WIN_ID_JBUT_LEMON_WALL(122),
        BIG_WIN_ID_JBUT_PLUM_WALL(123),
        BIG_WIN_ID_JBUT_ORANGE_WALL(124),
        BIG_WIN_ID_JBUT_3x3_BELL(125),
        BIG_WIN_ID_VP_JBUT_4x3_BELL(126),
        BIG_WIN_ID_VP_JBUT_BELL_WALL(127),
        BIG_WIN_ID_VP_JBUT_3x3_BAR(128),
        BIG_WIN_ID_VP_JBUT_4x3_BAR(129),
        BIG_WIN_ID_VP_JBUT_BAR_WALL(130),
        BIG_WIN_ID_VP_JBUT_1x3_SEVEN_RED(131),
        BIG_WIN_ID_VP_JBUT_2xREEL_SEVEN_BLUE(132),

        BIG_WIN_ID_JBGB_JACKPOT(150),
        BIG_WIN_ID_JBGB_BET_X_MULTIPLIER(151),
        BIG_WIN_ID_JBGB_BONUS_BET_X_MULTIPLIER(152),
        BIG_WIN_ID_JBGB_5_COINS(153),
        BIG_WIN_ID_JBGB_SCALES_1x4(154),
        BIG_WIN_ID_JBGB_HORSESHOE_1x5(155),
        BIG_WIN_ID_JBGB_DIAMOND_1x5(156),

        BIG_WIN_ID_JBME_JACKPOT(157),
        BIG_WIN_ID_JBME_BET_X_100(158),
        BIG_WIN_ID_JBME_BONUS_BET_X_100(159),
        BIG_WIN_ID_JBME_3REELS_LADY(160),
        BIG_WIN_ID_JBME_4REELS_LADY(161),
        BIG_WIN_ID_JBME_1LINE_5SCATTERS(162),
        BIG_WIN_ID_JBME_2LINES_5YING(163),
        BIG_WIN_ID_JBME_2LINES_5GOLD(164),
        BIG_WIN_ID_JBME_4REELS_FAN(165),
        BIG_WIN_ID_JBME_5REELS_FAN(166),
        BIG_WIN_ID_JBME_4REELS_GOLD(167),
        BIG_WIN_ID_JBME_5REELS_GOLD(168),
        BIG_WIN_ID_JBME_4REELS_YING(169),
        BIG_WIN_ID_JBME_5REELS_YING(179),

        BIG_WIN_ID_JBGS_JACKPOT(180),
        BIG_WIN_ID_JBGS_BET_X_MULTIPLIER(181),
        BIG_WIN_ID_JBGS_BONUS_BET_X_MULTIPLIER(182),
        BIG_WIN_ID_JBGS_PYRAMIDS_2x5(187),
        BIG_WIN_ID_JBGS_PYRAMIDS_3x5(188),
        BIG_WIN_ID_JBGS_PYRAMIDS_4x5(189),
        BIG_WIN_ID_JBGS_PYRAMIDS_5x5(190),
        BIG_WIN_ID_JBGS_PYRAMIDS_6x5(191),
        BIG_WIN_ID_JBGS_PYRAMIDS_7x5(192),
        BIG_WIN_ID_JBGS_PYRAMIDS_8x5(193),
        BIG_WIN_ID_JBGS_PYRAMIDS_9x5(194),
        BIG_WIN_ID_JBGS_PYRAMIDS_WALL(195),
        BIG_WIN_ID_JBGS_JACKPOT_1x4(196),

        BIG_WIN_ID_JBLC_JACKPOT(200),
        BIG_WIN_ID_JBLC_WALL_WIS(201),
        BIG_WIN_ID_JBLC_WALL_CYT(202),
        BIG_WIN_ID_JBLC_WALL_POM(203),
        BIG_WIN_ID_JBLC_WALL_SLI(204),
        BIG_WIN_ID_JBLC_WALL_ARB(205),
        BIG_WIN_ID_JBLC_WALL_WIN(206),
        BIG_WIN_ID_JBLC_WALL_SEVEN(207),
        BIG_WIN_ID_JBLC_1LINE_CROWN(208),
        BIG_WIN_ID_JBLC_2LINES_CROWN(209),
        BIG_WIN_ID_JBLC_2LINES_SEVEN(210),
        BIG_WIN_ID_JBLC_MULTI_90(211),

        BIG_WIN_ID_VP2_JACKPOT(220),
        BIG_WIN_ID_VP2_ROYAL_FLUSH_WITHOUT_JOKER(221),
        BIG_WIN_ID_VP2_VP_FOUR_OF_TWOS(222),
        BIG_WIN_ID_VP2_ROYAL_FLUSH_WITH_JOKER(223),

        BIG_WIN_ID_VP2_LADDER_ROYAL_FLUSH_WITHOUT_JOKER(224),
        BIG_WIN_ID_VP2_LADDER_FOUR_OF_TWOS(225),
        BIG_WIN_ID_VP2_LADDER_ROYAL_FLUSH_WITH_JOKER(226),
        BIG_WIN_ID_VP2_LADDER_FIVES(227),
        BIG_WIN_ID_VP2_LADDER_STRAIGHT_FLUSH(228),
        BIG_WIN_ID_VP2_LADDER_FOUR_OF_KIND(229),
        BIG_WIN_ID_VP2_LADDER_FULL_HOUSE(230),
        BIG_WIN_ID_VP2_LADDER_FLUSH(231),
        BIG_WIN_ID_VP2_LADDER_STRAIGHT(232),
        BIG_WIN_ID_VP2_LADDER_THREE_OF_KIND(233),
        BIG_WIN_ID_VP2_LADDER_BONUS(234),

        BIG_WIN_ID_JBVC_JACKPOT(240),
        BIG_WIN_ID_JBVC_BET_X_MULTIPLIER(241),
        BIG_WIN_ID_JBVC_BONUS_BET_X_MULTIPLIER(242),
        BIG_WIN_ID_JBVC_1LINE_4JACKPOTS(243),
        BIG_WIN_ID_JBVC_1LINE_5WARRIOR(244),
        BIG_WIN_ID_JBVC_1LINE_5QUEEN(245),
        BIG_WIN_ID_JBVC_BONUS_100(246),
        BIG_WIN_ID_JBVC_BONUS_250(247),
        BIG_WIN_ID_JBVC_BONUS_500(248),
        BIG_WIN_ID_JBVC_BONUS_1000(249),

        ;

        int id;

        BigWinId(int id) {
            this.id = id;
        }

        /**
         * An unknown id returns NONE.
         */
        /** BaseGameManager's name: the id the server sends as a short. */
        public static BigWinId fromCode(short code) {
            // Widens the short to int and delegates to fromId.
            return fromId(code);
        }

        /**
         * Unknown ids, e.g. 17, give NONE.
         */
        public static BigWinId fromId(int id) {
            for (BigWinId k : values()) {
                if (k.getId() == id) {
                    return k;
                }
            }
            return NONE;
        }

        private void setId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

    }

    /**
     * GAME IDS
     */
    public enum GameCategory {
        /**
         * Game categories. GameId.getCategory maps games onto these, but none onto
         * GAME_CATEGORIES_TOURNAMENT, since TOURNAMENTS falls to COMMON there.
         */
        GAME_CATEGORIES_COMMON(0),
        GAME_CATEGORIES_AUTOMATIC(1),
        GAME_CATEGORIES_VIDEO_POKER(2),
        GAME_CATEGORIES_TABLE(3),
        GAME_CATEGORIES_TOURNAMENT(4),
        GAME_CATEGORIES_CLUB(5),
        GAME_CATEGORIES_POKER_ROOM(6),
        GAME_CATEGORIES_BONUS_GAMES(7),
        ;

        public long id;

        GameCategory(long id) {
            this.id = id;
        }

        /**
         * Returns null for an unknown id, e.g. 8, so callers must check the result.
         */
        public static GameCategory fromId(long id) {
            for (GameCategory gcs : values()) {
                if (gcs.id == id) {
                    return gcs;
                }
            }
            return null;
        }
    }

    /**
     * Game ids, each with a mask value. Ids are not in declaration order; LEGENDARY_SPIN (33) is
     * declared before VIDEO_POKER (31), but fromId scans every constant.
     */
    public enum GameId {
        NONE(-1, 1L),
        LOBBY(0, 32L),
        JBSH(1, 32L),
        JBHS(2, 32L),
        JBPJ(3, 32L),
        JBUT(4, 32L),
        JBGB(5, 32L),
        JBLC(6, 32L),
        GRAND_SPHINX(7, 32L),
        MAGIC_ENERGY(8, 32L),
        VIKING_CHESTS(9, 32L),
        PREMIUM_SPIN(30, 32L),
        LEGENDARY_SPIN(33, 32L),
        VIDEO_POKER(31, 32L),
        VIDEO_POKER_2(32, 32L),
        ROULETTE(51, 32L),
        POKER_LOBBY(60, 1L),
        POKER_TEXAS_HOLDEM(61, 1L),
        POKER_OMAHA(62, 1L),
        POKER_OMAHA_HI_LO(63, 1L),
        POKER_FIVE_CARD_DRAW(64, 1L),
        BINGO(71, 1L),
        MAHJONG(72, 32L),
        COMMON(101, 1L),

        /// Casual games
        COMMON_PROMO_GAME(300, 1L),
        SOLITAIRE(301, 32L),
        MINESWEEPER(302, 32L),
        BLOCK_PUZZLE(303, 32L),

        /**
         * MASTER and STATS, together with LOBBY, are the three ids isGameId rejects.
         */
        MASTER(1000, 1L),
        STATS(1001, 1L),
        TOURNAMENTS(1002, 32L),

        ;

        public long id;
        public final long mask;

        GameId(long id, long mask) {
            this.id = id;
            this.mask = mask;
        }

        /**
         * An unknown id returns NONE, whose getId() stays -1.
         */
        public static GameId fromId(long id) {
            for (GameId k : values()) {
                if (k.getId() == id) {
                    return k;
                }
            }
            return NONE;
        }

        public static GameId fromValue(long id) {
            return fromId(id);
        }

        /**
         * Takes a raw id and treats it as a game unless it is MASTER (1000), STATS (1001) or LOBBY
         * (0). It does not check that the id exists, so -1 or 999 also give true.
         */
        public static boolean isGameId(long gid) {
            return gid != MASTER.getId() && gid != STATS.getId() && gid != LOBBY.getId();
        }

        private void setId(long id) {
            this.id = id;
        }

        /**
         * Groups games by kind. JBSH through VIKING_CHESTS (nine games) go to AUTOMATIC, both
         * video pokers to VIDEO_POKER, and ROULETTE to TABLE. The two spins go to BONUS_GAMES, the
         * poker games and POKER_LOBBY to POKER_ROOM, and BINGO and MAHJONG to CLUB.
         */
        public GameCategory getCategory() {
            switch (this) {
                case JBSH:
                case JBHS:
                case JBPJ:
                case JBUT:
                case JBGB:
                case JBLC:
                case GRAND_SPHINX:
                case MAGIC_ENERGY:
                case VIKING_CHESTS:
                    return GameCategory.GAME_CATEGORIES_AUTOMATIC;

                case VIDEO_POKER_2:
                case VIDEO_POKER:
                    return GameCategory.GAME_CATEGORIES_VIDEO_POKER;

                case ROULETTE:
                    return GameCategory.GAME_CATEGORIES_TABLE;

                case PREMIUM_SPIN:
                case LEGENDARY_SPIN:
                    return GameCategory.GAME_CATEGORIES_BONUS_GAMES;

                case POKER_TEXAS_HOLDEM:
                case POKER_OMAHA:
                case POKER_OMAHA_HI_LO:
                case POKER_FIVE_CARD_DRAW:
                case POKER_LOBBY:
                    return GameCategory.GAME_CATEGORIES_POKER_ROOM;

                case BINGO:
                case MAHJONG:
                    return GameCategory.GAME_CATEGORIES_CLUB;

                // Everything else, including NONE, LOBBY, COMMON, the casual games and
                // TOURNAMENTS, falls to COMMON.
                default:
                    return GameCategory.GAME_CATEGORIES_COMMON;
            }
        }

        /**
         * Returns the fully qualified activity class to start for a game. SOLITAIRE, MINESWEEPER
         * and BLOCK_PUZZLE each have their own, and every other game, NONE included, gets the
         * lobby activity. Keep this in step with getPackageName, which switches on the same three
         * games.
         */
        public String getActivityClass() {
            String ret;
            switch (this) {
                case SOLITAIRE:
                    ret = "com.brilevia.pasjans.solitaire.classic.CardGameActivity";
                    break;
                case MINESWEEPER:
                    ret = "com.brilevia.minesweeper.GameActivity";
                    break;
                case BLOCK_PUZZLE:
                    ret = "club.puzzle.game.blockpuzzle.GameActivity";
                    break;
                default:
                    ret = "com.garvirio.lobby.LobbyActivity";
            }
            return ret;
        }

        /**
         * Package name paired with getActivityClass: the same three games get their own package,
         * and every other game gets the lobby package.
         */
        public String getPackageName() {
            String ret;
            switch (this) {
                case SOLITAIRE:
                    ret = "com.brilevia.pasjans.solitaire.classic";
                    break;
                case MINESWEEPER:
                    ret = "club.saper.mine.sweeper.free";
                    break;
                case BLOCK_PUZZLE:
                    ret = "club.puzzle.game.blockpuzzle.free";
                    break;
                default:
                    ret = "com.garvirio.lobby";
            }
            return ret;
        }

        /**
         * Returns 66 for a casual game in the PROD flavor and 85 for a casual game in any other
         * flavor. A null flavor counts as other, since PROD.equals(null) is false. Any non-casual
         * game, whatever the flavor, logs a warning and returns -1, which callers must handle.
         */
        public long getMinFilesVersion2(BuildFlavor flavor) {
            if (BuildFlavor.PROD.equals(flavor)) {
                if (isCasualGame()) {
                    return 66;
                }
            } else {
                if (isCasualGame()) {
                    return 85;
                }
            }
            Log.w("getMinFilesVersion() ", "gid " + name() + " not handled");
            return -1;
        }

        public long getId() {
            return id;
        }

        /**
         * Alias of getId.
         */
        public long getCurrentGameId() {
            return getId();
        }

        /** SoundManager.getCurrentGroup's name: the id its sound groups are kept under. */
        public long getCurrentActivityRef() {
            return getId();
        }

        /**
         * Alias of getId.
         */
        public long getGameId() {
            return getId();
        }

        /** A premium spin game (its chat shows big wins and jackpots without amounts). */
        public boolean isPs() {
            return this == PREMIUM_SPIN;
        }

        /**
         * Whether this client can open the game: one of ValidationPatterns.supportedGames.
         */
        public boolean isSupported() {
            // Builds a list view of ValidationPatterns.supportedGames on every call and tests
            // membership with equals.
            return java.util.Arrays.asList(app.util.ValidationPatterns.supportedGames).contains(this);
        }

        /**
         * True for exactly the games that getCategory places outside GAME_CATEGORIES_COMMON, and
         * false for NONE, LOBBY, COMMON, the casual games, MASTER, STATS and TOURNAMENTS. A game
         * added to one of these switches usually belongs in the other as well.
         */
        public boolean isAutomatic() {
            switch (this) {
                case JBSH:
                case JBHS:
                case JBPJ:
                case JBUT:
                case JBGB:
                case JBLC:
                case GRAND_SPHINX:
                case MAGIC_ENERGY:
                case VIKING_CHESTS:
                case VIDEO_POKER:
                case VIDEO_POKER_2:
                case ROULETTE:
                case PREMIUM_SPIN:
                case LEGENDARY_SPIN:
                case POKER_TEXAS_HOLDEM:
                case POKER_OMAHA:
                case POKER_OMAHA_HI_LO:
                case POKER_FIVE_CARD_DRAW:
                case POKER_LOBBY:
                case BINGO:
                case MAHJONG:
                    return true;
                default:
                    return false;
            }
        }

        /**
         * The same list as isAutomatic except MAHJONG, so MAHJONG counts as automatic but not as a
         * slot game.
         */
        public boolean isSlotGame() {
            switch (this) {
                case JBSH:
                case JBHS:
                case JBPJ:
                case JBUT:
                case JBGB:
                case JBLC:
                case GRAND_SPHINX:
                case MAGIC_ENERGY:
                case VIKING_CHESTS:
                case VIDEO_POKER:
                case VIDEO_POKER_2:
                case ROULETTE:

                case PREMIUM_SPIN:
                case LEGENDARY_SPIN:
                case POKER_TEXAS_HOLDEM:
                case POKER_OMAHA:
                case POKER_OMAHA_HI_LO:
                case POKER_FIVE_CARD_DRAW:
                case POKER_LOBBY:

                case BINGO:
                    return true;
                default:
                    return false;
            }
        }

        /**
         * True for the same two games getCategory puts in GAME_CATEGORIES_BONUS_GAMES.
         */
        public boolean isBonusSpin() {
            return this == LEGENDARY_SPIN || this == PREMIUM_SPIN;
        }

        /**
         * A narrower set: the six JB games, VIDEO_POKER and ROULETTE. GRAND_SPHINX, MAGIC_ENERGY,
         * VIKING_CHESTS and VIDEO_POKER_2 give false here, though isSlotGame gives true for them.
         */
        public boolean isReelGame() {
            switch (this) {
                case JBSH:
                case JBHS:
                case JBPJ:
                case JBUT:
                case JBGB:
                case JBLC:
                case VIDEO_POKER:
                case ROULETTE:
                    return true;
                default:
                    return false;
            }
        }

        public boolean hasId(long id) {
            return getId() == id;
        }

        public boolean isNone() {
            return this == NONE;
        }

        /**
         * Negation of hasId on the numeric id, so NONE.isNotId(-1) is false.
         */
        public boolean isNotId(long id) {
            return !hasId(id);
        }

        /**
         * The three games that have their own activity and package, and the only ones
         * getMinFilesVersion2 returns a version for.
         */
        public boolean isCasualGame() {
            return this == SOLITAIRE || this == MINESWEEPER || this == BLOCK_PUZZLE;
        }

        /**
         * Asks AppHelper.getBonusGames on every call and relies on that collection's contains.
         */
        public boolean isFeatured() {
            return AppHelper.getBonusGames().contains(this);
        }

        public boolean isTournament() {
            return this == TOURNAMENTS;
        }
    }

    public enum BuildFlavor {
        NONE((short) -1),
        PROD((short) 0),
        RELEASE((short) 1),
        DEVEL((short) 2),
        DEBUG((short) 3),
        TRANSLATE((short) 4),
        PROD_STANDALONE((short) 5),

        ;

        short code;

        BuildFlavor(short code) {
            this.code = code;
        }

        /**
         * isStandalone wins over type: with it set, any type gives PROD_STANDALONE. Otherwise
         * "release" in any case gives PROD, and every other type gives DEBUG, so RELEASE, DEVEL,
         * TRANSLATE and NONE never come out of this method. type must not be null when
         * isStandalone is false, since equalsIgnoreCase is called on it.
         */
        public static BuildFlavor fromBuildType(String type, boolean isStandalone) {
            if (isStandalone) {
                return PROD_STANDALONE;
            } else if (type.equalsIgnoreCase("release")) {
                return PROD;
            } else return DEBUG;
        }

        public short getCode() {
            return code;
        }
    }
}
