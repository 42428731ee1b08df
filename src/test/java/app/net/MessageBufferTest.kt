/*
 * Round-trips frames through MessageBuffer: a frame is written as a request would be, its bytes
 * are copied out, and then they are fed back into the read buffer in one or more pieces. The
 * callback records each parsed frame as a line. Splitting the bytes checks that parseAll holds
 * back an incomplete frame, or even an incomplete header, until the rest arrives.
 */
package app.net

import org.junit.Assert.assertEquals
import org.junit.Test
import java.nio.ByteBuffer

class MessageBufferTest {

    private val frames = ArrayList<String>()
    /**
     * The callback reads fields in the order wire writes them; the frame value comes first, so
     * each line begins with 512.
     */
    private val buffer = MessageBuffer { msg, frame ->
        frames.add("$frame ${msg.readVarLong()} ${msg.readString()} ${msg.readUnsignedInt()} ${msg.readLong()}")
    }

    /** The bytes of one frame as a request writes it and TcpConnector sends it. */
    private fun wire(nick: String, requestId: Long): ByteArray {
        buffer.resetBuffers()
        // 4000000000 does not fit a signed Int, so it checks that an unsigned int read comes back
        // whole; -7 checks a negative long.
        buffer.writeCompactInt(512).writeVarLong(requestId).writeString(nick).writeUnsignedInt(4000000000L)
            .writeLong(-7L).flushWrite()
        buffer.flipWrite()
        val out = buffer.writeBuffer
        return ByteArray(out.remaining()).also { out.get(it) }
    }

    private fun receive(bytes: ByteArray) {
        buffer.readBuffer.put(bytes)
        buffer.flipRead()
        buffer.parseAll()
    }

    @Test
    fun aFrameIsReadBackFieldByField() {
        val bytes = wire("Alice", 300)
        buffer.resetBuffers()
        receive(bytes)
        assertEquals(listOf("512 300 Alice 4000000000 -7"), frames)
    }

    @Test
    fun aFrameSplitAcrossReadsIsParsedOnceComplete() {
        val both = ByteBuffer.allocate(200).put(wire("Bob", 1)).put(wire("Carol", 2))
        val bytes = both.array().copyOf(both.position())
        buffer.resetBuffers()
        // Cutting 5 bytes before the end leaves Bob's frame whole and Carol's incomplete.
        val cut = bytes.size - 5
        receive(bytes.copyOfRange(0, cut))
        assertEquals(listOf("512 1 Bob 4000000000 -7"), frames)
        // The last 5 bytes complete Carol's frame, which is then parsed once; Bob's is not
        // reported again.
        receive(bytes.copyOfRange(cut, bytes.size))
        assertEquals(listOf("512 1 Bob 4000000000 -7", "512 2 Carol 4000000000 -7"), frames)
    }

    @Test
    fun aFrameWhoseHeaderIsSplitAcrossReadsIsParsedOnceComplete() {
        val bytes = wire("Dave", 3)
        buffer.resetBuffers()
        // Two bytes are not a whole header, so nothing may be parsed until the rest arrives.
        receive(bytes.copyOfRange(0, 2))
        receive(bytes.copyOfRange(2, bytes.size))
        assertEquals(listOf("512 3 Dave 4000000000 -7"), frames)
    }
}
