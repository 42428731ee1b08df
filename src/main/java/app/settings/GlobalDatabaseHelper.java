/*
 * Persists app-wide settings and saved accounts in an SQLite database named "Global" at schema
 * version 7. A key/value table, "global", holds flags and counters: putGlobal writes them and
 * readGlobal reads them back, returning an empty string for a missing key, so most getters treat
 * empty as unset and default to false or zero. Other tables track resource file versions, avatar
 * versions and fetch times, legacy nick/password pairs, transfer nicks and full player accounts.
 * onCreate builds every table at the current version. onUpgrade runs cumulative steps keyed on the
 * old version, and those steps work only on the database handle they are given.
 */
package app.settings;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import app.config.ResourceEntry;
import app.core.GameApplication;
import app.countries.EnumRegistry;
import app.player.PlayerAccount;
import app.player.PlayerState;
import errorreport.ErrorHandlerImpl;

import java.util.ArrayList;
import java.util.HashMap;

public class GlobalDatabaseHelper extends SQLiteOpenHelper {

    public GlobalDatabaseHelper(Context context) {
        // With version 7, SQLiteOpenHelper calls onCreate for a new file and onUpgrade for an
        // older one. Schema changes made only in onCreate therefore reach existing installs solely
        // through a branch in onUpgrade.
        super(context, "Global", (SQLiteDatabase.CursorFactory) null, 7);
    }

    /**
     * Takes the handle as a parameter so migration code running inside onUpgrade can use it.
     * Returns an empty list when the table has no rows.
     */
    private ArrayList readNicks(SQLiteDatabase db) {
        ArrayList arrayList = new ArrayList();
        Cursor query = db.query("nicks", new String[]{"nick"}, null, null, null, null, null, null);
        if (query.moveToFirst()) {
            do {
                arrayList.add(query.getString(query.getColumnIndex("nick")));
            } while (query.moveToNext());
        }
        query.close();
        return arrayList;
    }

