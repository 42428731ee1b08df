/*
 * Loads the card game's sounds in onLoad and exposes play and stop methods that pick a sound by
 * card index, chance level or poker hand rank. onLoad must run before any play call, because every
 * sound field starts null and winSoundLength stays 0 until it finishes. The methods at the end
 * only forward to the earlier ones under other names, so either name plays the same sound object.
 */
package com.garvirio.casinoGame;

import android.media.MediaPlayer;

import app.sound.SoundBase;
import app.sound.SoundGroup;

import app.util.Logger;

public class SoundPlayer extends SoundGroup {

    private SoundBase miniBonusInSound;
    private SoundBase miniBonusOutSound;
    /**
     * Five stop-card sounds, indexed 0 to 4 as playStopCardAt and playHoldAt use them.
     */
    private SoundBase[] stopCardSounds = new SoundBase[5];
    /**
     * Index 0 is the pre-win sound; indexes 1 to 7 follow the hand ranks from two pairs up to
     * straight flush, as the switch in playWinSound maps them.
     */
    private SoundBase[] winSounds = new SoundBase[8];
    private SoundBase oneCardSound;
    
    private SoundBase chanceLossSound;
    /**
     * onLoad fills only slots 1 to 7 and leaves slot 0 null, which is why playChanceSound accepts
     * levels 1 to 7 only.
     */
    private SoundBase chanceSounds[] = new SoundBase[8];

    /**
     * Holds the duration of the two-pairs win sound once onLoad has run, and 0 before that.
     */
    private int winSoundLength = 0;
    private SoundBase[] oneCardSounds = new SoundBase[5];

    public int getWinSoundLength() {
        return winSoundLength;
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

        // Five separate loads of the same file give each card index its own sound object, apart
        // from the looping oneCardSound, which uses that file too.
        oneCardSounds[0] = loadLoopSound("sounds/one_card.ogg");
        oneCardSounds[1] = loadLoopSound("sounds/one_card.ogg");
        oneCardSounds[2] = loadLoopSound("sounds/one_card.ogg");
        oneCardSounds[3] = loadLoopSound("sounds/one_card.ogg");
        oneCardSounds[4] = loadLoopSound("sounds/one_card.ogg");

        // Read after loading so that getWinSoundLength reports the length of winSounds[1].
        winSoundLength = winSounds[1].getDuration();
    }
    
    public void playChanceLoss() 
    {
        chanceLossSound.play();    	
    }
    
    public void playChanceSound(int level)
    {
    	// Example: level 3 plays chance_3, while level 0 or 8 plays nothing and is only logged.
    	if (level > 0 && level < 8)
    	{
            chanceSounds[level].play();    		
    	}
    	else
    	{
    		Logger.logVerbose("VPSoundPlayer - playChanceSoundForLevel incorrect level: %", level);
    	}
    }

    public void playMiniBonusOut(MediaPlayer.OnCompletionListener completionListener) {
        miniBonusOutSound.playWithListener(completionListener);
    }

    public void playOneCardLoop() {
        // Passing true makes the one-card sound repeat, and stopOneCard stops this same object.
        oneCardSound.playLooping(true);
    }

    public void playOneCardAt(int index) {
        // The index must be 0 to 4; any other value throws ArrayIndexOutOfBoundsException.
        oneCardSounds[index].play();
    }

    public void playStopCardAt(int index) {
        stopCardSounds[index].play();
    }

    public void playPreWinSound(MediaPlayer.OnCompletionListener completionListener) {
        winSounds[0].playWithListener(completionListener);
    }

    public void playWinSound(PokerHands.PokerHandRank rank, MediaPlayer.OnCompletionListener completionListener) {

        // PAIR starts no sound, and a rank not listed falls to the default branch, which only logs
        // it, so in both cases completionListener is never handed to a sound.
        switch (rank) {
            case UNDEFINDED:
                // UNDEFINDED plays the same sound as playPreWinSound.
                winSounds[0].playWithListener(completionListener);
                break;
            case PAIR:
                // no sound
                break;
            case TWO_PAIRS:
                winSounds[1].playWithListener(completionListener);
                break;
            case THREE_OF_KIND:
                winSounds[2].playWithListener(completionListener);
                break;
            case STRAIGHT:
                winSounds[3].playWithListener(completionListener);
                break;
            case FLUSH:
                winSounds[4].playWithListener(completionListener);
                break;
            case FULL_HOUSE:
                winSounds[5].playWithListener(completionListener);
                break;
            case FOUR_OF_KIND:
                winSounds[6].playWithListener(completionListener);
                break;
            case STRAIGHT_FLUSH:
                winSounds[7].playWithListener(completionListener);
                break;
            case ROYAL_FLUSH:
                winBw.playWithListener(completionListener);
                break;
            case FIVES_2_K:
                winBw.playWithListener(completionListener);
                break;
            case FIVES_A:
                winJack.playWithListener(completionListener);
                break;
            case BONUS:
                // BONUS plays the mini-bonus entry sound; playMiniBonusOut plays its exit
                // counterpart.
                miniBonusInSound.playWithListener(completionListener);
                break;
            default:                 
                // play nothing, no specific sounds for this system
                Logger.logVerbose("VPSoundPlayer no win sound for system: %d", rank.rank);
        }
    }

    public void stopOneCard() {
        oneCardSound.stop();
    }

    /** The same sounds under the names CardGameController calls. */
    public void startOneCard() {
        playOneCardLoop();
    }

    public void playBonusCardAt(int index) {
        playOneCardAt(index);
    }

    public void playHoldAt(int index) {
        playStopCardAt(index);
    }

    public void stopSounds() {
        stopAll();
    }

    /** The big-win (bravo) sound, looped while the big-win label shows. */
    public void playBigWinLoop() {
        winBw.playLooping(true);
    }
}
