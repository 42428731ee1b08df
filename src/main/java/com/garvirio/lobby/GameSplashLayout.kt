/*
 * Full-screen splash shown while a game loads. showGame fills in the logo, name, background and a
 * shuffled list of tip texts for the game's category, then makes the layout visible and notifies
 * both the listener and the hosting BaseActivity. While the splash is visible, the tips cross-fade
 * in a loop driven by animation end actions. showProgress and showLoading switch between a
 * percentage bar and a plain loading label. show ends the splash, keeping it up for at least two
 * seconds after showGame, then reports the hide. The layout starts hidden and swallows all clicks.
 */
package com.garvirio.lobby

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import com.garvirio.gamecommon.baseGame.activity.BaseActivity
import com.garvirio.gamecommon.baseGame.controls.BottomSheetControl
import com.garvirio.gamecommon.baseGame.controls.GradientTextControl
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.RichTextControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager
import app.ui.ext.appendWord
import app.ui.ext.makeGone
import app.ui.ext.prependWord
import carousel.SplashListener
import app.countries.EnumRegistry
import app.resources2.ColorIds
import app.res.LayoutIds
import app.resources2.ResourceIds
import app.util.ColorPalette
import app.util.IdCodec
import app.util.AppHelper
import java.util.ArrayList
import java.util.Collections
import java.util.Locale

