/*
 * Loads the poker game's sounds in onLoad and gives the game methods to play, loop, pause or stop
 * them. onLoad must run before any other method, since every array slot and sound field stays null
 * until it is filled there. Win sounds are picked by amount bracket, chance sounds by level, and
 * bonus drum sounds by a rotating counter. The looping background track is picked at random on
 * each onEnter. currentGameIndex and bonusDrumIndex hold the state that the calls share.
 */
package com.garvirio.casinoGame;

import android.media.MediaPlayer;

import app.sound.SoundBase;
import app.sound.SoundGroup;

import app.util.AppHelper;

/*
* This class manages all the sound loading, playing function of the poker game
*
* */

public class GameSounds extends SoundGroup {
    /**
     * Eight entries in ascending order, matching the amount brackets that playWinSound tests.
     */
    private SoundBase winSounds[] = new SoundBase[8];
    /**
     * The last entry is the final chance sound, which both playFinalChance and the clamp in
     * playChanceSound reach.
     */
    private SoundBase chanceSounds[] = new SoundBase[7];
    private SoundBase chanceLossSound;
    private SoundBase oneCardSound;
    private SoundBase stopDrumSound;
    /**
     * Five entries, which is why bonusDrumIndex wraps modulo 5.
     */
    private SoundBase stopDrumBonusSounds[] = new SoundBase[5];
    /**
     * Eight background loops, indexed by the random pick in onEnter.
     */
    private SoundBase gameSounds[] = new SoundBase[8];
    private SoundBase bonusStartSound;
    private SoundBase bonusLoopSound;
    /**
     * Index of the background loop that is playing, so onEnter and pauseGameSound stop the right
     * track.
     */
    private int currentGameIndex = 0;
    /**
     * Counts bonus drum sounds played in the current run and selects the next one.
     */
    private int bonusDrumIndex = 0;

    @Override
    public void onEnter() {
        int savedPos = currentGameIndex; //random random sound to play
        // The old track is stopped only when the new pick differs. For example, from 3 to 5 it
        // stops track 3 and loops track 5. If the pick is 3 again, nothing is stopped and track 3
        // is asked to loop again.
        if(savedPos != (currentGameIndex = AppHelper.randomInt(0, 7)))
            gameSounds[savedPos].stop();

        gameSounds[currentGameIndex].playLooping(true);
    }

    public boolean isBonusLoopPlaying() {
        return bonusLoopSound.isPlaying();
    }

    /**
     * Reports the same playing state as isBonusLoopPlaying.
     */
    public boolean isBonusLoopReady() {
        return bonusLoopSound.isPlaying();
    }

    public void rewindBonusLoop() {
        bonusLoopSound.pause();
    }

    public void playBonusLoop() {
        bonusLoopSound.playLooping(true);
    }

    public void playBonusStart() {
        bonusStartSound.play();
    }

    public void playBonusStartThen(MediaPlayer.OnCompletionListener listener) {
        bonusStartSound.playWithListener(listener);
    }

    public void playChanceLoss() {
        chanceLossSound.play();
    }

    public void playChanceSound(int level) {
        // Levels above 6 are clamped to the final chance sound, so level 9 plays index 6. The
        // level must not be negative.
        chanceSounds[Math.min(level, chanceSounds.length - 1)].play();
    }

    public void playSmallWinThen(MediaPlayer.OnCompletionListener listener) {
        winSounds[1].playWithListener(listener);
    }

    public void playFinalChance() {
        chanceSounds[chanceSounds.length - 1].play();
    }

    public void playOneCard() {
        oneCardSound.playLooping(true);
    }

    public void playStopDrum(boolean bonus, int timestamp) {
        //always start with 0 for drum sounds
        if(timestamp < bonusDrumIndex) {
            // A timestamp lower than the counter marks a new run, so the bonus sequence restarts
            // at its first sound.
            bonusDrumIndex = 0;
        }

        // special drum sounds
        if(bonus && (2 - bonusDrumIndex) <= (4 -
                timestamp)) {
            // The test reduces to timestamp minus bonusDrumIndex being at most 2. At timestamp 0
            // with the counter at 0, 2 <= 4 holds and bonus sound 0 plays. At timestamp 4 with the
            // counter at 0, 2 <= 0 fails and the plain drum plays.
            stopDrumBonusSounds[bonusDrumIndex].play();

            // wrap around drum sso that it could always start from 0 when needed
            bonusDrumIndex = (bonusDrumIndex + 1) % 5;
            return;
        }

        stopDrumSound.play();
    }

