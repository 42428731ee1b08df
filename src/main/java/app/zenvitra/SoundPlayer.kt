package app.zenvitra

import android.media.MediaPlayer
import app.sound.SoundBase
import app.sound.SoundPlayer as GameSoundGroup

/**
 * The magic-energy game's sounds on top of the common ones: the base loop, the spin start, the win
 * sounds by win ratio, the bonus music and symbols, and the win celebrations. The screen listens
 * to be told when the game restarts after a pause.
 */
class SoundPlayer : GameSoundGroup() {

    interface Listener {
        /** The sounds were resumed; fromBackground tells that the app came back from the background. */
        fun onRestart(fromBackground: Boolean) {}
    }

    private val listeners = ArrayList<Listener>()
    private var loopPlayer: SoundBase? = null
    private var spinStartPlayer: SoundBase? = null
    private val winPlayers = arrayOfNulls<SoundBase>(3)
    private var currentWinPlayer: SoundBase? = null
    private var bonusMusicPlayer: SoundBase? = null
    private val bonusSymbolPlayers = arrayOfNulls<SoundBase>(3)
    private var celebrationPlayer: SoundBase? = null

    override fun loadSounds() {
        super.loadSounds()
        loopPlayer = loadSound("sounds/me_loop.ogg", true)
        spinStartPlayer = loadSound("sounds/me_spin_start.ogg")
        winPlayers[0] = loadSound("sounds/me_win_small.ogg")
        winPlayers[1] = loadSound("sounds/me_win_medium.ogg")
        winPlayers[2] = loadSound("sounds/me_win_big.ogg", true)
        bonusMusicPlayer = loadSound("sounds/me_bonus_music.ogg", true)
        bonusSymbolPlayers[0] = loadSound("sounds/me_bonus_symbol_1.ogg")
        bonusSymbolPlayers[1] = loadSound("sounds/me_bonus_symbol_2.ogg")
        bonusSymbolPlayers[2] = loadSound("sounds/me_bonus_symbol_3.ogg")
        celebrationPlayer = loadSound("sounds/me_win_celebration.ogg")
    }

    fun addListener(listener: Listener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    override fun onPause() {
        super.onPause()
        pauseSound(loopPlayer)
        pauseSound(bonusMusicPlayer)
        pauseSound(winPlayers[2])
    }

    override fun onResume() {
        super.onResume()
        bonusMusicPlayer?.resume()
        winPlayers[2]?.resume()
        listeners.forEach { it.onRestart(true) }
    }

    fun isLooping(): Boolean = loopPlayer?.isPlaying == true

    fun playLoop() {
        if (!isLooping()) loopPlayer?.playLooping(true)
    }

    fun stopLoop() {
        loopPlayer?.stop()
    }

    fun setLoopVolume(volume: Float) {
        loopPlayer?.setVolume(volume)
    }

    fun playSpinStart() {
        spinStartPlayer?.play()
    }

    fun stopSpin() {
        spinStartPlayer?.stop()
    }

    /** Drops the win sound's completion listener and the screen's listeners before the screen goes. */
    fun releaseSounds() {
        currentWinPlayer?.setCompletionListener(null)
        listeners.clear()
    }

    fun isWinSoundActive(): Boolean = currentWinPlayer?.isPlaying == true

    /** The win ratio picks the sound: below 5 times the bet small, below 20 medium, else big. */
    fun playWinSound(winRatio: Float) {
        currentWinPlayer = winPlayers[if (winRatio < 5f) 0 else if (winRatio < 20f) 1 else 2]
        currentWinPlayer?.play()
    }

    /** Plays the small win sound; the listener hears when it has finished. */
    fun playWinSound(listener: MediaPlayer.OnCompletionListener?) {
        currentWinPlayer = winPlayers[0]
        if (listener != null) currentWinPlayer?.playWithListener(listener) else currentWinPlayer?.play()
    }

    fun setWinVolume(volume: Float) {
        currentWinPlayer?.setVolume(volume)
    }

    /** Back to full volume after a win ducked the sounds. */
    fun resetWinSound() = setWinVolume(1f)

    fun resetLoop() = setLoopVolume(1f)

    fun resetVolume() {
        resetWinSound()
        resetLoop()
    }

    fun stopWinSound() {
        currentWinPlayer?.setCompletionListener(null)
        currentWinPlayer?.stop()
    }

    fun getWinSoundDuration(): Long = winPlayers[0]?.duration?.toLong() ?: 0L

    fun getLineSoundDuration(winRatio: Float): Long =
        winPlayers[if (winRatio < 5f) 0 else if (winRatio < 20f) 1 else 2]?.duration?.toLong() ?: 0L

    /** Each further bonus symbol plays the next sound; the bonus music starts when the bonus goes on. */
    fun playBonusSymbolSound(continueBonus: Boolean, bonusModeIndex: Int) {
        bonusSymbolPlayers[bonusModeIndex.coerceIn(0, bonusSymbolPlayers.size - 1)]?.play()
        if (continueBonus) bonusMusicPlayer?.playLooping(true)
    }

    fun stopBonusMusic() {
        bonusMusicPlayer?.stop()
    }

    fun playWinCelebrationSound() {
        celebrationPlayer?.play()
    }

    /** Null while the celebration sound is not loaded, so the scene falls back to its own time. */
    fun getWinCelebrationDuration(): Long? = celebrationPlayer?.duration?.toLong()

    fun playBigWinSound() {
        bwPlayer?.play()
    }

    fun getBigWinDuration(): Long = bwPlayer?.duration?.toLong() ?: 0L

    fun stopAllSounds() {
        stopWinSound()
        stopLoop()
        stopBonusMusic()
        stopAll()
    }
}
