/*
 * Plays the bonus-round audio. onLoad fills every clip slot, onEnter starts one randomly chosen
 * game track looping, and the play and stop methods fire single clips for game events. Reel stops
 * step through a rotating run of five bonus clips, tracked by stopDrumIndex until resetStopDrum
 * rewinds it. Win clips can notify a caller when they complete, so onStop and stopAll clear those
 * listeners before stopping.
 */
package com.garvirio.casinoGame;

import android.media.MediaPlayer;

import app.sound.SoundBase;
import app.sound.SoundGroup;
import app.util.AppHelper;

public class BonusSoundPlayer extends SoundGroup {
    public static int bonusSoundIndex = 0;
    private SoundBase zenviTraSound;
    private SoundBase stopDrumSound;
    private SoundBase[] stopDrumBonusSounds = new SoundBase[5];
    private SoundBase[] gameSounds = new SoundBase[8];
    private SoundBase[] winSounds = new SoundBase[8];
    private SoundBase chanceLossSound;
    private SoundBase oneCardSound;
    private SoundBase[] chanceSounds = new SoundBase[7];
    /**
     * Next slot in stopDrumBonusSounds. It advances modulo 5 after each bonus clip, so it stays in
     * 0..4, and resetStopDrum sets it back to 0.
     */
    private int stopDrumIndex = 0;
    /**
     * Remembers which game track onEnter started, so stopGameSound stops that same clip.
     */
    private int gameSoundIndex = 0;

    @Override
    public void onEnter() {
        // The index comes from AppHelper.randomInt with bounds 0 and 7, matching the eight loaded
        // game tracks.
        this.gameSoundIndex = AppHelper.randomInt(0, 7);
        this.gameSounds[this.gameSoundIndex].playLooping(true);
    }

    @Override
    public void onStop() {
        // The superclass stop runs first. Then every win clip loses its completion listener,
        // whether playing or not, and the ones that are playing are stopped.
        super.onStop();
        SoundBase[] arrsoundBase = this.winSounds;
        int n = arrsoundBase.length;
        int n2 = 0;
        while (n2 < n) {
            SoundBase soundBase = arrsoundBase[n2];
            soundBase.setCompletionListener(null);
            if (soundBase.isPlaying()) {
                soundBase.stop();
            }
            ++n2;
        }
    }

    public void playZenviTra() {
        this.zenviTraSound.play();
    }

    public void playChanceLoss() {
        this.chanceLossSound.play();
    }

    /**
     * n indexes chanceSounds directly, so it must lie in 0..6. Index 6 is the same final clip that
     * playFinalChance plays.
     */
    public void playChance(int n) {
        this.chanceSounds[n].play();
    }

    public void playFinalChance() {
        SoundBase[] arrsoundBase = this.chanceSounds;
        arrsoundBase[arrsoundBase.length - 1].play();
    }

    public void playOneCard() {
        this.oneCardSound.playLooping(true);
    }

    public void playStopDrum(BonusSymbolReel bonusSymbolReel, int n) {
        // A bonus clip plays only when the reel shows a bonus symbol and 2 - stopDrumIndex <= 4 -
        // n. With the index at 0, n = 2 gives 2 <= 2 and plays clip 0, while n = 3 gives 2 <= 1
        // and falls back to the plain stop sound. Once the index reaches 2, the second test holds
        // for any n up to 4.
        if (bonusSymbolReel.hasBonusSymbol() && 2 - this.stopDrumIndex <= 4 - n) {
            this.stopDrumBonusSounds[this.stopDrumIndex].play();
            this.stopDrumIndex = (1 + this.stopDrumIndex) % 5;
            return;
        }
        this.stopDrumSound.play();
    }

    public void playWin(float f, MediaPlayer.OnCompletionListener onCompletionListener) {
        // Below 2 uses clip 0, up to 5 clip 1, up to 10 clip 2, and so on up to clip 7 for amounts
        // up to 1000. For example, 12.5 fails the 10 test and passes the 15 test, so it plays clip
        // 3.
        if (f < 2.0f) {
            this.winSounds[0].playWithListener(onCompletionListener);
            return;
        }
        if (f <= 5.0f) {
            this.winSounds[1].playWithListener(onCompletionListener);
            return;
        }
        if (f <= 10.0f) {
            this.winSounds[2].playWithListener(onCompletionListener);
            return;
        }
        if (f <= 15.0f) {
            this.winSounds[3].playWithListener(onCompletionListener);
            return;
        }
        if (f <= 25.0f) {
            this.winSounds[4].playWithListener(onCompletionListener);
            return;
        }
        if (f <= 50.0f) {
            this.winSounds[5].playWithListener(onCompletionListener);
            return;
        }
        if (f <= 100.0f) {
            this.winSounds[6].playWithListener(onCompletionListener);
            return;
        }
        // Amounts above 1000, or NaN, match no band, so nothing plays and the listener is never
        // called.
        if (f <= 1000.0f) {
            this.winSounds[7].playWithListener(onCompletionListener);
            return;
        }
    }

    public void resetStopDrum() {
        this.stopDrumIndex = 0;
    }

    public void stopZenviTra() {
        this.zenviTraSound.stop();
    }

    public void stopGameSound() {
        this.gameSounds[this.gameSoundIndex].stop();
    }

    public void stopOneCard() {
        this.oneCardSound.stop();
    }

    public void stopAll() {
        // winJack and winBw are inherited from SoundGroup and are stopped only while playing.
        if (this.winJack.isPlaying()) {
            this.winJack.stop();
        }
        if (this.winBw.isPlaying()) {
            this.winBw.stop();
        }
        SoundBase[] arrsoundBase = this.winSounds;
        int n = arrsoundBase.length;
        for (int i = 0; i < n; ++i) {
            SoundBase soundBase = arrsoundBase[i];
            // Unlike onStop, only playing win clips have their listener cleared, so idle clips
            // keep any listener set earlier.
            if (!soundBase.isPlaying()) continue;
            soundBase.setCompletionListener(null);
            soundBase.stop();
        }
    }

    @Override
    protected void onLoad() {
        // Every clip goes through loadLoopSound. Looping is requested per call: onEnter and
        // playOneCard use playLooping, and the rest call play or playWithListener.
        this.zenviTraSound = this.loadLoopSound("sounds/bonus_game_jb_sh.ogg");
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
        this.oneCardSound = this.loadLoopSound("sounds/one_card.ogg");
        this.stopDrumSound = this.loadLoopSound("sounds/stop_drum_jb.ogg");
        this.stopDrumBonusSounds[0] = this.loadLoopSound("sounds/stop_drum_bonus_1_jb_sh.ogg");
        this.stopDrumBonusSounds[1] = this.loadLoopSound("sounds/stop_drum_bonus_2_jb_sh.ogg");
        this.stopDrumBonusSounds[2] = this.loadLoopSound("sounds/stop_drum_bonus_3_jb_sh.ogg");
        this.stopDrumBonusSounds[3] = this.loadLoopSound("sounds/stop_drum_bonus_4_jb_sh.ogg");
        this.stopDrumBonusSounds[4] = this.loadLoopSound("sounds/stop_drum_bonus_5_jb_sh.ogg");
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
