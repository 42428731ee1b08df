/*
 * Shows a swipeable onboarding tour of seven fixed pages and reports page changes and next and
 * skip taps to OnboardingViewModel. The view model answers through observed states. ShowPages
 * marks onboarding as seen in the game store, keeps the page list and builds the pager. PageIndex
 * moves the pager, ButtonLabel relabels the next button, and Finished hands control to the auth
 * flow's loading screen.
 */
package com.garvirio.gamecommon.baseGame.fragment.auth.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import analytics.Analytics
import analytics.OpenViewEvent
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import app.core.GameManager2
import com.garvirio.game.R
import com.garvirio.gamecommon.baseGame.fragment.BaseGameFragment
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.google.android.material.tabs.TabLayout
import onboarding.OnboardingPage
import onboarding.OnboardingPagerAdapter
import onboarding.OnboardingViewModel
import onboarding.SlideFadeTransformer
import app.util.AppHelper

class OnBoardingFragment : BaseGameFragment() {
    private lateinit var onBoardingViewModel: OnboardingViewModel
    /**
     * Null until the first ShowPages arrives; it is read only when a new view is created.
     */
    private var shownPages: ArrayList<OnboardingPage>? = null
    /**
     * Built when the fragment is constructed, so AppHelper.LS looks up every page text at that
     * moment. The first three pages pass their float as the third argument, while the last four
     * pass null there and the float as the fourth.
     */
    private val screens = arrayListOf(
        OnboardingPage(
            AppHelper.LS("onboarding_screen1"),
            "onboarding_1.png",
            0.24f
        ),
        OnboardingPage(
            AppHelper.LS("onboarding_screen2"),
            "onboarding_2.png",
            0.6f
        ),
        OnboardingPage(
            AppHelper.LS("onboarding_screen3"),
            "onboarding_3.png",
            0.73f
        ),
        OnboardingPage(
            AppHelper.LS("onboarding_screen4"),
            "onboarding_4.png",
            null,
            0.3f
        ),
        OnboardingPage(
            AppHelper.LS("onboarding_screen5"),
            "onboarding_5.png",
            null,
            0.82f
        ),
        OnboardingPage(
            AppHelper.LS("onboarding_screen6"),
            "onboarding_6.png",
            null,
            0.23f
        ),
        OnboardingPage(
            AppHelper.LS("onboarding_screen7"),
            "onboarding_7.png",
            null,
            0.2f
        )
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The factory ignores modelClass and always builds OnboardingViewModel from this
        // fragment's screens. ViewModelProvider calls it only when no instance exists yet, so a
        // retained view model keeps the list it was first given.
        onBoardingViewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return OnboardingViewModel(screens) as T
            }
        })[OnboardingViewModel::class.java]
        // Observed with the fragment as owner, so states keep arriving across view rebuilds for
        // the whole fragment lifetime.
        onBoardingViewModel.getState().observe(
            this,
            Observer { state: OnboardingViewModel.OnboardingState ->
                handleViewModelEvent(
                    state
                )
            })
    }

    override fun onDestroyView() {
        clearPendingState()
        super.onDestroyView()
    }

    private fun clearPendingState() {}
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_onboarding, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A rebuilt view gets no new ShowPages, so it sets up the pages already shown.
        shownPages?.let { setupPager(it) }
        Analytics.logEvent(OpenViewEvent("onboarding"))
    }

    private fun handleViewModelEvent(event: OnboardingViewModel.OnboardingState) {
        if (event is OnboardingViewModel.OnboardingState.ShowPages) {
            // The store is marked as soon as the pages are shown, not when the tour is finished or
            // skipped.
            GameManager2.getInstance().store.setOnboarding()
            shownPages = event.pages
            setupPager((event as OnboardingViewModel.OnboardingState.ShowPages).pages)
        } else if (event is OnboardingViewModel.OnboardingState.PageIndex) {
            // Smooth-scrolling to a new page also fires onPageSelected, which reports that page
            // back to the view model.
            requireView().findViewById<ViewPager>(R.id.component_pager)
                .setCurrentItem((event as OnboardingViewModel.OnboardingState.PageIndex).index, true)
        } else if (event is OnboardingViewModel.OnboardingState.Finished) {
            authViewModel().showLoading()
        } else if (event is OnboardingViewModel.OnboardingState.ButtonLabel) {
            requireView().findViewById<ButtonControl>(R.id.component_button_next)
                .setText((event as OnboardingViewModel.OnboardingState.ButtonLabel).title)
        }
    }

    /**
     * Each call installs a new adapter and adds one more page-change listener to the pager found
     * in the current view.
     */
    private fun setupPager(pages: ArrayList<OnboardingPage>) {
        val pager = requireView().findViewById<ViewPager>(R.id.component_pager)
        pager.adapter = OnboardingPagerAdapter(pages)
        pager.setPageTransformer(false, SlideFadeTransformer())
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(page: Int) {
                onBoardingViewModel.onPageChanged(page)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        // The first page's button label: the pager reports only later page changes.
        onBoardingViewModel.onPageChanged(pager.currentItem)
        requireView().findViewById<TabLayout>(R.id.component_tab_layout)
            .setupWithViewPager(pager, true)
        requireView().findViewById<ButtonControl>(R.id.component_button_next)
            .setOnClickListener { view: View -> onNextClick(view) }
        requireView().findViewById<TextControl>(R.id.component_skip)
            .setOnClickListener { view: View -> onSkipClick(view) }
    }

    private fun onNextClick(view: View) {
        // Page logic stays in the view model; this fragment only reacts to the states it sends
        // back.
        onBoardingViewModel.next()
    }

    private fun onSkipClick(view: View) {
        // Skipping is decided by the view model, and its result returns through the observed
        // state.
        onBoardingViewModel.skip()
    }
}
