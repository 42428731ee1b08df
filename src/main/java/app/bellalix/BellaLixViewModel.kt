package app.bellalix

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.countries.EnumRegistry
import app.filter.LootBox
import app.filter.PurchasePacket
import app.filter.BellaLixRepository
import app.network.RankEvent
import app.util.Logger
import com.garvirio.gamecommon.baseGame.managers.MissionPresenter
import errorreport.ErrorHandler
import errorreport.ErrorListener
import errorreport.ErrorResponse
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class BellaLixViewModel(
    private val bellaLixRepository: BellaLixRepository,
    private val iErrorHandler: ErrorHandler,
) : ViewModel(), ErrorListener, MissionPresenter.MissionListener {

    // properties needed by BellaLix view
    /**
     * One-off effects for the view.
     */
    private val mutableEvents = MutableLiveData<BellaLixEffect>()
    /**
     * LiveData keeps only the last value, so an effect set twice before observation delivers just
     * the newer one.
     */
    val events: LiveData<BellaLixEffect>
        get() = mutableEvents
    /**
     * Rank draw result info.
     * Holds data of rank event information about the result of a outgoing request.
     */
    private val mutableResultState = MutableLiveData<RankEvent>()
    val resultState: LiveData<RankEvent>
        get() = mutableResultState
    /**
     * Rank draw box reward info.
     * Holds data of rank box reward information about the result of a outgoing request.
     */
    private val mutableRewardState = MutableLiveData<RankEvent>()
    val rewardState: LiveData<RankEvent>
        get() = mutableRewardState
    /**
     * The current state in which the rank UI is currently in.
     * @see BellaLixState for more details.
     */
    private val mutableState: MutableStateFlow<BellaLixState> =
        MutableStateFlow(BellaLixState.Idle)

    val uiState: StateFlow<BellaLixState> = mutableState.asStateFlow()

    /**
     * Flags for whether the selected boxes ever held each special box type; they are set in
     * updateBoxFlags.
     */
    private var hasBoxTypeC: Boolean = false
    private var hasBoxTypeE: Boolean = false
    private var hasBoxTypeD: Boolean = false

    init {
        iErrorHandler.addListener(this)
        bellaLixRepository.addObserver(this)
    }

    val rankSummary: EnumRegistry.Gender
        get() = bellaLixRepository.sex

    /**
     * Sends a request to open the given rank draw rank level.
     */
    private fun fetchRankLevel(level: EnumRegistry.LootboxType) {
        // Set synchronously so observers see Loading before the request starts; the result is
        // posted later from the coroutine.
        mutableResultState.value = RankEvent.Loading()

        viewModelScope.launch {
            val response = bellaLixRepository.loadRankLevel(level)

            // postValue is used because the response arrives after a suspend call; the last posted
            // value wins if several requests overlap.
            mutableResultState.postValue(response)
        }
    }

    /**
     * Loads the rewards from the repository and posts them to [rewardState].
     */
    private fun fetchRankInfo() {
        viewModelScope.launch {
            val response = bellaLixRepository.loadRewards()

            mutableRewardState.postValue(response)
        }
    }

    /**
     * Sets the current view state.
     */
    private fun setViewState(state: BellaLixState) {
        // The state is set inside a launched coroutine, so it is not applied immediately; a check
        // of uiState right after this call may still see the previous state.
        viewModelScope.launch {
            mutableState.value = state
        }
    }

    /**
     * Resets the state of rank draw.
     * This will fetch new rank information with the repository and set the active
     * state to Content.
     */
    private fun refresh(newBox: Boolean = false) {
        // The repository is reset before reading boxState and counts below, so the Content state
        // is built from the reset values.
        bellaLixRepository.reset()

        // fetch rank info here
        fetchRankInfo()

        // The Content snapshot is taken now and is not updated when the rewards request launched
        // above completes.
        setViewState(
            BellaLixState.Content(
                count = bellaLixRepository.boxState.getUnusedCount(),
                flagOne = bellaLixRepository.hasPositiveCounts(),
                boxToOpenCountList = bellaLixRepository.boxToOpenCounts(),
                remainingBoxes = bellaLixRepository.remainingBoxes(),
                selectedBoxes = bellaLixRepository.boxState.selectedBoxes,
                flagTwo = newBox
            )
        )
    }

    /**
     * Sends the counts of boxes left to open to the UI.
     */
    private fun emitBoxCounts() {
        mutableEvents.value = BellaLixEffect.ShowBoxCounts(bellaLixRepository.boxToOpenCounts())
    }

    /**
     * Records whether the selected boxes contain each of the three special box types.
     * These flags are passed on to the summary and detail effects.
     */
    private fun updateBoxFlags() {
        // you only want to update the box flag of three unique types of box and only once.
        if (!hasBoxTypeC) {
            hasBoxTypeC = bellaLixRepository.boxState.selectedBoxes.any { it is LootBox.CrazyMissionBox }
        }
        if (!hasBoxTypeE) {
            hasBoxTypeE = bellaLixRepository.boxState.selectedBoxes.any { it is LootBox.LeagueMultiplierBox }
        }
        if (!hasBoxTypeD) {
            hasBoxTypeD = bellaLixRepository.boxState.selectedBoxes.any { it is LootBox.LsLotsBox }
        }
    }

    /**
     * Callback which is triggered when rank information was received.
     * Sends the current box counts to the UI.
     * @param rankInfo Contains rank information.
     */
    override fun onRankInfo(rankInfo: PurchasePacket) {
        // The packet contents are not read; any rank info update just re-sends the current box
        // counts.
        emitBoxCounts()
    }

    /**
     * Shows the rank details in the Content state, otherwise refreshes the rank draw.
     */
    fun onContinueClicked() {
        // Depends on the state set by setViewState, which is applied asynchronously, so a click
        // right after a refresh may still take the refresh branch.
        if (uiState.value is BellaLixState.Content) {
            mutableEvents.value = BellaLixEffect.ShowRankDetails(
                hasBoxTypeC,
                hasBoxTypeE,
                hasBoxTypeD
            )
        } else {
            refresh(true)
        }
    }

    /**
     * Error callback when something networking related happens.
     * @param pError Contains information about the error.
     */
    override fun onErrorReported(pError: ErrorResponse, message: String?) {
        when (pError.errorCode) {
            EnumRegistry.ErrorCode.NETWORK_CONNECTOR_ERROR -> {
                // On a connector error a reconnect is started and the offline effect is shown;
                // other unlisted codes are only logged.
                bellaLixRepository.reconnect()
                mutableEvents.value = BellaLixEffect.ShowOffline
            }
            EnumRegistry.ErrorCode.NETWORK_CANT_CONNECT_TO_SERVER -> {
                mutableEvents.value = BellaLixEffect.ShowError(pError.errorCode.code)
            }
            else -> {
                Logger.logWarning(
                    "BellaLixViewModel: onError() - error not handled: %s",
                    pError.errorCode.code
                )
            }
        }
    }

    /**
     * Handles a UI action, changing the view state or sending an effect
     * depending on the current state.
     * @param event Contains the event action which triggers possible other state changes.
     */
    fun handleEvent(event: BellaLixEvent) {
        // Start always resets to Idle regardless of the current state, then emits the current
        // count and rank level.
        if (event is BellaLixEvent.Start) {
            setViewState(BellaLixState.Idle)
            mutableEvents.value = BellaLixEffect.ShowRankLevel(
                bellaLixRepository.boxState.getUnusedCount(),
                bellaLixRepository.rankLevel()
            )
            // Runs after the effect is emitted, so a box type first seen here only shows in later
            // summary or detail effects.
            updateBoxFlags()
        } else if (event is BellaLixEvent.OpenBox) {
            // Each step is accepted only from its preceding state, so events that arrive out of
            // order are dropped without an effect.
            if (uiState.value is BellaLixState.Idle) {
                setViewState(
                    BellaLixState.Loading(
                    event.boxIndex,
                    bellaLixRepository.rankLevel()
                ))
            }
        } else if (event is BellaLixEvent.Retry) {
            if (uiState.value is BellaLixState.Loading) {
                setViewState(
                    BellaLixState.Ready(
                    bellaLixRepository.box(),
                    bellaLixRepository.rankLevel()
                ))
            }
        } else if (event is BellaLixEvent.Continue) {
            if (uiState.value is BellaLixState.Ready) {
                setViewState(BellaLixState.Opened(bellaLixRepository.openedBox()))
            }
        } else if (event is BellaLixEvent.Next) {
            if (uiState.value is BellaLixState.Opened) {
                // A positive count returns to Idle for the next box; zero or below rebuilds the
                // overview through refresh, with flagTwo false.
                if (bellaLixRepository.boxState.getUnusedCount() > 0) {
                    setViewState(BellaLixState.Idle)
                } else {
                    refresh()
                }
            }
        } else if (event is BellaLixEvent.Claim) {
            if (uiState.value is BellaLixState.Ready) {
                // The hint id 3 is passed as a fixed value and is shown only while a box is Ready.
                mutableEvents.value = BellaLixEffect.ShowHint(3)
            }
        } else if (event is BellaLixEvent.Dismiss) {
            if (uiState.value is BellaLixState.Ready) {
                mutableEvents.value = BellaLixEffect.Dismiss
            }
        } else if (event is BellaLixEvent.PickLevel) {
            if (uiState.value is BellaLixState.Content) {
                // check if the user has at least one box of the selected rank level
                val rankLevelCounts = bellaLixRepository.boxToOpenCounts()
                // The enum id is treated as 1-based, so id 1 reads index 0 of the counts array; an
                // id of 0 or one past the array size throws an index exception.
                if (rankLevelCounts[event.boxLevel.id - 1] > 0) {
                    // Moves to Finished before the level request starts, so repeated PickLevel
                    // events are ignored because the state is no longer Content.
                    setViewState(BellaLixState.Finished)
                    fetchRankLevel(event.boxLevel)
                }
            }
        } else if (event is BellaLixEvent.Back) {
            if (uiState.value is BellaLixState.Content) {
                mutableEvents.value = BellaLixEffect.ShowSummary(
                    hasBoxTypeC,
                    hasBoxTypeE,
                    hasBoxTypeD
                )
            }
        } else if (event is BellaLixEvent.Refresh) {
            emitBoxCounts()
        }
    }

    /**
     * Called when the ViewModel of the screen is no longer used
     * and will be destroyed.
     * Unregisters the listeners and resets the box flags.
     */
    override fun onCleared() {
        // Listeners registered in init are removed here, so no callbacks reach the view model
        // after it is cleared.
        iErrorHandler.removeListener(this)
        bellaLixRepository.removeObserver(this)
        hasBoxTypeC = false
        hasBoxTypeE = false
        hasBoxTypeD = false
        super.onCleared()
    }

    /**
     * All cases of the possible states of the view.
     * These states are updates to the UI.
     */
    sealed class BellaLixState {
        /**
         * Represents an idle state; this
         * is the initial state of rank draw.
         */
        object Idle : BellaLixState()
        /**
         * Represents the state after a box was picked to open.
         */
        class Loading(val count: Int, val rankLevel: EnumRegistry.LootboxType) : BellaLixState()
        /**
         * Represents a ready state holding the drawn box
         * before it is opened.
         */
        class Ready(val box: LootBox?, val rankLevel: EnumRegistry.LootboxType) : BellaLixState()
        /**
         * Represents a opened state holding the opened box.
         */
        class Opened(val box: LootBox?) : BellaLixState()
        /**
         * Represents a content state with the overview of the rank boxes.
         * Various parameters are used for how many boxes left to choose from etc.
         */
        class Content(
            val count: Int,
            val flagOne: Boolean,
            val boxToOpenCountList: Array<Int>,
            val remainingBoxes: Array<LootBox>,
            val selectedBoxes: Array<LootBox>,
            val flagTwo: Boolean,
        ) : BellaLixState()
        /**
         * Represents the state while the selected rank level is being loaded.
         */
        object Finished : BellaLixState()
    }

    /**
     * One-off rank draw effects sent to the view.
     */
    sealed class BellaLixEffect {
        /**
         * Carries the box count and rank level emitted on Start.
         */
        class ShowRankLevel(val count: Int, val rankLevel: EnumRegistry.LootboxType) : BellaLixEffect()
        /**
         * Shows the summary with the special box type flags.
         */
        class ShowSummary(val flagOne: Boolean, val flagTwo: Boolean, val flagThree: Boolean) : BellaLixEffect()
        /**
         * Shows the rank details with the special box type flags.
         */
        class ShowRankDetails(val flagOne: Boolean, val flagTwo: Boolean, val flagThree: Boolean) : BellaLixEffect()
        /**
         * Carries the counts of rank boxes left to open.
         */
        class ShowBoxCounts(val boxToOpenCountList: Array<Int>) : BellaLixEffect()
        /**
         * Shows the hint with the given id.
         */
        class ShowHint(val hintId: Int): BellaLixEffect()
        /**
         * Shows an error on the ui when something networking related happened.
         */
        class ShowError(val errorCode: Long): BellaLixEffect()
        /**
         * Shows that the network connection was lost.
         */
        object ShowOffline: BellaLixEffect()
        /**
         * Dismisses the currently ready box.
         */
        object Dismiss: BellaLixEffect()
    }
}
