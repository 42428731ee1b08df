// Stand-in for the media player library's decoder output buffer under the name app/subtitle gives
// it: a buffer that its owner takes back on release.
package decoder;

public abstract class DecoderOutputBuffer {

    public interface Owner {
        void releaseBuffer(DecoderOutputBuffer buffer);
    }

    public abstract void release();
}
