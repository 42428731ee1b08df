/*
 * Plays the game's sounds: one of eight background loops picked at random on each enter, eight win
 * jingles chosen by the size of the win, seven chance sounds, three joker reel-stop sounds, and
 * single bonus, loss, one-card and drum sounds. onLoad must run before any play method, because
 * every sound field stays null until it fills the arrays and fields. The current background index
 * is kept between calls, so stopGameSound and the next onEnter can stop the loop that is playing.
 * stopAllSounds halts any running win jingle and detaches its completion listener before stopping
 * it.
 */
package com.garvirio.casinoGame;

import android.media.MediaPlayer;

import app.sound.SoundBase;
import app.sound.SoundGroup;

import app.util.AppHelper;

public class GameSoundPlayer extends SoundGroup {
    private SoundBase[] gameSounds;
    private SoundBase[] winSounds;
    private SoundBase[] chanceSounds;
    private SoundBase[] jokerStopSounds;
    private SoundBase zenviTraSound;
    private SoundBase chanceLossSound;
    private SoundBase roundStartSound;
    private int currentGameIndex;
    private SoundBase stopDrumSound;
    public static int playCount;

    public GameSoundPlayer() {
        // These sizes must match what onLoad fills: eight game loops, eight win tiers, seven
        // chance steps and three joker sounds.
        this.gameSounds = new SoundBase[8];
        this.winSounds = new SoundBase[8];
        this.chanceSounds = new SoundBase[7];
        this.jokerStopSounds = new SoundBase[3];
        this.currentGameIndex = 0;
    }

    @Override
    public void onEnter() {
        // Remembers the loop that is playing so it can be stopped if a different one is drawn.
        int prevIndex = this.currentGameIndex;
        this.currentGameIndex = AppHelper.randomInt(0, 7);
        if (prevIndex != this.currentGameIndex) {
            // When the draw repeats the same index, the loop is not stopped; it is only asked to
            // play again.
            this.gameSounds[prevIndex].stop();
        }
        this.gameSounds[this.currentGameIndex].playLooping(true);
    }

    // a reel starts: the background loop of onEnter (JackpotBonusScene)
    public void startGameSound() {
        onEnter();
    }

    public void playBonusSound() {
        this.zenviTraSound.play();
    }

    public void playChanceLossSound() {
        this.chanceLossSound.play();
    }

    public void playChanceSound(int index) {
        // The index runs from 0 to 6 over the seven chance sounds; index 6 is also the sound that
        // playLastChanceSound plays.
        this.chanceSounds[index].play();
    }

    public void playLastChanceSound() {

        // Always the final entry, index 6, which onLoad loads from the final chance file.
        this.chanceSounds[this.chanceSounds.length - 1].play();
    }

    public void playOneCardSound() {
        // Started as a loop; stopOneCardSound is what stops it.
        this.roundStartSound.playLooping(true);
    }

    public void playStopDrumSound(int index) {
        this.stopDrumSound.play();
    }

    public void playWinSound(float amount, MediaPlayer.OnCompletionListener listener) {
        // Picks one of eight tiers by amount: below 2 is tier 0, and the upper bounds 5, 10, 15,
        // 25, 50, 100 and 1000 are inclusive. For an amount of 12.5 the checks fail up to 10 and
        // pass at 15, so tier 3 plays. Amounts above 1000 match no branch, so nothing plays and
        // the listener is not called.
        if (amount < 2.0f) {
            this.winSounds[0].playWithListener(listener);
        } else if (amount <= 5.0f) {
            this.winSounds[1].playWithListener(listener);
        } else if (amount <= 10.0f) {
            this.winSounds[2].playWithListener(listener);
        } else if (amount <= 15.0f) {
            this.winSounds[3].playWithListener(listener);
        } else if (amount <= 25.0f) {
            this.winSounds[4].playWithListener(listener);
        } else if (amount <= 50.0f) {
            this.winSounds[5].playWithListener(listener);
        } else if (amount <= 100.0f) {
            this.winSounds[6].playWithListener(listener);
        } else if (amount <= 1000.0f) {
            this.winSounds[7].playWithListener(listener);
        }
    }

    public void resetSounds() {
    }

