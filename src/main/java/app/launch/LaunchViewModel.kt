/*
 * Runs a launch screen as a series of LaunchState values published on one LiveData. handleIntent
 * reads launch extras, loads config for the launch type and applies any language override.
 * checkLaunch then either stops on a missing module or old data, or calls startLoading.
 * startLoading emits Proceed, does IO-side setup and then emits Offline or LauncherGidReady
 * followed by Lobby. The class is also the callback for both updaters: it turns their events into
 * states and into the permissionGranted and updateStarted flags that requestPermission,
 * postPermissionState and installApplication read.
 */
package app.launch

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.GameApplication
import app.core.GameManager2
import app.countries.EnumRegistry
import app.settings.GlobalDatabaseHelper
import app.sound.SoundManager
import app.player.DelayedRunner
import app.util.AppHelper
import app.util.AppUpdater
import app.util.CountryLocale
import app.util.Logger
import com.garvirio.gamecommon.util.ApplicationUpdater
import com.garvirio.gamecommon.util.Config
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * launcher is nullable and set to null in onCleared, so every launcher call goes through a null
 * check.
 */
class LaunchViewModel(
    private var launcher: AppUpdater?,
    private val applicationUpdater: ApplicationUpdater,
    private val applicationController: GameManager2,
    private val config: Config
) : ViewModel(), ApplicationUpdater.UpdateCallback, AppUpdater.UpdateCallback {

    /**
     * Set to true only by onUpdateNotAvailable. From then on installApplication does nothing.
     */
    private var updateStarted: Boolean = false
    /**
     * Set by onUpdateDownloaded (true) and onUpdateFailed (false). It picks startUpdate versus
     * startImmediateUpdate, and Retry versus PermissionDenied.
     */
    private var permissionGranted: Boolean = false
    private val stateLiveData: MutableLiveData<LaunchState> = MutableLiveData()
    private val globalDatabase: GlobalDatabaseHelper = applicationController.store

    /**
     * -1 means no promo auth was passed. getPromoGameAuthState tests for zero or more.
     */
    var promoGameAuth: Long = -1L
        private set
    var pushNotificationId: Int = -1
        private set
    /**
     * Starts as an empty string but may become null when the push extra exists without a push_uri
     * string.
     */
    var pushUri: String? = ""
        private set

    /**
     * Calls GameApplication.getLobbyState on every read, so two reads can differ. loadLauncherData
     * reads it once into gid.
     */
    private val launcherGid: EnumRegistry.GameId
        get() = GameApplication.getLobbyState()

    private val state: LiveData<LaunchState> = stateLiveData

    private fun loadLauncherData() {
        // Sound registration and module setup run on the IO dispatcher, off the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            val gid = launcherGid
            // Registration is skipped when there is no component or it has no soundPlayer.
            applicationController.engine.getGameComponent(gid.id)?.soundPlayer?.also {
                SoundManager.getInstance().registerGroup(gid.id, it)
            }
            AppHelper.initModules()
            // Back on Main because setting value directly is only allowed on the main thread.
            withContext(Dispatchers.Main) {
                if (gid == EnumRegistry.GameId.LOBBY) {
                    stateLiveData.value = LaunchState.Offline
                }  else {
                    stateLiveData.value = LaunchState.LauncherGidReady(gid)
                }
                // Whichever state the branch emits, Lobby follows 100 ms later. For example, gid
                // LOBBY gives Offline, then a 100 ms pause, then Lobby.
                delay(100L)
                stateLiveData.value = LaunchState.Lobby
            }
        }
    }

    /**
     * A gid counts as valid only when it is a casual game.
     */
    private fun hasValidGid(): Boolean {
        return launcherGid.isCasualGame()
    }

    private fun loadOfflineResources() {
        // The sound reload is queued through DelayedRunner under a fixed key instead of running
        // inline.
        DelayedRunner.postKeyed("load_main_offline_resources") {
            SoundManager.getInstance().reloadCurrentGroup()
        }
    }

    private fun startLoading() {
        // Proceed is set synchronously before the async load, so callers must be on the main
        // thread.
        stateLiveData.value = LaunchState.Proceed
        loadLauncherData()
    }

    fun hasPushNotification(): Boolean {
        return pushNotificationId >= 0
    }

    fun getPromoGameAuthState(): Boolean {
        return promoGameAuth >= 0
    }

    fun isPermissionGranted(): Boolean {
        return permissionGranted
    }

    /**
     * Checks run in this order: module installed, then database version against the minimum for
     * the current log level. Only when both pass does loading start.
     */
    fun checkLaunch() {
        loadOfflineResources()
        if (hasValidGid()) {
            val gid = launcherGid
            if (!globalDatabase.isModuleInstalled(gid)) {
                stateLiveData.value = LaunchState.GidRequired
                return
            }
            // Reads launcherGid again here rather than using the gid captured above.
            if (globalDatabase.getDbVersion() < launcherGid.getMinFilesVersion2(GameApplication.getLogLevel())) {
                stateLiveData.value = LaunchState.LanguageRequired
                return
            }
            startLoading()
        } else {
            // For a non-casual gid, Offline2 is queued through DelayedRunner rather than set
            // immediately.
            DelayedRunner.post { stateLiveData.value = LaunchState.Offline2 }
        }
    }

    fun getState(): LiveData<LaunchState> {
        return state
    }

    /**
     * Skips the install and version checks of checkLaunch and goes straight to loading.
     */
    fun restart() {
        startLoading()
    }

    fun handleIntent(intent: Intent?) {
        // Registering here means launcher callbacks only reach this model once handleIntent has
        // run.
        launcher?.setCallback(this)
        if (intent != null) {
            if (intent.hasExtra("push_notification")) {
                // getIntExtra falls back to -1, which keeps hasPushNotification false.
                pushNotificationId = intent.getIntExtra("push_notification", -1)
                pushUri = intent.getStringExtra("push_uri")
            }
            if (intent.hasExtra("promo_game_auth")) {
                promoGameAuth = intent.getLongExtra("promo_game_auth", -1)
            }
            if (intent.hasExtra("LAUNCH_TYPE")) {
                // hasExtra returning true implies the extras bundle exists. A missing port becomes
                // an empty string.
                val port = intent.extras!!.getString("SERVER_PORT", "")
                GameApplication.LAUNCH_TYPE = intent.extras!!.getString("LAUNCH_TYPE", "")
                val isCasualGame = launcherGid.isCasualGame()
                // An unknown launch type is still stored in GameApplication.LAUNCH_TYPE, but no
                // config is loaded.
                when (GameApplication.LAUNCH_TYPE) {
                    "LAUNCH_TYPE_DEVEL" -> {
                        config.loadConfig(
                            EnumRegistry.BuildFlavor.DEVEL,
                            port,
                            isCasualGame
                        )
                    }
                    "LAUNCH_TYPE_PROD" -> {
                        config.loadConfig(
                            EnumRegistry.BuildFlavor.PROD,
                            port,
                            isCasualGame
                        )
                    }
                    "LAUNCH_TYPE_TRANSLATE" -> {
                        config.loadConfig(
                            EnumRegistry.BuildFlavor.TRANSLATE,
                            port,
                            isCasualGame
                        )
                    }
                    "LAUNCH_TYPE_RELEASE" -> {
                        config.loadConfig(
                            EnumRegistry.BuildFlavor.RELEASE,
                            port,
                            isCasualGame
                        )
                    }
                }
            }
            if (intent.hasExtra("LANG_NUMBER")) {
                val lang = intent.extras!!.getString("LANG_NUMBER", "")
                // The extra must be a decimal string. For example, "7" maps through fromValue(7),
                // while a non-numeric value makes toInt throw NumberFormatException.
                val cc = EnumRegistry.Country.fromValue(lang.toInt())
                CountryLocale.setOverride(cc)
            }
            // LAUNCH_TYPE is a static field, so a value set by an earlier intent also triggers
            // this. The port is read from config after loadConfig has run.
            if (GameApplication.LAUNCH_TYPE.isNotEmpty() || CountryLocale.isOverridden()) {
                val port = config.serverPort.toString()
                val launchType = GameApplication.LAUNCH_TYPE
                val languageCode = CountryLocale.country.numeric.toString()
                // Uses postValue, unlike the other setters, so delivery happens later on the main
                // thread.
                stateLiveData.postValue(LaunchState.LaunchParamsLoaded(port, launchType, languageCode))
            }
        }
        // Runs for every call, including when intent is null.
        applicationController.setCrashlyticsReportData(null)
    }

    fun postGidState() {
        stateLiveData.value = LaunchState.GidLoaded(launcherGid, hasValidGid())
    }

    fun postPermissionState() {
        if (permissionGranted) {
            stateLiveData.value = LaunchState.Retry
        } else {
            stateLiveData.value = LaunchState.PermissionDenied
        }
    }

    /**
     * With an update already downloaded, the flexible startUpdate is used; otherwise
     * startImmediateUpdate.
     */
    fun requestPermission(activity: Activity, requestCode: Int) {
        if (permissionGranted) {
            launcher?.startUpdate(activity, requestCode)
        } else {
            launcher?.startImmediateUpdate(activity, requestCode)
        }
    }

    fun updateApplication(context: Context) {
        Logger.logVerbose("applicationUpdater.updateApplication")
        applicationUpdater.updateApplication(context, GameApplication.getLobbyState(), applicationController.environment.getUpdateSource(), this)
    }

    fun installApplication(context: Context) {
        if (!updateStarted) {
            // Init happens only when the launcher exists and reports an update result of 0. Any
            // other case emits Retry.
            if (launcher != null && launcher!!.getUpdateResult() == 0) {
                launcher?.init(context)
            } else {
                stateLiveData.value = LaunchState.Retry
            }
        }
    }

    /**
     * updateTask is ignored. Each progress tick carries the current isVersionMissing flag.
     */
    override fun onProgress(updateTask: ApplicationUpdater.UpdateTask, progress: Int) {
        stateLiveData.value = LaunchState.UpdateProgress(progress, globalDatabase.isVersionMissing())
    }

    override fun onUpdateDownloaded() {
        permissionGranted = true
        stateLiveData.value = LaunchState.PermissionGranted
    }

    override fun onUpdateFailed() {
        permissionGranted = false
        stateLiveData.value = LaunchState.UpdateCancelled
    }

    override fun onUpdateNotAvailable() {
        updateStarted = true
        stateLiveData.value = LaunchState.UpdateStarted
    }

    override fun onCleared() {
        // Releasing, detaching the callback and then dropping the reference stops further
        // callbacks reaching a cleared model.
        launcher?.release()
        launcher?.setCallback(null)
        launcher = null
        super.onCleared()
    }

    override fun onComplete(updateTask: ApplicationUpdater.UpdateTask) {
        // A finished update resumes loading the same way restart does.
        startLoading()
    }

    override fun onError(updateTask: ApplicationUpdater.UpdateTask) {
        stateLiveData.value = LaunchState.Done
    }

    /**
     * The status code is ignored. Every install status leads to Retry.
     */
    override fun onInstallStatus(int: Int) {
        stateLiveData.value = LaunchState.Retry
    }

    override fun onUpdateReady() {
        stateLiveData.value = LaunchState.GidLoaded(launcherGid, hasValidGid())
    }

    /**
     * Subclasses that carry data are classes; the others are singleton objects, so observers can
     * match them by identity.
     */
    sealed class LaunchState {

        class LaunchParamsLoaded(
            val serverPort: String,
            val launchType: String,
            val langNumber: String
        ) : LaunchState()

        class LauncherGidReady(val launcherGid: EnumRegistry.GameId) : LaunchState()

        object Proceed : LaunchState()

        object Lobby : LaunchState()

        object Done : LaunchState()

        object Offline : LaunchState()

        object Offline2 : LaunchState()

        object GidRequired : LaunchState()

        object Retry : LaunchState()

        object PermissionDenied : LaunchState()

        object PermissionGranted : LaunchState()

        object UpdateStarted : LaunchState()

        object UpdateCancelled : LaunchState()

        class GidLoaded(val launcherGid: EnumRegistry.GameId, val isCasual: Boolean) : LaunchState()

        object LanguageRequired : LaunchState()

        class UpdateProgress(val progress: Int, val isVersionMissing: Boolean) : LaunchState()
    }

}
