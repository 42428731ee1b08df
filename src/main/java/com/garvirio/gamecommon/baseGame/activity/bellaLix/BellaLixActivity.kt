/*
 * Runs a loot-box draw screen: seven columns of three boxes slide in, the user picks boxes, and
 * each pick flies to a central spot, bursts open, and sends its reward as particles to a matching
 * counter. The activity binds views and clicks, forwards every user action to BellaLixViewModel as
 * a BellaLixEvent, and turns the view model's effects, result and reward states and uiState flow
 * into calls on BellaLixViews. BellaLixViews owns the view-side state: the ordered list of box
 * views whose indices serve as box ids, the running explosion animator, and grid sizes computed
 * after layout. Each finished animation step reports back with an event such as Retry, Continue or
 * Next, so the view model moves the draw forward one step at a time. The screen ends by returning
 * three boolean flags in a RESULT_OK intent.
 */
package com.garvirio.gamecommon.baseGame.activity.bellaLix

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.animation.doOnEnd
import androidx.core.animation.doOnStart
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.animation.AnimationBatch
import com.garvirio.gamecommon.baseGame.activity.BaseGameActivity
import com.garvirio.gamecommon.baseGame.controls.AnimatedOverlay
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.controls.rewards.DrawRewardCounterControl
import com.garvirio.gamecommon.baseGame.controls.rewards.LootBoxControl
import com.garvirio.gamecommon.baseGame.controls.rewards.LootBoxCounterControl
import com.garvirio.gamecommon.baseGame.controls.rewards.LootBoxImageControl
import com.garvirio.gamecommon.baseGame.controls.rewards.RewardsParticleView
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager
import core.AppNavigator
import app.core.GameManager2
import com.garvirio.game.R
import app.dialogs.DialogManager
import app.dialogs.MessageDialog2
import app.countries.EnumRegistry
import kotlinx.coroutines.flow.collectLatest
import app.anim.LootBoxView
import app.bellalix.BellaLixEvent
import app.bellalix.BellaLixViewModel
import app.bellalix.BellaLixViewModel.BellaLixEffect
import app.filter.LootBox
import app.sound.SoundGroup
import app.sound.SoundManager
import app.network.RankEvent
import app.ui.ext.makeInvisible
import app.ui.ext.makeVisible
import errorreport.ErrorHandlerImpl
import app.util.AppHelper
import app.util.Easing

/**
 * Activity side of the draw: it serves as the click listener for the five level counters and the
 * close button, and it only forwards input to the view model and renders what the view model
 * emits.
 */
class BellaLixActivity : BaseGameActivity(), View.OnClickListener {

    private lateinit var overlay: AnimatedOverlay

    /**
     * Assigned at the end of view binding in onCreate2; every callback reaches it with a safe
     * call, so a callback that fires while it is null does nothing.
     */
    private var bellaLixViews: BellaLixViews? = null

    /**
     * Assigned in onCreate2 before any observer or click listener can use it, so onClick and
     * onBackPressed rely on onCreate2 having run.
     */
    private lateinit var viewModel: BellaLixViewModel

    /**
     * Sound group taken once, when the activity is constructed; it is unmuted when the columns
     * start sliding in, refreshed on Dismiss and released in finishWithRewards.
     */
    private val gameManager: SoundGroup = SoundManager.getInstance().currentGroup

