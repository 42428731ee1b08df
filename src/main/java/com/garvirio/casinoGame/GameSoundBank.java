/*
 * Loads every game audio clip in onLoad into fixed fields and arrays, then offers play and stop
 * calls for background music, win jingles chosen by payout multiplier, chance-stage sounds and
 * bonus drum sounds. onEnter picks a random background track and stops the previous one;
 * currentGameSound is the shared index that stopGameSound later uses. The arrays start as nulls,
 * so onLoad must run before any play, stop or query method. Each clip comes from loadLoopSound;
 * callers choose between play, playLooping and playWithListener.
 */
package com.garvirio.casinoGame;

import android.media.MediaPlayer;

import app.sound.SoundBase;
import app.sound.SoundGroup;
import app.util.AppHelper;

public class GameSoundBank extends SoundGroup
{

    private SoundBase oneCardSound;
    private SoundBase zenviTraSound1;
    private SoundBase zenviTraSound3;
    private SoundBase drumHitSound;
    private SoundBase stopDrumSound;
    private SoundBase chanceLossSound;

    /**
     * Array sizes must match the slots onLoad fills: 8 game tracks, 8 win tiers, 7 chance stages,
     * 3 drum spins.
     */
    private SoundBase[] gameSounds = new SoundBase[8];
    private SoundBase[] winSounds = new SoundBase[8];
    private SoundBase[] chanceSounds = new SoundBase[7];
    private SoundBase[] drumSpinSounds = new SoundBase[3];

    /**
     * Index into gameSounds of the current background track; starting at 0 means the first onEnter
     * may stop track 0 even if it never played.
     */
    private int currentGameSound = 0;

    @Override
    public void onEnter()
    {
        int lastPlayIndex = currentGameSound;
        // The result indexes gameSounds, which has 8 slots, so it must stay within 0 to 7; if the
        // same index comes up again, the old track is not stopped and only playLooping is called
        // on it again.
        currentGameSound = AppHelper.randomInt(0, 7);

        if (lastPlayIndex != currentGameSound)
        {
            SoundBase lastSound = gameSounds[lastPlayIndex];
            lastSound.stop();
        }

        SoundBase nextSound = gameSounds[currentGameSound];
        nextSound.playLooping(true);
    }

    /**
     * Scans the spin sounds in array order and returns the remaining time of the first one
     * playing, or 0 when none is playing.
     */
    public long getActiveSpinValue()
    {
        for (SoundBase spinSound : drumSpinSounds)
        {
            if (spinSound.isPlaying())
            {
                return spinSound.getRemaining();
            }
        }

        return 0L;
    }

    /**
     * spinIndex is 1-based: 1 reads drumSpinSounds[0]; 0 or anything above 3 throws
     * ArrayIndexOutOfBoundsException.
     */
    public long getSpinValue(int spinIndex)
    {
        return drumSpinSounds[spinIndex - 1].getPosition();
    }

    public void playBonusSound1()
    {
        zenviTraSound1.play();
    }

    public void playBonusSound3()
    {
        zenviTraSound3.play();
    }

    public void playChanceLoss()
    {
        chanceLossSound.play();
    }

    public void playChanceSound(int stage)
    {
        // Clamps high stages to the last slot, so stage 9 plays index 6, the final chance sound; a
        // negative stage still throws.
        int sIndex = Math.min(stage, chanceSounds.length - 1);
        SoundBase chanceSound = chanceSounds[sIndex];
        chanceSound.play();
    }

    public void playDrumHit()
    {
        drumHitSound.play();
    }

    /**
     * Same 1-based index as getSpinValue.
     */
    public void playDrumSpin(int index)
    {
        SoundBase spinSound = drumSpinSounds[index - 1];
        spinSound.play();
    }

    public void playChanceFinal()
    {
        chanceSounds[chanceSounds.length - 1].play();
    }

    public void loopOneCard()
    {
        oneCardSound.playLooping(true);
    }

    public void playStopDrum()
    {
        stopDrumSound.play();
    }

