// Stand-in for the media player library's SubtitleDecoder under the name app/subtitle gives it
// (app/subtitle queues input under another name than the library's).
package text;

public interface SubtitleDecoder {
    void setPositionUs(long positionUs);

    TextInputBuffer dequeueInputBuffer();

    void queueInput(Object inputBuffer);

    TextOutputBuffer dequeueOutputBuffer();

    void flush();

    void release();
}
