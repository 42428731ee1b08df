/*
 * Runs the app's launch screen by observing the states emitted by LaunchViewModel and turning each
 * one into UI or navigation. onCreate registers the observer and passes the intent to the view
 * model; loadData then posts the gid state. GidLoaded prepares resources and inflates either the
 * game splash or the default splash, and initViews then starts installation. Later states show
 * progress, the in-app update sheet or dialogs, or start a game or lobby activity. The flags
 * viewsReady and updateInProgress are shared across these callbacks, so update checks start only
 * after views exist and never overlap.
 */
package com.garvirio.gamecommon.baseGame.activity

import android.app.Activity
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import analytics.Analytics
import analytics.OpenViewEvent
import app.core.GameManager2 as GameManager
import app.core.IdRes
import app.core.ResourceIdsSecondary
import app.core.StringRes
import app.core.getApplication
import app.core.getLobbyState
import app.countries.EnumRegistry
import app.dialogs.DialogManager
import app.dialogs.MessageDialog2
import app.launch.LaunchViewModel
import app.launch.SplashFinishCallback
import app.launch.SplashInitCallback
import app.launch.SplashLoadCallback
import app.launch.LaunchViewModel.LaunchState
import app.prefs.InAppUpdatePrefs
import app.util.AppHelper
import app.util.AppUpdater
import app.util.ResourcePreparer
import app.util.Toaster
import com.garvirio.gamecommon.baseGame.controls.BottomSheetControl
import com.garvirio.gamecommon.baseGame.controls.BottomSheetListener
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.util.ApplicationUpdater
import com.garvirio.gamecommon.util.NetworkConnectivity
import errorreport.ErrorHandlerImpl
import errorreport.ErrorResponse

/**
 * Passed to the bottom sheet's setup as its listener, and to the dialog callbacks as their
 * activity.
 */
class SplashActivity : BaseActivity(), BottomSheetListener {

    /**
     * These view fields stay null until a splash layout is inflated on GidLoaded. Every use goes
     * through ?., so states that arrive earlier leave the UI untouched instead of crashing.
     */
    private var progressBar: ProgressBar? = null
    private var titleText: TextView? = null
    private var statusText: TextView? = null
    private var bottomSheet: BottomSheetControl? = null
    private var updateButton: TextControl? = null
    private var updateDescText: TextControl? = null
    /**
     * Set only in initViews and never reset, so it means that a splash layout has been inflated at
     * least once.
     */
    private var viewsReady = false
    private var updateInProgress = false

    /**
     * Assigned as the first step of onCreate; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: LaunchViewModel

    /**
     * Must run after setContentView, because findViewById searches the current content.
     * showGameSplash and showDefaultSplash both call it, so both layouts need the progress and
     * status ids.
     */
    private fun initViews() {
        progressBar = findViewById(IdRes.progressBarSplash)
        // Progress values from UpdateProgress are percentages, so 100 fills the bar; 42 shows as
        // "42%".
        progressBar?.max = 100

        titleText = findViewById(IdRes.textControlSplashProgress)
        statusText = findViewById(IdRes.textControlSplashStatus)

        // Built before viewsReady is set, so the sheet and its button fields exist by the time
        // installation can emit UpdateCancelled or PermissionGranted.
        setupBottomSheet()

        viewsReady = true
        // Installation only starts once viewsReady is set, so checkForUpdates, reached through the
        // Retry state, can show its status text; before this point it does nothing.
        viewModel.installApplication(baseContext)
    }

