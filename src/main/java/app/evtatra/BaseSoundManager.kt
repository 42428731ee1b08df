package app.evtatra

import app.sound.SoundBase
import app.sound.SoundGroup

/** The sound group of a club table game, as MahjongGame registers it and EvtaTraFragment drives it. */
typealias AccountsManager = BaseSoundManager

/**
 * A club table game's sounds: each game's group loads its own in loadSounds and plays them in
 * these hooks. The table screen reports its events here.
 */
open class BaseSoundManager : SoundGroup() {

    override fun onLoad() {}

    protected fun loadSound(soundName: String, useMediaPlayer: Boolean): SoundBase =
        loadSoundWithFlag(soundName, useMediaPlayer)

    open fun playButtonClick() {}

    open fun playGameStart() {}

    open fun playGameEnd() {}

    open fun playShowBoard() {}

    open fun startLoop() {}

    open fun stopLoop() {}

    /** A chat message arrived that may be heard. */
    fun playSound() = stopNewMessage()

    fun onAction() = playButtonClick()

    fun onResume() = onResumeHook()

    fun onPlayResume() = startLoop()

    fun onPlayPause() = stopLoop()

    /** The round's summary is shown. */
    fun onUpdate() = playGameEnd()

    open fun onAvailable() {}
}
