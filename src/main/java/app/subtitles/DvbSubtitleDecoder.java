package app.subtitles;

import D4.F_2;

import java.util.List;

import q4.g_2;
import q4.h_2;

/**
 * Subtitle decoder that gives each buffer to one DvbParser.
 */
public final class DvbSubtitleDecoder extends g_2 {

    private final DvbParser parser;

    public DvbSubtitleDecoder(List<byte[]> initializationData) {
        super("DvbDecoder");
        // Only the first entry of the initialization data is read, and its first two values build
        // the parser, in order i, then j.
        F_2 subtitleData = new F_2(initializationData.get(0));
        int i = subtitleData.J();
        int j = subtitleData.J();
        parser = new DvbParser(i, j);
    }

    @Override
    protected h_2 A(byte[] data, int size, boolean reset) {
        // On a reset, parser state is cleared before this buffer is parsed.
        if (reset) {
            parser.reset();
        }
        return new DvbSubtitleSet(parser.parse(data, size));
    }
}
