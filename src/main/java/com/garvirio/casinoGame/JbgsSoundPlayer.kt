/*
 * Extends SoundPlayer with this game's sounds. loadSounds fills the win and scatter arrays and the
 * single effects, init loads the bonus loop as music, and start begins the background loop at full
 * volume. Win sounds are picked by win-ratio brackets. Scatter stop tones follow a counter that
 * restarts when the reel index goes back. One OnSoundFinishedListener is told when the loop
 * completes and when the player resumes.
 */
package com.garvirio.casinoGame

import android.media.MediaPlayer
import app.sound.SoundBase
import app.sound.SoundPlayer

class JbgsSoundPlayer : SoundPlayer() {

    /**
     * Because onRestart has a default body, a lambda for onFinished is enough.
     */
    fun interface OnSoundFinishedListener {
        fun onFinished()

        /** The game's sounds resumed (the screen is back in front). */
        fun onRestart(fromBackground: Boolean) {}
    }

    /**
     * Reflects only loopSound, and is false before loadSounds assigns it.
     */
    val isPlaying: Boolean
        get() = loopSound?.isPlaying() ?: false

    private var completionListener: OnSoundFinishedListener? = null
    private var scatterIndex = 0

    /**
     * Five slots for the five win brackets used by playWinSound and getWinSoundDuration.
     */
    private val winSounds   : Array<SoundBase?> = arrayOfNulls(5)
    private val scatterSounds: Array<SoundBase?> = arrayOfNulls(5)

    private var reelSound         : SoundBase? = null
    private var loopSound         : SoundBase? = null
    private var drumSound         : SoundBase? = null
    private var bonusLoopSound    : SoundBase? = null
    private var bonusStartSound   : SoundBase? = null
    private var bonusEndSound     : SoundBase? = null

    override fun loadSounds() {
        super.loadSounds()
        winSounds[0]       = loadSound("sounds/GS_win_1.ogg")
        winSounds[1]       = loadSound("sounds/GS_win_10.ogg")
        winSounds[2]       = loadSound("sounds/GS_win_20.ogg")
        winSounds[3]       = loadSoundStreamed("sounds/GS_win_30.ogg", true)
        winSounds[4]       = loadSoundStreamed("sounds/GS_win_60_up.ogg", true)
        drumSound          = loadSound("sounds/GS_stop_drum.ogg")
        scatterSounds[0]   = loadSound("sounds/GS_stop_scatter_1.ogg")
        scatterSounds[1]   = loadSound("sounds/GS_stop_scatter_2.ogg")
        scatterSounds[2]   = loadSound("sounds/GS_stop_scatter_3.ogg")
        scatterSounds[3]   = loadSound("sounds/GS_stop_scatter_4.ogg")
        scatterSounds[4]   = loadSound("sounds/GS_stop_scatter_5.ogg")
        reelSound          = loadSound("sounds/GS_reel.ogg")
        loopSound          = loadSoundStreamed("sounds/GS_loop.ogg", true)
        bonusStartSound    = loadSound("sounds/GS_bonus_start.ogg")
        bonusEndSound      = loadSoundStreamed("sounds/GS_bonus_end.ogg", true)
    }

    override fun init() {
        super.init()
        // The bonus loop is loaded through loadMusic in init, not with the other sounds in
        // loadSounds.
        bonusLoopSound = loadMusic("sounds/GS_bonus_loop.ogg")
    }

    override fun playBackgroundMusic() {
        playMusic(loopSound)
    }

    /**
     * Stops the common music and effect and any playing win sound, detaching each win sound's
     * completion listener first; the loop, reel, bonus and scatter sounds are not stopped here.
     */
    override fun stopAll() {
        if (commonMusic.isPlaying()) commonMusic.stop()
        if (commonEffect.isPlaying()) commonEffect.stop()
        winSounds.forEach { snd ->
            if (snd != null && snd.isPlaying()) {
                snd.setCompletionListener(null)
                snd.stop()
            }
        }
    }

