/*
 * Holds the profile editor's option list and drives the screen by posting ViewState values to one
 * LiveData. It registers with the accounts manager on construction and unregisters in onCleared.
 * onPlayerProfile replaces the list, selectOption and updateDisplayValues edit the chosen option,
 * and saveProfile turns the list into a Profile through fromOptions and sends it. setAvatarUri
 * keeps a pending Uri for applyAvatar. Every update uses LiveData.setValue, so these methods and
 * the listener callbacks must run on the main thread.
 */
package app.profile.filter

import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.core.GameManager2
import app.player.PlayerState
import app.player.ValueFormat
import app.profile.filter.ProfileFilter.*
import app.profile.filter.ProfileViewModel.ViewState.*
import app.util.PictureManager
import com.garvirio.gamecommon.baseGame.managers.PlayerSocialManager

class ProfileViewModel : ViewModel(), PlayerSocialManager.PlayerSocialListener, PictureManager.PictureRefreshCallback {

    private val state = MutableLiveData<ViewState>()

    /**
     * Same order as Profile.toOptions; this default list stays until onPlayerProfile delivers a
     * profile.
     */
    private var options: ArrayList<ProfileFilter> = arrayListOf(
        NameFilter, SexFilter(), CityFilter, CountryFilter(), FavouriteGameFilter(), PtAvailableFilter(), RelationshipFilter(), MottoFilter, AboutFilter
    )

    private var selectedOption: ProfileFilter? = null

    private val accountsManager: PlayerSocialManager = GameManager2.getInstance().getAccountsManager()

    private var avatarUri: Uri? = null

    /**
     * Starts true. Only a user edit through updateDisplayValues clears it, and only onProfileChanged sets
     * it again, so saveProfile sends nothing until something has been edited.
     */
    private var inSync: Boolean = true

    init {
        accountsManager.addObserver(this)
    }

    fun subscribe() {
        PictureManager.getInstance().requestWithListener(this)
    }

    fun getState(): LiveData<ViewState> {
        return state
    }

    fun postUser() {
        state.value = UserLoaded(accountsManager.getUser())
    }

    fun isInSync(): Boolean {
        return inSync
    }

    fun saveProfile() {
        if (!inSync) {
            accountsManager.updateProfile(Profile.Builder.fromOptions(options))
        }
    }

    fun updateDisplayValues(primaryDisplayValue: String, secondaryDisplayValue: String) {
        // With no option selected this does nothing and leaves inSync untouched; otherwise it
        // writes both values to that option.
        selectedOption?.let {
            inSync = false
            it.setSelectedValue(primaryDisplayValue)
            it.setSelectedExtra(secondaryDisplayValue)
        }
    }

    fun setAvatarUri(newUri: Uri) {
        avatarUri = newUri
        state.value = AvatarPicked
    }

    /**
     * The default is read at call time, so applyAvatar() reuses the Uri stored by setAvatarUri;
     * passing null clears it and posts nothing.
     */
    fun applyAvatar(newUri: Uri? = avatarUri) {
        avatarUri = newUri
        newUri?.let {
            state.value = AvatarArgs(Bundle().apply { putParcelable("avatar_uri", it) })
        }
    }

    fun checkAvatarChangeTime() {
        val avatarTimeToChange = accountsManager.getAvatarTimeToChange()
        // A change time still in the future is posted formatted as yyyy-MM-dd HH:mm; otherwise a
        // zero balance posts Empty and any other balance HasBalance. A time exactly equal to now
        // counts as passed.
        if (avatarTimeToChange > System.currentTimeMillis()){
            state.value = ChangeDate(ValueFormat.formatDate("yyyy-MM-dd HH:mm", avatarTimeToChange))
        } else if (accountsManager.getUser().getBalance() == 0L) {
            state.value = Empty
        } else {
            state.value = HasBalance
        }
    }

    fun postSelectedOptions() {
        // Emits -1 when nothing is selected or when the selection is not in the current list, for
        // example after onPlayerProfile found no option of the same type in the new list.
        state.value = IndexSet(options.indexOf(selectedOption))
    }

    fun showNoBalance() {
        state.value = Empty
    }

    /**
     * The option is always stored, but the view is told only for picker-only options.
     */
    fun selectOption(option: ProfileFilter) {
        selectedOption = option
        if (selectedOption?.isPickerOnly == true) {
            state.value = OptionSelected(option)
        }
    }

    // **---- Observers ----**//

    override fun onRefreshed() {
        state.value = UserLoaded(accountsManager.getUser())
    }

    override fun onProfileChanged() {
        inSync = true
        state.value = Refreshed
    }

    override fun onPlayerProfile(profile: Profile?) {
        profile?.let {
            // Replaces the whole list, and moves selectedOption to the option of the same type in
            // the new list, or clears it when there is none.
            options = it.toOptions()
            selectedOption = selectedOption?.let { old -> options.firstOrNull { opt -> opt.javaClass == old.javaClass } }
            state.value = OptionsLoaded(options)
        }
    }

    fun reloadAccount() {
        // Both requests are fired, then the user held at this moment is posted without waiting for
        // them.
        accountsManager.requestUserData(accountsManager.getUser().getId())
        accountsManager.requestAccountUpdate()
        state.value = UserLoaded(accountsManager.getUser())
    }

    override fun onCleared() {
        super.onCleared()
        accountsManager.removeObserver(this)
    }

    // **---- View State ----**//

    sealed class ViewState {
        /**
         * Carries the live list itself, so later edits through updateDisplayValues change the
         * objects the view received.
         */
        class OptionsLoaded(val options: ArrayList<ProfileFilter>) : ViewState()
        class OptionSelected(val option: ProfileFilter) : ViewState()
        /**
         * May carry -1, as explained in postSelectedOptions.
         */
        class IndexSet(val index: Int) : ViewState()
        object Refreshed : ViewState()
        class UserLoaded(val user: PlayerState) : ViewState()
        object Empty : ViewState()
        class AvatarArgs(val args: Bundle) : ViewState()
        object HasBalance: ViewState()
        class ChangeDate(val date: String) : ViewState()
        object AvatarPicked : ViewState()
    }
}
