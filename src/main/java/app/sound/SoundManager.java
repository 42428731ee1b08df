/*
 * Keeps one process-wide map from a game id to its SoundGroup and passes mute and stop calls on to
 * every registered group. The current group is the one keyed by the lobby's current activity
 * reference. Groups enter through registerGroup, which also loads their sounds, or through
 * addGroupIfAbsent, which does not. removeGroup releases a group's sounds before dropping it.
 */
package app.sound;

import app.core.GameApplication;
import app.player.DelayedRunner;

import java.util.HashMap;

public class SoundManager {
    private static SoundManager instance;
    private HashMap soundGroups = new HashMap();

    public static synchronized SoundManager getInstance() {
        if (instance == null) {
            instance = new SoundManager();
        }
        return instance;
    }

    public SoundGroup getCurrentGroup() {
        long id = GameApplication.getLobbyState().getCurrentActivityRef();
        // Keys are boxed Long values, so the long id boxes to a matching key; an unregistered id
        // yields null.
        return (SoundGroup) soundGroups.get(id);
    }

    public SoundGroup getGroup(long id) {
        return (SoundGroup) soundGroups.get(id);
    }

    public void reloadCurrentGroup() {
        SoundGroup group = getCurrentGroup();
        group.reloadDialogSounds();
    }

    public void registerGroup(long id, SoundGroup group) {
        DelayedRunner.initialize();
        // Only the first group for an id is stored; a later group with the same id still has its
        // sounds loaded but is not kept in the map.
        if (!soundGroups.containsKey(id)) {
            group.loadSounds();
            soundGroups.put(id, group);
        } else {
            group.loadSounds();
        }
    }

    public void setMutedAll(boolean value) {
        for (Object o : soundGroups.values()) {
            SoundGroup group = (SoundGroup) o;
            group.setMuted(value);
        }
    }

    public void addGroupIfAbsent(long gameId, SoundGroup group) {
        if (group == null)
            return;
        if (!soundGroups.containsKey(gameId)) {
            soundGroups.put(gameId, group);
        }
    }

    public void withGroup(long gameId, SoundGroupCallback callback) {
        if (soundGroups.containsKey(gameId)) {
            SoundGroup group = (SoundGroup) soundGroups.get(gameId);
            if (group != null && callback != null) {
                callback.apply(group);
            }
        }
    }

    public void stopAllGroups() {
        for (Object o : soundGroups.values()) {
            SoundGroup group = (SoundGroup) o;
            group.stopAll();
        }
    }

    public void removeGroup(long gameId) {
        if (soundGroups.containsKey(gameId)) {
            SoundGroup group = (SoundGroup) soundGroups.get(gameId);
            group.releaseAll();
            soundGroups.remove(gameId);
        }
    }

    public interface SoundGroupCallback {
        void apply(SoundGroup group);
    }
}
