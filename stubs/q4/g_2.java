// Stand-in for the minified media library SimpleSubtitleDecoder that app/subtitles names q4.g_2:
// a named decoder that turns one buffer of bytes into a subtitle.
package q4;

public abstract class g_2 {
    private final String name;

    protected g_2(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Decodes size bytes of data; reset says the stream was reset before this buffer. */
    protected abstract h_2 A(byte[] data, int size, boolean reset);
}
