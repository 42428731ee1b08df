/*
 * Persists app settings in an SQLite database with three tables: a key/value table for single
 * settings, a table of remembered transfer nicknames and a table of numeric uids. Every
 * single-value setting goes through readValue and writeValue, which store all values as text, so
 * booleans become the strings true and false and enums are kept by constant name. A read returns
 * an empty string when nothing is stored, and each caller picks its own default for that case.
 * loadUserSettings and saveUserSettings move a whole PlayerState to and from the table, while
 * getState and setState do the same for the notification flags in InternalNotificationsData.
 */
package app.settings;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.countries.EnumRegistry.Country;
import app.countries.EnumRegistry.EmoticonMode;
import app.countries.EnumRegistry.GameId;
import app.countries.EnumRegistry.ListFilter;
import app.countries.EnumRegistry.SortOrder;
import app.countries.EnumRegistry.VipLevel;
import app.lobby.settings.SettingsCategory;
import app.player.PlayerState;
import app.sound.SoundManager;
import app.util.Logger;

import java.util.ArrayList;

public class SettingsDatabase extends SQLiteOpenHelper implements StateHolder<InternalNotificationsData>, EntryStore {
    private static final String TABLE_USER = "user";
    private static final String KEY_SOUNDS_ON = "sounds_on";
    private static final String KEY_REMEMBER_TRANSFER_NICK = "remember_transfer_nick";
    private static final String KEY_DASHBOARD_BANNER_ON = "dashboard_banner_on";
    private static final String KEY_EMOT_OPTION = "emot_option";
    private static final String KEY_SORT_CRITERIUM = "sort_criterium";
    private static final String KEY_SORT_STATE = "sort_state";
    private static final String KEY_GAME_SETTINGS_HIGHLIGHT = "game_settings_highlight";
    private static final String KEY_GAME_SETTINGS_CHAT_COLOR_TYPE = "game_settings_chat_color_type";
    private static final String KEY_GAME_SETTINGS_CHAT_COLOR = "game_settings_chat_color";
    private static final String KEY_GAME_SETTINGS_CHAT_TRANSLATIONS = "game_settings_chat_translations";
    private static final String KEY_FILTER_TOURNAMENT_OPTIONS = "filter_tournament_options";
    private static final String KEY_BIG_WIN_NOTIFICATIONS_ON = "big_win_notifications_on";
    private static final String KEY_CREATE_TOURNAMENT_OPTIONS = "create_tournament_options";
    private static final String KEY_CREATE_CLUB_TABLE_OPTIONS_PREFIX = "create_club_table_options_";
    private static final String KEY_CHAT_ON_TOP = "chat_on_top";
    private static final String KEY_CHAT_MESSAGE_SOUND_ON = "chat_message_sound_on";
    private static final String TABLE_TRANSFER_NICKS = "transferNicks";
    private static final String TABLE_BLOCKED_UIDS = "blockedUids";
    private static final String COLUMN_UID = "uid";
    private static final String KEY_BET_ID_PREFIX = "bet_id_";

    private static final String KEY_INTERNAL_NOTIFICATIONS_ENABLED = "internal_notifications_enabled";
    private static final String KEY_SHOW_GIFT_DIALOG = "show_gift_dialog";
    private static final String KEY_SHOW_NEW_CLUB_TOURNAMENT_MESSAGE = "show_new_club_tournament_message";
    private static final String KEY_SHOW_VIP_REWARD_DIALOG = "show_vip_reward_dialog";
    private static final String KEY_SHOW_JALSALIA_PRODUCT_EXPIRE_DIALOG = "show_jalsalia_product_expire_dialog";
    private static final String KEY_SHOW_WHATS_NEW_DIALOG = "show_whats_new_dialog";

    private static final String KEY_NEW_TOURNAMENT_NOTIFICATIONS_ON = "new_tournament_notifications_on";

    private static final String KEY_USER_DEFINITIONS = "user_definitions";

    public SettingsDatabase(Context context, String name) {
        // Passes a null cursor factory and schema version 3. Raising this number makes
        // SQLiteOpenHelper call onUpgrade on existing databases, so a new table needs the number
        // bumped and a step added there as well as in onCreate.
        super(context, name, null, 3);
    }