    /**
     * Maps each account field to its playerAccounts column and replaces any row with the same
     * nick. Because that key is COLLATE NOCASE, saving "Bob" overwrites "bob". Numeric values put
     * into TEXT-affinity columns are stored as text, which is why getAllAccounts reads them back
     * as strings. The type column stores the LoginType code.
     */
    private void writeAccount(SQLiteDatabase db, PlayerAccount account) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("nick", account.getNickname());
        contentValues.put("password", account.getPassword());
        contentValues.put("uid", account.getUid());
        contentValues.put("avatarVersion", account.getAvatarVersion());
        contentValues.put("timestamp", Long.valueOf(account.getLastLoggedTimestamp()));
        contentValues.put("reg_timestamp", Long.valueOf(account.getRegistrationTimestamp()));
        contentValues.put("nick_set", Short.valueOf(account.getNickSetFlag()));
        contentValues.put("type", Short.valueOf(account.getType().getCode()));
        contentValues.put("fbuid", account.getSocialUid());
        contentValues.put("authToken", account.getAuthToken());
        contentValues.put("deviceId", account.getDeviceId());
        contentValues.put("vip", Short.valueOf(account.getVip().getLevel().getCode()));
        contentValues.put("vipNick", Short.valueOf(account.getVipNick().getCode()));
        contentValues.put("vipExpireTime", Long.valueOf(account.getVip().getExpireTime()));
        contentValues.put("vipLegendCount", Short.valueOf(account.getVipLegendCount()));
        contentValues.put("nonce", account.getNonce());
        db.replace("playerAccounts", null, contentValues);
    }

    /**
     * The key column is the table's primary key, so each key holds at most one row.
     */
    private void putGlobal(String str, String str2) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("key", str);
        contentValues.put("value", str2);
        writableDatabase.insertWithOnConflict("global", null, contentValues, 5);
    }

    private boolean hasColumn(SQLiteDatabase db, String table, String str) {
        Cursor rawQuery = null;
        try {
            rawQuery = db.rawQuery("PRAGMA table_info(" + table + ")", null);
            while (rawQuery.moveToNext()) {
                if (str.equals(rawQuery.getString(rawQuery.getColumnIndexOrThrow("name")))) {
                    rawQuery.close();
                    return true;
                }
            }
            rawQuery.close();
            return false;
        } catch (Throwable th) {
            if (rawQuery != null) {
                rawQuery.close();
            }
            throw th;
        }
    }

    // Moves the legacy nick/password pairs into the playerAccounts table
    private void migrateNicksToAccounts(SQLiteDatabase db) {
        // Each nick becomes a NORMAL account whose last-login timestamp is the current time in
        // seconds plus its index. The remembered nick instead gets the current time plus the list
        // size, which makes it newer than every other account. Example: nicks a, b, c at 1000 s
        // with b remembered give a=1000, b=1003, c=1002.
        ArrayList nicks = readNicks(db);
        String globalValue = getGlobalValue(db, "remembered_nick");
        // Computed once before the loop, so the remembered nick gets the top value whatever its
        // position.
        String str = "" + (System.currentTimeMillis() / 1000 + ((long) nicks.size()));
        int i = 0;
        while (i < nicks.size()) {
            String nick = (String) nicks.get(i);
            String str2 = "" + (System.currentTimeMillis() / 1000 + ((long) i));
            String password;
            // Only the nick equal to remembered_nick takes remembered_password from the global
            // table. Every other nick takes its own password from the nicks table, or an empty
            // string when the map has no entry for it.
            if (globalValue.equals(nick)) {
                password = getGlobalValue(db, "remembered_password");
                str2 = str;
            } else {
                password = nicksPasswords(db).get(nick) != null ? (String) nicksPasswords(db).get(nick) : "";
            }
            PlayerAccount.PlayerAccountBuilder builder = new PlayerAccount.PlayerAccountBuilder().withNick(nick);
            // A NULL password from either source is stored as an empty string.
            if (password == null) {
                password = "";
            }
            // writeAccount replaces by nick, so an account already stored under this nick is
            // overwritten.
            writeAccount(db, builder.withPassword(password).withType(PlayerState.LoginType.NORMAL).withLastLoggedTimestamp(str2).build());
            i++;
        }
    }

    /**
     * Same lookup as readGlobal, but on the supplied handle. Calling getReadableDatabase from
     * inside onUpgrade would reopen the helper recursively, and SQLiteOpenHelper rejects that.
     */
    private String getGlobalValue(SQLiteDatabase db, String str) {
        Cursor query = db.query("global", new String[]{"value"}, "key LIKE ?", new String[]{str}, null, null, null, null);
        String string = query.moveToFirst() ? query.getString(query.getColumnIndex("value")) : "";
        query.close();
        return string;
    }

    /**
     * Dropping the table discards every existing account row. The table is then rebuilt with the
     * full current column set, including nonce, and refilled from the legacy nicks table.
     */
    private void recreatePlayerAccounts(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS playerAccounts");
        db.execSQL("CREATE TABLE playerAccounts (nick TEXT PRIMARY KEY COLLATE NOCASE,password TEXT,uid TEXT,avatarVersion TEXT,timestamp TEXT,reg_timestamp TEXT,nick_set TEXT,type INT,fbuid TEXT,authToken TEXT,deviceId TEXT,vip TEXT,vipNick TEXT,vipExpireTime TEXT,promoVip TEXT,promoVipExpireTime TEXT,vipLegendCount TEXT,nonce TEXT)");
        migrateNicksToAccounts(db);
    }

    /**
     * Returns an empty string when nothing matches, and otherwise the first matching row. The key
     * is compared with LIKE, so it follows SQLite LIKE rules (ASCII case-insensitive, with % and _
     * as wildcards) rather than exact equality.
     */
    private String readGlobal(String key) {
        Cursor cursor = getReadableDatabase().query("global", new String[]{"value"}, "key LIKE ?", new String[]{key}, null, null, null, null);
        String globalValue = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex("value")) : "";
        cursor.close();
        return globalValue;
    }

    /**
     * Same definition as in onCreate; onUpgrade creates it for files older than version 5.
     */
    private void createAvatarsTime(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE avatarsTime (nick TEXT PRIMARY KEY,time TEXT )");
    }

    /**
     * The check is needed because files upgraded from below version 4 already got nonce from
     * recreatePlayerAccounts, and ALTER TABLE ADD COLUMN fails on an existing column.
     */
    private void addNonceColumn(SQLiteDatabase db) {
        if (!hasColumn(db, "playerAccounts", "nonce")) {
            db.execSQL("ALTER TABLE playerAccounts ADD COLUMN nonce TEXT");
        }
    }

    /**
     * Maps each nick to its password over the whole table; NULL passwords come through as null
     * values.
     */
    private HashMap nicksPasswords(SQLiteDatabase db) {
        HashMap hashMap = new HashMap();
        Cursor query = db.query("nicks", new String[]{"nick", "password"}, null, null, null, null, null, null);
        if (query.moveToFirst()) {
            do {
                hashMap.put(query.getString(query.getColumnIndex("nick")), query.getString(query.getColumnIndex("password")));
            } while (query.moveToNext());
        }
        query.close();
        return hashMap;
    }

    /**
     * True while no version has been stored; setVersion writes it.
     */
    public boolean isVersionMissing() {
        return readGlobal("version").isEmpty();
    }

    /**
     * The key is module_<constant name>_installed. Any non-empty value counts as installed, and
     * setModuleInstalled writes "true".
     */
    public boolean isModuleInstalled(EnumRegistry.GameId gameId) {
        return !readGlobal(String.format("module_%s_installed", new Object[]{gameId.name()})).isEmpty();
    }

    public ArrayList getNickList() {
        return readNicks(getReadableDatabase());
    }

    /**
     * A path with no row counts as version 0, so any entry with a version above 0 stays outdated
     * until saveFileVersion records it. Example: stored "3" against entry version 4 gives true,
     * and against version 3 gives false. The stored text must parse as an int, or parseInt throws.
     */
    public boolean isFileOutdated(ResourceEntry resourceEntry) {
        Cursor cursor = getReadableDatabase().query("files", new String[]{"version"}, "name LIKE ?", new String[]{resourceEntry.getPath()}, null, null, null, null);
        int i = 0;
        if (cursor.moveToFirst()) {
            i = Integer.parseInt(cursor.getString(cursor.getColumnIndex("version")));
        }
        cursor.close();
        return i < resourceEntry.getVersion();
    }

    /**
     * Only the exact string "true" counts, so an unset key and "false" both give false.
     * hasRememberNick tells those two cases apart.
     */
    public boolean isRememberNick() {
        return readGlobal("remember_nick").compareTo("true") == 0;
    }

    public boolean hasRememberNick() {
        return !readGlobal("remember_nick").isEmpty();
    }

    /**
     * Same three states as remember_nick: unset, "true" or "false".
     */
    public boolean isRememberPassword() {
        return readGlobal("remember_password").compareTo("true") == 0;
    }

    public boolean hasRememberPassword() {
        return !readGlobal("remember_password").isEmpty();
    }

    /**
     * The nick column is COLLATE NOCASE, so this equality matches regardless of ASCII case;
     * deleteAccountByNick behaves the same way.
     */
    public void deleteAccount(PlayerAccount account) {
        getWritableDatabase().delete("playerAccounts", "nick=?", new String[]{account.getNickname()});
    }

    public void deleteAccountByNick(String nick) {
        getWritableDatabase().delete("playerAccounts", "nick=?", new String[]{nick});
    }

    public void deleteFile(ResourceEntry resourceEntry) {
        getWritableDatabase().delete("files", "name=?", new String[]{resourceEntry.getPath()});
    }

    /**
     * transferNicks has no key, so duplicate nicks are returned once per stored row.
     */
    public ArrayList getTransferNicks() {
        ArrayList arrayList = new ArrayList();
        Cursor query = getReadableDatabase().query("transferNicks", new String[]{"nick"}, null, null, null, null, null, null);
        if (query.moveToFirst()) {
            do {
                arrayList.add(query.getString(query.getColumnIndex("nick")));
            } while (query.moveToNext());
        }
        query.close();
        return arrayList;
    }

    public void saveAccount(PlayerAccount account) {
        writeAccount(getWritableDatabase(), account);
    }

    public void setVersion(long version) {
        putGlobal("version", String.valueOf(version));
    }

    /**
     * Returns 0 when unset. A non-numeric value makes Long.valueOf throw NumberFormatException.
     */
    public long getDbVersion() {
        String version = readGlobal("version");
        return version.isEmpty() ? 0 : Long.valueOf(version);
    }

    /**
     * The nick is the primary key of avatarsTime, so each nick keeps a single time row.
     */
    public void saveAvatarTime(String nick, long time) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("nick", nick);
        contentValues.put("time", Long.valueOf(time));
        writableDatabase.insertWithOnConflict("avatarsTime", null, contentValues, 5);
    }

    /**
     * Stores one version per nick, which getAvatarVersion and isAvatarOutdated read back.
     */
    public void saveAvatarVersion(String nick, long version) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("nick", nick);
        contentValues.put("version", Long.valueOf(version));
        writableDatabase.insertWithOnConflict("avatars", null, contentValues, 5);
    }

    public void setBuildVersion(int i) {
        putGlobal("buildVersion", String.valueOf(i));
    }

    /**
     * The stored version is the number isFileOutdated later compares against the entry's version.
     */
    public void saveFileVersion(ResourceEntry resourceEntry) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", resourceEntry.getPath());
        contentValues.put("version", Integer.valueOf(resourceEntry.getVersion()));
        writableDatabase.insertWithOnConflict("files", null, contentValues, 5);
    }

    /**
     * Returns 0 for a nick with no row; otherwise the stored text is parsed as a long.
     */
    public long getAvatarTime(String nick) {
        long j;
        Cursor query = getReadableDatabase().query("avatarsTime", new String[]{"time"}, "nick LIKE ?", new String[]{nick}, null, null, null, null);
        if (query.moveToFirst()) {
            j = Long.parseLong(query.getString(query.getColumnIndex("time")));
        } else {
            j = 0;
        }
        query.close();
        return j;
    }

    public int getAvatarVersion(String nick) {
        int i = 0;
        Cursor query = getReadableDatabase().query("avatars", new String[]{"version"}, "nick LIKE ?", new String[]{nick}, null, null, null, null);
        if (query.moveToFirst()) {
            i = Integer.parseInt(query.getString(query.getColumnIndex("version")));
        }
        query.close();
        return i;
    }

    /**
     * Stores the value returned by GameApplication.getSessionCount() under this key, and
     * getLastUpdatedBuildVersion reads it back.
     */
    public void setLastUpdatedBuildVersion() {
        putGlobal("lastUpdatedBuildVersion", String.valueOf(GameApplication.getSessionCount()));
    }

    /**
     * pair.key becomes the nick and pair.value the password. The NOCASE key means a nick that
     * differs only in case shares the same row.
     */
    public void saveNick(KeyValuePair pair) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("nick", pair.key);
        contentValues.put("password", pair.value);
        writableDatabase.insertWithOnConflict("nicks", null, contentValues, 5);
    }

    public void setRememberedNick(String nick) {
        putGlobal("remembered_nick", nick);
    }

    public void setRememberedPassword(String str) {
        putGlobal("remembered_password", str);
    }

    /**
     * Any stored value marks the dashboard as seen. isFirstDashboard only tests for emptiness, so
     * the text "false" itself is never compared.
     */
    public void setFirstDashboard() {
        putGlobal("first_dashboard", "false");
    }

    public int getBuildVersion() {
        String buildVersion = readGlobal("buildVersion");
        return buildVersion.isEmpty() ? 0 : Integer.valueOf(buildVersion);
    }

    /**
     * True until setFirstDashboard has run once.
     */
    public boolean isFirstDashboard() {
        return readGlobal("first_dashboard").isEmpty();
    }

    public void setModuleInstalled(EnumRegistry.GameId gameId) {
        putGlobal(String.format("module_%s_installed", new Object[]{gameId.name()}), "true");
    }
    
    public void setRememberNick(boolean rememberNick) {
        putGlobal("remember_nick", rememberNick ? "true" : "false");
    }

    public void deleteNick(String nick) {
        getWritableDatabase().delete("nicks", "nick=?", new String[]{nick});
    }

    public void setRememberPassword(boolean rememberPassword) {
        putGlobal("remember_password", rememberPassword ? "true" : "false");
    }

    /**
     * Only presence matters here, because hasOnboarding checks for a non-empty value.
     */
    public void setOnboarding() {
        putGlobal("onboarding", "true");
    }

    public void setTournamentOnboarding() {
        putGlobal("tournament_onboarding", "true");
    }

    /**
     * The table has no key, so this removes every row holding the nick.
     */
    public void deleteTransferNick(String nick) {
        getWritableDatabase().delete("transferNicks", "nick=?", new String[]{nick});
    }

    /**
     * Returns 0 when unset; otherwise parseInt is used, which throws on non-numeric text.
     */
    public int getLastUpdatedBuildVersion() {
        int i = 0;
        String lastUpdatedBuildVersionString = readGlobal("lastUpdatedBuildVersion");
        if (!lastUpdatedBuildVersionString.isEmpty()) {
            i = Integer.parseInt(lastUpdatedBuildVersionString);
        }
        return i;
    }

    /**
     * An SQLiteException from the query is reported through ErrorHandlerImpl under
     * ANDROID_GETACCOUNTS_SQLITE_EXCEPTION, with a placeholder text when its message is null, and
     * an empty list is returned. Errors that occur while reading rows are not caught here.
     */
    public ArrayList getAllAccounts() {
        ArrayList arrayList = new ArrayList();
        SQLiteDatabase readableDatabase = getReadableDatabase();
        Cursor query;
        try {
            query = readableDatabase.query("playerAccounts", new String[]{"nick", "password", "uid", "avatarVersion", "timestamp", "reg_timestamp", "nick_set", "type", "fbuid", "authToken", "deviceId", "vip", "vipExpireTime", "vipLegendCount", "vipNick", "nonce"}, null, null, null, null, null, null);
        } catch (SQLiteException e) {
            ErrorHandlerImpl.getInstance().reportErrorMessage(EnumRegistry.ErrorCode.ANDROID_GETACCOUNTS_SQLITE_EXCEPTION, e.getMessage() != null ? e.getMessage() : " SQLiteException empty message");
            return arrayList;
        }
        if (query.moveToFirst()) {
            do {
                // Each column is read by name into the builder. Every field comes back as a string
                // except type, which is read as an int.
                PlayerAccount build = new PlayerAccount.PlayerAccountBuilder().withNick(query.getString(query.getColumnIndex("nick"))).withPassword(query.getString(query.getColumnIndex("password"))).withUid(query.getString(query.getColumnIndex("uid"))).withAvatarVersion(query.getString(query.getColumnIndex("avatarVersion"))).withLastLoggedTimestamp(query.getString(query.getColumnIndex("timestamp"))).withRegistrationTimestamp(query.getString(query.getColumnIndex("reg_timestamp"))).withNickSetFlag(query.getString(query.getColumnIndex("nick_set"))).withTypeId(query.getInt(query.getColumnIndex("type"))).withSocialUid(query.getString(query.getColumnIndex("fbuid"))).withAuthToken(query.getString(query.getColumnIndex("authToken"))).withNonce(query.getString(query.getColumnIndex("nonce"))).withDeviceId(query.getString(query.getColumnIndex("deviceId"))).withVip(query.getString(query.getColumnIndex("vip"))).withVipNick(query.getString(query.getColumnIndex("vipNick"))).withVipLegendCount(query.getString(query.getColumnIndex("vipLegendCount"))).withVipExpireTime(query.getString(query.getColumnIndex("vipExpireTime"))).build();
                arrayList.add(build);
            } while (query.moveToNext());
        }
        query.close();
        return arrayList;
    }

    public boolean hasOnboarding() {
        return !readGlobal("onboarding").isEmpty();
    }

    public boolean hasTournamentOnboarding() {
        return !readGlobal("tournament_onboarding").isEmpty();
    }

    public String getRememberedNick() {
        return readGlobal("remembered_nick");
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE global (key TEXT PRIMARY KEY,value TEXT )");
        db.execSQL("CREATE TABLE files (name TEXT PRIMARY KEY,version TEXT )");
        db.execSQL("CREATE TABLE nicks (nick TEXT PRIMARY KEY COLLATE NOCASE,password TEXT )");
        db.execSQL("CREATE TABLE avatars (nick TEXT PRIMARY KEY,version TEXT )");
        db.execSQL("CREATE TABLE avatarsTime (nick TEXT PRIMARY KEY,time TEXT )");
        db.execSQL("CREATE TABLE transferNicks (nick TEXT )");
        db.execSQL("CREATE TABLE playerAccounts (nick TEXT PRIMARY KEY COLLATE NOCASE,password TEXT,uid TEXT,avatarVersion TEXT,timestamp TEXT,reg_timestamp TEXT,nick_set TEXT,type INT,fbuid TEXT,authToken TEXT,deviceId TEXT,vip TEXT,vipNick TEXT,vipExpireTime TEXT,promoVip TEXT,promoVipExpireTime TEXT,vipLegendCount TEXT,nonce TEXT)");
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onUpgrade(SQLiteDatabase db, int i, int i2) {
        if (i < 4) {
            recreatePlayerAccounts(db);
        }
        if (i < 5) {
            createAvatarsTime(db);
        }
        if (i < 7) {
            addNonceColumn(db);
        }
    }

    public String getRememberedPassword() {
        return readGlobal("remembered_password");
    }

    public HashMap getNickPasswords() {
        return nicksPasswords(getReadableDatabase());
    }

    /**
     * Any difference counts as outdated, not just a lower stored version, and a requested version
     * of 0 never does. A missing row reads as 0. Examples: stored 5 gives true when asked for 6
     * and false when asked for 5; with no row, asking for 2 gives true and asking for 0 gives
     * false.
     */
    public boolean isAvatarOutdated(String nick, long version) {
        Cursor query = getReadableDatabase().query("avatars", new String[]{"version"}, "nick LIKE ?", new String[]{nick}, null, null, null, null);
        long j = 0;
        if (query.moveToFirst()) {
            j = Long.parseLong(query.getString(query.getColumnIndex("version")));
        }
        query.close();
        if (version == 0 || j == version) {
            return false;
        }
        return true;
    }

}
