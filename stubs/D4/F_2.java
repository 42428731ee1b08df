// Stand-in for the minified media library ParsableByteArray that app/subtitles names D4.F_2: reads
// big-endian values from a byte array, front to back.
package D4;

public class F_2 {
    private final byte[] data;
    private int position;

    public F_2(byte[] data) {
        this.data = data;
    }

    /** Reads the next two bytes as an unsigned short. */
    public int J() {
        int value = ((data[position] & 0xFF) << 8) | (data[position + 1] & 0xFF);
        position += 2;
        return value;
    }
}
