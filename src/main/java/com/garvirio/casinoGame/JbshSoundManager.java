/*
 * Plays this game's sounds: background loops, bonus cues, drum hits and win jingles, all loaded by
 * onLoad, which must run before any play or stop call, since every field and array slot starts out
 * null. onEnter, stopCurrentGameSound and the stop methods share currentGameIndex and the playing
 * state of each sound. playWinSound picks one of eight jingles by the size of the win multiplier
 * and hands the caller's completion callback to that jingle.
 */
package com.garvirio.casinoGame;

import android.media.MediaPlayer;

import app.sound.SoundBase;
import app.sound.SoundGroup;

import app.util.AppHelper;

public class JbshSoundManager extends SoundGroup {

    private SoundBase bonusDrum2;
    private SoundBase bonusHit;
    private SoundBase stopDrum;
    private SoundBase bonusGames;
    private SoundBase bonusDrum1;
    private SoundBase[] gameSounds = new SoundBase[8];
    private SoundBase[] winSounds = new SoundBase[8];
    private int currentGameIndex = 0;


    @Override
    public void onEnter() {
        // The old index is kept so the previous loop is stopped only when the new random pick
        // differs; on a repeat pick the same loop is simply restarted with playLooping.
        int index = currentGameIndex;
        currentGameIndex = AppHelper.randomInt(0, 7);
        if (index != currentGameIndex) {
            gameSounds[index].stop();
        }
        gameSounds[currentGameIndex].playLooping(true);
    }

    /**
     * Only 1 and 2 map to a drum sound; any other value plays nothing.
     */
    public void playDrum(int n) {
        switch (n) {
            case 1:
                bonusDrum1.play();
                break;
            case 2:
                bonusDrum2.play();
                break;
        }
    }

    public void startBonusLoop() {
        bonusGames.playLooping(true);
    }

    public void playBonusHit(MediaPlayer.OnCompletionListener callback) {
        bonusHit.playWithListener(callback);
    }

    public void playStopDrum() {
        stopDrum.play();
    }

    /**
     * Tiers run from the top of the previous tier up to and including each bound, except the
     * first, which takes anything under 2. For example, 2.0 plays winSounds[1] and 7.5 plays
     * winSounds[2]. Above 1000 nothing plays and the callback is never called.
     */
    public void playWinSound(float multiplier, MediaPlayer.OnCompletionListener callback) {
        if (multiplier < 2.0F) {
            winSounds[0].playWithListener(callback);
        } else if (multiplier <= 5.0F) {
            winSounds[1].playWithListener(callback);
        } else if (multiplier <= 10.0F) {
            winSounds[2].playWithListener(callback);
        } else if (multiplier <= 15.0F) {
            winSounds[3].playWithListener(callback);
        } else if (multiplier <= 25.0F) {
            winSounds[4].playWithListener(callback);
        } else if (multiplier <= 50.0F) {
            winSounds[5].playWithListener(callback);
        } else if (multiplier <= 100.0F) {
            winSounds[6].playWithListener(callback);
        } else if (multiplier <= 1000.0F) {
            winSounds[7].playWithListener(callback);
        }
    }

    public void stopBonusGames() {
        bonusGames.stop();
    }

    public void stopCurrentGameSound() {
        gameSounds[currentGameIndex].stop();
    }

    /**
     * winJack and winBw are stopped only if they are playing.
     */
    public void stopAllSounds() {
        if (winJack.isPlaying()) {
            winJack.stop();
        }
        if (winBw.isPlaying()) {
            winBw.stop();
        }
        for (SoundBase sound : winSounds) {
            if (sound.isPlaying()) {
                // The listener is cleared before stopping, so the callback passed in by
                // playWinSound is detached from the stopped jingle.
                sound.setCompletionListener(null);
                sound.stop();
            }
        }
    }

    @Override
    protected void onLoad() {
        winSounds[0] = loadLoopSound("sounds/win_001.ogg");
        winSounds[1] = loadLoopSound("sounds/win_005.ogg");
        winSounds[2] = loadLoopSound("sounds/win_010.ogg");
        winSounds[3] = loadLoopSound("sounds/win_015.ogg");
        winSounds[4] = loadLoopSound("sounds/win_025.ogg");
        winSounds[5] = loadLoopSound("sounds/win_050.ogg");
        winSounds[6] = loadLoopSound("sounds/win_100.ogg");
        winSounds[7] = loadLoopSound("sounds/win_101.ogg");
        stopDrum = loadLoopSound("sounds/stop_drum_jb.ogg");
        gameSounds[0] = loadLoopSound("sounds/game_jb_1.ogg");
        gameSounds[1] = loadLoopSound("sounds/game_jb_2.ogg");
        gameSounds[2] = loadLoopSound("sounds/game_jb_3.ogg");
        gameSounds[3] = loadLoopSound("sounds/game_jb_4.ogg");
        gameSounds[4] = loadLoopSound("sounds/game_jb_5.ogg");
        gameSounds[5] = loadLoopSound("sounds/game_jb_6.ogg");
        gameSounds[6] = loadLoopSound("sounds/game_jb_7.ogg");
        gameSounds[7] = loadLoopSound("sounds/game_jb_8.ogg");
        bonusGames = loadLoopSound("sounds/bonus_games_jb_ut.ogg");
        bonusDrum1 = loadLoopSound("sounds/bonus_drum1_jb_ut.ogg");
        bonusDrum2 = loadLoopSound("sounds/bonus_drum2_jb_ut.ogg");
        bonusHit = loadLoopSound("sounds/bonus_games_hit_jb_ut.ogg");
    }
}