    /**
     * Order matters here: views are bound and listeners set, then the view model is built, its
     * observers are registered, and only then is Start sent, so the effects that Start triggers
     * find the observers in place.
     */
    override fun onCreate2() {
        setContentView(R.layout.activity_rank_draw)

        // Each lookup gets its view type from the matching BellaLixViews constructor parameter, so
        // a layout id bound to a view of another type fails with a cast error here.
        val views = BellaLixViews(
            rootLayout = findViewById(R.id.rootLayout),
            upperHalf = findViewById(R.id.view_upper_half),
            lootBoxSelected = findViewById(R.id.lootbox_selected),
            rewardsParticleView = findViewById(R.id.rewardsParticleView),
            imageControlEmptySpot = findViewById(R.id.imageControl_emptySpot),
            imageControlEmptySpotShadow = findViewById(R.id.imageControl_emptySpotShadow),
            imageControlPerson = findViewById(R.id.imageControl_person),
            imageControlPersonSecond = findViewById(R.id.imageControl_person_second),
            textControlChoose = findViewById(R.id.textControl_choose),
            textControlChooseCount = findViewById(R.id.textControl_chooseCount),
            lootBoxContainerColumn1 = findViewById(R.id.container_col1),
            lootBoxContainerColumn2 = findViewById(R.id.container_col2),
            lootBoxContainerColumn3 = findViewById(R.id.container_col3),
            lootBoxContainerColumn4 = findViewById(R.id.container_col4),
            lootBoxContainerColumn5 = findViewById(R.id.container_col5),
            lootBoxContainerColumn6 = findViewById(R.id.container_col6),
            lootBoxContainerColumn7 = findViewById(R.id.container_col7),
            imageControlRewardsTab = findViewById(R.id.imageControl_rewardsTab),
            rewardCash = findViewById(R.id.drawReward_cash),
            rewardSpades = findViewById(R.id.drawReward_spades),
            rewardLeagueMultiplier = findViewById(R.id.drawReward_supercup),
            rewardLsLoots = findViewById(R.id.drawReward_lsloots),
            rewardCrazyMission = findViewById(R.id.drawReward_crazymission),
            rewardPremiumSpin = findViewById(R.id.drawReward_ps),
            rewardBellaLix = findViewById(R.id.drawReward_bellalix),
            rewardSpecial = findViewById(R.id.drawReward_shop),
            containerCongratulations = findViewById(R.id.container_congratulations),
            textControlCongratulations = findViewById(R.id.textControl_congratulations),
            textControlCongratulationsInfo = findViewById(R.id.textControl_congratulations_info),
            lootBoxCounterStone = findViewById(R.id.counter_stone),
            lootBoxCounterSapphire = findViewById(R.id.counter_sapphire),
            lootBoxCounterRuby = findViewById(R.id.counter_ruby),
            lootBoxCounterEmerald = findViewById(R.id.counter_emerald),
            lootBoxCounterDiamond = findViewById(R.id.counter_diamond),
            buttonClose = findViewById(R.id.buttonControl_close)
        )

        // The congratulations title is set once and stays the same for all later rounds; only its
        // info line changes in showCongratulations.
        views.textControlCongratulations.text = AppHelper.toUpper("end_of_the_draw")

        // All five counters share this activity as their listener; onClick tells them apart by
        // identity and maps each to its LootboxType.
        views.lootBoxCounterStone.setOnClickListener(this)
        views.lootBoxCounterSapphire.setOnClickListener(this)
        views.lootBoxCounterRuby.setOnClickListener(this)
        views.lootBoxCounterEmerald.setOnClickListener(this)
        views.lootBoxCounterDiamond.setOnClickListener(this)

        views.buttonClose.setOnClickListener(this)

        bellaLixViews = views
        overlay = AnimatedOverlay(this)

        // The custom factory passes the rewards manager and error handler into the view model;
        // ViewModelProvider calls it only when no instance is stored for this activity yet.
        viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // The cast is unchecked because the factory builds a BellaLixViewModel whatever
                // modelClass is requested.
                @Suppress("UNCHECKED_CAST")
                return BellaLixViewModel(
                    GameManager2.getInstance().rewardsManager, ErrorHandlerImpl.getInstance()
                ) as T
            }
        }).get(BellaLixViewModel::class.java)

        observeViewModel()
        viewModel.handleEvent(BellaLixEvent.Start)
    }

    /**
     * Connects four sources: one-off effects, the result and reward states, and the uiState flow
     * that drives the open animations.
     */
    protected fun observeViewModel() {
        viewModel.events.observe(this) { event ->
            when (event) {
                is BellaLixEffect.ShowRankLevel -> {
                    bellaLixViews?.apply {
                        applyLevelTheme(event.rankLevel)
                        bindBellaLixLevel(event.rankLevel) { type ->
                            viewModel.handleEvent(BellaLixEvent.OpenBox(type))
                        }
                        hideSelectedLootBox()
                        // With false the person image is set at once: index 1 is odd, so
                        // imageControlPerson is shown and the second image is hidden.
                        showLootBoxes(1, false)
                        showChooseCount(event.count)
                    }

                    // Posted after bindBellaLixLevel's own post to the same view, so it runs after
                    // computeLayoutSizes has set totalHeight, which the slide distance depends on.
                    bellaLixViews?.postStartAnimation {
                        gameManager.unmute()
                    }
                }
                is BellaLixEffect.ShowBoxCounts -> {
                    bellaLixViews?.setBoxCounts(event.boxToOpenCountList)
                }
                is BellaLixEffect.ShowHint -> {
                    // The hint id is used as the level index, so the person image changes with the
                    // animated cross-fade.
                    showLootBoxes(event.hintId)
                }
                is BellaLixEffect.Dismiss -> {
                    gameManager.onRefresh()
                }
                is BellaLixEffect.ShowError -> {
                    // Two dialogs are shown; only the error dialog's callback leaves the screen.
                    DialogManager.getInstance().showNoConnection()
                    DialogManager.getInstance()
                        .showErrorWithCallback(this, event.errorCode, "") {
                            AppNavigator.leaveAfterError(this)
                        }
                }
                is BellaLixEffect.ShowOffline -> {
                    // Only the positive answer leaves the screen; the negative one keeps the user
                    // here.
                    DialogManager.getInstance().showInfoDialog(this, object : MessageDialog2.MessageListener {
                        override fun onPositive() {
                            AppNavigator.leaveAfterError(this@BellaLixActivity)
                        }

                        override fun onNegative() {}
                    })
                }
                is BellaLixEffect.ShowRankDetails -> {
                    // Asks for confirmation first; finishWithRewards runs only when the user
                    // confirms.
                    DialogManager.getInstance().showMessageWithAction(
                        this,
                        "confirm_exit_game", 0,
                        object : MessageDialog2.MessageListener {
                            override fun onPositive() {
                                // Argument order maps flagOne to questRewards, flagThree to
                                // tournamentRewards and flagTwo to bellaLixRewards.
                                finishWithRewards(event.flagOne, event.flagThree, event.flagTwo)
                            }

                            override fun onNegative() {}
                        }
                    )
                }
                is BellaLixEffect.ShowSummary -> {
                    // Same finish as above, but without asking the user.
                    finishWithRewards(event.flagOne, event.flagThree, event.flagTwo)
                }
            }
        }

        // A successful result starts a new round: the grid and counters are cleared and Start is
        // sent again.
        viewModel.resultState.observe(this) { state ->
            if (state is RankEvent.Success<*>) {
                bellaLixViews?.resetRewards()
                viewModel.handleEvent(BellaLixEvent.Start)
            }
        }

        viewModel.rewardState.observe(this) { state ->
            if (state is RankEvent.Success<*>) {
                // Skips the refresh once the activity is finishing, so no new round is requested
                // for a screen that is going away.
                if (isFinishing) {
                    return@observe
                }
                viewModel.handleEvent(BellaLixEvent.Refresh)
            }
        }

        // The collector runs only while the activity is at least started; collectLatest would
        // cancel a previous block on a new state, but the blocks have no suspension points, so
        // each runs to its end and started animations keep playing.
        lifecycleScope.launchWhenStarted {
            viewModel.uiState.collectLatest { uiState ->
                // A picked box flies to the empty spot and opens there; its reward flies to its counter, then the next box.
                when (uiState) {
                    is BellaLixViewModel.BellaLixState.Loading -> bellaLixViews?.animateBoxOpen(uiState.count, uiState.rankLevel) {
                        viewModel.handleEvent(BellaLixEvent.Retry)
                    }
                    is BellaLixViewModel.BellaLixState.Ready -> bellaLixViews?.run {
                        startExplosion(uiState.box, uiState.rankLevel, {}, {
                            uiState.box?.let { box -> launchRewardParticles(box, { showRewardCounter(box) }) { viewModel.handleEvent(BellaLixEvent.Continue) } }
                                ?: viewModel.handleEvent(BellaLixEvent.Continue)
                        }, {})
                    }
                    is BellaLixViewModel.BellaLixState.Opened -> viewModel.handleEvent(BellaLixEvent.Next)
                    else -> {}
                }
                // Only a Content state continues past this cast; every other state stops here
                // after the when above.
                val state = uiState as? BellaLixViewModel.BellaLixState.Content ?: return@collectLatest
                bellaLixViews?.let { views ->
                    if (state.flagTwo) {
                        views.resetRewards()
                    }

                    // Hides state.count random boxes, for example the ones already picked, and
                    // stops any explosion or particle effect still running.
                    views.resetAnimations(state.count)
                    views.setBoxCounts(state.boxToOpenCountList)
                    // The info text depends on whether any boxes remain: counts [0, 0, 1, 0, 0]
                    // sum to 1 and show the draw-again text, all zeros show the lack-of-boxes
                    // text; flagOne chooses a fade-in over an instant show.
                    views.showCongratulations(
                        state.boxToOpenCountList.sum() > 0, state.boxToOpenCountList, state.flagOne
                    )
                    // Places the remaining rewards on visible boxes; flagOne chooses a staggered
                    // fade over dimming every box.
                    views.assignRewards(state.remainingBoxes, state.flagOne)
                    // Selected rewards are written to their counters without animation.
                    views.showRewards(state.selectedBoxes)
                    views.buttonClose.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Action id 862 shows the no-connection dialog; every other id goes to the base handling.
     */
    override fun onCancelDialog(actionId: Int) {
        when (actionId) {
            862 -> DialogManager.getInstance().showNoConnection()
            else -> super.onCancelDialog(actionId)
        }
    }

    /**
     * Back never finishes the activity by itself: super is not called and the view model decides
     * what happens.
     */
    override fun onBackPressed() {
        viewModel.onContinueClicked()
    }

    /**
     * Views are compared by identity with the bound controls; clicks before binding, or on any
     * other view, are ignored.
     */
    override fun onClick(view: View) {
        val views = bellaLixViews ?: return
        when (view) {
            views.lootBoxCounterStone -> requestBoxOpen(EnumRegistry.LootboxType.STONE)
            views.lootBoxCounterSapphire -> requestBoxOpen(EnumRegistry.LootboxType.SAPPHIRE)
            views.lootBoxCounterRuby -> requestBoxOpen(EnumRegistry.LootboxType.RUBY)
            views.lootBoxCounterEmerald -> requestBoxOpen(EnumRegistry.LootboxType.EMERALD)
            views.lootBoxCounterDiamond -> requestBoxOpen(EnumRegistry.LootboxType.DIAMOND)
            views.buttonClose -> viewModel.handleEvent(BellaLixEvent.Back)
        }
    }

    private fun requestBoxOpen(level: EnumRegistry.LootboxType) {
        viewModel.handleEvent(BellaLixEvent.PickLevel(level))
    }

    /**
     * The Boolean onRevealAnimationEnded chooses the path: true cross-fades the person image and
     * runs the callbacks from that animation, false swaps the image at once and calls onRevealEnd
     * and then onRevealStart straight away.
     */
    fun showLootBoxes(
        levelIndex: Int,
        onRevealAnimationEnded: Boolean = true,
        onRevealStart: (() -> Unit)? = null,
        onRevealEnd: (() -> Unit)? = null
    ) {
        if (onRevealAnimationEnded) {
            // viewModel.rankSummary is passed where the user's gender is expected and picks the
            // female or male image.
            bellaLixViews?.showPersonForBox(
                levelIndex, viewModel.rankSummary, onRevealStart, onRevealEnd
            )
        } else {
            bellaLixViews?.setPersonSex(levelIndex, viewModel.rankSummary)

            onRevealEnd?.invoke()
            onRevealStart?.invoke()
        }
    }

    /**
     * Box references are dropped and the sound group released before the result is set and the
     * activity finishes.
     */
    private fun finishWithRewards(
        questRewards: Boolean, tournamentRewards: Boolean, bellaLixRewards: Boolean
    ) {
        bellaLixViews?.clearLootBoxes()
        gameManager.releaseAll()

        val intent = Intent()
        // The three flags go out under fixed keys, so the receiving screen must read the same
        // names.
        intent.putExtra("update_crazy_missions_reward_data", questRewards)
        intent.putExtra("update_supercup_reward_data", tournamentRewards)
        intent.putExtra("update_legendary_spin_reward_data", bellaLixRewards)

        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onDestroy() {
        // Views are released before super.onDestroy so the added views and listeners are cleared
        // while the activity is still intact.
        bellaLixViews?.release()
        super.onDestroy()
    }

    /**
     * Holds every view of the screen and all grid state. Boxes are built row by row across the
     * seven columns, so a box's index is boxNumber * 7 + column index: index 9 is row 1 in the
     * third column.
     */
    class BellaLixViews(
        private val rootLayout: ConstraintLayout,
        private val upperHalf: ConstraintLayout,
        val lootBoxSelected: LootBoxControl,
        private val rewardsParticleView: RewardsParticleView,
        val imageControlEmptySpot: ImageControl,
        val imageControlEmptySpotShadow: ImageControl,
        val imageControlPerson: ImageControl,
        val imageControlPersonSecond: ImageControl,
        val textControlChoose: TextControl,
        val textControlChooseCount: TextControl,
        val lootBoxContainerColumn1: LinearLayout,
        val lootBoxContainerColumn2: LinearLayout,
        val lootBoxContainerColumn3: LinearLayout,
        val lootBoxContainerColumn4: LinearLayout,
        val lootBoxContainerColumn5: LinearLayout,
        val lootBoxContainerColumn6: LinearLayout,
        val lootBoxContainerColumn7: LinearLayout,
        private val imageControlRewardsTab: ImageControl,
        private val rewardCash: DrawRewardCounterControl,
        private val rewardSpades: DrawRewardCounterControl,
        private val rewardLeagueMultiplier: DrawRewardCounterControl,
        private val rewardLsLoots: DrawRewardCounterControl,
        private val rewardCrazyMission: DrawRewardCounterControl,
        private val rewardPremiumSpin: DrawRewardCounterControl,
        private val rewardBellaLix: DrawRewardCounterControl,
        private val rewardSpecial: DrawRewardCounterControl,
        private val containerCongratulations: ConstraintLayout,
        val textControlCongratulations: TextControl,
        private val textControlCongratulationsInfo: TextControl,
        val lootBoxCounterStone: LootBoxCounterControl,
        val lootBoxCounterSapphire: LootBoxCounterControl,
        val lootBoxCounterRuby: LootBoxCounterControl,
        val lootBoxCounterEmerald: LootBoxCounterControl,
        val lootBoxCounterDiamond: LootBoxCounterControl,
        val buttonClose: ButtonControl
    ) {

        // The running explosion set, kept so resetAnimations can remove its listeners and cancel
        // it.
        private var currentAnimator: AnimatorSet? = null
        // Order matters: the index in this list is the box id sent by clicks and passed back to
        // animateBoxOpen.
        private val arrayLootBoxes = ArrayList<LootBoxView>()
        // Columns in layout order; applyColumnMargins and bindBellaLixLevel walk them by index,
        // and release empties the list.
        private var lootBoxColumns: ArrayList<LinearLayout> = arrayListOf(
            lootBoxContainerColumn1,
            lootBoxContainerColumn2,
            lootBoxContainerColumn3,
            lootBoxContainerColumn4,
            lootBoxContainerColumn5,
            lootBoxContainerColumn6,
            lootBoxContainerColumn7
        )
        // Counters in the order stone, sapphire, ruby, emerald, diamond, which is also the order
        // setBoxCounts reads the count list in.
        private val counterControls = ArrayList<LootBoxCounterControl>()

        // One shared box that flies from a picked grid box to the empty spot; it is added to the
        // root only when the first grid is built.
        private val largeLootBoxView: LootBoxView =
            LootBoxView(rootLayout.context)
        private val explosionImage: ImageControl

        // Start with the default dimensions; computeLayoutSizes may shrink them to fit the
        // measured upper half.
        private var columnWidth: Float = 0f
        private var boxSize: Float = 0f
        private var boxSpacing: Float = 0f
        private var totalHeight: Float = 0f
        private var columnBottomMargin: Float = 0f

        // The explosion image is added to the root right away, square and invisible, with the
        // stone image until playExplosion sets the level's image.
        init {
            val explosionImageView = ImageControl(rootLayout.context).apply {
                id = View.generateViewId()
                setImage("images/box_explosion_${EnumRegistry.LootboxType.STONE.getId()}.png")
                rootLayout.addView(this)
                setAspectRatio(1f)
                makeInvisible(this)
            }

            explosionImage = explosionImageView

            counterControls.addAll(arrayOf(
                lootBoxCounterStone,
                lootBoxCounterSapphire,
                lootBoxCounterRuby,
                lootBoxCounterEmerald,
                lootBoxCounterDiamond
            ))

            // Defaults read from resources; totalHeight stays 0 until computeLayoutSizes runs
            // after layout.
            columnWidth = lootBoxContainerColumn1.resources.getDimension(R.dimen.rank_draw_column_width)
            boxSize = lootBoxContainerColumn1.resources.getDimension(R.dimen.rank_draw_box_small_height)
            boxSpacing = lootBoxContainerColumn1.resources.getDimension(R.dimen.rank_draw_spacing)
            totalHeight = 0f
            columnBottomMargin =
                lootBoxContainerColumn1.resources.getDimension(R.dimen.rank_draw_column_margin_bottom)
        }

        // The when has no else, so every LootBox type must be listed; NoneBox has no counter and
        // yields null.
        private fun findRewardCounter(lootBox: LootBox): DrawRewardCounterControl? {
            return when (lootBox) {
                is LootBox.CashBox -> rewardCash
                is LootBox.SpadesBox -> rewardSpades
                is LootBox.LeagueMultiplierBox -> rewardLeagueMultiplier
                is LootBox.LsLotsBox -> rewardLsLoots
                is LootBox.CrazyMissionBox -> rewardCrazyMission
                is LootBox.PsBox -> rewardPremiumSpin
                is LootBox.AdditionalBox -> rewardBellaLix
                is LootBox.SpecialRewardBox -> rewardSpecial
                is LootBox.NoneBox -> null
            }
        }

        // Returns the root's top on screen; subtracting it turns screen coordinates into the
        // root's own, for example a spot at screen y 900 under a root at y 60 is at 840 in the
        // root.
        private fun getScreenOffsetY(): Float {
            val screenSize = intArrayOf(0, 0)
            rootLayout.getLocationOnScreen(screenSize)
            return screenSize[1].toFloat()
        }

        // Hides the empty spot, its shadow and both choose texts that showChooseCount shows.
        private fun clearColumnsTint() {
            makeInvisible(imageControlEmptySpot)
            makeInvisible(imageControlEmptySpotShadow)
            makeInvisible(textControlChooseCount)
            makeInvisible(textControlChoose)
        }

        // Centers the explosion on the point using its unscaled size, then sets scale 0.4 and
        // alpha 0 so playExplosionAnimation can grow and fade it in from there.
        private fun playExplosion(
            explosionX: Float, explosionY: Float, bellaLixLevel: EnumRegistry.LootboxType
        ) {
            val explosionImage = explosionImage.apply {
                setImage("images/box_explosion_${bellaLixLevel.getId()}.png")
            }

            explosionImage.x = explosionX - explosionImage.width / 2
            explosionImage.y = explosionY - explosionImage.height / 2
            explosionImage.scaleX = 0.4f
            explosionImage.scaleY = 0.4f
            explosionImage.alpha = 0f

            makeVisible(explosionImage)
        }

        // Sets the large box's left and top to the passed coordinates at full scale and shows it;
        // animateBoxOpen passes the picked box's on-screen top-left.
        private fun showLargeLootBox(
            boxPosCenterX: Float, boxPosCenterY: Float, bellaLixLevel: EnumRegistry.LootboxType
        ) {
            largeLootBoxView.apply {
                setLootBoxLevelAndSize(bellaLixLevel, LootBoxImageControl.BoxSize.LARGE)
                x = boxPosCenterX
                y = boxPosCenterY
                scaleX = 1f
                scaleY = 1f
            }

            makeVisible(largeLootBoxView)
        }

        // Removes the boxes and resets the slide offset that postStartAnimation applied.
        private fun clearColumn(lootBoxColumn: LinearLayout) {
            lootBoxColumn.removeAllViews()
            lootBoxColumn.translationY = 0f
        }

        private fun showView(view: View) {
            makeVisible(view)
            view.alpha = 1f
        }

        // Alpha goes 0 to 1 in 333 ms and reverses, ending at 666 ms, when onEnd runs; scale grows
        // from its current value to 1.6 over 800 ms with ease-out, and its end cancels the whole
        // set.
        private fun playExplosionAnimation(
            control: ImageControl,
            onStart: () -> Unit,
            onEnd: () -> Unit
        ): AnimatorSet {
            val set = AnimatorSet()
            val alphaAnimator = ObjectAnimator.ofFloat(control, "alpha", 0f, 1f).apply {
                duration = 333L
                repeatCount = 1
                repeatMode = ValueAnimator.REVERSE
            }.also {
                it.doOnStart { onStart() }
                it.doOnEnd { onEnd() }
            }

            val scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(
                control,
                PropertyValuesHolder.ofFloat("scaleX", 1.6f),
                PropertyValuesHolder.ofFloat("scaleY", 1.6f)
            )
            scaleAnimator.duration = 800L
            scaleAnimator.setInterpolator { Easing.easeOut(it) }
            // By 800 ms the alpha animator has already ended, so this cancel does not run onEnd a
            // second time.
            scaleAnimator.doOnEnd { set.cancel() }

            set.playTogether(scaleAnimator, alphaAnimator)
            set.start()
            return set
        }

        // Creates one grid box at the level's normal size, scaled to the computed box size, for
        // example 0.8 when an 80 px box replaces a 100 px default.
        private fun addLootBox(
            lootBoxColumn: LinearLayout,
            boxNumber: Int,
            bellaLixLevel: EnumRegistry.LootboxType,
            onLootBoxClick: (Int) -> Unit
        ) {
            LootBoxView(lootBoxColumn.context)
                .also { box ->
                    box.id = View.generateViewId()
                    box.setLootBoxLevelAndSize(bellaLixLevel, LootBoxImageControl.BoxSize.NORMAL)
                    box.setScale(boxSize / box.resources.getDimension(R.dimen.rank_draw_box_small_height))

                    box.setOnClickListener {
                        // The index is looked up at click time, so a box no longer in the list
                        // after clearLootBoxes reports -1.
                        onLootBoxClick(arrayLootBoxes.indexOf(box))
                    }

                    // Only rows 0 and 1 get spacing below them; the last row gets none, and
                    // addColumnView doubles the value.
                    addColumnView(
                        lootBoxColumn, box, if (boxNumber < 2) boxSpacing.toInt() else 0,
                        columnWidth.toInt(), boxSize.toInt()
                    )

                    arrayLootBoxes.add(box)
                }
        }

        // The ViewPropertyAnimator starts on its own on the next frame; the end action runs only
        // when the animation ends normally, not when it is cancelled.
        private fun animateLootBoxTo(
            boxView: LootBoxView,
            targetScale: Float,
            translateX: Float,
            translateY: Float,
            duration: Long,
            onAnimationEnd: () -> Unit
        ) {
            boxView.animate()
                .translationX(translateX)
                .translationY(translateY)
                .scaleX(targetScale)
                .scaleY(targetScale)
                .setDuration(duration)
                .withEndAction { onAnimationEnd() }
        }

        // Adds the view at a fixed size, then sets a bottom margin of twice the given value.
        private fun addColumnView(
            column: LinearLayout,
            view: View,
            bottomMargin: Int,
            width: Int,
            height: Int
        ) {
            column.addView(view, width, height)
            with(view.layoutParams as LinearLayout.LayoutParams) {
                setMargins(0, 0, 0, bottomMargin * 2)
                view.layoutParams = this
            }
        }

        // Cross-fades the two person images over 250 ms using values 0 to 1000 divided by 1000;
        // odd levels fade imageControlPerson in, even levels fade the second image in. At value
        // 250 the outgoing image has alpha 0.75 and the incoming one 0.25.
        private fun revealAnimation(
            levelIndex: Int,
            onAnimationStart: (() -> Unit)?,
            onAnimationEnd: (() -> Unit)?
        ) {
            if (levelIndex % 2 == 1) {
                AnimationBatch.scheduleScale(
                    from = 0f,
                    to = 1000f,
                    stagger = 0L,
                    duration = 250L,
                    pListeners = *arrayOf<(Float) -> Unit>(
                        { value -> imageControlPersonSecond.alpha = 1f - value / 1000f },
                        { value -> imageControlPerson.alpha = value / 1000f }
                    ),
                    onStart = { onAnimationStart?.invoke() },
                    onEnd = { onAnimationEnd?.invoke() }
                )
            } else {
                AnimationBatch.scheduleScale(
                    from = 0f,
                    to = 1000f,
                    stagger = 0L,
                    duration = 250L,
                    pListeners = *arrayOf<(Float) -> Unit>(
                        { value -> imageControlPerson.alpha = 1f - value / 1000f },
                        { value -> imageControlPersonSecond.alpha = value / 1000f }
                    ),
                    onStart = { onAnimationStart?.invoke() },
                    onEnd = { onAnimationEnd?.invoke() }
                )
            }
        }

        // Shrinks the box grid so that it fits into the upper half when the default sizes are too tall.
        private fun computeLayoutSizes(upperHalfLayout: ConstraintLayout) {
            // Example: box 100, spacing 10, margin 60 give 400; with 300 available, spacing total
            // becomes 30, margin 45 and box (300 - 30 - 45) / 3 = 75, so the new total is 300.
            // When the grid fits, only totalHeight is updated.
            val availableHeight = upperHalfLayout.height.toFloat()
            val initialColumnWidth =
                upperHalfLayout.resources.getDimension(R.dimen.rank_draw_column_width)
            val initialBoxSize =
                upperHalfLayout.resources.getDimension(R.dimen.rank_draw_box_small_height)
            val initialSpacing =
                upperHalfLayout.resources.getDimension(R.dimen.rank_draw_spacing)
            val initialMargin =
                upperHalfLayout.resources.getDimension(R.dimen.rank_draw_column_margin_bottom)

            // Three boxes per column take four spacings in this height sum.
            val initialSpacingTotal = initialSpacing * 4
            totalHeight = initialBoxSize * 3 + initialSpacingTotal + initialMargin

            if (totalHeight > availableHeight) {
                val newSpacing = initialSpacingTotal / totalHeight * availableHeight
                val newColumnMarginBottom = availableHeight * (initialMargin / totalHeight)
                val newBoxHeight =
                    (availableHeight - newSpacing - newColumnMarginBottom) / 3

                boxSize = newBoxHeight
                // Width keeps the default width-to-height ratio of a box, so a box shrunk from 100
                // to 75 also loses a quarter of its width.
                columnWidth = initialColumnWidth / initialBoxSize * newBoxHeight
                boxSpacing = newSpacing / 4
                columnBottomMargin = newColumnMarginBottom
                totalHeight = boxSize * 3 + boxSpacing * 4 + columnBottomMargin
            }
        }

        // Adds the large box only once, however often a grid is built; its size is the computed
        // column width and box height, so this must run after computeLayoutSizes.
        private fun addLargeBoxToRoot() {
            if (rootLayout.indexOfChild(largeLootBoxView) == -1) {
                largeLootBoxView.apply {
                    clipChildren = false
                    clipToPadding = false
                    id = View.generateViewId()
                    rootLayout.addView(this, columnWidth.toInt(), boxSize.toInt())
                }

                // Clipping is off on the box and the root so the scaled box can draw beyond its
                // layout bounds.
                rootLayout.clipChildren = false
                makeInvisible(largeLootBoxView)
            }
        }

        // Only columns at even indices (col1, col3, col5, col7) get the computed bottom margin;
        // the others keep their layout margins, which staggers the columns.
        private fun applyColumnMargins() {
            lootBoxColumns.forEachIndexed { index, column ->
                if (index % 2 == 0) {
                    with(column.layoutParams as ConstraintLayout.LayoutParams) {
                        setMargins(0, 0, 0, columnBottomMargin.toInt())
                        column.layoutParams = this
                    }
                }
            }
        }

        // Any gender other than FEMALE gets the male image for the level.
        private fun setPersonImage(
            image: ImageControl, levelIndex: Int, sexOfUser: EnumRegistry.Gender
        ) {
            if (sexOfUser == EnumRegistry.Gender.FEMALE) {
                image.setImage("images/rank_draw_female_$levelIndex.png")
            } else {
                image.setImage("images/rank_draw_male_$levelIndex.png")
            }
        }

        // Copies the parent's constraints, rewires the image's horizontal ends and applies them
        // back; the parent must be a ConstraintLayout or the cast fails.
        private fun positionPerson(image: ImageControl, levelIndex: Int) {
            ConstraintSet().apply {
                val root = image.parent as ConstraintLayout
                this.clone(root)

                // Level 4 sits between the parent's start and the congratulations panel; every
                // other level sits between the empty spot and the parent's end.
                if (levelIndex == 4) {
                    clear(image.id, ConstraintSet.START)
                    clear(image.id, ConstraintSet.END)

                    connect(
                        image.id,
                        ConstraintSet.END,
                        containerCongratulations.id,
                        ConstraintSet.START
                    )

                    connect(
                        image.id,
                        ConstraintSet.START,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.START
                    )
                } else {
                    clear(image.id, ConstraintSet.START)
                    clear(image.id, ConstraintSet.END)

                    connect(
                        image.id,
                        ConstraintSet.END,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.END
                    )

                    connect(
                        image.id,
                        ConstraintSet.START,
                        imageControlEmptySpot.id,
                        ConstraintSet.END
                    )
                }

                applyTo(root)
            }
        }

        fun hideCongratulations() {
            containerCongratulations.alpha = 0f
        }

        fun hideSelectedLootBox() {
            makeInvisible(lootBoxSelected)
        }

        // Removes the two views added to the root, stops the selected box, detaches all click
        // listeners and empties the lists; after this, bindBellaLixLevel would add no boxes
        // because no columns are left.
        fun release() {
            rootLayout.removeView(largeLootBoxView)
            rootLayout.removeView(explosionImage)
            lootBoxSelected.stop()

            lootBoxCounterStone.setOnClickListener(null)
            lootBoxCounterSapphire.setOnClickListener(null)
            lootBoxCounterEmerald.setOnClickListener(null)
            lootBoxCounterRuby.setOnClickListener(null)
            lootBoxCounterDiamond.setOnClickListener(null)
            buttonClose.setOnClickListener(null)

            lootBoxColumns.clear()
            counterControls.clear()
            clearLootBoxes()
        }

        // The grid is built in a post so the upper half has its measured height; three rows over
        // seven columns give 21 boxes, each calling onLootBoxClick with its list index.
        fun bindBellaLixLevel(
            bellaLixLevel: EnumRegistry.LootboxType,
            onLootBoxClick: (Int) -> Unit
        ) {
            lootBoxSelected.setLootBoxLevelAndSize(bellaLixLevel, LootBoxImageControl.BoxSize.LARGE)
            upperHalf.post {
                computeLayoutSizes(upperHalf)
                applyColumnMargins()
                addLargeBoxToRoot()
                for (boxNumber in 0 until 3) {
                    lootBoxColumns.forEach { column ->
                        addLootBox(column, boxNumber, bellaLixLevel, onLootBoxClick)
                    }
                }
            }
        }

        // Hides the given number of random visible boxes and stops the running effects.
        fun resetAnimations(count: Int) {
            // The loop ends once count visible boxes have been hidden or no visible box is
            // left. A count of 0 hides nothing.
            var hiddenBoxes = 0
            // random() may draw a box that is already hidden, which counts for nothing, and the
            // any check also keeps random() from being called on an empty list, where it throws.
            while (hiddenBoxes < count && arrayLootBoxes.any { it.visibility == View.VISIBLE }) {
                val box = arrayLootBoxes.random()
                if (box.visibility == View.VISIBLE) {
                    makeInvisible(box)
                    hiddenBoxes++
                }
            }

            // Listeners are removed before cancelling, because cancelling an Animator also calls
            // its end listeners, which would otherwise open the selected box again.
            currentAnimator?.removeAllListeners()
            currentAnimator?.childAnimations?.forEach { it.removeAllListeners() }
            currentAnimator?.cancel()
            currentAnimator = null

            makeInvisible(explosionImage)
            makeInvisible(largeLootBoxView)
            hideSelectedLootBox()
            clearColumnsTint()
            rewardsParticleView.stop()
        }

        // Count i goes to counterControls[i]; a shorter list leaves the remaining counters
        // unchanged and extra entries are ignored.
        fun setBoxCounts(boxToOpenCountList: Array<Int>) {
            counterControls.forEachIndexed { index, it ->
                if (boxToOpenCountList.size > index) {
                    it.setCount(boxToOpenCountList[index])
                }
            }
        }

        fun showCongratulations(
            boxesToOpenAreAvailable: Boolean,
            boxToOpenCountList: Array<Int>,
            isVisible: Boolean = true
        ) {
            // The info text depends only on the flag; the counts are then written to the five
            // counters.
            if (boxesToOpenAreAvailable) {
                textControlCongratulationsInfo.text = AppHelper.getString("rank_draw_again")
            } else {
                textControlCongratulationsInfo.text = AppHelper.getString("lack_of_boxes")
            }

            setBoxCounts(boxToOpenCountList)

            if (isVisible) {
                // Fades the panel in over 500 ms; with isVisible false it is shown at once
                // instead.
                containerCongratulations.animate().alpha(1f).setDuration(500L)
            } else {
                containerCongratulations.alpha = 1f
            }
        }

        // Shows the number of boxes to choose together with the empty spot group, each set to full
        // alpha.
        fun showChooseCount(count: Int) {
            textControlChooseCount.text = count.toString()

            showView(textControlChooseCount)
            showView(imageControlEmptySpot)
            showView(imageControlEmptySpotShadow)
            showView(textControlChoose)
        }

        fun assignRewards(
            remainingBoxes: Array<LootBox>,
            showRewards: Boolean = true
        ) {
            // Each reward goes to the first visible box without one, in list order; for example
            // rewards A, B, C with free boxes at indices 2, 5 and 9 land in that order, and
            // rewards beyond the free boxes are dropped.
            remainingBoxes.forEach { reward ->
                arrayLootBoxes.firstOrNull { it.visibility == View.VISIBLE && !it.hasReward }
                    ?.setReward(reward)
            }

            if (showRewards) {
                // Every box in the list fades with a 15 ms stagger over 300 ms, receiving values
                // up to 1000; otherwise all boxes are dimmed.
                AnimationBatch.scheduleScale(
                    to = 1000f,
                    stagger = 15L,
                    duration = 300L,
                    pListeners = *arrayLootBoxes.map<LootBoxView, (Float) -> Unit> { box -> { value -> box.applyFade(value) } }.toTypedArray()
                )
            } else {
                arrayLootBoxes.forEach {
                    it.applyDimmed()
                }
            }
        }

        // Emits 20 particles from the empty spot's center toward the reward counter's icon, aimed
        // twice the icon height above it. The first landing calls onFirstParticleAtDestination;
        // the 20th landing or the emitter's own end calls onAnimationEnd, whichever comes first.
        fun launchRewardParticles(
            lootBox: LootBox,
            onFirstParticleAtDestination: () -> Unit,
            onAnimationEnd: () -> Unit
        ) {
            var arrivedParticles = 0
            val tabPos = intArrayOf(0, 0)
            val rewardCounter = findRewardCounter(lootBox)
            val offsetY: Float
            val iconPath: String
            if (rewardCounter != null) {
                rewardCounter.icon.getLocationOnScreen(tabPos)
                offsetY = rewardCounter.iconHeight
                iconPath = lootBox.iconPath
            } else {
                offsetY = 0f
                iconPath = ""
            }

            // Cleared after the first call, so onAnimationEnd runs at most once even though both
            // paths can reach it.
            var animationEndCallback: (() -> Unit)? = onAnimationEnd
            val particleCount = 20

            rewardsParticleView.emit(
                xRange = imageControlEmptySpot.width.toFloat(),
                yRange = imageControlEmptySpot.height + imageControlEmptySpot.y,
                xStart = imageControlEmptySpot.width / 2f + imageControlEmptySpot.x,
                yStart = imageControlEmptySpot.y + imageControlEmptySpot.height / 2f,
                xDest = tabPos[0].toFloat(),
                yDest = tabPos[1] - offsetY * 2,
                imagePath = iconPath,
                amount = particleCount,
                onAnimationEnd = {
                    animationEndCallback?.invoke()
                    animationEndCallback = null
                },
                particleAtDestCallback = {
                    arrivedParticles += 1
                    if (arrivedParticles == 1) {
                        onFirstParticleAtDestination()
                    }

                    if (arrivedParticles == particleCount) {
                        animationEndCallback?.invoke()
                        animationEndCallback = null
                    }
                }
            )
        }

        // Slides every column down by half the upper half's height plus half the grid height, for
        // example 600 / 2 + 300 / 2 = 450, with a 25 ms stagger over 1000 ms; the start callback
        // unmutes the sound.
        fun postStartAnimation(onAnimationStart: () -> Unit) {
            upperHalf.post {
                val columnsTravel = upperHalf.height / 2f + totalHeight / 2f
                AnimationBatch.scheduleScale(
                    to = columnsTravel,
                    stagger = 25L,
                    duration = 1000L,
                    pListeners = *arrayOf<(Float) -> Unit>(
                        { value -> lootBoxContainerColumn1.translationY = value },
                        { value -> lootBoxContainerColumn2.translationY = value },
                        { value -> lootBoxContainerColumn3.translationY = value },
                        { value -> lootBoxContainerColumn4.translationY = value },
                        { value -> lootBoxContainerColumn5.translationY = value },
                        { value -> lootBoxContainerColumn6.translationY = value },
                        { value -> lootBoxContainerColumn7.translationY = value }
                    ),
                    ease = { fraction -> Easing.easeOut(fraction) },
                    onStart = { onAnimationStart() }
                )
            }
        }

        // Shows the large selected box, hides the flying box and the spot group, and runs the
        // explosion at the spot's center in root coordinates. When the explosion's fade ends, the
        // reward and both callbacks are handed to lootBoxSelected.showLootBoxes.
        fun startExplosion(
            rewardRequest: LootBox?,
            bellaLixLevel: EnumRegistry.LootboxType,
            startPulseAnimationCallback: () -> Unit,
            updatePersonCallback: () -> Unit,
            onExplosionAnimationStart: () -> Unit
        ) {
            lootBoxSelected.stop()
            lootBoxSelected.alpha = 1f
            makeVisible(lootBoxSelected)
            makeInvisible(largeLootBoxView)

            clearColumnsTint()

            val explosionPos = intArrayOf(0, 0)
            imageControlEmptySpot.getLocationOnScreen(explosionPos)

            playExplosion(
                explosionPos[0].toFloat() + imageControlEmptySpot.width / 2,
                explosionPos[1].toFloat() + imageControlEmptySpot.height / 2 - getScreenOffsetY(),
                bellaLixLevel
            )

            explosionImage.alpha = 0f
            // Kept in currentAnimator so resetAnimations can stop it before the hand-over happens.
            currentAnimator = playExplosionAnimation(
                explosionImage,
                {
                    onExplosionAnimationStart()
                }, {
                    lootBoxSelected.showLootBoxes(
                        rewardRequest,
                        startPulseAnimationCallback,
                        updatePersonCallback
                    )
                })
        }

        // id indexes the grid list directly, so an id outside 0 until the list size throws. The
        // picked box is replaced by the large box at its place, which then flies in 400 ms to the
        // empty spot's center.
        fun animateBoxOpen(
            id: Int,
            bellaLixLevel: EnumRegistry.LootboxType,
            onAnimationEnd: () -> Unit
        ) {
            val sourceView = arrayLootBoxes[id]

            val screenOffsetY = getScreenOffsetY()
            val boxPos = intArrayOf(0, 0)
            val emptySpotPos = intArrayOf(0, 0)
            sourceView.getLocationOnScreen(boxPos)
            imageControlEmptySpot.getLocationOnScreen(emptySpotPos)

            showLargeLootBox(boxPos[0].toFloat(), boxPos[1] - screenOffsetY, bellaLixLevel)
            makeInvisible(sourceView)

            val largeBoxHeight = largeLootBoxView.height
            // The large box is scaled to the spot's height, for example 2 for a 200 px spot and a
            // 100 px box.
            val scale = imageControlEmptySpot.height.toFloat() / largeBoxHeight

            val translateX = emptySpotPos[0].toFloat() + imageControlEmptySpot.width / 2 -
                sourceView.width / 2
            val translateY = emptySpotPos[1].toFloat() + imageControlEmptySpot.height / 2 -
                sourceView.height / 2 - screenOffsetY
            animateLootBoxTo(
                largeLootBoxView, scale, translateX, translateY, 400L, onAnimationEnd
            )

            // For the first pick the spot group is still visible and fades out over 300 ms; later
            // picks fade out the previously opened box instead.
            if (imageControlEmptySpot.visibility == View.VISIBLE) {
                AnimationBatch.scheduleScale(
                    from = 1000f,
                    to = 0f,
                    stagger = 0L,
                    duration = 300L,
                    pListeners = *arrayOf<(Float) -> Unit>(
                        { value -> imageControlEmptySpot.alpha = value / 1000 },
                        { value -> imageControlEmptySpotShadow.alpha = value / 1000 },
                        { value -> textControlChoose.alpha = value / 1000 },
                        { value -> textControlChooseCount.alpha = value / 1000 }
                    ),
                    ease = null
                )
            } else {
                lootBoxSelected.animate().alpha(0f).setDuration(300L).start()
            }
        }

        // Only drops the references; the box views stay in their columns until clearColumn removes
        // them.
        fun clearLootBoxes() {
            if (arrayLootBoxes.isNotEmpty()) {
                arrayLootBoxes.clear()
            }
        }

        // Background and rewards tab images are chosen by the level's id.
        fun applyLevelTheme(bellaLixLevel: EnumRegistry.LootboxType) {
            rootLayout.background = GameResourceManager.getInstance().getDrawableByName(
                "images/rank_draw_bg_${bellaLixLevel.getId()}.png"
            )

            imageControlRewardsTab.setImage("images/rank_draw_rewards_tab_${bellaLixLevel.getId()}.png")
        }

        // Hides the panel, empties every reward counter and the grid list, and removes all boxes
        // from the seven columns.
        fun resetRewards() {
            hideCongratulations()
            clearLootBoxes()
            rewardCash.clear()
            rewardSpades.clear()
            rewardLeagueMultiplier.clear()
            rewardLsLoots.clear()
            rewardCrazyMission.clear()
            rewardPremiumSpin.clear()
            rewardBellaLix.clear()
            rewardSpecial.clear()

            clearColumn(lootBoxContainerColumn1)
            clearColumn(lootBoxContainerColumn2)
            clearColumn(lootBoxContainerColumn3)
            clearColumn(lootBoxContainerColumn4)
            clearColumn(lootBoxContainerColumn5)
            clearColumn(lootBoxContainerColumn6)
            clearColumn(lootBoxContainerColumn7)
        }

        // Same image choice as showPersonForBox, but applied at once: odd levels show
        // imageControlPerson, even levels show the second image and hide the first.
        fun setPersonSex(levelIndex: Int, sexOfUser: EnumRegistry.Gender) {
            if (levelIndex % 2 == 1) {
                imageControlPerson.also { image ->
                    setPersonImage(image, levelIndex, sexOfUser)
                    positionPerson(image, levelIndex)
                    image.alpha = 1f
                    imageControlPersonSecond.alpha = 0f
                }
            } else {
                imageControlPersonSecond.also { image ->
                    setPersonImage(image, levelIndex, sexOfUser)
                    positionPerson(image, levelIndex)
                    makeVisible(image)
                    image.alpha = 1f
                    imageControlPerson.alpha = 0f
                }
            }
        }

        // Loads the image onto the one that will fade in, odd levels on imageControlPerson and
        // even ones on the second image, then cross-fades.
        fun showPersonForBox(
            levelIndex: Int,
            sexOfUser: EnumRegistry.Gender,
            onAnimationStart: (() -> Unit)?,
            onAnimationEnd: (() -> Unit)?
        ) {
            if (levelIndex % 2 == 1) {
                setPersonImage(imageControlPerson, levelIndex, sexOfUser)
                positionPerson(imageControlPerson, levelIndex)
            } else {
                setPersonImage(imageControlPersonSecond, levelIndex, sexOfUser)
                positionPerson(imageControlPersonSecond, levelIndex)
            }

            revealAnimation(levelIndex, onAnimationStart, onAnimationEnd)
        }

        // Routes the reward to its counter; AdditionalBox passes its box level instead of a
        // display value, and NoneBox changes nothing.
        fun showRewardCounter(lootBox: LootBox, isVisible: Boolean = true) {
            when (lootBox) {
                is LootBox.CashBox ->
                    rewardCash.setReward(value = lootBox.getDisplayValue(), animated = isVisible)
                is LootBox.SpadesBox ->
                    rewardSpades.setReward(value = lootBox.getDisplayValue(), animated = isVisible)
                is LootBox.LeagueMultiplierBox ->
                    rewardLeagueMultiplier.setReward(value = lootBox.getDisplayValue(), animated = isVisible)
                is LootBox.LsLotsBox ->
                    rewardLsLoots.setReward(value = lootBox.getDisplayValue(), animated = isVisible)
                is LootBox.CrazyMissionBox ->
                    rewardCrazyMission.setReward(value = lootBox.getDisplayValue(), animated = isVisible)
                is LootBox.PsBox ->
                    rewardPremiumSpin.setReward(value = lootBox.getDisplayValue(), animated = isVisible)
                is LootBox.AdditionalBox ->
                    rewardBellaLix.setReward(rankLevel = lootBox.lootBoxLevel, animated = isVisible)
                is LootBox.SpecialRewardBox ->
                    rewardSpecial.setReward(value = lootBox.getDisplayValue(), animated = isVisible)
                is LootBox.NoneBox -> {}
            }
        }

        // Used for already selected rewards, so each counter is set without animation.
        fun showRewards(arrayRewards: Array<LootBox>) {
            for (reward in arrayRewards) {
                showRewardCounter(reward, false)
            }
        }
    }
}
