/*
 * Relays mail-list changes from the mail repository to the UI as a refresh event. The view model
 * registers as an observer at construction and unregisters in onCleared. refresh asks the
 * repository to reload threads, and onMailsChanged posts MailsRefresh only while refreshPending is
 * true.
 */
package app.mail2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import app.mail.MailManager
import app.mail.MailManagerApi

class MailsViewModel(mailsRepository:MailManagerApi):ViewModel(), MailManager.MailManagerObserver {
    private val repository = mailsRepository
    //state
    sealed class MailsEvent {
        object MailsRefresh : MailsEvent()
    }


    private val state = MutableLiveData<MailsEvent>()
    fun getState(): LiveData<MailsEvent> = state
    /**
     * Returns the same LiveData as getState.
     */
    fun getEventsLiveData(): LiveData<MailsEvent> = state
    //intents
    init {
        repository.addObserver(this)
    }

    override fun onCleared() {
        super.onCleared()
        repository.removeObserver(this)
    }

    fun refresh() {
        repository.loadMailThreads()

    }
    private var refreshPending = false

    fun setRefreshPending(refreshPending: Boolean) {
        this.refreshPending = refreshPending
    }



    override fun onMailsChanged() {
        if (refreshPending) {
            state.value = MailsEvent.MailsRefresh
        }
    }

}
