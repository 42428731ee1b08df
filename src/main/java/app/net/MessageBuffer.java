/*
 * Frames a binary message protocol over two NIO buffers and a staging array. Incoming bytes land
 * in readBuf, which is backed by rx. After flipRead, parseAll splits them into frames made of a
 * version byte, a 16-bit payload length and the payload. For each frame it reads a varint id and
 * hands the buffer to the FrameListener, whose code pulls fields with the read* methods. Outgoing
 * fields are appended by the chainable write* methods into packetBuffer, and flushWrite wraps them
 * in the same 3-byte header inside writeBuf. resetBuffers must run before buffer-order reads or
 * flushes, because it sets the little-endian order that the hand-coded byte readers and writers
 * already use.
 */
package app.net;

import app.countries.EnumRegistry;
import app.player.PlayerData;
import app.util.Logger;

import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class MessageBuffer {
    byte VERSION = 'e';
    byte PROTOCOL_VERSION = 'U';
    byte[] tmp = new byte[16384];
    private int frame_start;
    /**
     * Header size: one version byte plus the two-byte payload length that flushWrite writes and
     * parseAll reads.
     */
    private final int HEADER_LENGTH = 3;
    /**
     * next packet starting position
     */
    private int frame_limit;
    private FrameListener listener;
    /**
     * Current message
     */
    public int frame;

    /**
     * Reads a single varuint (LEB128) encoded value from the read buffer.
     *
     * @return decoded value
     */
    public long readVarLong() {
        // Each byte supplies 7 value bits, low group first, and a set 0x80 bit means another byte
        // follows. Example: 0xAC 0x02 gives 0x2C | (0x02 << 7) = 300. At most ten bytes are
        // consumed because inc stops at 9, and the shift is done on a long so it can reach bit 63.
        long val = readBuf.get();
        long varint = val & 0x7F;
        int inc = 0;
        while ((val & 0x80) != 0 && inc < 9) {
            inc++;
            val = readBuf.get();
            varint |= (val & 0x7F) << (inc * 7);
        }
        return varint;
    }

    /**
     * Reads one byte and casts it straight to char; it pairs with writeChar, which writes only the
     * low byte.
     */
    public char readChar() {
        return (char) readBuf.get();
    }

    /**
     * Decodes a varint length and rejects it if it is negative or exceeds the unread bytes, so a
     * bad prefix throws BufferUnderflowException before any allocation or copy happens.
     */
    private int readLength() {
        long len = readVarLong();
        if (len < 0 || len > readBuf.remaining()) {
            throw new BufferUnderflowException();
        }
        return (int) len;
    }

    /**
     * Length-prefixed byte array; the prefix must fit within the unread bytes or readLength
     * throws.
     */
    public byte[] readBytes() {
        int len = readLength();
        byte[] readed = new byte[len];
        readBuf.get(readed, 0, len);
        return readed;
    }

    /**
     * readInt, readLong and readShort follow readBuf's byte order, which is little-endian only
     * after resetBuffers; a fresh ByteBuffer is big-endian.
     */
    public int readInt() {
        return readBuf.getInt();
    }

    public long readLong() {
        return readBuf.getLong();
    }

    /**
     * Field order must match the sender exactly: 4-byte unsigned id, length-prefixed UTF-8 name,
     * one byte mapped through VipLevel.fromId, varint amount, then one status byte. The builder is
     * filled in that order and built after all five are read.
     */
    public PlayerData readPacket(PlayerData.PacketBuilder packetBuilder) {
        return packetBuilder
                .id(readUnsignedInt())
                .name(readString())
                .vipLevel(EnumRegistry.VipLevel.fromId(readUnsignedByte()))
                .amount(readVarLong())
                .status(readUnsignedByte())
                .build();
    }

    public short readShort() {
        return readBuf.getShort();
    }

    public String readString() {
        int l = readLength();
        // Decodes UTF-8 directly from rx at the current position. This works because readBuf wraps
        // rx from index 0, so buffer positions are array indexes. The position is then moved by
        // hand past the l bytes.
        final int len = readBuf.position();
        String r = new String(rx, len, l, StandardCharsets.UTF_8);
        ((Buffer) readBuf).position(len + l);
        return r;
    }

    /**
     * Masking with 0xFF makes bytes 0x80 to 0xFF come back as 128 to 255 rather than negative.
     */
    public short readUnsignedByte() {
        return (short) (readBuf.get() & 0x00FF);
    }

    public long readUnsignedInt() {
        // Assembles four bytes from rx, low byte first, independent of readBuf's order setting,
        // and returns them as a long in 0..4294967295. Example: bytes 01 02 00 00 give 0x0201 =
        // 513.
        final int pos = readBuf.position();
        long a = (long) ((rx[pos + 3] & 0xff) << 8 | rx[pos + 2] & 0xff);
        a = (a << 8 | rx[pos + 1] & 0xff) << 8 | rx[pos] & 0xff;
        ((Buffer) readBuf).position(pos + 4);
        return a;
    }

    public long readLongFromBuffer() {
        return readBuf.getLong();
    }

    public int readIntFromBuffer() {
        return readBuf.getInt();
    }

    public int readUnsignedShort() {
        // Two bytes read from rx by index, low byte first, giving 0..65535; for example, FF 00
        // gives 255.
        final int pos = readBuf.position();
        int a = (rx[pos + 1] & 0xff) << 8 | rx[pos] & 0xff;
        ((Buffer) readBuf).position(pos + 2);
        return a;
    }

    /**
     * Read side; because it wraps rx, data received into readBuf is visible to the methods that
     * index rx directly.
     */
    ByteBuffer readBuf;
    byte[] rx = new byte[65536];

    /**
     * Holds finished frames (header plus payload) that are ready to send; flushWrite fills it.
     */
    ByteBuffer writeBuf ;
    byte[] tx = new byte[65536];

    /**
     * Both buffers start in Java's default big-endian order; resetBuffers must be called before
     * use to switch them to little-endian.
     */
    public MessageBuffer(FrameListener listener) {
        this.readBuf = ByteBuffer.wrap(rx);
        this.writeBuf = ByteBuffer.wrap(tx);
        this.packetBuffer = new byte[16384];
        this.writePos = 0;
        this.frame_start = 0;
        this.listener = listener;
    }


    /**
     * Payload staging area of 16384 bytes. Each write* advances writePos without a bounds check,
     * so a payload larger than the array throws ArrayIndexOutOfBoundsException.
     */
    byte[] packetBuffer;
    /**
     * Next free index in packetBuffer, which equals the current payload length; flushWrite resets
     * it to 0.
     */
    int writePos;

    /**
     * Little-endian: 0x01020304 is written as 04 03 02 01, which matches readInt after
     * resetBuffers.
     */
    public MessageBuffer writeInt(int value) {
        packetBuffer[writePos++] = (byte) (value & 0xFF);
        packetBuffer[writePos++] = (byte) ((value >> 8) & 0xFF);
        packetBuffer[writePos++] = (byte) ((value >> 16) & 0xFF);
        packetBuffer[writePos++] = (byte) ((value >> 24) & 0xFF);
        return this;
    }

    /**
     * Unrolled LEB128 encoder matching readVarLong. Each step emits the low 7 bits with 0x80 set
     * and shifts right by 7, stopping with a plain byte once the rest is below 0x80. Example: 300
     * becomes 0xAC (0x2C | 0x80) then 0x02. Up to eight 7-bit groups are written this way, and a
     * ninth byte then carries the remaining high bits.
     */
    public MessageBuffer writeVarLong(long value) {
        if (value < 0x80) {
            packetBuffer[writePos++] = (byte) (value & 0xFF);
            return this;
        }

        packetBuffer[writePos++] = (byte) (value & 0x7F | 0x80); //put compressed bites
        value >>= 7;
        if (value < 0x80) {
            packetBuffer[writePos++] = (byte) value;  //put 8 bites into array
            return this;
        }

        packetBuffer[writePos++] = (byte) (value & 0x7F | 0x80);
        value >>= 7;
        if (value < 0x80) {
            packetBuffer[writePos++] = (byte) value;
            return this;
        }

        packetBuffer[writePos++] = (byte) (value & 0x7F | 0x80);
        value >>= 7;
        if (value < 0x80) {
            packetBuffer[writePos++] = (byte) value;
            return this;
        }

        packetBuffer[writePos++] = (byte) (value & 0x7F | 0x80);
        value >>= 7;
        if (value < 0x80) {
            packetBuffer[writePos++] = (byte) value;
            return this;
        }

        packetBuffer[writePos++] = (byte) (value & 0x7F | 0x80);
        value >>= 7;
        if (value < 0x80) {
            packetBuffer[writePos++] = (byte) value;
            return this;
        }

        packetBuffer[writePos++] = (byte) (value & 0x7F | 0x80);
        value >>= 7;
        if (value < 0x80) {
            packetBuffer[writePos++] = (byte) value;
            return this;
        }

        packetBuffer[writePos++] = (byte) (value & 0x7F | 0x80);
        value >>= 7;
        if (value < 0x80) {
            packetBuffer[writePos++] = (byte) value;
            return this;
        }
        packetBuffer[writePos++] = (byte) (value & 0x7F | 0x80); //put compressed bites
        packetBuffer[writePos++] = (byte) (value >> 7); //top 8 bits of the original value
        return this;
    }


    /**
     * Same encoding for an int, with at most five bytes: four 7-bit groups, then value >> 28 in
     * the last byte. Example: 200 becomes 0xC8 0x01.
     */
    public MessageBuffer writeVarint(int value) {
        if (value < 0x80) {
            packetBuffer[writePos++] = (byte) (value & 0xFF);
            return this;
        }
        packetBuffer[writePos++] = (byte) ((value & 0x7F | 0x80)); //put compressed bites
        value >>= 7;
        if (value < 0x80) {
            packetBuffer[writePos++] = (byte) value;  //put 8 bites into array
            return this;
        }
        packetBuffer[writePos++] = (byte) ((value & 0x7F | 0x80)); //put compressed bites
        value >>= 7;

        if (value < 0x80) {
            packetBuffer[writePos++] = (byte) value;  //put 8 bites into array
            return this;

        }     packetBuffer[writePos++] = (byte) ((value & 0x7F | 0x80)); //put compressed bites
        value >>= 7;
        if (value < 0x80) {
            packetBuffer[writePos++] = (byte) value;  //put 8 bites into array
                 return this;
        }
        packetBuffer[writePos++] = (byte) (value & 0x7F | 0x80) ; //put compressed bites
        packetBuffer[writePos++] = (byte) (value >> 7); //top 4 bits of the original value
         return this;

    }

    /**
     * Eight bytes, least significant first, matching readLong after resetBuffers.
     */
    public MessageBuffer writeLong(long value) {
        packetBuffer[writePos++] = (byte) (value & 0xFF);
        packetBuffer[writePos++] = (byte) ((value >> 8) & 0xFF);
        packetBuffer[writePos++] = (byte) ((value >> 16) & 0xFF);
        packetBuffer[writePos++] = (byte) ((value >> 24) & 0xFF);
        packetBuffer[writePos++] = (byte) ((value >> 32) & 0xFF);
        packetBuffer[writePos++] = (byte) ((value >> 40) & 0xFF);
        packetBuffer[writePos++] = (byte) ((value >> 48) & 0xFF);
        packetBuffer[writePos++] = (byte) ((value >> 56) & 0xFF);
        return this;
    }

    /**
     * Low byte first; read it back with readShort or readUnsignedShort.
     */
    public MessageBuffer writeShort(short value) {
        packetBuffer[writePos++] = (byte) (value & 0xFF);
        packetBuffer[writePos++] = (byte) (value >> 8);
        return this;
    }

    /**
     * Keeps only the low 8 bits of val, so 256 writes 00.
     */
    public MessageBuffer writeByte(short val) {
        packetBuffer[writePos++] = (byte) (val);
        return this;
    }

    public MessageBuffer writeBoolean(boolean val) {
        writeByte((short) (val ? 1 : 0));
        return this;
    }

    /**
     * Low 32 bits of val, least significant first; readUnsignedInt restores values 0..4294967295.
     */
    public MessageBuffer writeUnsignedInt(long val) {
        packetBuffer[writePos++] = (byte) (val & 0xFF);
        packetBuffer[writePos++] = (byte) ((val >> 8) & 0xFF);
        packetBuffer[writePos++] = (byte) ((val >> 16) & 0xFF);
        packetBuffer[writePos++] = (byte) ((val >> 24) & 0xFF);
        return this;
    }

    public MessageBuffer writeInt64(long value) {
        writeLong(value);
        return this;
    }

    public MessageBuffer writeUnsignedShort(int value) {
        packetBuffer[writePos++] = (byte) (value & 0xFF);
        packetBuffer[writePos++] = (byte) (value >> 8);
        return this;
    }

    /**
     * Writes a varint byte count followed by the UTF-8 bytes, which is the layout readString
     * expects. The prefix counts bytes, not chars, so "zł" gets prefix 3. A null str is caught,
     * logged and written as an empty string with prefix 0.
     */
    public MessageBuffer writeString(String str) {
        byte[] strArr;
        try {
            strArr = str.getBytes(StandardCharsets.UTF_8);
        } catch (NullPointerException e) {
            strArr = "".getBytes();
            Logger.logErrorWithThrowable(e, "MsgLib - STR(String str)");
        }
        int len = strArr.length;
        writeVarint(len);
        System.arraycopy(strArr, 0, packetBuffer, writePos, len);
        writePos = writePos + len;
        return this;
    }


    public MessageBuffer writeChar(char c) {
        writeByte((short) c);
        return this;
    }

    public MessageBuffer writeCompactInt(int value) {
        writeVarint(value);
        return this;
    }

    /**
     * Appends one frame to writeBuf: the protocol byte, the payload length as a short in
     * writeBuf's order, then the staged payload. It then clears staging so the next message starts
     * at index 0. Several messages may be flushed before writeBuf is sent, and their 3 header
     * bytes match HEADER_LENGTH in parseAll.
     */
    public void flushWrite() {
        writeBuf.put(PROTOCOL_VERSION);
        writeBuf.putShort((short)writePos);
        writeBuf.put(packetBuffer, 0, writePos);
        this.writePos =0; //reset write position
    }

    /**
     * Empties both buffers and sets little-endian order. The frame length getShort/putShort and
     * the getInt/getLong readers rely on this order to agree with the byte-wise writers.
     */
    public void resetBuffers(){
        ((Buffer) readBuf).clear();
        ((Buffer) writeBuf).clear();
        readBuf.order(ByteOrder.LITTLE_ENDIAN);
        writeBuf.order(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * After a partial send from the flipped writeBuf, this moves the unsent bytes to the front and
     * returns the buffer to fill mode for the next flushWrite.
     */
    public void compactWrite(){
        writeBuf.compact();
    }

    /**
     * flipRead must come before parseAll because it turns the received bytes into the readable
     * range; flipWrite does the same before sending writeBuf.
     */
    public void flipRead(){ ((Buffer) readBuf).flip(); }
    public void flipWrite() { ((Buffer) writeBuf).flip();}


    public ByteBuffer getReadBuffer() {
        return readBuf;
    }

    public ByteBuffer getWriteBuffer() {
        return writeBuf;
    }

    /**
     * Consumes every complete frame in the flipped readBuf and leaves any trailing partial frame
     * at the start of rx for the next receive.
     */
    public void parseAll() {
        // A remainder of 3 bytes or fewer cannot hold a header plus a frame id, so compact keeps
        // it and the method waits for more data.
        if (readBuf.remaining() <= HEADER_LENGTH) {
            Logger.logError("MsgLib - rozmiar ramki jest za mały, niespełniony warunek readBuf.remaining() <= HEADER_LENGTH");
            readBuf.compact();
            return;
        }
        do {
            int start = readBuf.position();
            byte version = readBuf.get();
            // A version mismatch is only logged; the frame is still parsed.
            if (PROTOCOL_VERSION != version)
                Logger.logError("MsgLib - error nie zgadza się wersja protokołu");

            // Masked to 0..65535 so lengths above 32767 do not turn negative. Example: header 'U'
            // 05 00 gives len 5 and finalLen 8.
            int len = readBuf.getShort() & 0xFFFF;
            int finalLen = len + HEADER_LENGTH; // wiadomosc zawiera info o dlugosci czesci wiadomosci
            // Zero-length frames, and frames of 50000 bytes or more including the header, end
            // parsing at once without compacting.
            if (finalLen == HEADER_LENGTH) {
                Logger.logError("MsgLib parseAll return  -------------   finalLen == HEADER_LENGTH");
                return;
            }
            if (finalLen >= 50000) {
                Logger.logError("MsgLib parseAll return  -------------   finalLen >= 50000");
                return;
            }
            // Incomplete frame: the position is rewound to its version byte before compacting, so
            // the whole header is read again once the rest arrives.
            if (readBuf.remaining() < len) {
                Logger.logError("MsgLib parseAll return  -------------   readBuf.remaining() < len");
                ((Buffer) readBuf).position(start);
                readBuf.compact();
                return;
            }

            // Computed before onData so the next frame's start does not depend on how many bytes
            // the listener reads.
            this.frame_limit = start + 3 + len;
            Logger.logNotice("MsgLib - version: %d start position: %d len: %d packet_limit: %d", version, start, len, frame_limit);
            onData();
        } while (readBuf.remaining() > HEADER_LENGTH);
        readBuf.compact();
    }

    /**
     * Reads the frame id varint, stores it in frame and lets the listener read the payload. It
     * then forces the position to frame_limit, so a listener that reads too little or too much
     * cannot shift later frames.
     */
    private void onData() {
        int frame = (int) readVarLong();
        this.frame = frame;
        listener.onFrame(this, frame);
        ((Buffer) readBuf).position(frame_limit);
    }
}