    private fun setupBottomSheet() {
        val bottomSheetDimView = findViewById<View>(IdRes.viewSplashDimming)
        // If the layout has no sheet, bottomSheet stays null and the whole run block below is
        // skipped. onResume then never calls installApplication, and onVisibilityChanged always
        // calls it.
        val bottomSheetControl = findViewById<BottomSheetControl>(IdRes.bottomSheetControlSplash)
        bottomSheet = bottomSheetControl

        bottomSheetControl?.run {
            dimmingView = bottomSheetDimView
            // Consume clicks on the dimmed background
            dimmingView?.setOnClickListener {
            }
            val content = LayoutInflater.from(this@SplashActivity).inflate(ResourceIdsSecondary.splash_update_content, null, false)
            // The label of this button is set per state: "close2" after UpdateCancelled and "not
            // now" after PermissionGranted. In both cases a click hides the sheet and asks the
            // view model to post the permission state again.
            updateButton = content.findViewById(IdRes.textControlSplashCloseButton)
            updateButton?.setOnClickListener { view ->
                hide()
                viewModel.postPermissionState()
            }
            content.findViewById<TextControl>(IdRes.textControlSplashUpdateButton).setOnClickListener { view ->
                showThen {
                    // Request code 100 is the value that onActivityResult matches to handle the
                    // outcome of this request.
                    viewModel.requestPermission(this@SplashActivity, 100)
                }
            }
            updateDescText = content.findViewById(IdRes.textControlSplashUpdateDescription)
            setContentView(content)
            setHeaderView(LayoutInflater.from(this@SplashActivity).inflate(ResourceIdsSecondary.splash_update_header, null, false))
            sheetDraggable = false
            maxAlpha = 0.85f
            setHideStateBehavior(5)
            setup(this@SplashActivity)

            // The sheet starts hidden; UpdateCancelled and PermissionGranted expand it.
            hide()
        }
    }

    /**
     * Shared by launchGame and launchLobby, so both targets receive the same extras. push_uri is
     * added only when a push is present and its URI is non-null; promo_game_auth is added only
     * when getPromoGameAuthState is true.
     */
    private fun putLaunchExtras(intent: Intent) {
        if (viewModel.hasPushNotification()) {
            intent.putExtra("push_notification", viewModel.pushNotificationId)
            val pushUri = viewModel.pushUri
            if (pushUri != null) {
                intent.putExtra("push_uri", pushUri)
            }
        }
        if (viewModel.getPromoGameAuthState()) {
            intent.putExtra("promo_game_auth", viewModel.promoGameAuth)
        }
    }

    /**
     * Non-casual games all open GameActivity. Casual games open the class named by
     * gameId.activityClass, which is resolved at run time through AppHelper.loadClass.
     */
    private fun launchGame(gameId: EnumRegistry.GameId) {
        val intent = if (!gameId.isCasualGame) {
            Intent(this, GameActivity::class.java)
        } else {
            Intent(this, AppHelper.loadClass(gameId.activityClass))
        }
        putLaunchExtras(intent)
        startActivity(intent)
    }

    private fun launchLobby() {
        // This activity is not finished here; it finishes only when a later Lobby state arrives.
        val intent = Intent(this, AppHelper.loadClass("com.garvirio.lobby.LobbyActivity"))
        putLaunchExtras(intent)
        startActivity(intent)
    }

    @Suppress("DEPRECATION")
    private fun showGameSplash(gameId: EnumRegistry.GameId) {
        // The views below are declared non-null, so this layout must contain all four ids.
        setContentView(ResourceIdsSecondary.activity_game_splash)
        val splashImage: ImageControl = findViewById(IdRes.imageControlGameLogo)
        val splashImage2 = findViewById<ImageControl>(IdRes.imageControlSplashBackground)
        val title: TextControl = findViewById(IdRes.textControlGameName)
        val loadingText: TextControl = findViewById(IdRes.textControlInfoContent)

        loadingText.text = this.baseContext.getString(StringRes.splash_info)
        splashImage.setImage("images/splash_logo.png")
        splashImage2.setImage("images/bg_splash.png")
        // Kotlin's uppercase() is locale-invariant, so the title casing does not depend on the
        // device language.
        title.text = AppHelper.getGameNamesToDisplay(gameId).uppercase()
        initViews()
    }