class GameSplashLayout @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyle: Int = 0) :
    ConstraintLayout(
        context!!, attrs, defStyle
    ) {
    private var splashListener: SplashListener? = null

    /**
     * This is set in showGame and stays 0 until then, so the minimum-display check passes at once
     * during init.
     */
    private var startTime: Long = 0

    private val gameLogo: ImageControl
    private val gameNameText: GradientTextControl
    private val infoContent: RichTextControl

    private val backgroundImage: ImageControl

    private val progressBar: ProgressBar

    private val progressText: TextControl
    private val loadingText: TextControl
    private var timer: CountDownTimer? = null

    /**
     * Holds the tips for the current game; they are shuffled in place on show and again each time
     * the rotation wraps to the start.
     */
    private var infoList: ArrayList<String> = ArrayList()

    init {
        inflate(getContext(), LayoutIds.gameSplashLayout, this)

        gameLogo = findViewById(ResourceIds.imageControlGameLogo)
        backgroundImage = findViewById(ResourceIds.imageControlSplashBackground)

        gameNameText = findViewById(ResourceIds.textControlGameName)
        infoContent = findViewById(ResourceIds.textControlInfoContent)

        progressBar = findViewById(ResourceIds.progressBar)
        progressText = findViewById(ResourceIds.progressText)
        loadingText = findViewById(ResourceIds.loadingText)

        // After inflation the view is VISIBLE and startTime is 0, so this hides it at once; the
        // listener is still null here, so no callback fires.
        this.showWhenReady(false)

        this.setOnClickListener(View.OnClickListener { obj: View -> ignoreClick(obj) })

        val bottomSheet = this.findViewById<BottomSheetControl>(ResourceIds.pickerBottomSheetControlSplash)
        bottomSheet.setHideStateBehavior(5)
        bottomSheet.makeGone()
    }

    /**
     * Builds the tournament label by wrapping the game's extra-short name in localized prefix and
     * suffix words.
     */
    private fun getTournamentTitle(gameId: EnumRegistry.GameId): String =
        AppHelper.extraShortGameNameByGid(
            gameId
        ).prependWord(
            AppHelper.LSU("tournament_name_prefix")
        ).appendWord(
            AppHelper.LSU("tournament_name_suffix")
        )

    /**
     * If the splash is already hidden, callback runs right away. Otherwise hiding waits out the
     * rest of the two seconds; for example, if the splash was shown 1500 ms ago, a timer fires
     * after 500 ms, then hides and runs callback. Callers must not assume callback runs
     * synchronously.
     */
    private fun showWhenReady(showGame: Boolean, callback: () -> Unit = {}) {
        if (!this.isSplashVisible()) {
            callback.invoke()
            return
        }

        // The splash stays on screen for at least two seconds.
        val splashTime = System.currentTimeMillis() - this.startTime
        if (splashTime < 2000) {
            val remainingTime = 2000 - splashTime
            // The interval equals the whole duration, so this timer acts as a single delayed call
            // to onFinish.
            object : CountDownTimer(remainingTime, remainingTime) {
                override fun onTick(millisUntilFinished: Long) {
                }

                override fun onFinish() {
                    hideSplash(showGame)
                    callback.invoke()
                }
            }.start()
            return
        }

        this.hideSplash(showGame)

        callback.invoke()
    }

    /**
     * Returns the progress widgets to the plain loading state for the next show, then hides the
     * layout. With showGame false, as from init, the activity is not told the splash finished.
     */
    private fun hideSplash(showGame: Boolean) {
        this.timer?.cancel()

        this.progressBar.visibility = INVISIBLE
        this.progressText.visibility = INVISIBLE
        this.loadingText.visibility = VISIBLE

        this.progressBar.visibility = INVISIBLE
        this.progressText.visibility = INVISIBLE
        this.loadingText.visibility = VISIBLE

        this.visibility = GONE
        this.infoContent.clearAnimation()

        splashListener?.onSplashHidden()

        if (showGame) {
            (context as? BaseActivity)?.onSplashFinished()
        }
    }

    /**
     * One step of the tip loop: fade in over 250 ms, hold 5 s, fade out over 250 ms, then
     * advanceInfo shows the next tip. textIndex must be within infoList.
     */
    private fun setInfoContent(textIndex: Int) {
        this.infoContent.alpha = 0f
        this.infoContent.setText(this.infoList[textIndex])

        val thisControl = this
        this.infoContent.animate().alpha(1f).setDuration(250).setStartDelay(0)
            .withEndAction { scheduleInfoRotation(thisControl, textIndex) }
    }

    /**
     * Despite its name, this ends the splash after the minimum time and then runs callback.
     */
    fun show(callback: () -> Unit) {
        this.showWhenReady(true, callback)
    }

    fun isSplashVisible(): Boolean {
        return this.visibility == VISIBLE
    }

    fun clearSplashListener() {
        this.splashListener = null
    }

    /**
     * The value goes straight to the bar and the label without clamping; for example, 42 shows
     * "42%".
     */
    fun showProgress(isInstalling: Boolean, percentage: Int) {
        progressBar.progress = percentage
        progressText.setText("$percentage%")

        progressBar.visibility = VISIBLE
        progressText.visibility = VISIBLE

        loadingText.setText(AppHelper.getString(if (isInstalling) "game_instalation" else "app_update"))
        loadingText.visibility = VISIBLE
    }

    fun showLoading() {
        progressBar.visibility = INVISIBLE
        progressText.visibility = INVISIBLE

        loadingText.setText(AppHelper.getString("game_loading"))
        loadingText.visibility = VISIBLE
    }

    /**
     * This is ignored while the splash is already up, so a second call cannot reset startTime or
     * the tips. With a null pGame the splash stays hidden, but onSplashStarted still runs.
     */
    fun showGame(gameId: Long, pGame: EnumRegistry.GameId?) {
        if (this.isSplashVisible()) {
            return
        }

        // An id in the extended range marks a tournament. Tips then come from the tournament list,
        // and the logo and name use the tournaments badge and the prefixed short name.
        val isTournaments = IdCodec.isExtendedRange(gameId)

        pGame?.let {
            this.infoList = if (isTournaments)
                AppHelper.getSplashInfoTextsForCategory(
                    it.getCategory(), EnumRegistry.GameCategory.GAME_CATEGORIES_TOURNAMENT
                )
            else
                AppHelper.getSplashInfoTexts(
                    it.getCategory()
                )

            // This is the reference point for the two-second minimum in showWhenReady.
            this.startTime = System.currentTimeMillis()

            splashListener?.onSplashShown()

            this.visibility = VISIBLE
            alpha = 1f

            val gameLogoDrawable: Drawable
            val gameName: String
            if (isTournaments) {
                val resourceManager = GameResourceManager.getInstance()
                gameLogoDrawable = resourceManager.getItemBadgeDrawable(EnumRegistry.GameId.TOURNAMENTS)
                gameName = this.getTournamentTitle(it)
            } else {
                val resourceManager = GameResourceManager.getInstance()
                gameLogoDrawable = resourceManager.getItemBadgeDrawable(it)
                gameName = AppHelper.getGameNamesToDisplay(it)
                    .uppercase(Locale.getDefault())
            }

            val backgroundDrawable = GameResourceManager.getInstance().getSplashDrawable(it)
            this.backgroundImage.setImage(backgroundDrawable)

            this.gameLogo.setImage(gameLogoDrawable)
            this.gameNameText.setText(gameName)
            // Four colours are placed at 0, 0.25, 0.5 and 0.75 along the text gradient.
            this.gameNameText.setGradientColors(
                intArrayOf(
                    ColorPalette.resolveColor(
                        ColorIds.gameNameGradientFirst
                    ), ColorPalette.resolveColor(
                        ColorIds.gameNameGradientSecond
                    ), ColorPalette.resolveColor(
                        ColorIds.gameNameGradientThird
                    ), ColorPalette.resolveColor(
                        ColorIds.gameNameGradientFourth
                    )
                ), floatArrayOf(
                    0.0f,
                    0.25f,
                    0.5f,
                    0.75f
                )
            )

            // An empty list leaves the info text as it was and starts no rotation.
            if (!this.infoList.isEmpty()) {
                Collections.shuffle(this.infoList)
                this.setInfoContent(0)
            }
        }

        (context as? BaseActivity)?.onSplashStarted()
    }

    fun setSplashListener(pListener: SplashListener) {
        this.splashListener = pListener
    }

    companion object {
        // Consumes clicks so they don't reach the views beneath the splash.
        private fun ignoreClick(v: View) {
        }

        /**
         * Fades the current tip out after a five-second hold; the end action then moves on to the
         * next tip.
         */
        private fun scheduleInfoRotation(splash: GameSplashLayout, textIndex: Int) {
            splash.infoContent.animate().alpha(0f).setDuration(250).setStartDelay(5000)
                .withEndAction { advanceInfo(splash, textIndex) }
        }

        private fun advanceInfo(splash: GameSplashLayout, textIndex: Int) {
            // Ends the loop once the splash is hidden, because no further animation is started.
            if (!splash.isSplashVisible()) {
                return
            }

            // Wraps to 0 after the last tip; for example, with size 3 the order is 0, 1, 2, 0. On
            // a wrap the list is reshuffled before the next pass.
            val indexIterator = (textIndex + 1) % splash.infoList.size
            if (indexIterator == 0) {
                Collections.shuffle(splash.infoList)
            }

            splash.setInfoContent(indexIterator)
        }
    }
}
