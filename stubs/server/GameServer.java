package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;

/**
 * Stand-in for the game's server, which is not part of this project. It listens on this machine
 * (127.0.0.1) and serves what the app asks for: over HTTP the config.xml and files.xml of
 * ApplicationUpdater and the files listed there, error reports, support messages, gift codes,
 * avatars and payment checks (always refused: unpaid); over TCP the framed protocol of
 * app/net/MessageBuffer (see Frames and PROTOCOL.txt), answering each request with a reply computed
 * from it (Session). Accounts live in memory; random values come from a Random seeded with
 * game.server.seed.
 *
 * Start it with GameServer.startLocal() (tests, the start command) or main(): the ports come from
 * the settings game.server.port and game.http.port, else 17001 and 17080 (native-lib's defaults),
 * else any free ones; startLocal sets both system properties to the ports it got, and native-lib's
 * Config addresses follow them at the next Config.loadConfig.
 */
public final class GameServer {

    static GameServer local;

    private final ServerSocket tcp;
    private final HttpServer http;
    private final File filesDir;
    /** The app's own language file, which the stand-in serves (game.server.strings to move it). */
    private final File languageFile = new File(System.getProperty("game.server.strings", "src/main/assets/strings/strings.xml"));
    final Random random;
    final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<Long, byte[]> avatars = new ConcurrentHashMap<>();
    final Map<String, long[]> giftCodes = new ConcurrentHashMap<>();
    /** The messages sent to players' e-mail addresses and phones, the last one per address. */
    final Map<String, String> outbox = new ConcurrentHashMap<>();
    /** Each game's jackpot: it starts at 100000 and takes 1 of each 100 bet at the game's tables. */
    final Map<Long, Long> jackpots = new ConcurrentHashMap<>();
    /** The slots of games 7 and 8, their strips drawn from the seeded random. */
    final Map<Long, SlotMachine> slots = new ConcurrentHashMap<>();
    /** The strips of the other reel games (Tables.strips), drawn when first joined. */
    final Map<Long, byte[]> strips = new ConcurrentHashMap<>();
    /** The premium spin's wheels, drawn from the seeded random when it is first joined. */
    PremiumSpin premiumSpin;
    /** Tournaments, rankings, missions, VIP club and the jackpots paid (see Events). */
    final Events events = new Events();
    final List<Session> sessions = new ArrayList<>();
    long nextPlayerId = 1000;
    long nextMailId = 1;
    /** The games whose rooms the stand-in lists: those the lobby lists (slots, video poker, roulette, mahjong). */
    static final long[] GAMES = {1, 2, 3, 4, 5, 6, 7, 8, 9, 31, 32, 51, 72};
    /** The virtual cash of the bank's packets. */
    static final long[] PACKETS = {10000, 50000, 200000};
    /** Each game has one room per minimum bet. */
    static final long[] ROOM_BETS = {10, 100, 1000};
    /** Open tables (their room's id, game << 22 | room) and the sessions seated at each. */
    final Map<Long, List<Session>> tables = new ConcurrentHashMap<>();
    /** The rooms players created (104), by their id, in the order made (Tables.Room). */
    final Map<Long, Tables.Room> createdRooms = new java.util.concurrent.ConcurrentSkipListMap<>();
    private volatile boolean running = true;

    /** A player of the stand-in. */
    static final class Account {
        final long id;
        String nick;
        long cash = 10000;
        /** The money in games (N_CMD_USER_ACCOUNT's and FIRST_STATISTICS_DATA's second sum): the table's, as last paid in or out. */
        long bonus;
        String tempPasswordMd5 = "";
        /** The e-mail and the phone ("(prefix)number") the account was given; empty when none. */
        String email = "";
        String phone = "";
        /** The messaging token the app last registered (447). */
        String pushToken = "";
        int spades = 100;
        /** VIP shop purchases: money type, price in spades. */
        final List<int[]> purchases = new ArrayList<>();
        /** The statement: u32 id, i64 amount, i64 balance after, u8 type, text (a pay-in's or pay-out's: its game's id), and its time (seconds). */
        final List<Object[]> history = new ArrayList<>();
        /** The mail box, oldest first: the mails this player sent and received and has not deleted. */
        final List<Mail> mails = new ArrayList<>();
        final long registered = System.currentTimeMillis() / 1000;
        long lastLogin = registered;
        short vipLevel = 1;
        /** Rank boxes to open, per box level 1 to 5: a new player has one of level 1. */
        final int[] rankBoxes = {1, 0, 0, 0, 0};