    public void playWinSound(float currencyWon, MediaPlayer.OnCompletionListener listener) {
        // The brackets are closed on their upper bound, so exactly 2.0 plays index 1 and 7.5 plays
        // index 2. Anything above 100 plays index 7.
        if(currencyWon < 2.0f) {
            winSounds[0].playWithListener(listener);
        } else if(currencyWon <= 5.0f) {
            winSounds[1].playWithListener(listener);
        } else if(currencyWon <= 10.0f) {
            winSounds[2].playWithListener(listener);
        } else if(currencyWon <= 15.0f) {
            winSounds[3].playWithListener(listener);
        } else if(currencyWon <= 25.0f) {
            winSounds[4].playWithListener(listener);
        } else if(currencyWon <= 50.0f) {
            winSounds[5].playWithListener(listener);
        } else if(currencyWon <= 100.0f) {
            winSounds[6].playWithListener(listener);
        } else {
            winSounds[7].playWithListener(listener);
        }
    }

    public void stopBonusLoop() {
        bonusLoopSound.stop();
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

        chanceSounds[0] = loadLoopSound("sounds/chance_1.ogg");
        chanceSounds[1] = loadLoopSound("sounds/chance_2.ogg");
        chanceSounds[2] = loadLoopSound("sounds/chance_3.ogg");
        chanceSounds[3] = loadLoopSound("sounds/chance_4.ogg");
        chanceSounds[4] = loadLoopSound("sounds/chance_5.ogg");
        chanceSounds[5] = loadLoopSound("sounds/chance_6.ogg");
        chanceSounds[6] = loadLoopSound("sounds/chance_7_final.ogg");

        chanceLossSound = loadLoopSound("sounds/chance_loss.ogg");

        oneCardSound = loadLoopSound("sounds/one_card.ogg");

        stopDrumSound = loadLoopSound("sounds/stop_drum_jb.ogg");

        stopDrumBonusSounds[0] = loadLoopSound("sounds/stop_drum_bonus_1_jb_gb.ogg");
        stopDrumBonusSounds[1] = loadLoopSound("sounds/stop_drum_bonus_2_jb_gb.ogg");
        stopDrumBonusSounds[2] = loadLoopSound("sounds/stop_drum_bonus_3_jb_gb.ogg");
        stopDrumBonusSounds[3] = loadLoopSound("sounds/stop_drum_bonus_4_jb_gb.ogg");
        stopDrumBonusSounds[4] = loadLoopSound("sounds/stop_drum_bonus_5_jb_gb.ogg");

        gameSounds[0] = loadLoopSound("sounds/game_jb_1.ogg");
        gameSounds[1] = loadLoopSound("sounds/game_jb_2.ogg");
        gameSounds[2] = loadLoopSound("sounds/game_jb_3.ogg");
        gameSounds[3] = loadLoopSound("sounds/game_jb_4.ogg");
        gameSounds[4] = loadLoopSound("sounds/game_jb_5.ogg");
        gameSounds[5] = loadLoopSound("sounds/game_jb_6.ogg");
        gameSounds[6] = loadLoopSound("sounds/game_jb_7.ogg");
        gameSounds[7] = loadLoopSound("sounds/game_jb_8.ogg");

        bonusStartSound = loadLoopSound("sounds/bonus_game_start_jb_gb.ogg");
        // Only the bonus loop is loaded with the extra flag set to true.
        bonusLoopSound = loadLoopSoundWithFlag("sounds/bonus_game_loop_jb_gb.ogg", true);
    }

    public void pauseBonusLoop() {
        bonusLoopSound.stop();
    }

    public void pauseGameSound() {
        gameSounds[currentGameIndex].stop();
    }

    public void pauseOneCard() {
        oneCardSound.stop();
    }

    /*

    * Stop all the Jack poy win sound and remove the listener
    *
    * */

    public void stopAllSounds() {
        if(winJack.isPlaying()) {
            winJack.stop();
        }

        if(winBw.isPlaying()) {
            winBw.stop();
        }

        // The completion listener is cleared before stopping, so a callback passed through
        // playWithListener is detached from that sound.
        for(SoundBase sound : winSounds) {
            if(sound.isPlaying()) {
                sound.setCompletionListener(null);
                sound.stop();
            }
        }



    }
}
