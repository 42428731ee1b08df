/*
 * Owns one game's set of named sounds and plays them by event, while a shared list of everything
 * it loaded drives the bulk mute, stop and release calls. loadSounds must run before the unguarded
 * play methods, which otherwise hit null fields. It builds the short effects on the SoundPool and
 * four longer win and league sounds on MediaPlayer, then calls the subclass's onLoad. The
 * new-message sound sits outside the list, so it has its own mute and release paths. The loaded
 * flag makes loading run once until releaseAll or reloadSounds clears it.
 */
package app.sound;

import android.media.MediaPlayer;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class SoundGroup {
    protected SoundBase winJack;
    protected SoundBase winBw;
    protected SoundBase dialogOpen;
    protected SoundBase dialogClose;
    protected volatile boolean loaded = false;
    private SoundBase betUp;
    private SoundBase betDown;
    private SoundBase autoStart;
    private SoundBase autoStop;
    private SoundBase decide;
    private SoundBase winTransfer;
    private SoundBase fsStart;
    private SoundBase fsEnd;
    private SoundBase leagueWin;
    private SoundBase leagueLose;
    private SoundBase tableOpen;
    private SoundBase tableClose;
    private SoundBase tableArrow;
    private SoundBase newMessage;
    /**
     * Copy-on-write, so the bulk loops iterate a snapshot and do not fail if a sound is added
     * while they run.
     */
    private CopyOnWriteArrayList sounds = new CopyOnWriteArrayList();
    private boolean muted = false;

    public void setDialogCloseListener(MediaPlayer.OnCompletionListener listener) {
        if (dialogClose != null) {
            dialogClose.playWithListener(listener);
        } else {
            // With no close sound, the listener is called at once with a null player, so code
            // waiting for the close to finish still continues.
            listener.onCompletion(null);
        }
    }

    public void openDialog() {
        if (dialogOpen != null) {
            dialogOpen.play();
        } else {
            // Loads on first use when loadSounds never set the field; the new sound is also added
            // to the group list.
            dialogOpen = loadSound("sounds/dialog_open.ogg");
            dialogOpen.play();
        }
    }

    public void playFsEnd() {
        fsEnd.play();
    }

    public void playFsStart() {
        fsStart.play();
    }

    public void onEnter() {
    }

    public void playWinJack() {
        winJack.play();
    }

    public void setWinJackListener(MediaPlayer.OnCompletionListener listener) {
        winJack.playWithListener(listener);
    }

    public void playLeagueLose() {
        leagueLose.play();
    }

    public void playLeagueWin() {
        leagueWin.play();
    }

    public void onStateChanged(int state) {
    }

    public void playAutoStart() {
        autoStart.play();
    }

    public void playAutoStop() {
        autoStop.play();
    }

    public void playTableArrow() {
        if (tableArrow != null) {
            tableArrow.play();
        }
    }

    public void playTableClose() {
        if (tableClose != null) {
            tableClose.play();
        }
    }

    public void playTableOpen() {
        if (tableOpen != null) {
            tableOpen.play();
        }
    }

    public void playWinTransfer() {
        winTransfer.play();
    }

    /**
     * Loads the sounds again, for a group loaded before their files were there (the first start
     * copies them after the launcher's module has loaded its group): nothing was loaded to release.
     */
    public void reloadSounds() {
        sounds.clear();
        loaded = false;
        loadSounds();
    }

    public void releaseAll() {
        // Releasing each sound stops it, frees its player and cancels its pending stop task before
        // the list is emptied.
        for (Object object : sounds) {
            SoundBase sound = (SoundBase) object;
            sound.release();
        }
        sounds.clear();

        if (newMessage != null) {
            newMessage.release();
        }
        // Clearing the flag lets a later loadSounds build a fresh set.
        loaded = false;
    }

    public void stopAll() {
        stopAllExcept();
    }

    public void onExit() {
    }

    /** Stops what a game's own sounds left playing (BonusSoundPlayer: its win sounds). */
    public void onStop() {
    }

    /**
     * A sound is skipped when any of the given sounds equals it; stopAll passes none, so every
     * listed sound is stopped, but never newMessage.
     */
    protected void stopAllExcept(SoundBase... allExcept) {
        outer:
        for (Object o : sounds) {
            SoundBase sound = (SoundBase) o;
            for (SoundBase base : allExcept) {
                if (base.equals(sound)) {
                    continue outer;
                }
            }
            sound.stop();
        }
    }

    public void stopDecide() {
        decide.stop();
    }

    public void stopLeague() {
        leagueWin.stop();
        leagueLose.stop();
    }

    public void unmute() {
        setMuted(false);
    }

    public void clearMenuListener() {
        if (dialogClose != null) {
            dialogClose.setCompletionListener(null);
        }
    }

    public long getWinBwDuration() {
        return winBw.getDuration();
    }

    public long getWinJackDuration() {
        // Returns the duration stored on the sound, which is 0 unless setDuration was called on
        // it.
        return winJack.getDuration();
    }

    public void loadSounds() {
        if (!loaded) {
            // Set first, so a loadSounds call made from onLoad or during the loads returns at
            // once.
            loaded = true;
            betUp = loadSound("sounds/bet_up.ogg");
            betDown = loadSound("sounds/bet_down.ogg");
            autoStart = loadSound("sounds/start_auto_jb.ogg");
            autoStop = loadSound("sounds/stop_auto_jb.ogg");
            decide = loadSound("sounds/decide_jb.ogg");
            winTransfer = loadSound("sounds/win_transfer.ogg");
            fsStart = loadSound("sounds/fs_start.ogg");
            fsEnd = loadSound("sounds/fs_end.ogg");
            winJack = loadSoundWithFlag("sounds/win_jack.ogg", true);
            winBw = loadSoundWithFlag("sounds/win_bw.ogg", true);
            leagueWin = loadSoundWithFlag("sounds/league_game_win.ogg", true);
            leagueLose = loadSoundWithFlag("sounds/league_game_lose.ogg", true);
            dialogOpen = loadSound("sounds/dialog_open.ogg");
            dialogClose = loadSound("sounds/dialog_close.ogg");
            tableOpen = loadSound("sounds/table_open.ogg");
            tableClose = loadSound("sounds/table_close.ogg");
            tableArrow = loadSound("sounds/table_arrow.ogg");
            // not added to the group list, so it is released separately
            newMessage = SoundPoolSound.create("sounds/new_message.ogg");
            onLoad();
        }
    }

    protected SoundBase loadSound(String soundName) {
        return loadSoundWithFlag(soundName, false);
    }

    /**
     * true selects MediaPlayerSound and false selects SoundPoolSound; either way the sound joins
     * the list used by setMuted, stopAll and releaseAll.
     */
    protected SoundBase loadSoundWithFlag(String soundName, boolean useMediaPlayer) {
        SoundBase sound;
        if (useMediaPlayer) {
            sound = MediaPlayerSound.create(soundName);
            sounds.add(sound);
        } else {
            sound = SoundPoolSound.create(soundName);
            sounds.add(sound);
        }
        return sound;
    }

    public void reloadDialogSounds() {
        // Each call adds fresh instances to the list; the previous dialog sounds stay in it and
        // are still muted, stopped and released with the group.
        dialogOpen = loadSound("sounds/dialog_open.ogg");
        dialogClose = loadSound("sounds/dialog_close.ogg");
    }

    protected SoundBase loadSoundFromLibrary(String soundName) {
        SoundBase base = SoundLibrary.library.find(soundName);
        sounds.add(base);
        return base;
    }

    public void onExitHook() {
    }

    protected SoundBase loadLoopSound(String soundName) {
        return loadLoopSoundWithFlag(soundName, false);
    }

    /**
     * Same as loadSoundWithFlag: looping is not fixed at load time but chosen by the play call,
     * for example playLooping.
     */
    protected SoundBase loadLoopSoundWithFlag(String soundName, boolean useMediaPlayer) {
        SoundBase sound;
        if (useMediaPlayer) {
            sound = MediaPlayerSound.create(soundName);
            sounds.add(sound);
        } else {
            sound = SoundPoolSound.create(soundName);
            sounds.add(sound);
        }
        return sound;
    }

    public void mute() {
        setMuted(true);
    }

    public void setMuted(boolean state) {
        muted = state;
        // Only listed sounds follow the group's mute; newMessage changes only through
        // setNewMessageMuted.
        for (Object sound : sounds) {
            SoundBase s = (SoundBase) sound;
            s.setMuted(muted);
        }
    }

    public void setNewMessageMuted(boolean muted) {
        newMessage.setMuted(muted);
    }

    public void playBetDown() {
        betDown.play();
    }

    public void playBetUp() {
        betUp.play();
    }

    public void playWinBw() {
        winBw.play();
    }

    public void setWinBwListener(MediaPlayer.OnCompletionListener listener) {
        winBw.playWithListener(listener);
    }

    public void onPauseHook() {
    }

    public void onResumeHook() {
    }

    public void onDestroyHook() {
    }

    protected abstract void onLoad();

    public void onRefresh() {
    }

    public void stopNewMessage() {
        if (newMessage != null) {
            newMessage.play();
        }
    }

    public void playDecideLooped() {
        // While decide is already looping, further calls return early in beginPlayback, so the
        // loop is not restarted; stopDecide ends it.
        decide.playLooping(true);
    }

    /** A key of the on-screen keypad was pressed (0-9 the digits, then delete and clear). */
    public void playKeySound(int index) {
        playTableArrow();
    }

    public void playDialogClose() {
        if (dialogClose != null) {
            dialogClose.play();
        }
    }
}
