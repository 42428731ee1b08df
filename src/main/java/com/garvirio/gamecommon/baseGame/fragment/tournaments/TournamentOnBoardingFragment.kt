/*
 * Shows a two-page tournament onboarding pager and hands every user action to an
 * OnboardingViewModel, which answers with LiveData states that handleEvent turns into view
 * changes. The view model is built in onCreate from the fixed page list and lives as long as the
 * fragment. The views are looked up in onCreateView and dropped in clearViews from onDestroyView.
 * ShowPages marks the onboarding as seen, stores the pages and wires the pager. PageIndex moves
 * the pager, ButtonLabel retitles the action button and Finished closes the fragment.
 */
package com.garvirio.gamecommon.baseGame.fragment.tournaments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.garvirio.gamecommon.baseGame.fragment.BaseGameFragment
import app.core.GameManager2
import com.garvirio.game.R
import app.util.AppHelper.LS
import analytics.Analytics
import analytics.OpenViewEvent
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.google.android.material.tabs.TabLayout
import onboarding.OnboardingPage
import onboarding.OnboardingViewModel
import onboarding.OnboardingViewModel.OnboardingState.ButtonLabel
import onboarding.OnboardingViewModel.OnboardingState.Finished
import onboarding.OnboardingViewModel.OnboardingState.PageIndex
import onboarding.OnboardingViewModel.OnboardingState.ShowPages
import onboarding.SlideFadeTransformer
import onboarding.OnboardingPagerAdapter

class TournamentOnBoardingFragment : BaseGameFragment() {
    private var action_but: ButtonControl? = null
    private var viewPager: ViewPager? = null
    private lateinit var onBoardingViewModel: OnboardingViewModel
    private var skipControl: TextControl? = null
    private var tabLayout: TabLayout? = null
    /**
     * Pages from the last ShowPages state, stored so that a rebuilt view can be wired again.
     */
    private var shownPages: ArrayList<OnboardingPage>? = null
    /**
     * Fixed content given to the view model factory. Each page has a localised text key, an image
     * file name, a float value and a layout.
     */
    private val pages = arrayListOf(
        OnboardingPage(
            LS("tournament_onboarding_screen1"),
            "onboarding_8.png", 0.16f,
            null, layoutId = R.layout.onboarding_page1
        ),
        OnboardingPage(
            LS("tournament_onboarding_screen2"),
            "onboarding_9.png", .14f,
            null, layoutId = R.layout.onboarding_page2
        )
    )

    /**
     * Called from onDestroyView. It detaches the listeners and the adapter and clears the view
     * fields, so the fragment, which can outlive its view, holds no destroyed views.
     */
    override fun clearViews() {
        this.action_but?.setOnClickListener(null as View.OnClickListener?)
        this.skipControl?.setOnClickListener(null as View.OnClickListener?)
        this.tabLayout?.setOnClickListener(null as View.OnClickListener?)
        this.action_but = null
        this.skipControl = null
        this.tabLayout = null
        this.viewPager?.adapter = null
        this.viewPager = null
    }

    private fun handleEvent(event: OnboardingViewModel.OnboardingState) {
        if (event is ShowPages) {
            // Records in the store that the tournament onboarding was shown, every time a
            // ShowPages state arrives.
            GameManager2.getInstance().store.setTournamentOnboarding()
            shownPages = event.pages
            setupPages(event.pages)
        } else if (event is PageIndex) {
            // When the index differs from the current page, this animated move also fires
            // onPageSelected, which reports the index back to the view model.
            this.viewPager?.setCurrentItem(event.index, true)
        } else if (event is Finished) {
            gameActivity.closeFragment()
        } else  if (event is ButtonLabel) {
            action_but?.setText(event.title)
        }
    }

    private fun onNextClicked(view: View) {
        onBoardingViewModel.next()
    }

    private fun onSkipClicked(view: View) {
        onBoardingViewModel.skip()
    }

    /**
     * The adapter, page transformer, page listener and tab indicator are set only when the pager
     * exists. The button listeners are set in either case, and their null-safe calls skip missing
     * views.
     */
    private fun setupPages(list: ArrayList<OnboardingPage>) {
        val viewPager = this.viewPager
        if (viewPager != null) {
            viewPager.adapter = OnboardingPagerAdapter(list)
            viewPager.setPageTransformer(false, SlideFadeTransformer())
            viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, offset: Float, offsetPixels: Int) {

                }

                override fun onPageScrollStateChanged(i: Int) {

                }

                // Every selected page, whether reached by swipe or by setCurrentItem, is reported
                // to the view model.
                override fun onPageSelected(i: Int) {
                    onBoardingViewModel.onPageChanged(i)
                }
            })
            // With autoRefresh set to true, the tabs follow changes to the pager's adapter.
            this.tabLayout?.setupWithViewPager(viewPager, true)
        }
        this.action_but?.setOnClickListener { view -> onNextClicked(view) }
        this.skipControl?.setOnClickListener { view -> onSkipClicked(view) }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The factory ignores modelClass and always builds an OnboardingViewModel from pages. The
        // unchecked cast holds because get asks for exactly that class. ViewModelProvider reuses
        // an existing instance for this fragment, so the factory runs only when none exists.
        onBoardingViewModel =
            ViewModelProvider(this, object : ViewModelProvider.Factory {
                override fun <T : ViewModel> create(modelClass: Class<T>): T = OnboardingViewModel(
                    pages
                ) as T
            }).get(OnboardingViewModel::class.java)
        // The fragment, not its view, is the lifecycle owner. States therefore arrive only while
        // the fragment is started, and the observer stays registered across view rebuilds.
        onBoardingViewModel.getState().observe(this, { handleEvent(it) })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View? {
        val inflate = inflater.inflate(R.layout.tournament_onboarding_screen, viewGroup, false)
        this.viewPager = inflate.findViewById<ViewPager?>(R.id.viewPager)
        this.action_but = inflate.findViewById<ButtonControl>(R.id.action_but)
        this.tabLayout = inflate.findViewById<TabLayout>(R.id.tabLayout)
        this.skipControl = inflate.findViewById<TextControl?>(R.id.skipControl)
        return inflate
    }

    override fun onDestroyView() {
        clearViews()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // The observer is bound to the fragment and does not receive the same ShowPages state
        // again after a view rebuild, so the stored pages are reused here. On the first creation
        // shownPages is still null, and the pager is wired when ShowPages arrives.
        shownPages?.let { setupPages(it) }
        Analytics.logEvent(OpenViewEvent("tournament_onboarding"))
    }

    companion object
}