    private String readValue(String key) {
        String value = "";
        try {
            // The key is matched with LIKE rather than equality, and only the first matching row
            // is read; a missing row leaves the empty string as the result.
            Cursor query = getReadableDatabase().query(TABLE_USER, new String[]{"value"}, "key LIKE ?", new String[]{key}, null, null, null, null);
            if (query.moveToFirst()) {
                value = query.getString(query.getColumnIndex("value"));
            }
            query.close();
            Logger.logVerbose("loadPersonalization(%s , %s)", key, value);
        } catch (Exception e) {
            // Any database error is printed and swallowed, so callers cannot tell a failed read
            // from an unset key; both yield the empty string.
            e.printStackTrace();
        }
        return value;
    }

    private void writeValue(String key, String value) {
        try {
            SQLiteDatabase writableDatabase = getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("key", key);
            contentValues.put("value", value);
            Logger.logVerbose("savePersonalization(%s , %s)", key, value);
            // 5: an existing row with the same key is replaced
            writableDatabase.insertWithOnConflict(TABLE_USER, null, contentValues, 5);
        } catch (Exception e) {
            // Errors are printed and swallowed here too, so the caller gets no sign that a write
            // did not happen.
            e.printStackTrace();
        }
    }

    private void writeBoolean(String key, boolean value) {
        writeValue(key, value ? "true" : "false");
    }

    // An unset value counts as true
    private boolean parseBoolean(String value) {
        // Only the exact text true or an empty string gives true; false, TRUE or any other stored
        // text gives false.
        return value.isEmpty() || value.compareTo("true") == 0;
    }

    public boolean isShowGiftDialog() {
        return parseBoolean(readValue(KEY_SHOW_GIFT_DIALOG));
    }

    public boolean isShowNewClubTournamentMessage() {
        return parseBoolean(readValue(KEY_SHOW_NEW_CLUB_TOURNAMENT_MESSAGE));
    }

    public boolean isClubTournamentMessageEnabled() {
        // Both the per-message flag and the master switch must be on; each defaults to true when
        // unset, so a fresh database reports true after two separate reads.
        return isShowNewClubTournamentMessage() && isInternalNotificationsEnabled();
    }

    public boolean isShowJalsaLiaProductExpireDialog() {
        return parseBoolean(readValue(KEY_SHOW_JALSALIA_PRODUCT_EXPIRE_DIALOG));
    }

    public boolean isShowVipRewardDialog() {
        return parseBoolean(readValue(KEY_SHOW_VIP_REWARD_DIALOG));
    }

    public boolean isShowWhatsNewDialog() {
        return parseBoolean(readValue(KEY_SHOW_WHATS_NEW_DIALOG));
    }

    public boolean isJalsaLiaProductExpireEnabled() {
        return isShowJalsaLiaProductExpireDialog() && isInternalNotificationsEnabled();
    }

    public String getUserDefinitions() {
        // Returns the raw stored text, or an empty string when nothing has been saved; parsing is
        // left to the caller.
        return readValue(KEY_USER_DEFINITIONS);
    }