    @Suppress("DEPRECATION")
    private fun showDefaultSplash() {
        // The image lookups here use ?., so a missing image view is skipped rather than treated as
        // an error.
        setContentView(ResourceIdsSecondary.activity_splash)
        val background = findViewById<ImageControl>(IdRes.imageControlBackground)
        background?.setImage("images/background.png")
        val image = findViewById<ImageControl>(IdRes.imageControlSplashLogo)
        image?.loadImage("images/splash_logo.png", 1)
        initViews()
    }

    /**
     * Relaunches with the same intent, so the new instance gets the original extras and runs
     * handleIntent again. overridePendingTransition(0, 0) removes the animation between finishing
     * and starting.
     */
    private fun restart() {
        finish()
        startActivity(intent)
        overridePendingTransition(0, 0)
    }

    private fun logLaunchInfo(serverPort: String, launchType: String, langNumber: String) {
        // The format order differs from the parameter order: arguments ("8080", "A", "3") display
        // as LAUNCH_TYPE: A, LANG_NUMBER: 3, SERVER_PORT: 8080.
        Toaster.showToast(String.format("LAUNCH_TYPE: %s\nLANG_NUMBER: %s\nSERVER_PORT: %s", launchType, langNumber, serverPort), Toast.LENGTH_SHORT)
    }

    private fun checkForUpdates() {
        // Both flags gate the call: updateInProgress stays true until Done or a download
        // error clears it, so repeated Retry states start at most one updateApplication at
        // a time.
        if (viewsReady && !updateInProgress) {
            if (NetworkConnectivity.isConnected()) {
                updateInProgress = true
                statusText?.text = AppHelper.getString("ckecking_updates")
                statusText?.visibility = View.VISIBLE
                viewModel.updateApplication(this)
            } else {
                // When offline, the update step is skipped and checkLaunch is called instead,
                // leaving updateInProgress false.
                viewModel.checkLaunch()
            }
        }
    }

    /**
     * Runs on Proceed. INVISIBLE, unlike GONE, keeps the space of the progress bar and title, so
     * the status text does not shift.
     */
    private fun showLoading() {
        statusText?.run {
            val gameId = getLobbyState().currentGameId
            text = AppHelper.getString(if (EnumRegistry.GameId.isGameId(gameId)) "game_loading" else "app_loading")
            visibility = View.VISIBLE
        }
        progressBar?.visibility = View.INVISIBLE
        titleText?.visibility = View.INVISIBLE
    }

    /**
     * fromNet comes from UpdateProgress.isVersionMissing. For example, progress 42 with fromNet
     * false sets the bar to 42, the title to "42%" and the status to "app_update". With fromNet
     * true, the status reads the game or app installation text instead.
     */
    private fun showProgress(progress: Int, fromNet: Boolean) {
        progressBar?.run {
            this.progress = progress
            visibility = View.VISIBLE
        }
        titleText?.run {
            text = "${progress}%"
            visibility = View.VISIBLE
        }
        statusText?.run {
            visibility = View.VISIBLE
            val gameId = getLobbyState().currentGameId
            val isGame = EnumRegistry.GameId.isGameId(gameId)
            text = when (fromNet) {
                true -> {
                    AppHelper.getString(if (isGame) "game_instalation" else "app_instalation")
                }
                else -> {
                    AppHelper.getString("app_update")
                }
            }
        }
    }

