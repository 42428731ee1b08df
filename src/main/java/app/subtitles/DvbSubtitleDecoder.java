/*
 * ExoPlayer subtitle decoder that builds one DvbParser from two unsigned 16-bit values at the
 * start of the first initialization entry. Each decode call hands the sample bytes to that parser
 * and wraps the result in a DvbSubtitleSet.
 */
package app.subtitles;

import com.google.android.exoplayer2.text.SimpleSubtitleDecoder;
import com.google.android.exoplayer2.text.Subtitle;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.util.List;

public final class DvbSubtitleDecoder extends SimpleSubtitleDecoder {

    private final DvbParser parser;

    public DvbSubtitleDecoder(List<byte[]> initializationData) {
        super("DvbDecoder");
        // Only the first entry is read, and it must hold at least four bytes for the two reads.
        ParsableByteArray subtitleData = new ParsableByteArray(initializationData.get(0));
        int i = subtitleData.readUnsignedShort();
        int j = subtitleData.readUnsignedShort();
        parser = new DvbParser(i, j);
    }

    @Override
    protected Subtitle decode(byte[] data, int size, boolean reset) {
        // When reset is set, parser state is cleared before this sample is parsed, so earlier
        // samples do not affect it.
        if (reset) {
            parser.reset();
        }
        return new DvbSubtitleSet(parser.parse(data, size));
    }
}
