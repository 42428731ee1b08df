/*
 * Checks Google Play for an app update through one shared instance and reports the outcome to a
 * single UpdateCallback. init creates the update manager (a FakeAppUpdateManager in test mode) and
 * requests the update info. That request's failure listener leads to onUpdateFinished, and its
 * success listener leads to onUpdateStateChanged; both set updateResult and the InAppUpdatePrefs
 * flag and call the callback. startUpdate then reuses the stored info task to launch an immediate
 * or flexible flow, and a flexible flow registers an install listener whose status changes also
 * reach the callback. Call setCallback before init so no result arrives while no callback is set.
 */
package app.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import app.core.GameApplication
import app.core.GameManager2
import app.prefs.InAppUpdatePrefs
import com.google.android.gms.tasks.Task
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability

/**
 * The constructor is private, so the companion's instance is the only one and every caller shares
 * its manager, task, listener and callback.
 */
class AppUpdater private constructor() {
    /**
     * Which method is called for which case is decided in onUpdateStateChanged,
     * onInstallStateUpdate and onUpdateFinished.
     */
    interface UpdateCallback {
        fun onUpdateReady()
        fun onUpdateDownloaded()
        fun onInstallStatus(pStatus: Int)
        fun onUpdateFailed()
        fun onUpdateNotAvailable()
    }
    /**
     * Stays 0 until the check completes, then holds the fetched UpdateAvailability code, or 1 once
     * onUpdateFinished has run.
     */
    private var updateResult = 0
    private var updateManager: AppUpdateManager? = null
    /**
     * Kept after init so the start methods can read its result; they act only once it has
     * succeeded.
     */
    private var updateInfoTask: Task<AppUpdateInfo>? = null
    /**
     * Assigned only by startFlexibleUpdate, so the isInitialized checks skip unregistering until a
     * flexible flow has started.
     */
    private lateinit var updateListener: InstallStateUpdatedListener
    private var testMode: Boolean = false
    /**
     * Both window values are read once, when the shared instance is built on first access to the
     * class, so the store and the session count must be ready by then.
     */
    private val updateWindowStart =
        GameManager2.getInstance().getStore().getLastUpdatedBuildVersion()
    private val updateWindowEnd: Int = GameApplication.getSessionCount()
    private val stateFlag = InAppUpdatePrefs()
    private var callback: UpdateCallback? = null

    /**
     * Any failure of the info request, whatever the exception, ends the check the same way as when
     * no update is found.
     */
    private fun onCheckFailed(e: Exception) {
        onUpdateFinished()
    }

