package base;

import app.evtatra.data.GameHistoryData;

/**
 * A table's history record of two numbers: the first is the game id the record belongs to.
 */
public class LongPairEntity extends GameHistoryData {

    private final long second;

    public LongPairEntity(long first, long second) {
        super(first);
        this.second = second;
    }

    public final long getFirst() {
        return getGameId();
    }

    public final long getSecond() {
        return second;
    }
}
