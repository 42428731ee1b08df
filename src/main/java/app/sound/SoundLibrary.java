package app.sound;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The sound library that SoundGroup.loadSoundFromLibrary looks sounds up in (the code's name for
 * it): each sound is loaded once, by name, and handed out again after that.
 */
public final class SoundLibrary {
    public static final Library library = new Library();

    private SoundLibrary() {
    }

    public static final class Library {
        private final ConcurrentHashMap<String, SoundBase> sounds = new ConcurrentHashMap<>();

        public SoundBase find(String soundName) {
            return sounds.computeIfAbsent(soundName, SoundPoolSound::create);
        }
    }
}
