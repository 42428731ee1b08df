package app.util;

public abstract class IdCodec {

    public static long buildId(long basePoolValue) {
        // The sequence is drawn from the ranges the picker is given.
        return IdCodec.composeId(basePoolValue,
                new RangePicker().addRange(0, 500).addRange(999, 2001).pick());
    }

    public static long getTimestamp(long id) {
        // Layout: high bits hold the timestamp, low 22 bits the sequence; for example composeId(1,
        // 5) is 4194309, giving timestamp 1 and sequence 5.
        return id >> 22;
    }

    public static long getSequence(long id) {
        return id & 0x003fffff;
    }

    /**
     * The game id of a room's or a tournament's id is its high part, as MessageDispatcher routes a
     * table's messages to its game.
     */
    public static long getGid(long id) {
        return IdCodec.getTimestamp(id);
    }

    public static long composeId(long timestamp, long sequence) {
        // Addition, so a sequence of 2^22 or more spills into the timestamp bits.
        return (timestamp << 22) + sequence;
    }

    public static boolean isBasicRange(long id) {
        // Sequence 1..999.
        return IdCodec.getSequence(id) > 0 && IdCodec.getSequence(id) <= 999;
    }

    public static boolean isExtendedRange(long id) {
        // Sequence 501..999 or 2001 and up.
        return (IdCodec.getSequence(id) >= 501 && IdCodec.getSequence(id) <= 999)
                || IdCodec.getSequence(id) >= 2001;
    }
}
