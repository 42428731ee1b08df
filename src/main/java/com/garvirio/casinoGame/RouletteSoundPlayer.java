/*
 * Loads the roulette sound set in onLoad and exposes play methods for the wheel, ball bounces,
 * chips and win effects. Number, colour and bet-phase sounds start through playWithListener, so
 * callers can chain work on their completion. The clear methods start the same sound with a null
 * listener. Every method except playJackpot and stopAllSounds uses a field that onLoad fills, so
 * onLoad has to run first.
 */
package com.garvirio.casinoGame;

import android.media.MediaPlayer;

import app.sound.SoundBase;
import app.sound.SoundGroup;

public class RouletteSoundPlayer extends SoundGroup {

    /**
     * One sound per number from 0 to 36, indexed by the number itself. setNumberListener ignores
     * indexes outside that range.
     */
    private SoundBase[] numberSounds = new SoundBase[37];
    private SoundBase startBetSound;
    private SoundBase endBetSound;
    private SoundBase blackSound;
    private SoundBase redSound;
    /**
     * Five bounce sounds. Index 0 loads rl_ball_1, so each file number is its index plus one.
     */
    private SoundBase ballSounds[] = new SoundBase[5];
    private SoundBase wheelSpinSound;
    private SoundBase ballEndSound;
    private SoundBase winUpSound;
    private SoundBase winGoSound;
    private SoundBase chipSound;
    private SoundBase chipsSound;

    public void playBallEnd() {
        ballEndSound.play();
    }

    /**
     * Indexes outside 0 to 4 are ignored. RouletteWheel passes 0 for the first bounce and 1 to 4
     * for the ones after it.
     */
    public void playBall(int iBall) {
        if (iBall >= 0 && iBall < ballSounds.length) {
            ballSounds[iBall].play();
        }
    }

    public void playWheelSpin() {
        wheelSpinSound.play();
    }

    public void setBlackSoundListener(MediaPlayer.OnCompletionListener listener) {
        blackSound.playWithListener(listener);
    }

    public void playChip() {
        chipSound.play();
    }

    public void playChips() {
        chipsSound.play();
    }

    /**
     * Starts endBetSound again with a null listener, so no completion callback is attached.
     */
    public void clearEndBetListener() {
        setEndBetListener(null);
    }

    public void setEndBetListener(MediaPlayer.OnCompletionListener listener) {
        endBetSound.playWithListener(listener);
    }

    public void setNumberListener(int iNumber, MediaPlayer.OnCompletionListener listener) {
        if (iNumber >= 0 && iNumber < numberSounds.length) {
            numberSounds[iNumber].playWithListener(listener);
        }
    }

    public void setRedSoundListener(MediaPlayer.OnCompletionListener listener) {
        redSound.playWithListener(listener);
    }

    public void clearStartBetListener() {
        setStartBetListener(null);
    }

    public void setStartBetListener(MediaPlayer.OnCompletionListener listener) {
        startBetSound.playWithListener(listener);
    }

    public void playWinGo() {
        winGoSound.play();
    }

    public void playWinUp() {
        winUpSound.play();
    }

    public void playStartSound() {
        startBetSound.play();
    }

    public void playBetSound() {
        endBetSound.play();
    }

    /**
     * Delegates to playWinJack, which this class inherits from SoundGroup.
     */
    public void playJackpot() {
        playWinJack();
    }

    public void stopAllSounds() {
        stopAll();
    }

    /**
     * Fills every field the play methods use; until this has run, those fields are null.
     */
    @Override
    protected void onLoad() {

        for (int iNumber = 0; iNumber < numberSounds.length; ++iNumber) {
            // Loads number_0.ogg through number_36.ogg, matching each array index.
            numberSounds[iNumber] = loadLoopSound("sounds/number_" + iNumber + ".ogg");
        }

        startBetSound = loadLoopSound("sounds/start_bet_rl.ogg");
        endBetSound = loadLoopSound("sounds/end_bet_rl.ogg");

        blackSound = loadLoopSound("sounds/black_rl.ogg");
        redSound = loadLoopSound("sounds/red_rl.ogg");

        for (int iBall = 0; iBall < ballSounds.length; ++iBall) {
            ballSounds[iBall] = loadLoopSound("sounds/rl_ball_" + (iBall + 1) + ".ogg");
        }

        winUpSound = loadLoopSound("sounds/rl_win_up.ogg");
        wheelSpinSound = loadLoopSound("sounds/rl_ball_wheel.ogg");
        ballEndSound = loadLoopSound("sounds/rl_ball_end.ogg");
        winGoSound = loadLoopSound("sounds/rl_win_go.ogg");

        chipSound = loadLoopSound("sounds/rl_chip.ogg");
        chipsSound = loadLoopSound("sounds/rl_chips.ogg");
    }
}
