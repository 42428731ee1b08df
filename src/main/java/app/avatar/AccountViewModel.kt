/*
 * Compresses a bitmap to PNG, uploads it and reports the result to the UI through LiveData. The
 * view model registers as an observer of the social manager when created and unregisters in
 * onCleared. When an upload finishes, the bytes are saved for the local player and the manager is
 * asked to announce the avatar change. Success is posted from the observer callback, and an HTTP
 * response posts Failure carrying its status.
 */
package app.avatar

import analytics.Analytics
import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.core.GameManager2
import app.network.HttpRequest
import app.network.RequestCallback
import app.network.ServerCommandListener
import app.util.PictureManager
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager
import com.garvirio.gamecommon.baseGame.managers.PlayerSocialManager
import java.io.ByteArrayOutputStream

class AccountViewModel : ViewModel(), PlayerSocialManager.PlayerSocialListener, ServerCommandListener {
    private val results = MutableLiveData<AvatarUploadState>()
    private val accountsManager: PlayerSocialManager = GameManager2.getInstance().accountsManager
    private val gameManager: GameResourceManager = GameResourceManager.getInstance()
    private val connectionManager: PictureManager = PictureManager.getInstance()

    /**
     * Success is posted only here, through the observer, not from the upload callback itself.
     */
    override fun onAvatarChanged() {
        results.value = AvatarUploadState.Success
    }

    val resultsLiveData: LiveData<AvatarUploadState>
        get() = results

    override fun onCleared() {
        accountsManager.removeObserver(this)
        super.onCleared()
    }

    // Result of an avatar upload, delivered through resultsLiveData.
    sealed class AvatarUploadState {
        object Success : AvatarUploadState()

        class Failure(val errorCode: Int) : AvatarUploadState()
    }

    fun uploadAvatar(bitmap: Bitmap) {
        Analytics.logEvent("menu_settings_change_avatar_change")
        val outputStream = ByteArrayOutputStream()
        // PNG is lossless, so Android ignores the quality value of 60.
        bitmap.compress(Bitmap.CompressFormat.PNG, 60, outputStream)
        val byteArray = outputStream.toByteArray()
        connectionManager.uploadPicture(byteArray,
            object : RequestCallback {
                override fun onRequestFinished(pHttpRequest: HttpRequest) {
                    gameManager.saveBytes(byteArray, accountsManager.getLocalPlayer())
                    accountsManager.notifyAvatarChanged()
                }

                override fun onHttpResponse(pHttpRequest: HttpRequest, status: Int) {
                    results.value = AvatarUploadState.Failure(status)
                }
            })
    }


    /**
     * Property initializers run before init, so accountsManager is already set when this
     * registers.
     */
    init {
        accountsManager.addObserver(this)
    }
}
