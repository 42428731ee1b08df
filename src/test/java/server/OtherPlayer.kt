package server

import java.io.DataInputStream
import java.net.Socket

/**
 * A second player for the job tests: a connection of its own to the server stand-in, logged in with
 * an account of the server, that sends requests in the app's framing and reads what the server
 * sends it.
 */
class OtherPlayer(server: GameServer, nick: String, password: String) : AutoCloseable {
    private val socket = Socket("127.0.0.1", server.tcpPort)
    private val input = DataInputStream(socket.getInputStream())
    private var nextRequest = 1L
    val id: Long

    init {
        val code = read(500).u32().toString()
        send(512) { string(nick).string(GameServer.md5(code + GameServer.md5(password) + code)).i64(0) }
        id = read(502).also { it.varLong() }.u32()
    }

    /** Writes a mail to the player (846) and waits for the server to take it. */
    fun sendMail(to: Long, text: String) {
        send(846) { varLong(to).string(text).u8(0) }
        read(847)
    }

    /** Waits for a mail to come (848) and gives its text. */
    fun receiveMail(): String = read(848).run {
        u16(); u32(); string(); u8(); varLong(); u32(); string()
        string()
    }

    /** Asks the player for a friend (807) and gives the server's EnumRegistry.InvitationResult code. */
    fun addFriend(playerId: Long): Int {
        send(807) { u32(playerId) }
        return read(808).also { it.varLong() }.u8()
    }

    /** Ignores the player (824) and waits for the server to take it. */
    fun ignore(playerId: Long) {
        send(824) { u32(playerId) }
        read(825)
    }

    /** Buys the VIP shop's single item of that money type (431) for the player, and waits for the purchase. */
    fun gift(playerId: Long, type: Int) {
        send(431) { u8(type).u32(playerId) }
        read(432)
    }

    /** Joins a table of the room (100) and gives the table's wid. */
    fun join(roomId: Long): Long {
        send(100) { u32(roomId).u16(0).string("") }
        return read(101).u32()
    }

    /** Makes a room of the game (104: who may join, 3 private; its fee, seats and password), sits at it and gives its id. */
    fun createRoom(game: Long, visibility: Int, fee: Long, seats: Int, password: String): Long {
        send(104) { varLong(game).u8(visibility).i64(fee).u8(seats).u8(0).u32(0).string(password) }
        return read(105).u32()
    }

    /** Writes a chat line at the table (50, no request id). */
    fun chat(tableId: Long, text: String) {
        socket.getOutputStream().write(Frames.Out(50).u32(tableId).string(text).frame())
    }

    /** Waits for a chat line at a table (50) and gives its text. */
    fun receiveChat(): String = read(50).run { u32(); u32(); string() }

    private fun send(command: Int, fields: Frames.Out.() -> Unit) {
        val out = Frames.Out(command).varLong(nextRequest++)
        out.fields()
        socket.getOutputStream().write(out.frame())
    }

    /** Reads what the server sends until a frame of that command comes, and gives its fields. */
    private fun read(command: Int): Frames.In {
        socket.soTimeout = 20_000
        while (true) {
            input.readUnsignedByte()
            val payload = ByteArray(input.readUnsignedByte() or (input.readUnsignedByte() shl 8))
            input.readFully(payload)
            val frame = Frames.In(payload)
            if (frame.varLong().toInt() == command) return frame
        }
    }

    override fun close() = socket.close()
}