    /**
     * Download failures and a missing connection show an error dialog whose callback is
     * SplashFinishCallback. An admin warning uses showErrorInfo with SplashInitCallback. Every
     * other code falls through to BaseActivity.
     */
    override fun onError(pError: ErrorResponse, pParams: String) {
        when (pError.errorCode) {
            EnumRegistry.ErrorCode.UPDATER_CANT_DOWNLOAD_CONFIG_FILE,
            EnumRegistry.ErrorCode.UPDATER_CANT_DOWNLOAD_FILES_FILE,
            EnumRegistry.ErrorCode.UPDATER_CANT_DOWNLOAD_FILE,
            EnumRegistry.ErrorCode.NETWORK_NO_CONNECTION_DETECTED -> {
                // Clearing the flag lets a later Retry try again after the user confirms
                // the error dialog.
                updateInProgress = false
                DialogManager.getInstance().showErrorWithCallback(this, pError.errorCode.code, pParams, SplashFinishCallback(this))
            }
            EnumRegistry.ErrorCode.WARNING_ADMIN_MESSAGE -> {
                showErrorInfo(pError.errorCode, pParams, SplashInitCallback(this))
            }
            else -> super.onError(pError, pParams)
        }
    }

    override fun isFullScreen() = true

    /**
     * Content is not set here; it comes from showGameSplash or showDefaultSplash once GidLoaded
     * arrives.
     */
    override fun setupLayout() {
    }

    override fun loadData() {
        // Results in GidLoaded or GidRequired, depending on the view model.
        viewModel.postGidState()
    }

    override fun onReady() {
    }