        String passwordMd5;

        Account(long id, String nick, String passwordMd5) {
            this.id = id;
            this.nick = nick;
            this.passwordMd5 = passwordMd5;
            // TransactionType 1: CASH_ON_START
            book(cash, 1, "start");
        }

        /** Changes the cash and writes the statement line. */
        synchronized void book(long amount, int type, String text) {
            if (!history.isEmpty()) {
                cash += amount;
            }
            history.add(new Object[]{(long) history.size() + 1, amount, cash, type, text, System.currentTimeMillis() / 1000});
        }

        /**
         * A game round played on the table's money: a statement line of type 0 (the rounds that the
         * missions, cups, league and tournaments read) with what it won less its bet; the cash stays.
         * The line, to which the round's win is added when it is settled (won).
         */
        synchronized Object[] round(long result, String text) {
            Object[] line = {(long) history.size() + 1, result, cash, 0, text, System.currentTimeMillis() / 1000};
            history.add(line);
            return line;
        }

        /** A round's win settled on the table's money, added to the round's line. */
        synchronized void won(Object[] line, long win) {
            line[1] = (Long) line[1] + win;
        }
    }

    /** A mail between two players; it stands in the box of each until that one deletes it. */
    static final class Mail {
        final long id;
        final Account from;
        final Account to;
        final String text;
        final long time = System.currentTimeMillis() / 1000;
        boolean read;

        Mail(long id, Account from, Account to, String text) {
            this.id = id;
            this.from = from;
            this.to = to;
            this.text = text;
        }

        /** The other player of the mail's thread, seen from the box's owner. */
        Account other(Account owner) {
            return from == owner ? to : from;
        }
    }

    public GameServer(int tcpPort, int httpPort, File filesDir, long seed) throws IOException {
        this.filesDir = filesDir;
        this.random = new Random(seed);
        slots.put(7L, new SlotMachine(random, 44));
        slots.put(8L, SpecialGames.magicReels(new SlotMachine(random, 20)));
        InetAddress loopback = InetAddress.getLoopbackAddress();
        tcp = new ServerSocket(tcpPort, 50, loopback);
        http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
        http.createContext("/", this::serveHttp);
        http.setExecutor(Executors.newCachedThreadPool(daemon("GameServer-http")));
        http.start();
        Thread acceptor = daemon("GameServer-tcp").newThread(this::acceptLoop);
        acceptor.start();
    }

    /**
     * Starts the stand-in once per JVM and points the app's addresses at it.
     */
    public static synchronized GameServer startLocal() throws IOException {
        if (local == null) {
            File files = new File(System.getProperty("game.server.files", "stubs/server/files"));
            long seed = Long.getLong("game.server.seed", 1L);
            try {
                local = new GameServer(Integer.getInteger("game.server.port", 17001),
                        Integer.getInteger("game.http.port", 17080), files, seed);
            } catch (java.net.BindException e) {
                if (System.getProperty("game.server.port") != null) {
                    throw e;
                }
                // The default ports are taken (another run on this machine): any free ones.
                local = new GameServer(0, 0, files, seed);
            }
            System.setProperty("game.server.host", "127.0.0.1");
            System.setProperty("game.server.port", String.valueOf(local.getTcpPort()));
            System.setProperty("game.http.port", String.valueOf(local.getHttpPort()));
        }
        return local;
    }

