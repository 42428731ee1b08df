/*
 * Loads and plays the spin sounds, picking the files by mode in onLoad: premium mode loads the
 * p_spin set, and any other mode loads the leg_spin set and also sets winBw to the legendary win
 * file. Every play method except playWheel calls its sound without a null check, so onLoad must
 * have run first.
 */
package com.garvirio.gamecommon.premiumSpin;

import app.countries.EnumRegistry;
import app.sound.SoundBase;
import app.sound.SoundGroup;

public class SpinSoundPlayer
        extends SoundGroup {

    private EnumRegistry.GameId mode;

    private SoundBase nextLevelSound;

    private SoundBase wheelSound;

    private SoundBase stopSound;

    private SoundBase winSound;

    SpinSoundPlayer(EnumRegistry.GameId mode) {
        this.mode = mode;
    }

    public void playNextLevel() {
        this.nextLevelSound.play();
    }

    public void playStop() {
        this.stopSound.play();
    }

    public void playWheel() {
        // The wheel sound alone is optional and is skipped silently before loading.
        if (this.wheelSound != null) {
            this.wheelSound.play();
        }
    }

    public void playWin() {
        this.winSound.play();
    }

    /** The big win plays winBw (the legendary set's win, else the group's win_bw). */
    public void playBigWin() {
        this.winBw.play();
    }

    public void playJackpotWin() {
        playWinJack();
    }

    /**
     * Frees every sound the group holds.
     */
    public void release() {
        releaseAll();
    }

    @Override
    protected void onLoad() {
        if (this.mode == EnumRegistry.GameId.PREMIUM_SPIN) {
            this.nextLevelSound = loadLoopSound("sounds/p_spin_next_level.ogg");
            this.wheelSound = loadLoopSound("sounds/p_spin_wheel.ogg");
            this.stopSound = loadLoopSound("sounds/p_spin_stop.ogg");
            this.winSound = loadLoopSound("sounds/p_spin_win.ogg");

        } else {
            this.nextLevelSound = loadLoopSound("sounds/leg_spin_next_level.ogg");
            this.wheelSound = loadLoopSound("sounds/leg_spin_wheel.ogg");
            this.stopSound = loadLoopSound("sounds/leg_spin_stop.ogg");
            this.winSound = loadLoopSound("sounds/leg_spin_win.ogg");
            this.winBw = loadLoopSound("sounds/leg_spin_win.ogg");
        }
    }
}
