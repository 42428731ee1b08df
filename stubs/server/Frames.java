package server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Part of the game server stand-in (see GameServer): the field encoding of the game protocol.
 * A frame is the byte 'U', the payload length as a little-endian short, and the payload: the
 * command as a LEB128 varint followed by its fields (little-endian ints and longs, varints,
 * strings as a varint length and UTF-8 bytes).
 */
final class Frames {

    private Frames() {
    }

    /** Reads the fields of one received payload. */
    static final class In {
        private final byte[] data;
        private int pos;

        In(byte[] data) {
            this.data = data;
        }

        long varLong() {
            long value = 0;
            int shift = 0;
            int b;
            do {
                b = data[pos++] & 0xFF;
                value |= (long) (b & 0x7F) << shift;
                shift += 7;
            } while ((b & 0x80) != 0 && shift < 64);
            return value;
        }

        int u8() {
            return data[pos++] & 0xFF;
        }

        int u16() {
            return u8() | (u8() << 8);
        }

        long u32() {
            return (u16() | ((long) u16() << 16)) & 0xFFFFFFFFL;
        }

        long i64() {
            return u32() | (u32() << 32);
        }

        String string() {
            int length = (int) varLong();
            String text = new String(data, pos, length, StandardCharsets.UTF_8);
            pos += length;
            return text;
        }

        boolean more() {
            return pos < data.length;
        }
    }

    /** Builds the payload of one frame to send. */
    static final class Out {
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        Out(int command) {
            varLong(command);
        }

        Out varLong(long value) {
            do {
                int b = (int) (value & 0x7F);
                value >>>= 7;
                bytes.write(value != 0 ? b | 0x80 : b);
            } while (value != 0);
            return this;
        }

        Out u8(int value) {
            bytes.write(value & 0xFF);
            return this;
        }

        Out u16(int value) {
            return u8(value).u8(value >> 8);
        }

        Out u32(long value) {
            return u16((int) value).u16((int) (value >> 16));
        }

        Out i64(long value) {
            return u32(value).u32(value >> 32);
        }

        Out string(String text) {
            byte[] utf8 = text.getBytes(StandardCharsets.UTF_8);
            varLong(utf8.length);
            bytes.write(utf8, 0, utf8.length);
            return this;
        }

        Out bytes(byte[] data) {
            varLong(data.length);
            bytes.write(data, 0, data.length);
            return this;
        }

        /** The whole frame: header and payload. */
        byte[] frame() {
            byte[] payload = bytes.toByteArray();
            byte[] frame = new byte[payload.length + 3];
            frame[0] = 'U';
            frame[1] = (byte) payload.length;
            frame[2] = (byte) (payload.length >> 8);
            System.arraycopy(payload, 0, frame, 3, payload.length);
            return frame;
        }
    }
}