    /**
     * Picks a tier by upper bound: 1.5 plays [0], 2 plays [1], 12 plays [3], 250 plays [7]. Above
     * 1000, or for NaN, no branch matches, nothing plays and complete is never called.
     */
    public void playWinSound(float multiplierX, MediaPlayer.OnCompletionListener complete)
    {
        if (multiplierX < 2f)
        {
            winSounds[0].playWithListener(complete);
        }
        else if (multiplierX <= 5f)
        {
            winSounds[1].playWithListener(complete);
        }
        else if (multiplierX <= 10f)
        {
            winSounds[2].playWithListener(complete);
        }
        else if (multiplierX <= 15f)
        {
            winSounds[3].playWithListener(complete);
        }
        else if (multiplierX <= 25f)
        {
            winSounds[4].playWithListener(complete);
        }
        else if (multiplierX <= 50f)
        {
            winSounds[5].playWithListener(complete);
        }
        else if (multiplierX <= 100f)
        {
            winSounds[6].playWithListener(complete);
        }
        else if (multiplierX <= 1000f)
        {
            winSounds[7].playWithListener(complete);
        }
    }

    public void stopDrumSpins()
    {
        for (SoundBase spinSound : drumSpinSounds)
        {
            spinSound.stop();
        }
    }

    /**
     * Stops only the track chosen by the last onEnter.
     */
    public void stopGameSound()
    {
        gameSounds[currentGameSound].stop();
    }

    @Override
    protected void onLoad()
    {
        // win sounds
        winSounds[0] = loadLoopSound("sounds/win_001.ogg");
        // Slot order must follow the tiers tested in playWinSound.
        winSounds[1] = loadLoopSound("sounds/win_005.ogg");
        winSounds[2] = loadLoopSound("sounds/win_010.ogg");
        winSounds[3] = loadLoopSound("sounds/win_015.ogg");
        winSounds[4] = loadLoopSound("sounds/win_025.ogg");
        winSounds[5] = loadLoopSound("sounds/win_050.ogg");
        winSounds[6] = loadLoopSound("sounds/win_100.ogg");
        winSounds[7] = loadLoopSound("sounds/win_101.ogg");

        // chance sounds
        chanceSounds[0] = loadLoopSound("sounds/chance_1.ogg");
        chanceSounds[1] = loadLoopSound("sounds/chance_2.ogg");
        chanceSounds[2] = loadLoopSound("sounds/chance_3.ogg");
        chanceSounds[3] = loadLoopSound("sounds/chance_4.ogg");
        chanceSounds[4] = loadLoopSound("sounds/chance_5.ogg");
        chanceSounds[5] = loadLoopSound("sounds/chance_6.ogg");
        chanceSounds[6] = loadLoopSound("sounds/chance_7_final.ogg");
        chanceLossSound = loadLoopSound("sounds/chance_loss.ogg");

        // other sounds
        oneCardSound = loadLoopSound("sounds/one_card.ogg");
        stopDrumSound = loadLoopSound("sounds/stop_drum_jb.ogg");

        // game sounds
        gameSounds[0] = loadLoopSound("sounds/game_jb_1.ogg");
        gameSounds[1] = loadLoopSound("sounds/game_jb_2.ogg");
        gameSounds[2] = loadLoopSound("sounds/game_jb_3.ogg");
        gameSounds[3] = loadLoopSound("sounds/game_jb_4.ogg");
        gameSounds[4] = loadLoopSound("sounds/game_jb_5.ogg");
        gameSounds[5] = loadLoopSound("sounds/game_jb_6.ogg");
        gameSounds[6] = loadLoopSound("sounds/game_jb_7.ogg");
        gameSounds[7] = loadLoopSound("sounds/game_jb_8.ogg");

        // bonus games
        zenviTraSound1 = loadLoopSound("sounds/lc_bonus_game_1_2.ogg");
        zenviTraSound3 = loadLoopSound("sounds/lc_bonus_game_3.ogg");
        drumHitSound = loadLoopSound("sounds/lc_drum_bonus_hit.ogg");

        // The files are numbered in reverse, so index 1 in playDrumSpin and getSpinValue reaches
        // the spin_4 file.
        drumSpinSounds[0] = loadLoopSound("sounds/lc_drum_bonus_spin_4.ogg");
        drumSpinSounds[1] = loadLoopSound("sounds/lc_drum_bonus_spin_3.ogg");
        drumSpinSounds[2] = loadLoopSound("sounds/lc_drum_bonus_spin_2.ogg");
    }

    public void stopOneCard()
    {
        oneCardSound.stop();
    }

    public void stopWinSounds()
    {
        if (winJack.isPlaying())
        {
            winJack.stop();
        }

        if (winBw.isPlaying())
        {
            winBw.stop();
        }

        // Detaches the listener given to playWinSound before stopping, so a stopped jingle no
        // longer reports to it.
        for (SoundBase winSound : winSounds)
        {
            if (winSound.isPlaying())
            {
                winSound.setCompletionListener(null);
                winSound.stop();
            }
        }
    }
}
