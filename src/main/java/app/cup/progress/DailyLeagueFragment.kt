/*
 * Shows the player's Masters Cup standing as one tab inside a RewardsFragment: it inflates a
 * content layout, asks MasterCupViewModel for fresh data, and fills text and image controls once
 * that data comes back. Control runs from onCreate, which builds the view model through its own
 * factory and subscribes to its events, to onCreateView, which gathers the controls into a
 * DailyLeagueViews holder and calls forceRefresh, and then to updateWithState, which rebinds the
 * criteria list and the numbers and tells the parent the tab has loaded. The views field is the
 * shared state: it is null before the layout callback finishes and after onDestroyView, and every
 * binding step goes through views?, so binding does nothing while it is null.
 */
package app.cup.progress

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.GameManager2 as GameManager
import app.countries.EnumRegistry
import app.cup.progress.MasterCupViewModel.UiEvent
import app.fragments.InflatingFragment
import app.player.ValueFormat
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager
import androidx.core.content.ContextCompat
import com.garvirio.game.R
import app.util.AppHelper.LS
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.InfoButton
import com.garvirio.gamecommon.baseGame.controls.RichTextControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.managers.BankingManager
import app.mail2.RewardsFragment
import java.util.Locale

class DailyLeagueFragment : InflatingFragment() {

    /**
     * Assigned in onCreate; beginInflating reads it only after inflated is true, so it is set by
     * then.
     */
    private lateinit var viewModel: MasterCupViewModel
    private lateinit var parentFragment: RewardsFragment
    /**
     * Null outside the view's lifetime; all binding reads it null-safely.
     */
    private var views: DailyLeagueViews? = null

