/*
 * Runs the game's Application. onCreate records the singleton that getAppContext and the static
 * getters return, registers one lifecycle handler for both activity and component callbacks,
 * starts analytics and installs referrer data at most once. Crash reports go through handleCrash,
 * which builds a "~"-separated header and stack string. It then either parses that string at once
 * into a map posted to the error handler, or writes it to the private HEADER_FIELDS file and sets
 * an alarm to relaunch the app 200 ms later. On that relaunch loadHeaderFields reads the file,
 * deletes it and parses it the same way, while the foreground and background callbacks toggle
 * notifications, error-handler mode and dialog pausing.
 */
package app.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import androidx.appcompat.app.AppCompatDelegate;

import app.base.BaseApplication;
import app.countries.EnumRegistry;
import app.dialogs.DialogManager;
import app.player.DelayedRunner;
import app.prefs.AppPreferenceStore;
import app.prefs.PreferenceStore;
import app.prefs.ReferrerInstaller;
import app.util.AppHelper;
import app.util.AppLifecycleHandler;
import app.util.CountryLocale;
import analytics.Analytics;
import analytics.FirebaseTracker;
import errorreport.ErrorHandlerImpl;

import com.garvirio.gamecommon.baseGame.activity.BaseGameActivity;
import com.garvirio.gamecommon.util.Config;
import com.garvirio.gamecommon.util.NetworkConnectivity;
import com.garvirio.gamecommon.util.NotificationCenter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public abstract class GameApplication
        extends BaseApplication
        implements AppLifecycleHandler.AppLifecycleHost {

    public static String extraInfo = "";
    public static String LAUNCH_TYPE = "";
    /**
     * Set first thing in onCreate and null before that, so getAppContext and every getter that
     * uses it need onCreate to have run.
     */
    private static GameApplication instance;
    /**
     * Weak so that a finished activity can be collected; it stays null until setCurrentActivity is
     * first called, which is what hasNoActivity tests.
     */
    private static WeakReference currentActivity;
    /**
     * Captured at the end of onCreate, so a crash formatted before then reports the time zone as
     * "null".
     */
    private static String timeZoneId;
    public static EnumRegistry.GameId lobbyState;
    protected static String appKey;
    protected static String appBuild;
    protected static String versionName;
    protected static String appMode;
    protected static String appTag;
    protected static int sessionCount;
    /**
     * Only DEBUG makes handleCrash print the stack trace.
     */
    protected static EnumRegistry.BuildFlavor logLevel =
            EnumRegistry.BuildFlavor.NONE;
    protected Config config;
    AppLifecycleHandler lifecycleCallbacks;
    AppPreferenceStore sdk;




    /**
     * Posted through activity.runWhenReady on return to the foreground, so the error handler
     * flushes its pending errors only after that activity is ready.
     */
    private static void flushPendingWork() {
        ErrorHandlerImpl.getInstance().flushPendingErrors();
    }




    /**
     * Target of the DelayedRunner task that parseHeaderFields posts; it hands the parsed map to
     * the error handler.
     */
    private static void applyHeaderFields( HashMap map ) {
        ErrorHandlerImpl.getInstance().sendErrorMap( map );
    }




    /**
     * Joins every line with the line breaks dropped. The file is deleted after any read attempt,
     * even a failed one, so a stored report is offered at most once. Returns an empty string when
     * no file exists.
     */
    private static String readHeaderFile() {
        File headerFile = getAppContext()
                .getFileStreamPath( "HEADER_FIELDS" );
        String content = "";
        if( headerFile.exists() ) {
            try( FileInputStream inputStream = getAppContext().openFileInput( headerFile.getName() ) ) {
                InputStreamReader inputReader = new InputStreamReader( inputStream );
                BufferedReader bufferedReader = new BufferedReader( inputReader );
                String line;
                while( ( line = bufferedReader.readLine() ) != null ) {
                    content += line;
                }
            }
            catch( Exception e ) {
                e.printStackTrace();
            }
            headerFile.delete();
        }
        return content;
    }




    /**
     * Walks the cause chain, prefixing each frame with "~" and adding each cause's toString before
     * that cause's frames. For exception A with frames f1 and f2, caused by B with frame g1, the
     * result is "~f1~f2~B~g1". A's own toString is left out because handleCrash puts it in the
     * header.
     */
    private static String stackTraceToString( Throwable throwable ) {
        StringBuilder sb = new StringBuilder();
        Throwable currentThrowable = throwable;
        while( currentThrowable != null ) {
            for( StackTraceElement element : currentThrowable.getStackTrace() ) {
                sb.append( "~" ).append( element.toString() );
            }
            currentThrowable = currentThrowable.getCause();
            if( currentThrowable != null ) {
                sb.append( "~" ).append( currentThrowable.toString() );
            }
        }
        return sb.toString();
    }




    /**
     * Creates the handler only once but registers it on every call; onCreate calls this before
     * refresh, which needs the handler to exist.
     */
    private void registerLifecycle() {
        if( this.lifecycleCallbacks == null ) {
            this.lifecycleCallbacks = new AppLifecycleHandler( this );
        }
        registerActivityLifecycleCallbacks( this.lifecycleCallbacks );
        registerComponentCallbacks( this.lifecycleCallbacks );
    }




    /**
     * Builds one report and chooses where it goes. A header looks like
     * "version:NAME~thread:main~activity:none~applang:7~oslang:en~timezone:UTC~exception:java.lang.X",
     * followed by "~" plus any context and then the analytics debug info. The error handler
     * combines this header with the flattened stack.
     */
    public static void handleCrash( Thread thread, Throwable throwable, String context, boolean loadHeader ) {
        if( logLevel == EnumRegistry.BuildFlavor.DEBUG ) {
            throwable.printStackTrace();
        }
        String threadName = thread.getName();
        String exMessage = throwable.toString();
        BaseGameActivity activeActivity = null;
        String activityName = "none";
        // The activity name stays "none" when no activity was ever set or the referenced one has
        // been collected.
        if( currentActivity != null ) {
            activeActivity = (BaseGameActivity) currentActivity.get();
            if( activeActivity != null ) {
                activityName = activeActivity.getClass().getName();
            }
        }
        Integer country = CountryLocale.INSTANCE.getCountryId();
        String language = CountryLocale.INSTANCE.getLocaleTag();
        String headerString = String.format(
                Locale.getDefault(),
                "version:%s~thread:%s~activity:%s~applang:%s~oslang:%s~timezone:%s~exception:%s",
                versionName,
                threadName,
                activityName,
                country,
                language,
                timeZoneId,
                exMessage );
        if( context != null ) {
            headerString += "~" + context;
        }
        headerString += Analytics.getDebugInfo();
        String headerFields = ErrorHandlerImpl
                .getInstance()
                .buildErrorString(
                        headerString,
                        stackTraceToString( throwable ) );
        GameApplication app = instance;

        // True only for in-process delivery; a null instance forces the file-and-restart path even
        // when loadHeader is false.
        boolean loaded = !loadHeader && app != null;
        if( loaded ) {
            app.parseHeaderFields( headerFields );
        }
        else {
            // Persist the report and schedule a relaunch of the app
            writeHeaderFile( headerFields );
            // The alarm fires 200 ms from now with RTC_WAKEUP and starts the launcher activity in
            // a cleared task, leaving the saved file for loadHeaderFields.
            Intent restartIntent = createRestartIntent();
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    getAppContext()
                    , 0
                    , restartIntent
                    , PendingIntent.FLAG_IMMUTABLE );
            AlarmManager alarmMgr = (AlarmManager) getAppContext().getSystemService( Context.ALARM_SERVICE );
            alarmMgr.set(
                    AlarmManager.RTC_WAKEUP
                    , System.currentTimeMillis() + 200L
                    , pendingIntent );
        }
    }




    /**
     * Passes loadHeader through, so the caller chooses between in-process parsing and the
     * file-and-restart path.
     */
    public static void handleUncaught( Thread thread, Throwable throwable, boolean loadHeader ) {
        handleCrash( thread, throwable, null, loadHeader );
    }




    /**
     * Uses the calling thread and loadHeader false, so while an instance exists the report is
     * parsed without restarting the app.
     */
    public static void reportException( Throwable throwable ) {
        handleCrash( Thread.currentThread(), throwable, null, false );
    }




    /**
     * Works like reportException, but appends context to the header after a "~".
     */
    public static void reportExceptionWithMessage( Throwable throwable, String context ) {
        handleCrash( Thread.currentThread(), throwable, context, false );
    }




    /**
     * Starts the launch activity with the flags from createRestartIntent, which clear the current
     * task.
     */
    public static void restartApp( Context context ) {
        context.startActivity( GameApplication.createRestartIntent() );
    }




    /**
     * Mode 0 is private and overwrites, so only the latest unsent report is kept. The bytes use
     * the platform charset, which is also what readHeaderFile's reader uses.
     */
    private static void writeHeaderFile( String headerFields ) {
        try {
            File headerFile = getAppContext().getFileStreamPath( "HEADER_FIELDS" );
            try( FileOutputStream fileOutputStream = getAppContext().openFileOutput( headerFile.getName(), 0 ) ) {
                fileOutputStream.write( headerFields.getBytes() );
            }
        }
        catch( Exception error ) {
            error.printStackTrace();
        }
    }




    /**
     * Replaces the reference on every call; once it has been set, hasNoActivity stays false even
     * after the activity is gone.
     */
    public static void setCurrentActivity( BaseGameActivity activity ) {
        currentActivity = new WeakReference( activity );
    }




    public static String getAppTag() {
        return appTag;
    }




    public static GameApplication getInstance() {
        return instance;
    }




    public static EnumRegistry.BuildFlavor getLogLevel() {
        return logLevel;
    }




    /**
     * Returns the application instance itself, so it is null until onCreate runs.
     */
    public static Context getAppContext() {
        return instance;
    }




    public static WeakReference getCurrentActivityRef() {
        return currentActivity;
    }




    public static String getAppKey() {
        return appKey;
    }




    public static EnumRegistry.GameId getLobbyState() {
        return lobbyState;
    }

    /** The game the app is in (the lobby state), as the notification titles name it. */
    public static EnumRegistry.GameId getGid() {
        return lobbyState;
    }




    // Not getDeviceId(): a static method can't hide Context's getDeviceId() (API 34).
    public static String getAppDeviceId() {
        return NetworkConnectivity.getDeviceId();
    }




    /**
     * Builds the launcher intent for this package. CLEAR_TASK together with NEW_TASK removes the
     * existing task's activities, and NO_HISTORY keeps the launched activity out of the back stack
     * once the user leaves it.
     */
    public static Intent createRestartIntent() {
        String packageName = getAppContext().getPackageName();
        Intent restartIntent = getAppContext().getPackageManager().getLaunchIntentForPackage( packageName );
        restartIntent.setFlags( Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK );
        return restartIntent;
    }




    public static String getAppBuild() {
        return appBuild;
    }




    public static int getSessionCount() {
        return sessionCount;
    }




    public static String getVersionName() {
        return versionName;
    }




    /**
     * Reads FLAG_DEBUGGABLE from the application info; returns false while no instance exists.
     */
    public static boolean isDebuggable() {
        GameApplication app = instance;
        if( app != null ) {
            return ( app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE ) != 0;
        }
        return false;
    }




    public static boolean hasNoActivity() {
        return currentActivity == null;
    }




    /**
     * Matches case-insensitively; appMode must be assigned before this is called.
     */
    public static boolean isLobbyStandalone() {
        return appMode.equalsIgnoreCase( "lobbyStandalone" );
    }




    /**
     * Splits entries on "▒" and key from value on "▓". For example "a▓1▒b" gives {a=1, b=""}, a
     * third "▓" part is dropped, and a later duplicate key overwrites an earlier one. The map goes
     * to the error handler through DelayedRunner and the stored "headerFields" preference is
     * blanked; an empty input does neither.
     */
    public void parseHeaderFields( String errorMessage ) {
        String cachedHeaderFields = errorMessage;

        if( !cachedHeaderFields.isEmpty() ) {
            final HashMap errorMap = new HashMap();
            // Entries are separated by "▒", key and value by "▓"
            String[] errorArray = cachedHeaderFields.split( "▒" );
            for( String header : errorArray ) {
                String[] entry = header.split( "▓" );
                if( entry.length > 0 ) {
                    String key = entry[ 0 ];
                    String value = entry.length > 1
                            ? entry[ 1 ]
                            : "";
                    errorMap.put( key, value );
                }
            }

            DelayedRunner.post( () -> GameApplication.applyHeaderFields( errorMap ) );
            SharedPreferences.Editor editor = AppHelper.getPreferencesEditor();
            editor.putString( "headerFields", "" ).apply();
        }
    }




    /**
     * Parses the report that writeHeaderFile saved, which readHeaderFile also deletes; a missing
     * or empty file is ignored.
     */
    public void loadHeaderFields() {
        String headerFields = readHeaderFile();
        if( !headerFields.isEmpty() ) {
            this.parseHeaderFields( headerFields );
        }
    }




    /**
     * Mirrors onAppInForeground: the two callbacks flip the same three pieces of state in opposite
     * directions.
     */
    @Override
    public void onAppInBackground( AppLifecycleHandler source ) {
        NotificationCenter.dispatch( NotificationCenter.NotificationType.APP_IN_BACKGROUND );
        ErrorHandlerImpl.getInstance().setBackgroundMode( true );
        DialogManager.getInstance().setPaused( true );
    }




    @Override
    public void onAppInForeground( AppLifecycleHandler source, BaseGameActivity activity ) {
        NotificationCenter.dispatch( NotificationCenter.NotificationType.APP_IN_FOREGROUND );
        ErrorHandlerImpl.getInstance().setBackgroundMode( false );
        DialogManager.getInstance().setPaused( false );
        // The flush waits until the activity reports it is ready, rather than running during the
        // foreground transition.
        activity.runWhenReady( () -> GameApplication.flushPendingWork() );
    }




    @Override
    public Context getContext( AppLifecycleHandler context ) {
        return GameApplication.getAppContext();
    }




    public Config getConfig() {
        return this.config;
    }




    /**
     * lifecycleCallbacks is created in onCreate, so this getter and the other handler-backed
     * getters below need onCreate to have run.
     */
    public float getScale() {
        return this.lifecycleCallbacks.getAspectRatio();
    }




    /**
     * Order matters here. instance is set before super.onCreate so static lookups work during the
     * base class's setup, and registerLifecycle must create the handler before refresh uses it.
     */
    @Override
    public void onCreate() {
        GameApplication.instance = this;
        super.onCreate();
        this.registerLifecycle();
        this.lifecycleCallbacks.refresh();
        Analytics.init( this, new FirebaseTracker() );
        this.sdk = new AppPreferenceStore( this.getApplicationContext() );
        // The referrer install runs only while neither referrer data nor campaign data has been
        // applied to the preference store.
        if( !this.sdk.isReferrerDataApplied() && !this.sdk.isCampaignDataApplied() ) {
            ReferrerInstaller.INSTANCE.install( this, this.sdk );
        }
        // Below API 25, loading vector drawables from resources needs the AppCompat compatibility
        // switch.
        if( Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1 ) {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled( true );
        }
        timeZoneId = TimeZone.getDefault().getID();
    }




    public PreferenceStore getSdkManager() {
        return this.sdk;
    }




    /**
     * Returns the handler's isTablet result; isTablet below delegates here.
     */
    public boolean isRunning() {
        return this.lifecycleCallbacks.isTablet();
    }

    /** The same as isRunning: whether the device is a tablet (RouletteScreen's font size). */
    public boolean isTablet() {
        return isRunning();
    }




    public boolean isLoading() {
        return this.lifecycleCallbacks.isLongAspect();
    }




    public boolean isFirstLaunch() {
        return this.lifecycleCallbacks.isPortrait();
    }
}
