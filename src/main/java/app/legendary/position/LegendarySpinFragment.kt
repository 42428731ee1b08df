/*
 * Shows a tab of lot counts, criterion progress and a position table inside a parent
 * RewardsFragment. onCreate builds the view model through RewardsViewModelFactory and observes its
 * info LiveData. onCreateView inflates a shell; when the content layout is inflated, it fills
 * static text, wires the tip buttons and links, stores the view holder and asks for a refresh.
 * Loaded states are posted to the view's queue and rendered only while the holder exists, then the
 * parent is told the tab loaded. onDestroyView detaches the adapter and drops the holder, so later
 * posts are skipped.
 */
package app.legendary.position

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.countries.EnumRegistry
import app.fragments.InflatingFragment
import app.legendary.position.LegendarySpinViewModel.SpinInfoState
import app.legendary.position.LegendarySpinViewModel.SpinInfoState.SpinInfoLoaded
import app.resources2.ColorIds
import app.res.LayoutIds
import app.resources2.ResourceIds
import app.mail2.RewardsFragment
import app.spin.Criterion
import app.spin.CriterionType
import app.spin.PositionGroup
import app.spin.SpinInfoResponse
import app.util.AppHelper
import app.util.ColorPalette
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager

class LegendarySpinFragment : InflatingFragment() {
	private lateinit var viewModel: LegendarySpinViewModel
	private var views: LsTabViews? = null
	private lateinit var rewardsParent: RewardsFragment
	/**
	 * Emptied by clearCache, which onDestroyView calls once the view is torn down.
	 */
	val cache2: MutableMap<Any, Any> = LinkedHashMap()

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		val factory = RewardsViewModelFactory()
		viewModel = ViewModelProvider(this, factory)[LegendarySpinViewModel::class.java]
		// The observer is bound to the fragment's lifecycle, not the view's, so states can arrive
		// while no view exists; onStateChanged handles that.
		viewModel.infoLiveData.observe(this) {
			onStateChanged(it)
		}
		// Throws ClassCastException unless the parent is a RewardsFragment; tips and the
		// tab-loaded notice depend on it.
		rewardsParent = parentFragment as RewardsFragment
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		super.onCreateView(inflater, container, savedInstanceState)

		val root = inflater.inflate(LayoutIds.legendarySpinFragment, container, false)
		val scrollView = root.findViewById<ScrollView>(ResourceIds.backgroundScroll)
		scrollView.background = GameResourceManager.getInstance().getDrawableByName("images/ls_back_pattern.png")

		// Everything that needs the view holder is done in this listener rather than directly in
		// onCreateView.
		inflateLayout(root, LayoutIds.legendarySpinContent,
			object : InflatingFragment.OnInflatedListener {
				override fun onInflated(view: View) {
					val views = LsTabViews(view)
					views.purchaseInfoField.text = AppHelper.getString("increase_your_chance_desc")
					views.rankInfoField.text = AppHelper.getString("ls_public_ranking")
					views.drawTimeInfoField.text = AppHelper.getString("legendary_draw")

					val infoButtonColor = ColorPalette.resolveColor(ColorIds.infoButton)
					views.criteriaLotsInfoButton.setButtonColor(infoButtonColor)
					views.purchaseLotsInfoButton.setButtonColor(infoButtonColor)
					views.timeLotsInfoButton.setButtonColor(infoButtonColor)
					views.fromGiftsLotsInfoButton.setButtonColor(infoButtonColor)

					views.criteriaLotsInfoButton.setOnClickListener {
						val tip = AppHelper.getString("ls_lots_conditions_0")
						rewardsParent.showTip(it, tip)
					}
					views.timeLotsInfoButton.setOnClickListener {
						val tip = AppHelper.getString("ls_lots_conditions_1")
						rewardsParent.showTip(it, tip)
					}
					views.purchaseLotsInfoButton.setOnClickListener {
						val tip = AppHelper.getString("ls_lots_conditions_2")
						rewardsParent.showTip(it, tip)
					}
					views.fromGiftsLotsInfoButton.setOnClickListener {
						val tip = AppHelper.getString("ls_lots_conditions_3")
						rewardsParent.showTip(it, tip)
					}

					views.rankInfoField.setOnUriListener {
						openSection(EnumRegistry.Section.RANK_LEGENDARY_SPIN)
					}
					views.positionOverlayText.setOnUriListener {
						openSection(EnumRegistry.Section.EDIT_PROFILE)
					}

					// The holder and the inflated flag are set before refresh, so a result
					// delivered by refresh finds views non-null.
					this@LegendarySpinFragment.views = views
					inflated = true

					viewModel.refresh()
				}
			}
		)