    /**
     * Installation is skipped while the update sheet is expanded, so the sheet's choice is not
     * bypassed. If the sheet is null, the check is false and installation still runs.
     */
    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        if (bottomSheet?.isExpanded() == true) {
            return
        }
        viewModel.installApplication(baseContext)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (100 == requestCode) {
            // Writing the preference is tied to request 100. OK stores true only while permission
            // is not yet granted; cancel and RESULT_FIRST_USER store false and post the permission
            // state again.
            val inAppUpdatePrefs = InAppUpdatePrefs()
            when (resultCode) {
                Activity.RESULT_OK -> {
                    if (!viewModel.isPermissionGranted()) {
                        inAppUpdatePrefs.setAfterInAppUpdate(true)
                    }
                }
                Activity.RESULT_CANCELED -> {
                    inAppUpdatePrefs.setAfterInAppUpdate(false)
                    viewModel.postPermissionState()
                }
                Activity.RESULT_FIRST_USER -> {
                    inAppUpdatePrefs.setAfterInAppUpdate(false)
                    viewModel.postPermissionState()
                }
                else -> {}
            }
        }
        // The base class receives every result, including results for request 100.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // Back ends the whole process, not just this activity; handleBackStatic and goBackStatic
        // lead here too.
        android.os.Process.killProcess(android.os.Process.myPid())
        super.onBackPressed()
    }

    override fun onCreate(bundle: Bundle?) {
        // The factory ignores the requested class and always builds LaunchViewModel from
        // singletons and the app config.
        viewModel = ViewModelProvider(this, ViewModelFactory()).get(LaunchViewModel::class.java)

        viewModel.getState().observeGlobal(this) { state ->
            when (state) {
                is LaunchState.Retry -> checkForUpdates()
                is LaunchState.Proceed -> showLoading()
                is LaunchState.LanguageRequired -> DialogManager.getInstance().showMessageWithDefaultCode(this, "update_files_dialog", object : MessageDialog2.MessageListener {
                    override fun onNegative() {
                        viewModel.restart()
                    }

                    override fun onPositive() {
                        restart()
                    }
                })
                is LaunchState.GidRequired -> {
                    // Negative simply finishes the activity; positive relaunches it.
                    DialogManager.getInstance().showMessageWithDefaultCode(this, "update_files_first_launch_dialog", object : MessageDialog2.MessageListener {
                        override fun onNegative() {
                            finish()
                        }

                        override fun onPositive() {
                            restart()
                        }
                    })
                }
                is LaunchState.UpdateCancelled -> {
                    // UpdateCancelled and PermissionGranted expand the same sheet and differ only
                    // in their description and button texts.
                    updateDescText?.text = AppHelper.getString("in_app_update_desc_immediate")
                    updateButton?.text = AppHelper.getString("close2")
                    bottomSheet?.expand()
                }
                is LaunchState.PermissionGranted -> {
                    updateDescText?.text = AppHelper.getString("in_app_update_desc_flex")
                    updateButton?.text = AppHelper.getString("in_app_update_button_not_now")
                    bottomSheet?.expand()

                }
                is LaunchState.UpdateStarted -> DialogManager.getInstance().showErrorWithCallback(this, EnumRegistry.ErrorCode.IN_APP_UPDATE_ERROR.code, "", SplashLoadCallback(this))
                is LaunchState.GidLoaded -> {
                    // The splash layout is inflated only in the callback, after resources are
                    // prepared. isCasual selects the game-specific splash.
                    ResourcePreparer.prepareAppResources(this, state.launcherGid) {
                        if (state.isCasual) {
                            showGameSplash(state.launcherGid)
                        } else {
                            showDefaultSplash()
                        }
                    }
                }
                is LaunchState.UpdateProgress -> {
                    val progress = state.progress
                    showProgress(progress, state.isVersionMissing)
                }
                is LaunchState.LaunchParamsLoaded -> {
                    logLaunchInfo(state.serverPort, state.launchType, state.langNumber)
                }
                is LaunchState.PermissionDenied -> {
                    // Denial ends the process outright instead of returning to a previous screen.
                    android.os.Process.killProcess(android.os.Process.myPid())
                }
                is LaunchState.Done -> {
                    // Clearing the flag here lets the next Retry start another update check.
                    updateInProgress = false
                }
                is LaunchState.LauncherGidReady -> {
                    // LauncherGidReady, Offline and Lobby are the exits from this screen: the
                    // first starts a game, the second starts the lobby, and the third finishes
                    // this activity.
                    launchGame(state.launcherGid)
                }
                is LaunchState.Offline -> {
                    launchLobby()
                }
                is LaunchState.Lobby -> {
                    finish()
                }
                is LaunchState.Offline2 -> ErrorHandlerImpl.getInstance().reportError(EnumRegistry.ErrorCode.NETWORK_NO_CONNECTION_DETECTED)
                else -> {

                }
            }
        }

        // The launching intent is handed to the view model before super.onCreate runs.
        viewModel.handleIntent(intent)

        super.onCreate(bundle)

        // Logged on each creation, including the new instance started by restart().
        OpenViewEvent("splash_screen").also {
            Analytics.logAnalytics(it)
        }

        // RGB_565 is a 16-bit format without alpha, which halves the per-pixel size of 32-bit
        // ARGB.
        window.setFormat(PixelFormat.RGB_565)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The sheet callback is cleared after the base teardown, so the sheet no longer calls back
        // into a destroyed activity.
        bottomSheet?.clearCallback()
    }

    override fun onResume() {
        super.onResume()
        bottomSheet?.run {
            // Unlike onVisibilityChanged, this does nothing when the sheet is null, because the
            // whole block is skipped.
            if (!isExpanded()) {
                viewModel.installApplication(baseContext)
            }
        }
    }

    companion object {

        @JvmStatic
        fun retryLoadStatic(activity: SplashActivity) {
            activity.viewModel.postPermissionState()
        }

        @JvmStatic
        fun handleBackStatic(activity: SplashActivity) {
            activity.onBackPressed()
        }

        @JvmStatic
        fun goBackStatic(activity: SplashActivity) {
            activity.onBackPressed()
        }
    }

    class ViewModelFactory constructor() : ViewModelProvider.Factory {

        /**
         * The cast is unchecked: requesting any other ViewModel class fails with
         * ClassCastException where the caller uses the result.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return LaunchViewModel(
                    launcher = AppUpdater.getInstance(),
                    applicationUpdater = ApplicationUpdater.getInstance(),
                    applicationController = GameManager.getInstance(),
                    config = getApplication().config
            ) as T
        }
    }
}
