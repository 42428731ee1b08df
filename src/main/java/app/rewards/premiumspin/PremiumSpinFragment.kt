/*
 * Shows the premium spin tab inside a parent RewardsFragment. It builds a PremiumSpinViewModel
 * through its own factory, observes the model's state, and sends each state to the matching view
 * update. The control holder is only filled in the deferred inflation callback, which also starts
 * data loading. Every update reads the holder with safe calls, so states that arrive while it is
 * null change nothing. Info data is posted to the view's message queue, while stats data fills a
 * table and reports the tab as loaded to the parent.
 */
package app.rewards.premiumspin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.UiThread
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.GameManager2
import app.countries.EnumRegistry
import app.fragments.InflatingFragment
import app.mail2.RewardsFragment
import app.player.BankPackageResources
import app.player.ValueFormat
import app.res.LayoutIds
import app.resources2.ResourceIds
import app.util.AppHelper
import com.garvirio.gamecommon.baseGame.controls.AmountTextView
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.RichTextControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager

class PremiumSpinFragment : InflatingFragment() {

    companion object

    /**
     * Ignores the requested class and always builds the model from the GameManager2 instance, so
     * the unchecked cast only holds when PremiumSpinViewModel is requested.
     */
    class ViewModelFactory() : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return PremiumSpinViewModel(GameManager2.getInstance()) as T
        }
    }

    /**
     * Caches the inflated controls so each lookup runs once per inflation; group1 and group2 are
     * the two panels that showPackage swaps.
     */
    class ViewHolder(
        val currentPointsAmount: AmountTextView,
        val purchaseText: TextControl,
        val missingPoints: TextControl,
        val packageIcon: ImageControl,
        val packageName: TextControl,
        val vipInfoText: RichTextControl,
        val statsTable: RecyclerView,
        val infoTable: RecyclerView,
        val tableFirstHeader: RichTextControl,
        val infoLink: RichTextControl,
        val group1: Group,
        val group2: Group
    )


    private lateinit var viewModel: PremiumSpinViewModel
    private lateinit var rewardsFragment: RewardsFragment


    /**
     * Null until the inflation callback finishes and again after onDestroy, which is why every
     * update method uses safe calls on it.
     */
    private var views: ViewHolder? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val factory = ViewModelFactory()
        // Scoping the provider to this fragment returns the same model instance while the fragment
        // is retained across recreation.
        viewModel = ViewModelProvider(this, factory).get(PremiumSpinViewModel::class.java)
        // Bound to the fragment's lifecycle rather than the view's, so states can arrive before
        // inflation has set the holder.
        viewModel.getState().observe(this, Observer { handleEvent(it) })
        // The cast fails unless this fragment is hosted inside a RewardsFragment, which must exist
        // for onTabLoaded later.
        rewardsFragment = parentFragment as RewardsFragment
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val layout = inflater.inflate(LayoutIds.premiumSpin, container, false)

        // background
        layout.findViewById<View>(ResourceIds.premiumSpinBackground).background = GameResourceManager.getInstance().getDrawableByName("images/pattern_premium_spin.png")

        // Lookups use the inflated content passed to the callback, not the outer layout, because
        // these controls live in the deferred layout.
        inflateLayout(layout, LayoutIds.premiumSpinInflated, OnInflatedListener { flipper ->
            val views = ViewHolder(
                flipper.findViewById(ResourceIds.premiumSpinCurrentPointsAmount),
                flipper.findViewById(ResourceIds.premiumSpinCurrentPurchaseText),
                flipper.findViewById(ResourceIds.premiumSpinMissingPoints),
                flipper.findViewById(ResourceIds.premiumSpinPackageIcon),
                flipper.findViewById(ResourceIds.premiumSpinPackageName),
                flipper.findViewById(ResourceIds.premiumSpinVipInfoText),
                flipper.findViewById(ResourceIds.premiumSpinStatsRecyclerView),
                flipper.findViewById(ResourceIds.premiumSpinRecyclerView),
                flipper.findViewById(ResourceIds.premiumSpinTableFirstHeader),
                flipper.findViewById(ResourceIds.premiumSpinInfoLink),
                flipper.findViewById(ResourceIds.groupPremiumSpin1),
                flipper.findViewById(ResourceIds.groupPremiumSpin2))

            views.vipInfoText.setText(AppHelper.getString("premium_spin_vip_plus_info_vip_shop"))
            views.tableFirstHeader.setText(AppHelper.getString("gain_points_or_buy"))
            views.infoLink.setText(AppHelper.getString("premium_spin_info_link"))

            // inflation done, start loading here
            inflated = true
            // Loading starts before the holder is assigned on the next line, so any state
            // delivered during this call finds a null holder and is skipped.
            viewModel.reloadData()

            this@PremiumSpinFragment.views = views
        })

        return layout
    }

    override fun onDestroy() {
        // Adapters are detached before the holder is dropped, so the tables no longer hold
        // references to them.
        views?.infoTable?.adapter = null
        views?.statsTable?.adapter = null
        views = null
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun showPlayInfo() {
        views?.vipInfoText?.setText(AppHelper.getString("premium_spin_info_play"))
    }

    @UiThread
    private fun handleEvent(event: PremiumSpinViewModel.PremiumSpinState) {
        when (event) {
            is PremiumSpinViewModel.PremiumSpinState.TodayPurchaseState -> {
                showPackage(event.pTodayPurchasePackage)
            }
            is PremiumSpinViewModel.PremiumSpinState.InfoState -> {
                // Deferred to the view's queue. If the fragment has no view yet, the post is
                // skipped and the info table stays empty.
                view?.post { postPackages(event) }
            }
            is PremiumSpinViewModel.PremiumSpinState.PointsAwardedState -> {
                showPlayInfo()
            }
            is PremiumSpinViewModel.PremiumSpinState.VipPointsState -> {
                showPoints(event.points)
            }
            is PremiumSpinViewModel.PremiumSpinState.StatsState -> {
                showInfoTable(event.premiumSpinStatsDataArray)
                // The parent is told the tab has loaded only after the stats table is set, not
                // after the other states.
                rewardsFragment.onTabLoaded()
            }
        }
    }

    private fun postPackages(event: PremiumSpinViewModel.PremiumSpinState) {
        // The cast holds because the only caller passes an InfoState.
        showStatsTable((event as PremiumSpinViewModel.PremiumSpinState.InfoState).premiumSpinInfoDataArray)
    }

    /**
     * Fills infoTable from the info array. Nested scrolling is turned off so the outer container
     * handles scrolling.
     */
    private fun showStatsTable(infoData: Array<PremiumSpinInfoData>) {
        views?.apply {
            infoTable.adapter = PremiumSpinInfoAdapter(infoTable.context, infoData)
            infoTable.layoutManager = LinearLayoutManager(infoTable.context)
            infoTable.isNestedScrollingEnabled = false
        }
    }

    /**
     * Fills statsTable with a new adapter each time, replacing any earlier one.
     */
    private fun showInfoTable(stats: ArrayList<PremiumSpinStatsData>) {
        views?.apply {
            statsTable.adapter = PremiumSpinStatsAdapter(stats)
            statsTable.layoutManager = LinearLayoutManager(statsTable.context)
            statsTable.isNestedScrollingEnabled = false
        }
    }


    private fun showPoints(points: Long) {
        views?.apply {
            currentPointsAmount.setText(ValueFormat.formatZeroAsDash(points))
        }
    }

    private fun showPackage(gem: EnumRegistry.Gem) {
        views?.apply {

            // Hides group1 and shows group2, so the purchased-package panel replaces the other
            // panel.
            group1.visibility = View.GONE
            group2.visibility = View.VISIBLE

            packageIcon.setImage(BankPackageResources.getImagePath(gem))
            packageName.setText(gem.name)
            // The title color is resolved from the gem's title resource using fragmentContext, so
            // it follows the package type.
            packageName.setTextColor(AppHelper.getColorCompat(fragmentContext, BankPackageResources.getTitleRes(gem)))
            purchaseText.setText(AppHelper.getString("currently_purchased_packet"))
            missingPoints.setText(AppHelper.getString("purchased_packet"))
        }


    }
}
