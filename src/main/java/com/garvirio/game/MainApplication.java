/*
 * Application entry point. After the superclass has set up the graph, it fills GameApplication's
 * shared static fields, builds the network config, wires device identity and crash reporting, then
 * starts the game manager and the module for the current lobby state. Later steps read static
 * values set by earlier ones, such as lobbyState and appTag, so the order matters.
 */
package com.garvirio.game;

import app.core.GameApplication;
import app.core.GameManager2;
import app.countries.EnumRegistry;
import app.network.MessageDispatcher;
import app.sound.SoundManager;
import app.util.AppHelper;
import app.util.DeviceIdentity;
import app.util.Logger;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import com.garvirio.gamecommon.baseGame.managers.GameComponent;
import com.garvirio.gamecommon.util.Config;
import com.garvirio.gamecommon.util.NotificationCenter;

import errorreport.ErrorHandlerImpl;

public class MainApplication extends ComponentApplication {

	private Thread.UncaughtExceptionHandler defaultExceptionHandler;

	// reports the crash, then hands it on to the handler that was installed before
	private void handleUncaughtException(Thread thread, Throwable e) {
		GameApplication.handleUncaught(thread, e, true);
		defaultExceptionHandler.uncaughtException(thread, e);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		loadHeaderFields();

		GameApplication.appMode = "lobbyStandalone";
		GameApplication.logLevel = EnumRegistry.BuildFlavor.fromBuildType( "release", GameApplication.isLobbyStandalone());
		GameApplication.sessionCount = 23000;
		GameApplication.versionName = "2.3.0.0";
		GameApplication.appKey = Build.MODEL;
		GameApplication.appTag = String.format("%s(%s)", versionName, sessionCount );
		GameApplication.appBuild = "Android_" + Build.VERSION.RELEASE;

		// Must be set before Config, the module launch and the game component lookup, because all
		// three read it.
		GameApplication.lobbyState = AppHelper.gameByVariant( GameApplication.appMode );
		config = new Config( GameApplication.lobbyState.isCasualGame() );
		// The connection reads its server address from this config.
		MessageDispatcher.getInstance().setConfig( config );
		registerReceiver( new NotificationCenter.NetworkChangeReceiver(), new IntentFilter( ConnectivityManager.CONNECTIVITY_ACTION ) );
		DeviceIdentity.initDeviceId(GameApplication.getAppContext());
		DeviceIdentity.buildFingerprint();

		ErrorHandlerImpl.getInstance().setErrorContext(
				DeviceIdentity.getDeviceIdLong(),
				GameApplication.appBuild,
				GameApplication.appKey,
				AppHelper.getDeviceInfo()
		);

		// Read before the new handler is installed; reading it afterwards would capture the lambda
		// itself, and a crash would loop back into it.
		defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();

		Thread.setDefaultUncaughtExceptionHandler(( thread, e ) -> {
			handleUncaughtException( thread, e );
		});

		ErrorHandlerImpl.getInstance().loadStoredErrors();

		GameManager2.getInstance().start();
		// The language file a former start left is loaded before the notification channels are made.
		AppHelper.initModules();
		AppHelper.launchModuleInitialize( GameApplication.lobbyState );
		// The engine is only available after GameManager2.start, and the component is looked up by
		// the lobby state's id.
		final GameComponent gameComponent = GameManager2.getInstance().getEngine().getGameComponent( GameApplication.lobbyState.getId() );
		SoundManager.getInstance().addGroupIfAbsent( gameComponent.getGid(), gameComponent.getSoundPlayer() );

		appTag = (GameApplication.lobbyState.name() + appTag);
		Logger.logVerbose("Starting app for name: " + AppHelper.getGameName( GameApplication.lobbyState ));
	}
}