    /** Runs the stand-in on its own: ports 17001 (TCP) and 17080 (HTTP) unless set. */
    public static void main(String[] args) throws Exception {
        GameServer server = startLocal();
        System.out.println("GameServer: tcp " + server.getTcpPort() + ", http " + server.getHttpPort());
        Thread.currentThread().join();
    }

    public int getTcpPort() {
        return tcp.getLocalPort();
    }

    public int getHttpPort() {
        return http.getAddress().getPort();
    }

    /** Creates an account, as the registration of the app does; its player id, as the login answers it. */
    public long addAccount(String nick, String password) {
        return createAccount(nick, md5(password)).id;
    }

    /** Records a jackpot paid to the player, as the premium spin records its own. */
    public void addJackpotWin(String nick, long gameId, long win, long bet) {
        events.jackpotWon(findAccount(nick), gameId, win, bet);
    }

    /** Books a game round of the player with that result (what it won less the bet), as a game books its rounds. */
    public void addRound(String nick, long result) {
        findAccount(nick).book(result, 0, "slot");
    }

    /** Books a premium spin's win to the player, as the premium spin books it. */
    public void addPremiumSpinWin(String nick, long win) {
        findAccount(nick).book(win, 12, "premium spin");
    }

    /** An account with the e-mail and the phone ("(prefix)number") that a password reminder matches. */
    public long addAccount(String nick, String password, String email, String phone) {
        Account account = createAccount(nick, md5(password));
        account.email = email;
        account.phone = phone;
        return account.id;
    }

    /** Gives the player that VIP level (a new player has level 1). */
    public void setVipLevel(String nick, int level) {
        findAccount(nick).vipLevel = (short) level;
    }

    /** The cash of the player with that nick, as the bank books it. */
    public long cashOf(String nick) {
        return findAccount(nick).cash;
    }

    /** The last message the stand-in sent to an e-mail address or phone (a reminded password, a verification code). */
    public String sentTo(String address) {
        return outbox.get(address);
    }

    /** A gift code that redeems for the given cash and spades. */
    public void addGiftCode(String code, long cash, long spades) {
        giftCodes.put(code, new long[]{cash, spades});
    }

    public void stop() throws IOException {
        running = false;
        http.stop(0);
        tcp.close();
        synchronized (sessions) {
            for (Session session : sessions) {
                session.close();
            }
        }
    }

    Account findAccount(String nick) {
        return accounts.get(nick.toLowerCase(Locale.ROOT));
    }

    /** A player's new nick (S_CMD_SET_NICK): the account is found under it from now on. */
    synchronized void renameAccount(Account account, String nick) {
        accounts.remove(account.nick.toLowerCase(Locale.ROOT));
        account.nick = nick;
        accounts.put(nick.toLowerCase(Locale.ROOT), account);
    }

    /** The account with this e-mail (any case) and phone, or null. */
    Account findAccount(String email, String phone) {
        for (Account account : accounts.values()) {
            if (!account.email.isEmpty() && account.email.equalsIgnoreCase(email) && account.phone.equals(phone)) {
                return account;
            }
        }
        return null;
    }

    synchronized Account createAccount(String nick, String passwordMd5) {
        Account account = new Account(nextPlayerId++, nick, passwordMd5);
        accounts.put(nick.toLowerCase(Locale.ROOT), account);
        return account;
    }

    long jackpot(long gameId) {
        return jackpots.getOrDefault(gameId, 100000L);
    }

    void addToJackpot(long gameId, long bet) {
        jackpots.merge(gameId, 100000L + bet / 100, (old, start) -> old + bet / 100);
    }

    boolean isGame(long gameId) {
        for (long game : GAMES) {
            if (game == gameId) {
                return true;
            }
        }
        return false;
    }

