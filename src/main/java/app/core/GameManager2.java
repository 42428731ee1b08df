/*
 * Holds the game's managers in one lazily created singleton. start builds them in dependency order
 * around a shared player hub, message dispatcher and error handler. initModule then wires each
 * game component's sound group and message listener under its game id. Both need start first,
 * because the manager fields stay null until it runs. The class also keeps at most one
 * SettingsDatabase open, creates the global store and analytics service on first use, and derives
 * country data from the SIM.
 */
package app.core;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.telephony.TelephonyManager;

import app.countries.EnumRegistry;
import app.filter.GamesRepository;
import app.network.AnalyticsService;
import app.network.ListenerDispatcher;
import app.network.MessageDispatcher;
import app.player.GamesManager;
import app.settings.EntryFinder;
import app.settings.GlobalDatabaseHelper;
import app.settings.SettingsDatabase;
import app.sound.SoundGroup;
import app.sound.SoundManager;
import app.util.CountryLocale;
import app.util.CrashReportSink;
import app.util.Logger;
import app.util.PictureManager;
import app.util.ValidationPatterns;
import errorreport.CrashReporter;
import errorreport.ErrorHandlerImpl;

import com.garvirio.gamecommon.baseGame.managers.ActivityAware;
import com.garvirio.gamecommon.baseGame.managers.AccountManager;
import com.garvirio.gamecommon.baseGame.managers.BankingManager;
import com.garvirio.gamecommon.baseGame.managers.BaseGameController;
import com.garvirio.gamecommon.baseGame.managers.ControlsManager;
import com.garvirio.gamecommon.baseGame.managers.DataManager;
import com.garvirio.gamecommon.baseGame.managers.FirstStatisticsManager;
import com.garvirio.gamecommon.baseGame.managers.MessagingComponent;
import com.garvirio.gamecommon.baseGame.managers.MissionPresenter;
import com.garvirio.gamecommon.baseGame.managers.PlayerSocialManager;
import com.garvirio.gamecommon.baseGame.managers.RoomManager;
import com.garvirio.gamecommon.baseGame.managers.StatisticsManager;
import com.garvirio.gamecommon.baseGame.managers.TimedComponent;
import com.garvirio.gamecommon.billing.InAppBillingManager;
import com.garvirio.gamecommon.util.ApplicationUpdater;

public class GameManager2 implements CrashReportSink, EntryFinder {

    /**
     * Public and assigned by getInstance; getInstance is synchronized, but direct reads of this
     * field are not.
     */
    public static GameManager2 instance;
    private GamesManager gameCore;
    private PlayerSocialManager managerHub;
    private AccountManager modeHandler;
    private MissionPresenter syncManager;
    private DataManager dataManager;
    private RoomManager roomManager;
    private GlobalDatabaseHelper cacheHelper = null;
    private SettingsDatabase databaseHelper = null;
    private AnalyticsService analytics = null;
    private final MessageDispatcher settings = MessageDispatcher.getInstance();
    private final CountryLocale environment = CountryLocale.INSTANCE;
    /**
     * Empty means not resolved yet. When no array entry matches, it stays empty and the lookup
     * repeats on the next call.
     */
    private String cachedCountry = "";




    private GameManager2() {}




    /**
     * Reaches the active controller through gameCore, so start must have run first.
     */
    public static BaseGameController getActiveMode() {
        return getInstance().getEngine().getActiveManager();
    }




    public static synchronized GameManager2 getInstance() {
        if( instance == null ) {
            instance = new GameManager2();
        }
        return instance;
    }




    /**
     * Needs an open databaseHelper; findEntry calls it right after opening one.
     */
    public void flushDatabase() {
        this.databaseHelper.clearFilterTournamentOptions();
    }




    /**
     * Closes the open helper and drops the reference; the next findEntry call opens a new helper.
     */
    public void closeDatabase() {
        if( this.databaseHelper != null ) {
            this.databaseHelper.close();
        }
        this.databaseHelper = null;
    }




    /**
     * Returns CountryLocale's country id widened to long.
     */
    @Override
    public long getTimestamp() {
        return CountryLocale.INSTANCE.getCountryId();
    }




    @Override
    public SettingsDatabase findEntry( String key ) {
        SQLiteOpenHelper current = databaseHelper;
        // Reopen when no database is open yet or a different one is requested
        if( current == null || current.getDatabaseName().compareToIgnoreCase( key ) != 0 ) {
            if( current != null ) {
                current.close();
            }
            databaseHelper = new SettingsDatabase( GameApplication.getAppContext(), key );
            flushDatabase();
        }
        return databaseHelper;
    }




    @Override
    public void setCrashlyticsReportData( String logMessage ) {
        if( logMessage == null ) logMessage = "";
        CrashReporter.INSTANCE.setReportData( getBuildName(), getLocale(), logMessage );
    }




    @Override
    public PlayerSocialManager getGameManager() {
        return this.managerHub;
    }




    /**
     * Created on the first call with the application context; later calls return the same helper.
     */
    @Override
    public GlobalDatabaseHelper getStore() {
        if( cacheHelper == null ) {
            cacheHelper = new GlobalDatabaseHelper( GameApplication.getAppContext() );
        }
        return cacheHelper;
    }




    @Override
    public MessageDispatcher getReportStore() {
        return settings;
    }




    /**
     * Reports CountryLocale's language ISO code under this name.
     */
    public String getBuildName() {
        return CountryLocale.INSTANCE.getLanguageIso();
    }




    public AccountManager getAuthManager() {
        return modeHandler;
    }




