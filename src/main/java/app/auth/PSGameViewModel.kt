package app.auth

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.countries.EnumRegistry
import app.network.MessageDispatcher
import com.garvirio.gamecommon.baseGame.managers.BaseGameManager
import com.garvirio.gamecommon.premiumSpin.PSGameManager

/**
 * The premium spin screen's view model (PSGameActivity): hears the spin's manager and tells the
 * screen when the game ends on the server's side, and when and how it leaves.
 */
class PSGameViewModel(
    private val gameConnection: MessageDispatcher,
    private val engine: PSGameManager
) : ViewModel(), BaseGameManager.GameEventListener {

    sealed class Event {
        /** The server closed the game. */
        class ShowWin(val id: Long, val reason: EnumRegistry.ObserverCloseReason, val message: String) : Event()

        /** The screen closes with this result. */
        class Finish(val resultIntent: Intent) : Event()
    }

    private val events = MutableLiveData<Event>()

    init {
        engine.addObserver(this)
    }

    fun getEvents(): LiveData<Event> = events

    /** The player leaves the spin. */
    fun requestStopAction() {
        events.value = Event.Finish(Intent())
    }

    /** The spin is left and the caller is asked to go on with [action]. */
    fun exitWithAction(action: String) {
        events.value = Event.Finish(Intent(action))
    }

    /** The connection dropped: it is opened again if the network allows. */
    fun showReconnect() {
        gameConnection.connectIfNetworkAvailable()
    }

    /** A push arrived during the spin: the spin is left and the push handed to the caller. */
    fun handlePush(notification: Int, uri: String?) {
        events.value = Event.Finish(
            Intent().putExtra("push_notification", notification).putExtra("push_uri", uri)
        )
    }

    override fun onDisconnected2(tid: Long, observerCloseReason: EnumRegistry.ObserverCloseReason, reason: String) {
        events.value = Event.ShowWin(tid, observerCloseReason, reason)
    }

    override fun onCleared() {
        engine.removeObserver(this)
        super.onCleared()
    }
}