    /** A room id carries its game in the high bits, as app.util.IdCodec reads it; the premium spin has room 1. */
    boolean isRoom(long roomId) {
        long sequence = roomId & 0x3FFFFF;
        return isGame(roomId >> 22) && sequence >= 1 && sequence <= ROOM_BETS.length
                || roomId >> 22 == PremiumSpin.GAME && sequence == 1 || createdRooms.containsKey(roomId);
    }

    synchronized PremiumSpin premiumSpin() {
        if (premiumSpin == null) {
            premiumSpin = new PremiumSpin(random);
        }
        return premiumSpin;
    }

    /** Puts a mail into the boxes of its sender and its receiver. */
    Mail sendMail(Account from, Account to, String text) {
        Mail mail;
        synchronized (this) {
            mail = new Mail(nextMailId++, from, to, text);
        }
        for (Account box : new Account[]{from, to}) {
            synchronized (box.mails) {
                if (!box.mails.contains(mail)) {
                    box.mails.add(mail);
                }
            }
        }
        return mail;
    }

    /** Sends a frame to each connection where the player is logged in. */
    void deliver(long playerId, Frames.Out frame) throws IOException {
        synchronized (sessions) {
            for (Session session : sessions) {
                if (session.isPlayer(playerId)) {
                    try {
                        session.send(frame);
                    } catch (IOException e) {
                        session.close(); // that connection is gone; the sender's own goes on
                    }
                }
            }
        }
    }

    /**
     * Seats a session in the room; the room's id is its table's wid, as the app reads S_CMD_CONNECT_OK
     * (its wid's sequence is the room's number: 1..500 a normal room, IdCodec's extended range a tournament).
     */
    synchronized long joinTable(long roomId, Session session) {
        tables.computeIfAbsent(roomId, id -> new ArrayList<>()).add(session);
        return roomId;
    }

    synchronized void leaveTable(long tableId, Session session) {
        List<Session> seated = tables.get(tableId);
        if (seated != null) {
            seated.remove(session);
            if (seated.isEmpty()) {
                tables.remove(tableId);
            }
        }
    }

    int seatedPlayers() {
        int players = 0;
        for (List<Session> seated : tables.values()) {
            players += seated.size();
        }
        return players;
    }

    int playersAt(long gameId) {
        int players = 0;
        for (Map.Entry<Long, List<Session>> table : tables.entrySet()) {
            if (table.getKey() >> 22 == gameId) {
                players += table.getValue().size();
            }
        }
        return players;
    }

    boolean isOnline(long playerId) {
        synchronized (sessions) {
            for (Session session : sessions) {
                if (session.isPlayer(playerId)) {
                    return true;
                }
            }
        }
        return false;
    }

    boolean hasAvatar(long playerId) {
        return avatars.containsKey(playerId);
    }

    /** The bytes of a multipart/form-data body's file part (between its headers and the next boundary). */
    private static byte[] filePart(byte[] body, String contentType) {
        int boundary = contentType == null ? -1 : contentType.indexOf("boundary=");
        // ISO-8859-1 keeps one char per byte, so the text's indices are the body's.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int file = text.indexOf("filename=");
        if (boundary < 0 || file < 0) {
            return body;
        }
        int start = text.indexOf("\r\n\r\n", file) + 4;
        int end = text.indexOf("\r\n--" + contentType.substring(boundary + 9), start);
        return Arrays.copyOfRange(body, start, end < 0 ? body.length : end);
    }

    /** N_CMD_AVATAR_CHANGED to every player on line: the player, his avatar's id and version 1 (the one avatar/get serves), his nick. */
    private void avatarChanged(long playerId) {
        Account account = findAccount(playerId);
        if (account == null) {
            return; // an upload for no known player: nobody to tell
        }
        synchronized (sessions) {
            for (Session session : sessions) {
                try {
                    session.send(new Frames.Out(652).u32(playerId).varLong(playerId).string(account.nick).u8(1));
                } catch (IOException e) {
                    // A closed session hears nothing.
                }
            }
        }
    }

