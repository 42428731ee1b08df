package com.garvirio.gamecommon.baseGame.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.countries.EnumRegistry
import app.dialogs.DialogManager
import app.dialogs.ErrorDialog
import errorreport.ErrorHandlerImpl
import errorreport.ErrorListener
import errorreport.ErrorResponse

/**
 * Base of every activity: onCreate lays the screen out, loads its data and marks it ready; while
 * the activity is in front, reported errors reach onError, and focus changes are reported as
 * visibility.
 */
abstract class BaseActivity : AppCompatActivity(), ErrorListener {

    /**
     * A full-screen activity hides the system bars each time it becomes visible.
     */
    open fun isFullScreen(): Boolean = false

    abstract fun setupLayout()

    abstract fun loadData()

    abstract fun onReady()

    open fun onVisibilityChanged(visible: Boolean) {
        if (visible && isFullScreen()) {
            WindowCompat.getInsetsController(window, window.decorView).hide(WindowInsetsCompat.Type.systemBars())
        }
    }

    /**
     * Shows the error in the error dialog; activities handle their own codes first.
     */
    open fun onError(pError: ErrorResponse, pParams: String) {
        DialogManager.getInstance().showErrorInfo(this, pError, null)
    }

    fun showErrorInfo(errorCode: EnumRegistry.ErrorCode, params: String, callback: ErrorDialog.ErrorDialogCallback) {
        DialogManager.getInstance().showErrorInfo(this, ErrorResponse(errorCode, EnumRegistry.GameId.NONE, params), callback)
    }

    open fun onSplashStarted() {
    }

    open fun onSplashFinished() {
    }

    override fun onErrorReported(error: ErrorResponse, message: String?) {
        runOnUiThread { onError(error, message ?: "") }
    }

    /**
     * Unlike observe, states reach the observer at once, even before the owner has started, until
     * the owner is destroyed.
     */
    fun <T> LiveData<T>.observeGlobal(owner: LifecycleOwner, observer: Observer<T>) {
        observeForever(observer)
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                removeObserver(observer)
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupLayout()
        loadData()
        onReady()
    }

    override fun onResume() {
        super.onResume()
        ErrorHandlerImpl.getInstance().addListener(this)
    }

    override fun onPause() {
        ErrorHandlerImpl.getInstance().removeListener(this)
        super.onPause()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        onVisibilityChanged(hasFocus)
    }
}
