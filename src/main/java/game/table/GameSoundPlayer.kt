/*
 * Plays the table's audio: a background loop, reel-stop effects, five win tiers, and the
 * bonus-round start, click and loop sounds. loadSounds and initBonusLoop fill the nullable player
 * fields. The play, stop and volume methods skip any field that is still null, so calls made
 * before loading do nothing. The win amount picks the tier in both playWinSound and
 * getWinSoundDuration. When the background loop finishes, startLoop's listener stops it and
 * notifies the registered CompletionCallback, which clearWinSounds removes.
 */
package game.table

import app.sound.SoundBase
import app.sound.SoundPlayer

class GameSoundPlayer : SoundPlayer() {

    private var loopPlayer: SoundBase? = null
    private var stopScatterPlayer: SoundBase? = null
    private var stopDrumPlayer: SoundBase? = null
    /**
     * One slot per win tier, from index 0 for the smallest wins to index 4 for wins of 30 and up.
     */
    private val winPlayers = arrayOfNulls<SoundBase>(5)
    private var bonusStartPlayer: SoundBase? = null
    private var bonusClickPlayer: SoundBase? = null
    private var bonusLoopPlayer: SoundBase? = null
    private var completionCallback: CompletionCallback? = null

    override fun onPause() {
        pauseSound(loopPlayer)
    }

    /**
     * Restarts the background loop at full volume; onPause only paused that one player.
     */
    override fun onResume() {
        super.onResume()
        startLoop()
        setLoopVolume(1.0f)
    }

    override fun loadSounds() {
        super.loadSounds()
        winPlayers[0] = loadSound("sounds/7_VC_win_1.ogg")
        winPlayers[1] = loadSound("sounds/7_VC_win_5.ogg")
        winPlayers[2] = loadSound("sounds/7_VC_win_10.ogg")
        winPlayers[3] = loadSound("sounds/7_VC_win_20.ogg")
        winPlayers[4] = loadSound("sounds/7_VC_win_30_up.ogg", true)
        bwPlayer = loadSound("sounds/7_VC_win_100_up_bw.ogg", true)
        stopDrumPlayer = loadSound("sounds/2_VC_stop_drum.ogg")
        stopScatterPlayer = loadSound("sounds/3_VC_stop_scatter.ogg")
        loopPlayer = loadSound("sounds/1_VC_loop.ogg", true)
        bonusStartPlayer = loadSound("sounds/4_VC_bonus_start.ogg")
        bonusClickPlayer = loadSound("sounds/6_VC_bonus_click.ogg")
    }

    override fun initBonusLoop() {
        super.initBonusLoop()
        bonusLoopPlayer = loadSoundFile("sounds/5_VC_bonus_loop.ogg")
    }

    val isLoopPlaying: Boolean
        get() = loopPlayer != null && loopPlayer!!.isPlaying
    val isBonusLoopPlaying: Boolean
        get() = bonusLoopPlayer != null && bonusLoopPlayer!!.isPlaying

    fun startLoop() {
        // A call made while the loop is already playing leaves it running untouched and registers
        // no new listener.
        if (!isLoopPlaying) {
            // When the loop track completes, stop it and notify the callback
            loopPlayer?.playWithListener { mediaPlayer ->
                loopPlayer?.stop()
                if (completionCallback != null) completionCallback!!.onComplete()
            }
        }
    }

    fun stopLoop() {
        loopPlayer?.stop()
    }

    fun playStopSound(isScatter: Boolean) {
        if (isScatter) stopScatterPlayer?.play() else stopDrumPlayer?.play()
    }

    /**
     * Length reported by the bonus-start player, or 0 when that sound was not loaded.
     */
    val bonusStartDuration: Long
        get() {
            return if (bonusStartPlayer != null) {
                bonusStartPlayer!!.duration.toLong()
            } else 0
        }

    /**
     * Example: a win of 12.5 fails the checks for below 1, 5 and 10, so winPlayers[2] plays. Wins
     * below 1 play nothing, and so does NaN, which fails every comparison.
     */
    fun playWinSound(win: Float) {
        if (win < 1) {
            return
        } else if (win < 5) {
            winPlayers[0]?.play()
        } else if (win < 10) {
            winPlayers[1]?.play()
        } else if (win < 20) {
            winPlayers[2]?.play()
        } else if (win < 30) {
            winPlayers[3]?.play()
        } else if (win >= 30) {
            winPlayers[4]?.play()
        }
    }

    /**
     * Uses the same bands as playWinSound, except that every win below 5, zero included, reports
     * the first tier's duration; NaN reaches the final return 0.
     */
    fun getWinSoundDuration(win: Float): Long {
        if (win < 5) {
            return winPlayers[0]?.duration?.toLong() ?: 0
        } else if (win < 10) {
            return winPlayers[1]?.duration?.toLong() ?: 0
        } else if (win < 20) {
            return winPlayers[2]?.duration?.toLong() ?: 0
        } else if (win < 30) {
            return winPlayers[3]?.duration?.toLong() ?: 0
        } else if (win >= 30) {
            return winPlayers[4]?.duration?.toLong() ?: 0
        }
        return 0
    }

    fun playBonusClick() {
        bonusClickPlayer?.play()
    }

    fun startBonusLoop() {
        // Setting full volume first means a level lowered earlier through setBonusLoopVolume does
        // not carry into the new playback.
        bonusLoopPlayer?.setVolume(1f)
        bonusLoopPlayer?.playLooping(true)
    }

    fun setLoopVolume(volume: Float) {
        if (loopPlayer != null) {
            loopPlayer!!.setVolume(volume)
        }
    }

    fun setBonusLoopVolume(volume: Float) {
        if (bonusLoopPlayer != null) {
            bonusLoopPlayer!!.setVolume(volume)
        }
    }

    fun playBonusStart() {
        bonusStartPlayer?.play()
    }

    fun stopBonusLoop() {
        bonusLoopPlayer?.stop()
    }

    interface CompletionCallback {
        fun onComplete()
    }

    fun setCompletionCallback(callback: CompletionCallback?) {
        completionCallback = callback
    }

    /**
     * Leaves the background and bonus loops playing; only basePlayer, bwPlayer and the tier
     * players are stopped.
     */
    override fun stopAll() {
        if (basePlayer.isPlaying) {
            basePlayer.stop()
        }
        if (bwPlayer.isPlaying) {
            bwPlayer.stop()
        }
        for (player in winPlayers) {
            if (player != null) {
                if (player.isPlaying) {
                    // Detaching first means no completion listener set on this sound runs after
                    // the stop.
                    player.setCompletionListener(null)
                    player.stop()
                }
            }
        }
    }

    /**
     * Detaches listeners from every loaded win sound without stopping it, and drops the loop
     * CompletionCallback as well.
     */
    fun clearWinSounds() {
        for (player in winPlayers) {
            if (player != null) {
                player.setCompletionListener(null)
            }
        }
        completionCallback = null
    }
}