    /**
     * A factory is needed because MasterCupViewModel takes the rewards manager as a constructor
     * argument. The unchecked cast holds only because onCreate requests nothing but
     * MasterCupViewModel.
     */
    class DailyLeagueViewModelFactory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return MasterCupViewModel(
                GameManager.getInstance().rewardsManager
            ) as T
        }
    }

    /**
     * On a repeat inflation only a conditional refresh is asked for; the first load is started by
     * forceRefresh in the layout callback.
     */
    override fun beginInflating() {
        super.beginInflating()

        if (inflated) {
            viewModel.refreshIfNeeded()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = ViewModelProvider(
            this,
            DailyLeagueViewModelFactory()
        )[MasterCupViewModel::class.java]

        // The owner is the fragment rather than its view, so events can arrive while no view
        // exists; onViewModelState copes with that through view?.
        viewModel.getEvents().observe(this) { event ->
            onViewModelState(event)
        }
        // getParentFragment() is null when this fragment is not nested, and the as cast then
        // throws, so this fragment must be hosted by a RewardsFragment.
        parentFragment = getParentFragment() as RewardsFragment
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        val root = inflater.inflate(R.layout.fragment_daily_league, container, false)
        root.findViewById<View>(R.id.patternBackground).background = GameResourceManager.getInstance().loadRepeatingTile("images/pattern_supercup.png")
        inflateLayout(root, R.layout.daily_league_content) { includedView: View ->
            val inflatedViews = DailyLeagueViews(
                dailyLeagueTable = includedView.findViewById(R.id.dailyLeagueTable),
                dlSummaryValue = includedView.findViewById(R.id.dlSummaryValue),
                dlFooterMultiplierValue = includedView.findViewById(R.id.dlFooterMultiplierValue),
                dlFooterSumValue = includedView.findViewById(R.id.dlFooterSumValue),
                dlFooterPositionValue = includedView.findViewById(R.id.dlFooterPositionValue),
                dlFooterInterjection = includedView.findViewById(R.id.dlFooterInterjection),
                dlFooterInfoButton = includedView.findViewById(R.id.dlFooterInfo),

                dlCurrentPoints = includedView.findViewById(R.id.daily_row_current_points),
                dlCurrentPosition = includedView.findViewById(R.id.daily_row_current_position),

                dlPreviousPoints = includedView.findViewById(R.id.daily_row_previous_points),
                dlPreviousPosition = includedView.findViewById(R.id.daily_row_previous_position),

                monthlyCurrentPoints = includedView.findViewById(R.id.monthly_row_current_points),
                monthlyCurrentPosition = includedView.findViewById(R.id.monthly_row_current_position),

                monthlyPreviousPoints = includedView.findViewById(R.id.monthly_row_previous_points),
                monthlyPreviousPosition = includedView.findViewById(R.id.monthly_row_previous_position),

                yearlyCurrentTrophies = includedView.findViewById(R.id.yearly_row_current_trophies),
                yearlyCurrentPosition = includedView.findViewById(R.id.yearly_row_current_position),

                yearlyPreviousTrophies = includedView.findViewById(R.id.yearly_row_previous_trophies),
                yearlyPreviousPosition = includedView.findViewById(R.id.yearly_row_previous_position),

                currentTrophy = includedView.findViewById(R.id.yearly_row_current_trophy),
                previousTrophy = includedView.findViewById(R.id.yearly_row_previous_trophy)
            )

            // The views are published only after this setup; the recycler is bound again once data arrives.
            initRecycler()
            includedView.findViewById<InfoButton>(R.id.dlFooterInfo)
                .setOnClickListener {
                    showMultiplierInfo(it)
                }


            includedView.findViewById<RichTextControl>(R.id.publicLeagueRankingTitle).text = LS("public_league_ranking")

            // Passing true does nothing here, so the parent's overlay stays until updateWithState
            // reports the tab loaded.
            setLoadingState(true)
            // The result comes back as a UiEvent through the observer set up in onCreate, not as a
            // return value.
            viewModel.forceRefresh()

            views = inflatedViews
        }
        return root
    }

    override fun onDestroyView() {
        // Detaching the adapter before dropping the holder means the RecyclerView releases it
        // along with the view, and a later posted update finds views null and binds nothing.
        views?.dailyLeagueTable?.adapter = null
        views = null

        super.onDestroyView()
    }

    private fun initRecycler() {
        // Does nothing while views is null, which is the case when onCreateView calls it before
        // assigning views.
        views?.dailyLeagueTable?.let { recycler ->

            val criteria = BankingManager.getInstance().mastersCupInfo.transferEntries

            recycler.adapter = CriteriaAdapter(
                recycler.context,
                progressData = criteria
            ) { view, message ->
                parentFragment.showTip(view, message)
            }

            recycler.layoutManager = LinearLayoutManager(recycler.context)
            // With nested scrolling off, the list does not start nested scrolls with an enclosing
            // scrolling parent.
            recycler.isNestedScrollingEnabled = false
        }
    }

    private fun onViewModelState(event: MasterCupViewModel.UiEvent) {
        // Only ShowMasterCupInfo is handled; the when has no other branch.
        when (event) {

            is UiEvent.ShowMasterCupInfo -> {
                // Binding is deferred to the view's message queue; if view is null the event is
                // dropped and the parent is not told the tab loaded.
                view?.post {
                    updateWithState(event)
                }
            }
        }
    }

    private fun updateWithState(event: UiEvent.ShowMasterCupInfo) {
        // The adapter is rebuilt on every event so it picks up the current criteria from
        // BankingManager, not the list captured at inflation.
        initRecycler()
        bindLeagueData(event.masterCupInfoData)
        // Reported on every event, so the parent hears it each time data arrives, not only the
        // first.
        parentFragment.onTabLoaded()
    }

    /**
     * The spinner is the rewards screen's overlay, up until every tab reports itself loaded.
     */
    private fun setLoadingState(loading: Boolean) {
        // Only false reaches the parent; true leaves its overlay as it is.
        if (!loading) parentFragment.onTabLoaded()
    }

    private fun showMultiplierInfo(view: View) {
        parentFragment.showTip(view, LS("vip_multiplier_info"))
    }

    /**
     * The image is set only for a positive score and a rank that maps to a laurel; otherwise the
     * control keeps whatever image it had. For example a score of 0 leaves it untouched whatever
     * the rank.
     */
    private fun setTrophyImage(control: ImageControl, rankValue: Short, scoreValue: Long) {
        if (scoreValue > 0) {
            val laurel = EnumRegistry.Laurel.fromRank(rankValue)
            if(laurel != EnumRegistry.Laurel.NONE_LAUREL){
                // Locale.ROOT keeps the lowercased enum name, and so the asset path, the same
                // under any device locale.
                control.setImage("images/pt_${laurel.name.lowercase(Locale.ROOT)}.png")
            }
        }
    }

    /**
     * The lint check is suppressed because String.format uses the default locale; both patterns
     * format only %s.
     */
    @SuppressLint("DefaultLocale")
    private fun bindLeagueData(mastersCup: BankingManager.MastersCupInfo) {
        views?.apply {
            dlSummaryValue.text =
                ValueFormat.formatZeroAsDash(mastersCup.cupTotal)
            dlFooterMultiplierValue.text =
                String.format("x %s", mastersCup.cupStatus)
            dlFooterSumValue.text =
                ValueFormat.formatZeroAsDash(mastersCup.cupBalance)
            dlFooterPositionValue.text =
                String.format("# %s", ValueFormat.formatInteger(mastersCup.cupEntryFee))

            // Example: a cupEntryFee of 101 shows the interjection, while 100 or less hides it and
            // frees its space.
            val interjectionVisibility = if (mastersCup.cupEntryFee > 100) {
                View.VISIBLE
            } else {
                View.GONE
            }
            dlFooterInterjection.visibility = interjectionVisibility

            dlFooterInfoButton.setButtonColor(
                ContextCompat.getColor(
                    fragmentContext,
                    R.color.info_button_color
                )
            )

            // Unlike the other rows, this text is shown as given, with no dash for zero.
            dlCurrentPoints.text = mastersCup.cupBalanceText
            dlCurrentPosition.text = ValueFormat.formatHashWithDash(mastersCup.cupEntryFee)

            dlPreviousPoints.text = ValueFormat.formatZeroAsDash(mastersCup.cupPrizePool)
            dlPreviousPosition.text = ValueFormat.formatHashWithDash(mastersCup.cupRank)

            monthlyCurrentPoints.text = ValueFormat.formatZeroAsDash(mastersCup.cupPoints)
            monthlyCurrentPosition.text = ValueFormat.formatHashWithDash(mastersCup.cupWins)

            monthlyPreviousPoints.text = ValueFormat.formatZeroAsDash(mastersCup.cupLosses)
            monthlyPreviousPosition.text = ValueFormat.formatHashWithDash(mastersCup.cupDraws)

            yearlyCurrentTrophies.text = ValueFormat.formatZeroAsDash(mastersCup.cupStreak)
            yearlyCurrentPosition.text = ValueFormat.formatHashWithDash(mastersCup.cupBonus)

            yearlyPreviousTrophies.text = ValueFormat.formatZeroAsDash(mastersCup.cupLevel)
            yearlyPreviousPosition.text = ValueFormat.formatHashWithDash(mastersCup.cupTimestamp)

            // This notifies the adapter that initRecycler built just before in updateWithState;
            // the safe call skips it if no adapter is attached.
            fragmentView.findViewById<RecyclerView>(R.id.dailyLeagueTable).adapter?.notifyDataSetChanged()

            // The tier and stage pick the laurel, while cupBonus and cupTimestamp only decide
            // whether any image is set.
            setTrophyImage(currentTrophy, mastersCup.cupTier, mastersCup.cupBonus)
            setTrophyImage(previousTrophy, mastersCup.cupStage, mastersCup.cupTimestamp)
        }
    }


    /**
     * Built once per onCreateView so bindLeagueData can reach every control without repeated
     * lookups.
     */
    class DailyLeagueViews(
        val dailyLeagueTable: RecyclerView,
        val dlSummaryValue: TextControl,
        val dlFooterMultiplierValue: TextControl,
        val dlFooterSumValue: TextControl,
        val dlFooterPositionValue: TextControl,
        val dlFooterInterjection: ImageControl,
        val dlFooterInfoButton: InfoButton,

        val dlCurrentPoints: TextControl,
        val dlCurrentPosition: TextControl,

        val dlPreviousPoints: TextControl,
        val dlPreviousPosition: TextControl,

        val monthlyCurrentPoints: TextControl,
        val monthlyCurrentPosition: TextControl,

        val monthlyPreviousPoints: TextControl,
        val monthlyPreviousPosition: TextControl,

        val yearlyCurrentTrophies: TextControl,
        val yearlyCurrentPosition: TextControl,

        val yearlyPreviousTrophies: TextControl,
        val yearlyPreviousPosition: TextControl,

        val currentTrophy: ImageControl,
        val previousTrophy: ImageControl
    )

    companion object
}
