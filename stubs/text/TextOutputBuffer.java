// Stand-in for the media player library's subtitle output buffer under the name app/subtitle gives
// it: a decoded subtitle with the time it starts at.
package text;

import decoder.DecoderOutputBuffer;

public abstract class TextOutputBuffer extends DecoderOutputBuffer {
    public long timeUs;
    private int flags;
    private Subtitle subtitle;
    private long subsampleOffsetUs;

    public void addFlag(int flag) {
        flags |= flag;
    }

    public void setContent(long timeUs, Subtitle subtitle, long subsampleOffsetUs) {
        this.timeUs = timeUs;
        this.subtitle = subtitle;
        this.subsampleOffsetUs = subsampleOffsetUs == Long.MAX_VALUE ? timeUs : subsampleOffsetUs;
    }

    public void clear() {
        flags = 0;
        timeUs = 0;
        subtitle = null;
    }
}