    public void loadUserSettings(PlayerState playerState, long countryId) {
        boolean enabled;
        // Each setting below is read separately and falls back to its own default when unset:
        // sounds, dashboard banner, big-win and remember-transfer-nick default to on, chat on top
        // defaults to off, and the enum settings default to fixed constants.
        String soundsOn = readValue(KEY_SOUNDS_ON);
        boolean translationsOn = true;
        if (soundsOn.isEmpty() || soundsOn.compareTo("true") == 0) {
            enabled = true;
        } else {
            enabled = false;
        }
        playerState.setConnected(enabled);
        // When sound is off, this also mutes the current group of the shared SoundManager, so
        // loading settings has an audible effect beyond PlayerState.
        SoundManager.getInstance().getCurrentGroup().setMuted(!enabled);
        // Without a stored value the chat message sound follows the sound setting
        String chatMessageSoundOn = readValue(KEY_CHAT_MESSAGE_SOUND_ON);
        if (!chatMessageSoundOn.isEmpty()) {
            if (chatMessageSoundOn.compareTo("true") == 0) {
                enabled = true;
            } else {
                enabled = false;
            }
        }
        playerState.setActive(enabled);
        String chatOnTop = readValue(KEY_CHAT_ON_TOP);
        if (!chatOnTop.isEmpty()) {
            playerState.setEnabled(chatOnTop.compareTo("true") == 0);
        } else {
            playerState.setEnabled(false);
        }
        playerState.setMuted(parseBoolean(readValue(KEY_REMEMBER_TRANSFER_NICK)));
        playerState.setOpenFlag(parseBoolean(readValue(KEY_DASHBOARD_BANNER_ON)));
        playerState.setLocked(parseBoolean(readValue(KEY_BIG_WIN_NOTIFICATIONS_ON)));
        String emotOption = readValue(KEY_EMOT_OPTION);
        if (!emotOption.isEmpty()) {
            // Enum settings are restored with valueOf on the stored constant name. A stored name
            // that no longer matches a constant throws IllegalArgumentException out of this
            // method, and the remaining settings are not applied.
            playerState.setAnimationMode(EmoticonMode.valueOf(emotOption));
        } else {
            playerState.setAnimationMode(EmoticonMode.WithAnimation);
        }
        String sortCriterium = readValue(KEY_SORT_CRITERIUM);
        if (!sortCriterium.isEmpty()) {
            playerState.setViewMode(ListFilter.valueOf(sortCriterium));
        } else {
            playerState.setViewMode(ListFilter.Alphabet);
        }
        String sortState = readValue(KEY_SORT_STATE);
        if (!sortState.isEmpty()) {
            playerState.setSortDirection(SortOrder.valueOf(sortState));
        } else {
            playerState.setSortDirection(SortOrder.SortDown);
        }
        String highlight = readValue(KEY_GAME_SETTINGS_HIGHLIGHT);
        if (!highlight.isEmpty()) {
            playerState.setHighlightType(highlight);
        } else {
            playerState.setHighlightType(SettingsCategory.CHAT_COLOR.getHighlightFriendsLabel());
        }
        String chatColorType = readValue(KEY_GAME_SETTINGS_CHAT_COLOR_TYPE);
        if (!chatColorType.isEmpty()) {
            playerState.setChatColorType(chatColorType);
        } else {
            playerState.setChatColorType(SettingsCategory.CHAT_COLOR_TYPE.getChatOffLabel());
        }
        String chatColor = readValue(KEY_GAME_SETTINGS_CHAT_COLOR);
        if (!chatColor.isEmpty()) {
            playerState.setSecondaryKeyValue(chatColor);
        } else {
            playerState.setSecondaryKeyValue(VipLevel.BRONZE.getTitle());
        }
        String chatTranslations = readValue(KEY_GAME_SETTINGS_CHAT_TRANSLATIONS);
        if (!chatTranslations.isEmpty()) {
            // Any stored value other than exactly true turns translations off, and the early
            // return skips the country-based default below.
            if (chatTranslations.compareTo("true") != 0) {
                translationsOn = false;
            }
            playerState.setVerifiedFlag(translationsOn);
            return;
        }
        // Without a stored value translations are off only for Poland
        if (countryId == Country.POLAND.getNumeric()) {
            playerState.setVerifiedFlag(false);
        } else {
            playerState.setVerifiedFlag(true);
        }
    }

    public void saveBetId(GameId gameId, int i) {
        // The key is built from the GameId's string form, unlike the club table options key, which
        // uses getId; getBetId must build it the same way.
        writeValue(KEY_BET_ID_PREFIX + gameId, String.valueOf(i));
    }

    public void saveClubTableOptions(GameId gameId, String options) {
        writeValue(KEY_CREATE_CLUB_TABLE_OPTIONS_PREFIX + gameId.getId(), options);
    }

    public void saveCreateTournamentOptions(String options) {
        writeValue(KEY_CREATE_TOURNAMENT_OPTIONS, options);
    }

    public boolean isVipRewardDialogEnabled() {
        return isShowVipRewardDialog() && isInternalNotificationsEnabled();
    }

    public void saveUserDefinitions(String rawDefinitions) {
        writeValue(KEY_USER_DEFINITIONS, rawDefinitions);
    }

    public void saveFilterTournamentOptions(String options) {
        writeValue(KEY_FILTER_TOURNAMENT_OPTIONS, options);
    }

    public boolean isWhatsNewDialogEnabled() {
        return isShowWhatsNewDialog() && isInternalNotificationsEnabled();
    }

    public void setInternalNotificationsEnabled(boolean on) {
        writeBoolean(KEY_INTERNAL_NOTIFICATIONS_ENABLED, on);
    }

    public void setNewTournamentNotificationsOn(GameId gameId, boolean on) {
        // The key is the prefix, an underscore and the numeric id, so game id 7 is stored under
        // new_tournament_notifications_on_7; isNewTournamentNotificationsOn formats it the same
        // way.
        writeBoolean(String.format("%s_%s", KEY_NEW_TOURNAMENT_NOTIFICATIONS_ON, Long.valueOf(gameId.getId())), on);
    }

