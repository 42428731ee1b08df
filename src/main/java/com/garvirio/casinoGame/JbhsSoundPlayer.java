/*
 * Loads every game sound in onLoad and exposes play and stop calls for the reel game. Each call to
 * onEnter or playSpinSound picks one of eight background loops at random and keeps its index, so
 * stopGameSound stops that same loop. Wins pick one of eight tiered clips by the size of the win,
 * while jackpot and big-win clips go through the inherited winJack and winBw sounds and their
 * listener setters. onLoad must run before any other method, as the sound fields stay null until
 * then.
 */
package com.garvirio.casinoGame;

import android.media.MediaPlayer;

import app.sound.SoundBase;
import app.sound.SoundGroup;

import app.util.AppHelper;

/**
 * Manages sound playback for the game.
 * Handles background music, reel stops, hold feature sounds, and win audio.
 */
public class JbhsSoundPlayer
        extends SoundGroup
{
    private SoundBase stopDrumSound;
    /**
     * Background loops; currentGameIndex points at the one last started.
     */
    private SoundBase[] gameSounds = new SoundBase[8];
    /**
     * Tiered win clips, in the same order as the thresholds in playWinSound.
     */
    private SoundBase[] winSounds = new SoundBase[8];
    private int currentGameIndex = 0;
    private SoundBase winFruitsSound;
    private SoundBase holdSymbolSound;
    private SoundBase holdHitSound;
    private SoundBase holdGamesSound;

    @Override
    public void onEnter()
    {
        // Picks a loop at random; the previous loop is stopped only when the pick differs, and the
        // picked loop is started looping either way.
        int previousIndex = currentGameIndex;
        if (previousIndex != (currentGameIndex = AppHelper.randomInt(0, 7)))
        {
            gameSounds[previousIndex].stop();
        }
        gameSounds[currentGameIndex].playLooping(true);
    }

    // the reels start: the background loop of onEnter (ReelGridLayer)
    public void playSpinSound()
    {
        onEnter();
    }

    /**
     * Only hands the listener to the inherited jackpot setter; this method starts no sound itself.
     */
    public void playJackpotSound(MediaPlayer.OnCompletionListener completionListener)
    {
        setWinJackListener(completionListener);
    }

    /**
     * Only hands the listener to the inherited big-win setter; this method starts no sound itself.
     */
    public void playBigWinSound(MediaPlayer.OnCompletionListener completionListener)
    {
        setWinBwListener(completionListener);
    }

    /**
     * True while the hold-games loop plays, that is after startHoldGame and before
     * stopHoldGameSound.
     */
    public boolean isHoldGameReady()
    {
        return holdGamesSound.isPlaying();
    }

    public void startHoldGame()
    {
        holdGamesSound.playLooping(true);
    }

    public void playHoldHitSound(MediaPlayer.OnCompletionListener completionListener)
    {
        holdHitSound.playWithListener(completionListener);
    }

    public void playHoldSymbolSound()
    {
        holdSymbolSound.play();
    }

    /**
     * Both arguments are ignored; every reel stop plays the same clip.
     */
    public void playStopDrumSound(ReelGameView reelGameView, int i)
    {
        stopDrumSound.play();
    }

    public void playFruitWallSound(MediaPlayer.OnCompletionListener completionListener)
    {
        winFruitsSound.playWithListener(completionListener);
    }

    /**
     * Picks a clip by win size: below 2 is tier 0, then upper bounds 5, 10, 15, 25, 50, 100 and
     * 1000 give tiers 1 to 7, so a win of 12 passes the 10 bound and plays tier 3. A win above
     * 1000, or NaN, plays nothing and the listener is never passed on.
     */
    public void playWinSound(float win, MediaPlayer.OnCompletionListener completionListener)
    {
        if (win < 2.0f)
        {
            winSounds[0].playWithListener(completionListener);
        }
        else if (win <= 5.0f)
        {
            winSounds[1].playWithListener(completionListener);
        }
        else if (win <= 10.0f)
        {
            winSounds[2].playWithListener(completionListener);
        }
        else if (win <= 15.0f)
        {
            winSounds[3].playWithListener(completionListener);
        }
        else if (win <= 25.0f)
        {
            winSounds[4].playWithListener(completionListener);
        }
        else if (win <= 50.0f)
        {
            winSounds[5].playWithListener(completionListener);
        }
        else if (win <= 100.0f)
        {
            winSounds[6].playWithListener(completionListener);
        }
        else if (win <= 1000.0f)
        {
            winSounds[7].playWithListener(completionListener);
        }
    }

    public void stopGameSound()
    {
        gameSounds[currentGameIndex].stop();
    }

    public void stopHoldGameSound()
    {
        holdGamesSound.stop();
    }

    /**
     * Jackpot and big-win clips are stopped if playing; each playing tiered clip has its
     * completion listener cleared first, so the callback given to playWinSound is detached before
     * the stop.
     */
    public void stopAllWinSounds()
    {
        if (winJack.isPlaying())
        {
            winJack.stop();
        }
        if (winBw.isPlaying())
        {
            winBw.stop();
        }

        for (SoundBase sound : winSounds)
        {
            if (sound.isPlaying())
            {
                sound.setCompletionListener(null);
                sound.stop();
            }
        }
    }

    @Override
    protected void onLoad()
    {
        winSounds[0] = loadLoopSound("sounds/win_001.ogg");
        winSounds[1] = loadLoopSound("sounds/win_005.ogg");
        winSounds[2] = loadLoopSound("sounds/win_010.ogg");
        winSounds[3] = loadLoopSound("sounds/win_015.ogg");
        winSounds[4] = loadLoopSound("sounds/win_025.ogg");
        winSounds[5] = loadLoopSound("sounds/win_050.ogg");
        winSounds[6] = loadLoopSound("sounds/win_100.ogg");
        winSounds[7] = loadLoopSound("sounds/win_101.ogg");
        stopDrumSound = loadLoopSound("sounds/stop_drum_jb.ogg");
        gameSounds[0] = loadLoopSound("sounds/game_jb_1.ogg");
        gameSounds[1] = loadLoopSound("sounds/game_jb_2.ogg");
        gameSounds[2] = loadLoopSound("sounds/game_jb_3.ogg");
        gameSounds[3] = loadLoopSound("sounds/game_jb_4.ogg");
        gameSounds[4] = loadLoopSound("sounds/game_jb_5.ogg");
        gameSounds[5] = loadLoopSound("sounds/game_jb_6.ogg");
        gameSounds[6] = loadLoopSound("sounds/game_jb_7.ogg");
        gameSounds[7] = loadLoopSound("sounds/game_jb_8.ogg");
        winFruitsSound = loadLoopSound("sounds/win_fruits_jb_hs.ogg");
        holdSymbolSound = loadLoopSound("sounds/hold_symbol_jb_hs.ogg");
        holdHitSound = loadLoopSound("sounds/hold_hit_jb_hs.ogg");
        // The hold-games loop is the only sound loaded with the extra flag set.
        holdGamesSound = loadLoopSoundWithFlag("sounds/hold_games_jb_hs.ogg", true);
    }
}
