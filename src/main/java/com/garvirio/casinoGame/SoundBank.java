/*
 * Groups the game's sound effects. onLoad fills the named fields and the four fixed-size arrays
 * from asset files, and each play method then picks one entry by index or by hand rank. The fields
 * stay null until onLoad has run, so every play method depends on that load having happened first.
 * Of the indexed methods only playStep checks its argument; the others index straight into their
 * arrays.
 */
package com.garvirio.casinoGame;

import android.media.MediaPlayer;

import app.sound.SoundBase;
import app.sound.SoundGroup;

import app.util.Logger;

public class SoundBank extends SoundGroup {

    private SoundBase miniBonusInSound;
    private SoundBase miniBonusOutSound;
    private SoundBase[] stopCardSounds;
    private SoundBase oneCardSound;
    private SoundBase chanceLossSound;
    private SoundBase[] winSounds;
    private SoundBase[] chanceSounds;
    private SoundBase[] oneCardSounds;
    /**
     * Set from the duration of winSounds[1] in onLoad; stays 0 until then.
     */
    private int winSoundDuration;

    public SoundBank() {
        super();
        // Five card slots, indices 0 to 4, for the stop and flip sounds; eight win and eight
        // chance entries.
        stopCardSounds = new SoundBase[5];
        oneCardSounds = new SoundBase[5];
        chanceSounds = new SoundBase[8];
        winSounds = new SoundBase[8];
        winSoundDuration = 0;
    }

    public int getHandSoundDuration() {
        return winSoundDuration;
    }

    public void playLose() {
        chanceLossSound.play();
    }

    public void playStep(int winLevel) {
        // Accepts levels 1 to 7 only; chanceSounds[0] is never loaded, so level 0 and anything
        // above 7 are logged instead of played.
        if (winLevel > 0 && winLevel < 8) {
            chanceSounds[winLevel].play();
        } else {
            Logger.logVerbose("VP2SoundPlayer - playChanceSoundForLevel incorrect level: %", winLevel);
        }
    }

    public void playBonusSound(MediaPlayer.OnCompletionListener completionListener) {
        miniBonusOutSound.playWithListener(completionListener);
    }

    public void playSpin() {
        oneCardSound.playLooping(true);
    }

    public void playCardFlip(int index) {
        // index must be 0 to 4; there is no bounds check here.
        oneCardSounds[index].play();
    }

    public void playHold(int index) {
        stopCardSounds[index].play();
    }

    public void playWinSound(MediaPlayer.OnCompletionListener completionListener) {
        winSounds[0].playWithListener(completionListener);
    }

    public void playHandSound(final JokerPokerHands.JokerHandRank winSystem, MediaPlayer.OnCompletionListener listener) {
        // Maps a hand rank to one sound; the winSounds index rises with the rank, from 1 for
        // THREE_OF_KIND to 7 for FIVES.
        switch (winSystem) {
            case BONUS:
                miniBonusInSound.playWithListener(listener);
                break;
            case UNDEFINDED:
                winSounds[0].playWithListener(listener);
                break;
            // For these ranks nothing is played, so the listener is never handed on.
            case PAIR:
            case TWO_PAIRS:
                //nie ma dźwięku
                break;
            case THREE_OF_KIND:
                winSounds[1].playWithListener(listener);
                break;
            case STRAIGHT:
                winSounds[2].playWithListener(listener);
                break;
            case FLUSH:
                winSounds[3].playWithListener(listener);
                break;
            case FULL_HOUSE:
                winSounds[4].playWithListener(listener);
                break;
            case FOUR_OF_KIND:
                winSounds[5].playWithListener(listener);
                break;
            case STRAIGHT_FLUSH:
                winSounds[6].playWithListener(listener);
                break;
            case FIVES:
                winSounds[7].playWithListener(listener);
                break;
            case ROYAL_FLUSH_WITH_JOKER:
            case FOUR_OF_TWOS:
            case ROYAL_FLUSH_WITHOUT_JOKER:
                winBw.playWithListener(listener);
                break;
            case FIVES_JOKERS:
                winJack.playWithListener(listener);
                break;
            // Any rank not listed above only logs its numeric rank.
            default:
                Logger.logVerbose("VP2SoundPlayer no win sound for system: %d", winSystem.rank);
                break;
        }
    }

    public void stopSpin() {
        oneCardSound.stop();
    }

    public void stopSounds() {
        stopAll();
    }

    // the big win's bravo
    public void playBravo() {
        playWinBw();
    }

    @Override
    protected void onLoad() {
        miniBonusInSound = loadLoopSound("sounds/minibonus_in_vp.ogg");
        miniBonusOutSound = loadLoopSound("sounds/minibonus_out_vp.ogg");
        stopCardSounds[0] = loadLoopSound("sounds/stop_card_1_vp.ogg");
        stopCardSounds[1] = loadLoopSound("sounds/stop_card_2_vp.ogg");
        stopCardSounds[2] = loadLoopSound("sounds/stop_card_3_vp.ogg");
        stopCardSounds[3] = loadLoopSound("sounds/stop_card_4_vp.ogg");
        stopCardSounds[4] = loadLoopSound("sounds/stop_card_5_vp.ogg");
        winSounds[0] = loadLoopSound("sounds/win_0_before_vp.ogg");
        winSounds[1] = loadLoopSound("sounds/win_1_2pars_vp.ogg");
        winSounds[2] = loadLoopSound("sounds/win_2_3cards_vp.ogg");
        winSounds[3] = loadLoopSound("sounds/win_3_straight_vp.ogg");
        winSounds[4] = loadLoopSound("sounds/win_4_flush_vp.ogg");
        winSounds[5] = loadLoopSound("sounds/win_5_full_vp.ogg");
        winSounds[6] = loadLoopSound("sounds/win_6_4cards_vp.ogg");
        winSounds[7] = loadLoopSound("sounds/win_7_strflush_vp.ogg");
        oneCardSound = loadLoopSound("sounds/one_card.ogg");
        chanceLossSound = loadLoopSound("sounds/chance_loss.ogg");
        chanceSounds[1] = loadLoopSound("sounds/chance_1.ogg");
        chanceSounds[2] = loadLoopSound("sounds/chance_2.ogg");
        chanceSounds[3] = loadLoopSound("sounds/chance_3.ogg");
        chanceSounds[4] = loadLoopSound("sounds/chance_4.ogg");
        chanceSounds[5] = loadLoopSound("sounds/chance_5.ogg");
        chanceSounds[6] = loadLoopSound("sounds/chance_6.ogg");
        chanceSounds[7] = loadLoopSound("sounds/chance_7_final.ogg");
        // The same file is loaded five times, giving each of the five card indices its own entry.
        oneCardSounds[0] = loadLoopSound("sounds/one_card.ogg");
        oneCardSounds[1] = loadLoopSound("sounds/one_card.ogg");
        oneCardSounds[2] = loadLoopSound("sounds/one_card.ogg");
        oneCardSounds[3] = loadLoopSound("sounds/one_card.ogg");
        oneCardSounds[4] = loadLoopSound("sounds/one_card.ogg");

        // getHandSoundDuration reports this value, taken from the THREE_OF_KIND sound.
        winSoundDuration = winSounds[1].getDuration();
    }


}