    public void clearFilterTournamentOptions() {
        // An empty string reads back exactly like a key that was never written.
        writeValue(KEY_FILTER_TOURNAMENT_OPTIONS, "");
    }

    public void setShowGiftDialog(boolean bool) {
        writeBoolean(KEY_SHOW_GIFT_DIALOG, bool);
    }

    public void removeTransferNick(String transferNick) {
        // Removes only the row whose nick equals the argument; an unknown nick deletes nothing.
        getWritableDatabase().delete(TABLE_TRANSFER_NICKS, "nick=?", new String[]{transferNick});
    }

    public void setShowNewClubTournamentMessage(boolean on) {
        writeBoolean(KEY_SHOW_NEW_CLUB_TOURNAMENT_MESSAGE, on);
    }

    public void setShowVipRewardDialog(boolean on) {
        writeBoolean(KEY_SHOW_VIP_REWARD_DIALOG, on);
    }

    public void setShowJalsaLiaProductExpireDialog(boolean on) {
        writeBoolean(KEY_SHOW_JALSALIA_PRODUCT_EXPIRE_DIALOG, on);
    }

    public void setShowWhatsNewDialog(boolean on) {
        writeBoolean(KEY_SHOW_WHATS_NEW_DIALOG, on);
    }

    public void addTransferNick(String transferNick) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("nick", transferNick);
        // nick is the primary key, so adding a duplicate fails. SQLiteDatabase.insert reports that
        // by returning -1, which is ignored here, so the stored list keeps one copy.
        writableDatabase.insert(TABLE_TRANSFER_NICKS, null, contentValues);
    }

    @Override
    public void setTimestamp(long timestamp) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_UID, Long.valueOf(timestamp));
        // The long goes into a TEXT primary-key column, and getEntries reads it back with getLong;
        // a duplicate insert fails and is dropped, as with transfer nicks.
        writableDatabase.insert(TABLE_BLOCKED_UIDS, null, contentValues);
    }

    public ArrayList getTransferNicks() {
        ArrayList arrayList = new ArrayList();
        // No ordering is requested, so the nicknames come back in whatever order SQLite returns
        // them; an empty table yields an empty list.
        Cursor query = getReadableDatabase().query(TABLE_TRANSFER_NICKS, new String[]{"nick"}, null, null, null, null, null, null);
        if (query.moveToFirst()) {
            do {
                arrayList.add(query.getString(query.getColumnIndex("nick")));
            } while (query.moveToNext());
        }
        query.close();
        return arrayList;
    }

    public void saveUserSettings(PlayerState playerState) {
        // Writes every setting that loadUserSettings reads, plus the sort settings, each as its
        // own row replacing the previous value.
        writeBoolean(KEY_SOUNDS_ON, playerState.isVisible());
        writeBoolean(KEY_CHAT_MESSAGE_SOUND_ON, playerState.isActive());
        writeBoolean(KEY_CHAT_ON_TOP, playerState.isEnabled());
        writeBoolean(KEY_REMEMBER_TRANSFER_NICK, playerState.isMuted());
        writeBoolean(KEY_BIG_WIN_NOTIFICATIONS_ON, playerState.isBigWinChatEnabled());
        writeValue(KEY_EMOT_OPTION, playerState.getAnimationMode().name());
        writeBoolean(KEY_DASHBOARD_BANNER_ON, playerState.isReady());
        writeValue(KEY_GAME_SETTINGS_HIGHLIGHT, playerState.getHighlightType());
        writeValue(KEY_GAME_SETTINGS_CHAT_COLOR, playerState.getSecondaryKey());
        writeValue(KEY_GAME_SETTINGS_CHAT_COLOR_TYPE, playerState.getChatColorType());
        writeBoolean(KEY_GAME_SETTINGS_CHAT_TRANSLATIONS, playerState.isVerified());
        saveSortSettings(playerState);
    }

    public void saveSortSettings(PlayerState playerState) {
        // Stores enum constant names that loadUserSettings turns back with valueOf, so renaming a
        // ListFilter or SortOrder constant breaks reading values saved earlier.
        writeValue(KEY_SORT_CRITERIUM, playerState.getViewMode().name());
        writeValue(KEY_SORT_STATE, playerState.getSortDirection().name());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A fresh install gets all three tables here and onUpgrade is not called, so this schema
        // must match what the upgrade steps build.
        db.execSQL("CREATE TABLE user (key TEXT PRIMARY KEY,value TEXT )");
        db.execSQL("CREATE TABLE transferNicks (nick TEXT PRIMARY KEY )");
        db.execSQL("CREATE TABLE blockedUids (uid TEXT PRIMARY KEY )");
    }

    @Override
    public InternalNotificationsData getState() {
        // Makes six separate reads; the snapshot's changed marker stays false, so passing it
        // straight back to setState writes nothing.
        return new InternalNotificationsData(isInternalNotificationsEnabled(), isShowVipRewardDialog(), isShowWhatsNewDialog(), isShowGiftDialog(), isShowJalsaLiaProductExpireDialog(), isShowNewClubTournamentMessage());
    }

    public int getBetId(GameId gameId) {
        String betId = readValue(KEY_BET_ID_PREFIX + gameId);
        if (!betId.isEmpty()) {
            // Integer.valueOf throws NumberFormatException if the stored text is not a whole
            // number; an unset key gives -1.
            return Integer.valueOf(betId);
        }
        return -1;
    }

    @Override
    public boolean isExpired(long timesamp) {
        // Reads every row of the blockedUids table on each call and searches the list for the
        // boxed value, so the cost grows with the table size.
        return getEntries().contains(timesamp);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each step runs only when the old version is below the one that introduced the table, so
        // upgrading from version 1 to 3 creates both tables, and from 2 to 3 creates only
        // blockedUids.
        if (oldVersion < 2 && newVersion >= 2) {
            db.execSQL("CREATE TABLE transferNicks (nick TEXT PRIMARY KEY )");
        }
        if (oldVersion < 3 && newVersion >= 3) {
            db.execSQL("CREATE TABLE blockedUids (uid TEXT PRIMARY KEY )");
        }
    }

    public String getCreateClubTableOptions(GameId gameId) {
        return readValue(KEY_CREATE_CLUB_TABLE_OPTIONS_PREFIX + gameId.getId());
    }

    public String getCreateTournamentOptions() {
        return readValue(KEY_CREATE_TOURNAMENT_OPTIONS);
    }

    @Override
    public void setState(InternalNotificationsData data) {
        // Without the changed marker nothing is written; when it is set, all six flags are
        // written, including ones that did not change.
        if(data.getChanged()) {
            setInternalNotificationsEnabled(data.getOn());
            setShowVipRewardDialog(data.getShowVipRewardDialog());
            setShowWhatsNewDialog(data.getShowWhatsNewDialog());
            setShowGiftDialog(data.getShowGiftDialog());
            setShowJalsaLiaProductExpireDialog(data.getShowJalsaLiaProductExpireDialog());
            setShowNewClubTournamentMessage(data.getShowNewClubTournamentMessage());
        }
    }

    @Override
    public void setVersion(long uid) {
        // Deletes the row whose uid matches the decimal text of the argument; an absent uid
        // deletes nothing.
        getWritableDatabase().delete(TABLE_BLOCKED_UIDS, "uid=?", new String[]{String.valueOf(uid)});
    }

    public String getFilterTournamentOptions() {
        return readValue(KEY_FILTER_TOURNAMENT_OPTIONS);
    }

    @Override
    public ArrayList getEntries() {
        ArrayList arrayList = new ArrayList();
        Cursor query = getReadableDatabase().query(TABLE_BLOCKED_UIDS, new String[]{COLUMN_UID}, null, null, null, null, null, null);
        if (query.moveToFirst()) {
            do {
                // Each uid is read back as a long and boxed, so the list holds Long values that
                // isExpired can match with contains.
                arrayList.add(Long.valueOf(query.getLong(query.getColumnIndex(COLUMN_UID))));
            } while (query.moveToNext());
        }
        query.close();
        return arrayList;
    }


    public boolean isInternalNotificationsEnabled()    {
        // Uses the same key as setInternalNotificationsEnabled, spelled out as a literal, so the
        // two must be kept identical.
        return this.parseBoolean(this.readValue("internal_notifications_enabled"));
    }

    public boolean isShowGiftDialogEnabled()    {
        return this.isShowGiftDialog() && this.isInternalNotificationsEnabled();
    }

    public boolean isNewTournamentNotificationsOn(GameId gameId)  {
        // Defaults to on for a game whose setting has never been written.
        return this.parseBoolean(this.readValue(String.format("%s_%s", KEY_NEW_TOURNAMENT_NOTIFICATIONS_ON, Long.valueOf(gameId.getId()))));
    }

}
