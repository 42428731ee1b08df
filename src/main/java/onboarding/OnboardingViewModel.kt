/*
 * Drives onboarding through one LiveData. Construction marks onboarding in the game store and
 * posts ShowPages. onPageChanged tracks the index and posts the button label. next advances or
 * finishes, and skip finishes at once; both finishing and skipping log an analytics event.
 */
package onboarding

import analytics.Analytics
import analytics.FunctionalEvent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.core.GameManager2
import app.util.LocalizationUtils

class OnboardingViewModel(private val pages: ArrayList<OnboardingPage>) : ViewModel() {

    sealed class OnboardingState {
        class ShowPages(val pages: ArrayList<OnboardingPage>) : OnboardingState()
        class PageIndex(val index: Int) : OnboardingState()
        class ButtonLabel(val title: String) : OnboardingState()
        object Finished : OnboardingState()
    }

    private val state = MutableLiveData<OnboardingState>()
    private var currentPage = 0

    init {
        GameManager2.instance.store.setOnboarding()
        state.value = OnboardingState.ShowPages(pages)
    }

    override fun onCleared() {
        super.onCleared()
        currentPage = 0
    }

    fun getState(): LiveData<OnboardingState> {
        return state
    }

    fun next() {
        // For example, with 3 pages, currentPage 2 posts Finished and currentPage 0 posts
        // PageIndex(1). currentPage changes only through onPageChanged, not here.
        if (currentPage == (pages.size - 1)) {
            state.value = OnboardingState.Finished
            Analytics.logEvent(
                FunctionalEvent(
                    "tutorial_complete"
                )
            )
        } else {
            state.value = OnboardingState.PageIndex(currentPage + 1)
        }
    }

    fun onPageChanged(page: Int) {
        currentPage = page
        // The last page shows the close label; every other page shows the next label.
        state.value =
            if (currentPage == (pages.size - 1)) {
                OnboardingState.ButtonLabel(LocalizationUtils.getString("onboarding_close"))
            } else {
                OnboardingState.ButtonLabel(LocalizationUtils.getString("onboarding_next"))
            }
    }

    fun skip() {
        Analytics.logEvent(
            FunctionalEvent(
                "tutorial_skip"
            )
        )
        state.value = OnboardingState.Finished
    }
}
