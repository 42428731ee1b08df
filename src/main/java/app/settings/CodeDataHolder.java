/*
 * Mutable holder pairing a short code with a char array. getData returns the stored array itself,
 * so any change made through that reference is seen by the holder.
 */
package app.settings;

public abstract class CodeDataHolder {

    private short code;
    private char[] data;

    public CodeDataHolder(short code, char[] data) {
        this.code = code;
        this.data = data;
    }

    public final short getCode() {
        return this.code;
    }

    public final char[] getData() {
        return this.data;
    }

    public final void setCode(short code) {
        this.code = code;
    }

    public final void setData(char[] data) {
        this.data = data;
    }

}