    /**
     * Handles the fetched update info: completes an already downloaded update and
     * tells the callback which update type is allowed.
     */
    private fun onUpdateStateChanged(info: AppUpdateInfo) {
        // Recorded first, but onUpdateFinished replaces it with 1 on every path that reaches it,
        // so it survives only when a callback method for an available update is called.
        updateResult = info.updateAvailability()
        // An update that is already downloaded is installed here, before the availability checks,
        // and the true written to the flag may still be overwritten by onUpdateFinished.
        if (info.installStatus() == InstallStatus.DOWNLOADED) {
            stateFlag.setAfterInAppUpdate(true)
            updateManager?.completeUpdate()
        }
        if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
            // IMMEDIATE is tested first, so when both update types are allowed only onUpdateFailed
            // is called.
            if (info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                callback?.onUpdateFailed()
            } else if (info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                callback?.onUpdateDownloaded()
            } else {
                onUpdateFinished()
            }
        } else {
            onUpdateFinished()
        }
    }

    private fun startFlexibleUpdate(activity: Activity, requestCode: Int) {
        // Reassigned on every flexible start, after the listener from the previous call is
        // unregistered.
        if (::updateListener.isInitialized) updateManager?.unregisterListener(updateListener)
        updateListener =
            InstallStateUpdatedListener { state: InstallState -> onInstallStateUpdate(state) }
        updateManager?.registerListener(updateListener)
        // Reads result directly, which throws unless the task has succeeded; startUpdate checks
        // that before calling here.
        updateInfoTask?.let {
            updateManager?.startUpdateFlowForResult(
                it.result,
                AppUpdateType.FLEXIBLE, activity, requestCode
            )
        }
        // The cast holds only because init builds a FakeAppUpdateManager whenever testMode is set;
        // the steps drive the fake through acceptance, download and install, so the listener
        // registered above sees those statuses.
        if (testMode) {
            val fakeManager = updateManager as FakeAppUpdateManager
            if (fakeManager.isConfirmationDialogVisible()) {
                fakeManager.userAcceptsUpdate()
                fakeManager.downloadStarts()
                fakeManager.downloadCompletes()
                fakeManager.completeUpdate()
                fakeManager.installCompletes()
            }
        }
    }

    /**
     * Only end states are handled, and every other status, such as DOWNLOADING or DOWNLOADED,
     * falls through to the empty branch.
     */
    private fun onInstallStateUpdate(state: InstallState) {
        when (state.installStatus()) {
            InstallStatus.FAILED, InstallStatus.CANCELED, InstallStatus.UNKNOWN -> callback?.onUpdateNotAvailable()
            InstallStatus.INSTALLED -> {
                stateFlag.setAfterInAppUpdate(true)
                callback?.onInstallStatus(0)
                // The listener is removed only after an install; after a failure or cancel it
                // stays registered until the next flexible start or release.
                updateManager?.unregisterListener(updateListener)
            }

            else -> {}

        }
    }

    private fun onUpdateFinished() {
        // True only when the stored build version lies in [0, session count): start 5 and end 7
        // give true, while start -1, or start 7 with end 7, give false.
        stateFlag.setAfterInAppUpdate(0 <= updateWindowStart && updateWindowStart < updateWindowEnd)
        // 1 is UpdateAvailability.UPDATE_NOT_AVAILABLE, so getUpdateResult reports no update after
        // every finished check.
        updateResult = 1
        callback?.onUpdateReady()
    }

    @SuppressLint("VisibleForTests")
    fun init(ctx: Context) {
        if (testMode) {
            val fakeManager = FakeAppUpdateManager(ctx)
            updateManager = fakeManager
            // Marks an update as available on the fake, so the test flows have something to start.
            fakeManager.setUpdateAvailable(3)
        } else {
            updateManager = AppUpdateManagerFactory.create(ctx)
        }
        updateInfoTask = updateManager?.getAppUpdateInfo()
        // A failure ends the check through onCheckFailed, and a success passes the fetched info to
        // onUpdateStateChanged.
        updateInfoTask?.addOnFailureListener { e: Exception -> onCheckFailed(e) }
        val task =
            updateInfoTask?.addOnSuccessListener { info: AppUpdateInfo -> onUpdateStateChanged(info) }
        // addOnSuccessListener returns the task itself, so task is null only when no info task was
        // obtained; the check then finishes at once and the callback still gets onUpdateReady.
        if (task == null) {
            onUpdateFinished()
        }
    }

    fun release() {
        // Unregisters any install listener and clears the manager; the info task and callback
        // are kept.
        if (::updateListener.isInitialized) updateManager?.unregisterListener(updateListener)
        // After this the start methods reach no manager, so init must run again before another
        // update flow.
        updateManager = null
    }

    @SuppressLint("VisibleForTests")
    fun getUpdateResult(): Int {
        return updateResult
    }

    @SuppressLint("VisibleForTests")
    fun startUpdate(activity: Activity, requestCode: Int) {
        // Returns without acting while the info task is missing, still pending or failed, since
        // isSuccessful is false in all three cases.
        val info = updateInfoTask?.takeIf { it.isSuccessful }?.result ?: return
        // Immediate is chosen only to resume an update already in progress; a plain
        // UPDATE_AVAILABLE goes to the flexible flow even when IMMEDIATE is also allowed.
        if (info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS && info.isUpdateTypeAllowed(
                AppUpdateType.IMMEDIATE
            )
        ) {
            startImmediateUpdate(activity, requestCode)
        } else if ((info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE ||
                    info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) &&
            info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)
        ) {
            startFlexibleUpdate(activity, requestCode)
        }
    }

    @SuppressLint("VisibleForTests")
    fun startImmediateUpdate(activity: Activity, requestCode: Int) {
        // Repeats the stored-task check because this method is public and can be called without
        // going through startUpdate.
        val info = updateInfoTask?.takeIf { it.isSuccessful }?.result ?: return
        if ((info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE ||
                    info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) &&
            info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
        ) {
            // The flag is set before the flow is launched, not when the flow reports a result.
            stateFlag.setAfterInAppUpdate(true)
            updateManager?.startUpdateFlowForResult(info, AppUpdateType.IMMEDIATE, activity, requestCode)
        }
        // Runs whether or not a flow started above; the fake shows its immediate flow only if one
        // did, and then reports onInstallStatus(1) once the download completes.
        if (testMode) {
            val fakeManager = updateManager as FakeAppUpdateManager
            if (fakeManager.isImmediateFlowVisible()) {
                fakeManager.userAcceptsUpdate()
                fakeManager.downloadStarts()
                fakeManager.downloadCompletes()
                stateFlag.setAfterInAppUpdate(true)
                callback?.onInstallStatus(1)
            }
        }
    }

    /**
     * Passing null stops all notifications, and results that arrive while no callback is set are
     * dropped, not queued.
     */
    fun setCallback(callback: UpdateCallback?) {
        this.callback = callback
    }

    companion object {
        /**
         * Built eagerly with the companion object, which is when the update window fields are
         * read.
         */
        private val instance = AppUpdater()
        fun getInstance(): AppUpdater {
            return instance
        }
    }
}