    public void playJokerStopSound(int jokerCount) {
        // Counts above 2 fall back to the first joker sound, so 0, 1 and 2 each pick their own
        // sound and 3 plays the same as 0.
        if (jokerCount > 2) {
            jokerCount = 0;
        }
        this.jokerStopSounds[jokerCount].play();
    }

    public void stopGameSound() {
        // Stops the loop that the last onEnter chose.
        this.gameSounds[this.currentGameIndex].stop();
    }

    public void stopOneCardSound() {
        this.roundStartSound.stop();
    }

    public void stopAllSounds() {
        // Each sound is checked with isPlaying first, so only sounds that are running get stopped.
        if (this.winJack.isPlaying()) {
            this.winJack.stop();
        }
        if (this.winBw.isPlaying()) {
            this.winBw.stop();
        }
        for (SoundBase sound : this.winSounds) {
            if (sound.isPlaying()) {
                // The listener is removed before stopping, so the handler passed to playWinSound
                // is detached from a jingle that is cut short.
                sound.setCompletionListener(null);
                sound.stop();
            }
        }
    }

    @Override
    protected void onLoad() {
        // The win tiers are filled in order: win_001 is the below-2 tier used by playWinSound, and
        // win_101 is the top tier.
        this.winSounds[0] = this.loadLoopSound("sounds/win_001.ogg");
        this.winSounds[1] = this.loadLoopSound("sounds/win_005.ogg");
        this.winSounds[2] = this.loadLoopSound("sounds/win_010.ogg");
        this.winSounds[3] = this.loadLoopSound("sounds/win_015.ogg");
        this.winSounds[4] = this.loadLoopSound("sounds/win_025.ogg");
        this.winSounds[5] = this.loadLoopSound("sounds/win_050.ogg");
        this.winSounds[6] = this.loadLoopSound("sounds/win_100.ogg");
        this.winSounds[7] = this.loadLoopSound("sounds/win_101.ogg");
        this.chanceSounds[0] = this.loadLoopSound("sounds/chance_1.ogg");
        this.chanceSounds[1] = this.loadLoopSound("sounds/chance_2.ogg");
        this.chanceSounds[2] = this.loadLoopSound("sounds/chance_3.ogg");
        this.chanceSounds[3] = this.loadLoopSound("sounds/chance_4.ogg");
        this.chanceSounds[4] = this.loadLoopSound("sounds/chance_5.ogg");
        this.chanceSounds[5] = this.loadLoopSound("sounds/chance_6.ogg");
        this.chanceSounds[6] = this.loadLoopSound("sounds/chance_7_final.ogg");
        this.chanceLossSound = this.loadLoopSound("sounds/chance_loss.ogg");
        this.roundStartSound = this.loadLoopSound("sounds/one_card.ogg");
        this.stopDrumSound = this.loadLoopSound("sounds/stop_drum_jb.ogg");
        this.zenviTraSound = this.loadLoopSound("sounds/bonus_game_jb_pj.ogg");
        // Loaded in the order that playJokerStopSound indexes them, by joker count 0 to 2.
        this.jokerStopSounds[0] = this.loadLoopSound("sounds/stop_drum_joker_1_jb_pj.ogg");
        this.jokerStopSounds[1] = this.loadLoopSound("sounds/stop_drum_joker_2_jb_pj.ogg");
        this.jokerStopSounds[2] = this.loadLoopSound("sounds/stop_drum_joker_3_jb_pj.ogg");
        this.gameSounds[0] = this.loadLoopSound("sounds/game_jb_1.ogg");
        this.gameSounds[1] = this.loadLoopSound("sounds/game_jb_2.ogg");
        this.gameSounds[2] = this.loadLoopSound("sounds/game_jb_3.ogg");
        this.gameSounds[3] = this.loadLoopSound("sounds/game_jb_4.ogg");
        this.gameSounds[4] = this.loadLoopSound("sounds/game_jb_5.ogg");
        this.gameSounds[5] = this.loadLoopSound("sounds/game_jb_6.ogg");
        this.gameSounds[6] = this.loadLoopSound("sounds/game_jb_7.ogg");
        this.gameSounds[7] = this.loadLoopSound("sounds/game_jb_8.ogg");
    }
}