		return root
	}

	override fun onDestroyView() {
		// The adapter is detached before the holder is dropped, while the table is still
		// reachable.
		val table = views?.positionTable
		table?.adapter = null

		views = null

		super.onDestroyView()
		clearCache()
	}

	override fun clearCache() {
		cache2.clear()
	}

	override fun beginInflating() {
		super.beginInflating()

		// The first load comes from the refresh in onInflated; later inflations only refresh when
		// the view model deems its data stale.
		if (inflated)
			viewModel.refreshIfStale()
	}

	private fun onStateChanged(state: SpinInfoState) {
		// Any state other than SpinInfoLoaded leaves the screen as it is.
		if (state !is SpinInfoLoaded) return

		view?.let {
			// With no view the state is dropped. The null check runs inside the post, so a render
			// queued before onDestroyView is skipped.
			it.post {
				if (views != null)
					renderResult(state)
			}
		}
	}

	private fun renderResult(state: SpinInfoState) {
		val info = (state as SpinInfoLoaded).legendarySpinInfoResponse
		bindResult(info)
		resetState(false)
		rewardsParent.onTabLoaded()
	}

	private fun resetState(loading: Boolean) {
		// No-op.
	}

	/**
	 * Enabled shows the table; disabled hides it with INVISIBLE, so it keeps its space, and shows
	 * the overlay, whose link opens profile editing.
	 */
	private fun setContentState(enabled: Boolean) {
		val crt = views ?: return

		if (enabled) {
			crt.positionOverlayContainer.visibility = View.INVISIBLE
			crt.positionContainer.visibility = View.VISIBLE
		} else {
			crt.positionContainer.visibility = View.INVISIBLE
			crt.positionOverlayContainer.visibility = View.VISIBLE
			crt.positionOverlayText.text = AppHelper.getString("ls_conditions")
		}
	}

	private fun showImage(field: TextControl, image: ImageControl) {
		field.visibility = View.INVISIBLE
		image.visibility = View.VISIBLE
	}

	private fun showText(field: TextControl, value: String, image: ImageControl) {
		field.visibility = View.VISIBLE
		field.text = value
		image.visibility = View.INVISIBLE
	}

	private fun bindResult(info: SpinInfoResponse) {
		views?.let {
			// Sums the four sources for the sum field, while lotsSum from the response feeds the
			// gradient field and the table. For example, 3, 0, 2 and 1 show "3", "-", "2", "1" and
			// a sum of "6".
			val totalLots = (info.lotsFromCriterions + info.lotsFromPurchase + info.lotsFromTimeOnGame + info.lotsFromGifts)
			it.criteriaLotsAmountField.text = NumberFormatUtil.formatCount(info.lotsFromCriterions)
			it.timeLotsAmountField.text = NumberFormatUtil.formatCount(info.lotsFromTimeOnGame)
			it.purchaseLotsAmountField.text = NumberFormatUtil.formatCount(info.lotsFromPurchase)
			it.fromGiftsLotsAmountField.text = NumberFormatUtil.formatCount(info.lotsFromGifts)
			it.sumAmountField.text = NumberFormatUtil.formatCount(totalLots)
			it.lotsAmountGradientField.text = NumberFormatUtil.formatAmount(info.lotsSum)
		}

		bindRewardRows(info.criteria)
		// The table is enabled only when userAllowedToRankingTop equals 1; any other value shows
		// the conditions overlay.
		showRankings(info.positionGroups,
			info.lotsSum.toLong(),
			info.userAllowedToRankingTop.toInt() == 1)
	}

	private fun showRankings(groups: ArrayList<PositionGroup>,
					 lotsSum: Long,
					 enableRankingView: Boolean) {
		setContentState(enableRankingView)

		views?.let {
			// A new adapter and layout manager are built on every render, replacing the previous
			// ones.
			val adapter = PositionGroupAdapter(groups, lotsSum)
			with(it.positionTable) {
				layoutManager = LinearLayoutManager(context)
				isNestedScrollingEnabled = false
				this.adapter = adapter
			}
		}
	}

	/**
	 * A null list leaves the rows unchanged. Types without a row are skipped, and if a type
	 * repeats, the last entry wins.
	 */
	private fun bindRewardRows(criteria: ArrayList<Criterion>?) {
		val crt = views ?: return
		criteria ?: return

		for (criterion in criteria) {
			when (criterion.type) {
				CriterionType.LEVEL ->
					bindProgress(criterion.realizationCount, criterion.maxRealizationCount, crt.levelResultField, crt.levelReqImage)
				CriterionType.CRAZY_MISSION ->
					bindProgress(criterion.realizationCount, criterion.maxRealizationCount, crt.crazyMissionResultField, crt.crazyMissionReqImage)
				CriterionType.PREMIUM_SPIN ->
					bindProgress(criterion.realizationCount, criterion.maxRealizationCount, crt.premiumSpinResultField, crt.premiumSpinReqImage)
				CriterionType.MASTERS_CUP ->
					bindProgress(criterion.realizationCount, criterion.maxRealizationCount, crt.monthlyCupResultField, crt.monthlyCupReqImage)
				else ->
					Unit
			}
		}
	}

	/**
	 * Reaching or passing the target shows the done image instead of text. For example, 2 and 5
	 * shows "2 / 5"; 5 and 5, or any target of 0 or less, shows the image.
	 */
	private fun bindProgress(current: Short, target: Short, textControl: TextControl, imgControl: ImageControl) {
		if (current >= target)
			showImage(textControl, imgControl)
		else
			showText(textControl, "$current / $target", imgControl)
	}

	companion object
}