    Account findAccount(long playerId) {
        for (Account account : accounts.values()) {
            if (account.id == playerId) {
                return account;
            }
        }
        return null;
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket socket = tcp.accept();
                Session session = new Session(this, socket);
                synchronized (sessions) {
                    sessions.add(session);
                }
                daemon("GameServer-session").newThread(session).start();
            } catch (IOException e) {
                if (running) {
                    e.printStackTrace();
                }
            }
        }
    }

    void closed(Session session) {
        synchronized (sessions) {
            sessions.remove(session);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void serveHttp(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        byte[] body = readAll(exchange.getRequestBody());
        int status = 200;
        byte[] answer = new byte[0];
        if (path.endsWith("/config.xml")) {
            answer = xor(configXml().getBytes(StandardCharsets.UTF_8));
        } else if (path.endsWith("/files.xml")) {
            answer = filesXml().getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/web/error") || path.startsWith("/web/support")) {
            // Error reports and support messages are accepted.
            status = 200;
        } else if (path.startsWith("/web/gift/")) {
            // 484 is ERROR_GIFT_CODE_WRONG_CODE; a used code is gone.
            long[] gift = path.endsWith("/use") ? giftCodes.remove(query(uri, "code")) : giftCodes.get(query(uri, "code"));
            if (gift == null) {
                status = 484;
            } else {
                answer = ("{\"cash\":" + gift[0] + ",\"spades\":" + gift[1] + "}").getBytes(StandardCharsets.UTF_8);
                if (path.endsWith("/use")) {
                    Bank.redeem(this, parseLong(query(uri, "ticket")), gift);
                }
            }
        } else if (path.startsWith("/web/avatar/set")) {
            // The picture is the form's file part; the players on line hear of it (N_CMD_AVATAR_CHANGED).
            long uid = parseLong(query(uri, "uid"));
            avatars.put(uid, filePart(body, exchange.getRequestHeaders().getFirst("Content-Type")));
            avatarChanged(uid);
        } else if (path.startsWith("/web/avatar/get")) {
            byte[] avatar = avatars.get(parseLong(query(uri, "uid")));
            if (avatar == null) {
                status = 404;
            } else {
                answer = avatar;
            }
        } else if (path.startsWith("/web/avatar/del")) {
            status = avatars.remove(parseLong(exchange.getRequestHeaders().getFirst("uid"))) != null ? 200 : 404;
        } else if (path.startsWith("/payment/items")) {
            // The bank's packets, as app.model.StoreCatalog reads them; buying one goes through
            // billing, which never pays here.
            StringBuilder json = new StringBuilder("[");
            for (int i = 0; i < PACKETS.length; i++) {
                long cash = PACKETS[i];
                json.append(i == 0 ? "" : ",").append("{\"packetId\":").append(i + 1)
                        .append(",\"storePacketId\":\"packet_").append(i + 1).append("\",\"type\":").append(i == 1 ? 2 : i == 2 ? 1 : 0)
                        .append(",\"bonusPercent\":").append(i * 10).append(",\"virtualCash\":").append(cash)
                        .append(",\"spades\":").append(cash / 1000).append(",\"leaguePoints\":0,\"PSStartWheel\":0")
                        .append(",\"PSJackpotMultiplier\":0,\"missionPoints\":0,\"LSLots\":0,\"leagueMultiplierFrom\":0")
                        .append(",\"leagueMultiplierTo\":0,\"rankChest\":0}");
            }
            answer = json.append("]").toString().getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/payment")) {
            // Billing stand-in: no purchase is ever verified.
            status = 403;
        } else {
            File file = servedFile(path);
            if (file == null) {
                status = 404;
            } else {
                answer = Files.readAllBytes(file.toPath());
            }
        }
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        if (answer.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        }
        exchange.close();
    }

    /** config.xml: the TCP endpoint and the files version that ApplicationUpdater compares. */
    String configXml() {
        return "<config><configuration><serverPort>" + getTcpPort() + "</serverPort>"
                + "<serverHost name=\"127.0.0.1\" ipv4=\"127.0.0.1\" ipv6=\"::1\"/></configuration>"
                + "<values><value key=\"files\" value=\"" + filesVersion() + "\"/></values></config>";
    }

    /**
     * files.xml: every served file, grouped by its game (a game id, e.g. 101 for COMMON), with its
     * size and CRC32 as ResourceEntry checks them.
     */
    String filesXml() throws IOException {
        StringBuilder xml = new StringBuilder("<files version=\"" + filesVersion() + "\">");
        for (Map.Entry<String, Map<String, File>> game : servedFiles().entrySet()) {
            xml.append("<game number=\"").append(game.getKey()).append("\">");
            for (Map.Entry<String, File> file : game.getValue().entrySet()) {
                byte[] data = Files.readAllBytes(file.getValue().toPath());
                CRC32 crc = new CRC32();
                crc.update(data);
                xml.append("<f name=\"").append(file.getKey()).append("\" ver=\"1\" size=\"").append(data.length)
                        .append("\" crc=\"").append(Long.toHexString(crc.getValue())).append("\"/>");
            }
            xml.append("</game>");
        }
        return xml.append("</files>").toString();
    }

    /** The newest modification time of the served files, in seconds (1 when there is none). */
    private long filesVersion() {
        long newest = 1000;
        for (Map<String, File> game : servedFiles().values()) {
            for (File file : game.values()) {
                newest = Math.max(newest, file.lastModified());
            }
        }
        return newest / 1000;
    }

    /**
     * The served files by game and manifest name: those under each game folder of the files folder
     * (named by their path below it), and the app's own language file for COMMON (101) as
     * common/strings.xml, so that one copy of it is kept.
     */
    private Map<String, Map<String, File>> servedFiles() {
        Map<String, Map<String, File>> games = new TreeMap<>();
        File[] folders = filesDir.listFiles(File::isDirectory);
        if (folders != null) {
            for (File game : folders) {
                Map<String, File> files = new TreeMap<>();
                for (File file : listFiles(game)) {
                    files.put(relative(file), file);
                }
                games.put(game.getName(), files);
            }
        }
        games.computeIfAbsent("101", game -> new TreeMap<>()).put("common/strings.xml", languageFile);
        return games;
    }

    private List<File> listFiles(File dir) {
        List<File> out = new ArrayList<>();
        File[] children = dir.listFiles();
        if (children != null) {
            Arrays.sort(children);
            for (File child : children) {
                if (child.isDirectory()) {
                    out.addAll(listFiles(child));
                } else {
                    out.add(child);
                }
            }
        }
        return out;
    }

    /** The manifest name of a file: its path below its game folder. */
    private String relative(File file) {
        String full = file.getAbsolutePath().replace(File.separatorChar, '/');
        String base = filesDir.getAbsolutePath().replace(File.separatorChar, '/') + "/";
        String below = full.substring(base.length());
        return below.substring(below.indexOf('/') + 1);
    }

    /** A listed file that the path names (the casual/ tree is served from the same files). */
    private File servedFile(String path) {
        String name = path.startsWith("/casual/") ? path.substring("/casual/".length()) : path.substring(1);
        for (Map<String, File> game : servedFiles().values()) {
            if (game.containsKey(name)) {
                return game.get(name);
            }
        }
        return null;
    }

    /** config.xml travels with each byte XORed with 0xB5, as HttpRequest.ConfigRequest reads it. */
    private static byte[] xor(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            data[i] ^= (byte) 0xB5;
        }
        return data;
    }

    private static String query(URI uri, String key) {
        String raw = uri.getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(key)) {
                    return java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }

    private static long parseLong(String text) {
        try {
            return Long.parseLong(text == null ? "" : text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static java.util.concurrent.ThreadFactory daemon(String name) {
        return runnable -> {
            Thread thread = new Thread(runnable, name);
            thread.setDaemon(true);
            return thread;
        };
    }
}