    /**
     * Reads the SIM country on every call and passes it, with the application, to the billing
     * singleton.
     */
    public InAppBillingManager getInAppBilling() {
        return InAppBillingManager.getInstance( GameApplication.getInstance(), this.getSimCountry() );
    }




    public String getLocale() {
        return CountryLocale.INSTANCE.getLocaleTag();
    }




    /**
     * gameCore serves as both GamesManager and GamesRepository; getGamesManager and
     * getGamesRepository return this same object.
     */
    public GamesManager getEngine() {
        return gameCore;
    }




    public GamesRepository getEngineApp() {
        return gameCore;
    }




    public AnalyticsService getAnalytics() {
        if( analytics == null ) {
            analytics = new AnalyticsService();
        }
        return analytics;
    }




    public ControlsManager getRoomManager() {
        return roomManager;
    }




    /**
     * dataManager is exposed as ActivityAware here and as TimedComponent below.
     */
    public ActivityAware getStoreManager() {
        return dataManager;
    }




    public TimedComponent getICloudMessagingTokenRegister() {
        return dataManager;
    }




    public CountryLocale getEnvironment() {
        return environment;
    }




    /**
     * Resolved once from the country array, whose entries are "name,isoCode". A SIM country "fr"
     * becomes "FR", which matches "France,FR" and gives "France". Codes are compared after
     * trimming, and the first match wins.
     */
    public String getCountryName() {
        if( cachedCountry.isEmpty() ) {
            String rawCountry = this.getSimCountry();
            // Each entry is "name,isoCode"
            String[] countries = GameApplication.getAppContext().getResources().getStringArray( ArrayIds.arrayCountries );
            for( int index = 0; index < countries.length; index++ ) {
                String[] pair = countries[ index ].split( "," );
                if( pair[ 1 ].trim().equals( rawCountry.trim() ) ) {
                    cachedCountry = pair[ 0 ];
                    break;
                }
            }
        }
        return cachedCountry;
    }




    public MissionPresenter getSyncManager() {
        return syncManager;
    }




    /**
     * The missions, counters and rewards are all served by the sync manager.
     */
    public MissionPresenter getRewardsManager() {
        return syncManager;
    }




    /**
     * The player hub also keeps the accounts and the social lists.
     */
    public PlayerSocialManager getAccountsManager() {
        return managerHub;
    }




    public PlayerSocialManager getSocialManager() {
        return managerHub;
    }




    public GamesManager getGamesManager() {
        return gameCore;
    }




    public GamesRepository getGamesRepository() {
        return gameCore;
    }




    /**
     * Returns the same result as getActiveMode.
     */
    public static BaseGameController getCurrentGame() {
        return getActiveMode();
    }




    /**
     * Opens or reuses the settings database named by nick, through findEntry.
     */
    public SettingsDatabase getUserDatabase( String nick ) {
        return findEntry( nick );
    }




    /**
     * Uppercases the SIM's ISO country code so that it compares with the array's uppercase codes.
     */
    public String getSimCountry() {
        TelephonyManager telephonyManager = (TelephonyManager) GameApplication.getAppContext().getSystemService( Context.TELEPHONY_SERVICE );
        return telephonyManager.getSimCountryIso().toUpperCase();
    }




    public PictureManager getPlatform() {
        return PictureManager.getInstance();
    }




    /**
     * When the lobby state is LOBBY, the games manager gets every supported game and
     * FirstStatisticsManager handles accounts; any other state gets only that one game and
     * StatisticsManager. managerHub is built first because gameCore, syncManager and roomManager
     * take it. dataManager must exist before it is set as modeHandler's listener. Calling start
     * again replaces every manager.
     */
    public void start() {
        EnumRegistry.GameId[] ids1 = new EnumRegistry.GameId[]{ GameApplication.getLobbyState() };
        EnumRegistry.GameId lobby = GameApplication.getLobbyState();
        EnumRegistry.GameId lobbyStandalone = EnumRegistry.GameId.LOBBY;
        EnumRegistry.GameId[] modeIds = (lobby == lobbyStandalone)
                ? ValidationPatterns.supportedGames
                : ids1;
        ErrorHandlerImpl adErrorHandler = ErrorHandlerImpl.getInstance();
        managerHub = new PlayerSocialManager( this );
        gameCore = new GamesManager(
                settings,
                managerHub,
                ApplicationUpdater.getInstance(),
                adErrorHandler,
                environment );
        gameCore.initStates( modeIds );
        BankingManager.getInstance().init();
        if( GameApplication.getLobbyState() != lobbyStandalone ) {
            modeHandler = new StatisticsManager( this );
        }
        else {
            modeHandler = new FirstStatisticsManager( this );
        }
        syncManager = new MissionPresenter( managerHub );
        dataManager = new DataManager( settings, ErrorHandlerImpl.getInstance() );
        modeHandler.setListener( dataManager );
        roomManager = new RoomManager( this.managerHub, this.getPlatform() );
    }




    /**
     * The component's game id keys both its sound group in SoundManager and its listener in the
     * message dispatcher. The component is also registered with gameCore, so start must have run
     * first.
     */
    public void initModule( ListenerDispatcher listener, MessagingComponent component, SoundGroup soundGroup ) {
        Logger.logVerbose( "initModule  %s  %s  %s",
                listener.getClass().getSimpleName(),
                component.getClass().getSimpleName(),
                soundGroup.getClass().getSimpleName() );
        component.setSoundPlayer( soundGroup );
        SoundManager.getInstance().registerGroup( component.getGid(), soundGroup );
        component.setMsgLibProcessor( listener );
        settings.registerProcessor( component.getGid(), listener );
        gameCore.registerManager( component );
    }




    /**
     * Always returns false.
     */
    public boolean isTestMode() {
        return false;
    }
}
