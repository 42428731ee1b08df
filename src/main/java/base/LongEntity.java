package base;

import app.evtatra.data.GameStatusExtra;

/**
 * The game's part of a status message that carries one number (a round slot: the active player).
 */
public class LongEntity extends GameStatusExtra {

    private final long value;

    public LongEntity(long value) {
        this.value = value;
    }

    public final long getValue() {
        return value;
    }
}
