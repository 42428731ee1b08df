// Stand-in for the media player library's subtitle input buffer under the name app/subtitle gives
// it: the time of its sample and its end-of-stream and decode-only flags.
package text;

public class TextInputBuffer {
    public static final int FLAG_END_OF_STREAM = 4;
    public static final int FLAG_DECODE_ONLY = 0x80000000;

    public long timeUs;
    private int flags;

    public void addFlag(int flag) {
        flags |= flag;
    }

    public boolean isEndOfStream() {
        return (flags & FLAG_END_OF_STREAM) != 0;
    }

    public boolean isDecodeOnly() {
        return (flags & FLAG_DECODE_ONLY) != 0;
    }

    public void clear() {
        flags = 0;
        timeUs = 0;
    }
}
