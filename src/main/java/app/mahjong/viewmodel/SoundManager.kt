/*
 * Loads the game's sound effects and plays them on request. loadSounds must run before any play
 * method, because each lateinit field is assigned there and reading one earlier throws. Single
 * effects go through playSound and the background loop through playLoop. Both stop a sound that is
 * still playing before starting it again.
 */
package app.mahjong.viewmodel

import app.evtatra.BaseSoundManager
import app.sound.SoundBase

class SoundManager: BaseSoundManager() {
    /**
     * A sound that is still playing is stopped first, so each request starts it from the
     * beginning.
     */
    private fun playSound(sound: SoundBase) {
        if (sound.isPlaying()) {
            sound.stop()
        }
        // Nothing to do when playback completes
        sound.playWithListener { }
    }

    private lateinit var noMoveAvailable: SoundBase
    private lateinit var pairMatchSound: SoundBase
    private lateinit var pairMatchSoundSpecjalSound: SoundBase
    private lateinit var showBoardSound: SoundBase
    private lateinit var tileChooseSound: SoundBase
    private lateinit var tileNotClickableSound: SoundBase

    private lateinit var gameLoopSound: SoundBase
    private lateinit var gameStartSound: SoundBase
    private lateinit var gameEndSound: SoundBase

    private lateinit var gameActionPromptSound: SoundBase
    private lateinit var gameActionRollbackSound: SoundBase
    private lateinit var gameActionShuffleSound: SoundBase

    private lateinit var generalButtonClickSound: SoundBase
    /**
     * Same stop-then-start rule as playSound, but the sound starts with looping on and no
     * completion listener.
     */
    private fun playLoop(sound: SoundBase) {
        if (sound.isPlaying()) {
            sound.stop()
        }
        sound.playLooping(true)
    }
    override fun playButtonClick() {
        playSound(generalButtonClickSound)
    }
    override fun playGameEnd() {
        playSound(gameEndSound)
    }
    override fun startLoop() {
        playLoop(gameLoopSound)
    }
    override fun stopLoop() {
        // Stops the loop without checking isPlaying first.
        gameLoopSound.stop()
    }
    override fun playGameStart() {
        playSound(gameStartSound)
    }
    fun playNoMoveAvailable() {
        playSound(noMoveAvailable)
    }
    fun playPairMatch() {
        playSound(pairMatchSound)
    }
    fun playActionPrompt() {
        playSound(gameActionPromptSound)
    }
    fun playActionRollback() {
        playSound(gameActionRollbackSound)
    }
    override fun playShowBoard() {
        playSound(showBoardSound)
    }

    override fun loadSounds() {
        // The base class loads its own sounds first; the fields below are then assigned one by
        // one.
        super.loadSounds()
        showBoardSound = loadSound("sounds/01_ogolne_1_pokazanie_planszy.ogg")
        generalButtonClickSound = loadSound("sounds/01_ogolne_3_klikniecie_buttona.ogg")
        gameStartSound = loadSound("sounds/02_gra_1_start_gry.ogg")
        // The loop and the game-end sound are the only two loaded with the extra true argument.
        gameLoopSound = loadSound("sounds/02_gra_2_loop.ogg", true)
        tileChooseSound = loadSound("sounds/02_gra_3_wybranie_klocka.ogg")
        pairMatchSound = loadSound("sounds/02_gra_4_trafiona_para.ogg")
        pairMatchSoundSpecjalSound = loadSound("sounds/02_gra_5_trafiona_para_specjalna.ogg")
        gameEndSound = loadSound("sounds/02_gra_7_koniec_gry.ogg", true)

        gameActionRollbackSound = loadSound("sounds/03_ruchy_1_cofnij.ogg")
        gameActionPromptSound = loadSound("sounds/03_ruchy_2_podpowiedz.ogg")
        gameActionShuffleSound = loadSound("sounds/03_ruchy_3_przemieszaj.ogg")
        tileNotClickableSound = loadSound("sounds/04_alerty_2_klocek_zablokowany.ogg")
        noMoveAvailable = loadSound("sounds/04_alerty_3_brak_ruchu_zablokowany.ogg")
    }

    /**
     * The shuffle, special-pair, tile-choose and not-clickable effects use the same playSound path
     * as the effects above.
     */
    fun playActionShuffle() {
        playSound(gameActionShuffleSound)
    }
    fun playPairMatchSpecial() {
        playSound(pairMatchSoundSpecjalSound)
    }

    fun playTileChoose() {
        playSound(tileChooseSound)
    }
    fun playTileNotClickable() {
        playSound(tileNotClickableSound)
    }

}
