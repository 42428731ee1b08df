// Stand-in for the media library's DVB subtitle parser that app/subtitles names DvbParser: a whole
// DVB bitmap subtitle parser would outgrow its one caller, so this one finds no cues.
package app.subtitles;

import java.util.Collections;
import java.util.List;

final class DvbParser {
    DvbParser(int subtitlePageId, int ancillaryPageId) {
    }

    void reset() {
    }

    List parse(byte[] data, int size) {
        return Collections.emptyList();
    }
}