    override fun onResumeHook() {
        super.onResumeHook()
        // Always passes true here.
        completionListener?.onRestart(true)
    }

    fun setCompletionListener(l: OnSoundFinishedListener?) {
        this.completionListener = l
    }

    fun playReel()             { reelSound?.playLooping(true) }
    fun stopReel()             { reelSound?.stop() }

    fun playBonusStart()       { bonusStartSound?.play() }
    fun startBonusLoop()       { bonusLoopSound?.apply { setVolume(1f); playLooping(true) } }
    fun stopBonusLoop()        { bonusLoopSound?.stop() }
    fun setBonusLoopVolume(v: Float) { bonusLoopSound?.setVolume(v) }
    fun isBonusLoopPlaying(): Boolean {
        return bonusLoopSound?.isPlaying() ?: false
    }

    fun setBonusEndListener(listener: MediaPlayer.OnCompletionListener?) {
        // Despite the name, this plays the bonus end sound, with the listener when given and
        // without one when it is null.
        listener?.let { bonusEndSound?.playWithListener(it) }
            ?: bonusEndSound?.play()
    }

    fun getBonusStartLength(): Long {
        // Returns 0 when the sound is not loaded.
        val snd = bonusStartSound ?: return 0L
        return snd.getDuration().toLong()
    }

    fun playWinSound(winRatio: Float) {
        // Ratios below 1 play nothing. Example: 25 selects index 2. A NaN ratio passes this check,
        // fails every bracket and returns through else.
        if (winRatio < 1f) return
        val idx = when {
            winRatio < 10f -> 0
            winRatio < 20f -> 1
            winRatio < 30f -> 2
            winRatio < 60f -> 3
            winRatio >= 60f -> 4
            else -> return
        }
        winSounds[idx]?.play()
    }

    fun getWinSoundDuration(winRatio: Float): Long {
        // Same brackets but no lower cutoff, so 0.5 still gets index 0's duration; NaN gives 0.
        val idx = when {
            winRatio < 10f -> 0
            winRatio < 20f -> 1
            winRatio < 30f -> 2
            winRatio < 60f -> 3
            winRatio >= 60f -> 4
            else -> return 0L
        }
        return winSounds[idx]?.getDuration()?.toLong() ?: 0L
    }

    fun startLoop() {
        // Does nothing while the loop plays; on completion it stops the loop and calls onFinished.
        if (!isPlaying) {
            loopSound?.playWithListener {
                loopSound?.stop()
                completionListener?.onFinished()
            }
        }
    }

    fun stopLoop()             { loopSound?.stop() }
    fun setLoopVolume(v: Float){ loopSound?.setVolume(v) }

    /**
     * Detaches the bonus-end and win listeners and drops the finished listener.
     */
    fun clearListeners() {
        bonusEndSound?.setCompletionListener(null)
        winSounds.forEach { it?.setCompletionListener(null) }
        completionListener = null
    }

    fun playScatterStop(trigger: Boolean, reelIndex: Int) {
        // A reel index below the counter, such as reel 0 after earlier tones, starts the counter
        // over.
        if (reelIndex < scatterIndex) scatterIndex = 0

        // scatter tone only while the remaining reels can still complete the feature
        val remaining = 2 - scatterIndex
        // Example: counter 0 at reelIndex 3 gives 2 <= 1, false, so the drum plays; at reelIndex 2
        // it gives 2 <= 2, so the tone plays and the counter becomes 1.
        if (trigger && remaining <= 4 - reelIndex) {
            scatterSounds[scatterIndex]?.play()
            // Wraps modulo five, the array size.
            scatterIndex = (scatterIndex + 1) % scatterSounds.size
        } else {
            drumSound?.play()
        }
    }

    override fun start() {
        super.start()
        startLoop()
        setLoopVolume(1f)
    }
}
