package server;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Part of the game server stand-in (see GameServer): one TCP connection. It greets the client with
 * N_CMD_WELCOME and answers each request frame with replies computed from the request and the
 * server's accounts. Requests it has no answer for are logged and left unanswered.
 */
final class Session implements Runnable {

    private final GameServer server;
    private final Socket socket;
    private OutputStream out;
    private final int welcomeCode;
    private GameServer.Account player;
    private long sessionId;

    Session(GameServer server, Socket socket) {
        this.server = server;
        this.socket = socket;
        synchronized (server.random) {
            this.welcomeCode = 1 + server.random.nextInt(999999);
        }
    }

    @Override
    public void run() {
        try {
            socket.setTcpNoDelay(true);
            out = socket.getOutputStream();
            DataInputStream in = new DataInputStream(socket.getInputStream());
            // N_CMD_WELCOME: the code that the login salts the password hash with.
            send(new Frames.Out(500).u32(welcomeCode));
            while (true) {
                int version = in.readUnsignedByte();
                int length = in.readUnsignedByte() | (in.readUnsignedByte() << 8);
                byte[] payload = new byte[length];
                in.readFully(payload);
                if (version == 'U' && length > 0) {
                    Frames.In request = new Frames.In(payload);
                    handle((int) request.varLong(), request);
                }
            }
        } catch (EOFException e) {
            // the client closed the connection
        } catch (IOException | RuntimeException e) {
            if (!socket.isClosed()) {
                e.printStackTrace();
            }
        } finally {
            close();
            server.closed(this);
        }
    }

    void close() {
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    private synchronized void send(Frames.Out reply) throws IOException {
        out.write(reply.frame());
        out.flush();
    }

    /** S_CMD_ERROR (41): the failed request's id, an error code (reply command * 100 + n), a text. */
    private void error(long requestId, long code, String text) throws IOException {
        send(new Frames.Out(41).varLong(requestId).u32(code).u32(0).string(text));
    }

    private void handle(int command, Frames.In in) throws IOException {
        switch (command) {
            case 2:
                // The client's answer to a hello: nothing to reply.
                break;
            case 512: {
                // Login with nick and md5(code + md5(password) + code).
                long requestId = in.varLong();
                String nick = in.string();
                String salted = in.string();
                GameServer.Account account = server.findAccount(nick);
                String code = Integer.toString(welcomeCode);
                if (account == null || !GameServer.md5(code + account.passwordMd5 + code).equals(salted)) {
                    error(requestId, 50203, "wrong login data");
                } else {
                    loggedIn(requestId, account);
                }
                break;
            }
            case 514: {
                // Device login: a device gets its own guest account the first time it comes.
                long requestId = in.varLong();
                String deviceId = in.string();
                String nick = "Guest" + Integer.toHexString(deviceId.hashCode() & 0xFFFFF);
                GameServer.Account account = server.findAccount(nick);
                if (account == null) {
                    account = server.createAccount(nick, GameServer.md5(deviceId));
                }
                loggedIn(requestId, account);
                break;
            }
            case 513:
                // Facebook: no social accounts exist here.
                error(in.varLong(), 50215, "facebook user does not exist");
                break;
            case 518:
                // Google: sign-in answers not signed in, so no Google account exists here.
                error(in.varLong(), 50220, "google user does not exist");
                break;
            case 712: {
                // S_CMD_CASH of a player.
                long requestId = in.varLong();
                GameServer.Account account = server.findAccount(in.u32());
                send(new Frames.Out(713).varLong(requestId).i64(account == null ? 0 : account.cash));
                break;
            }
            default:
                System.out.println("GameServer: no answer for command " + command);
                break;
        }
    }

    /**
     * S_CMD_AUTH_CONNECT_OK with the account's id and nick, a new session id and the server time,
     * then N_CMD_USER_ACCOUNT with its cash and bonus.
     */
    private void loggedIn(long requestId, GameServer.Account account) throws IOException {
        player = account;
        synchronized (server.random) {
            sessionId = 1 + (server.random.nextInt() & 0x7FFFFFFF);
        }
        send(new Frames.Out(502).varLong(requestId).u32(account.id).string(account.nick).u32(sessionId)
                .i64(System.currentTimeMillis()));
        send(new Frames.Out(21).i64(account.cash).i64(account.bonus));
    }
}
