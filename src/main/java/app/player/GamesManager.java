package app.player;

import app.core.GameApplication;
import app.countries.EnumRegistry;
import app.filter.ClubRoomData;
import app.filter.GameEntry;
import app.filter.GamesRepository;
import app.game.TicketInfo;
import app.network.MessageDispatcher;
import app.network.ServerRequest;
import app.util.AppHelper;
import app.util.ColorPalette;
import app.util.CountryLocale;
import errorreport.ErrorHandlerImpl;

import com.garvirio.gamecommon.baseGame.managers.BaseCommunicationHandler;
import com.garvirio.gamecommon.baseGame.managers.BaseGameController;
import com.garvirio.gamecommon.baseGame.managers.BaseGameManager;
import com.garvirio.gamecommon.baseGame.managers.GameComponent;
import com.garvirio.gamecommon.baseGame.managers.MessagingComponent;
import com.garvirio.gamecommon.baseGame.managers.PlayerSocialManager;
import com.garvirio.gamecommon.util.ApplicationUpdater;
import filter.LobbyEntry;
import game.network.request.CreateRoomRequest;
import game.network.request.GameIdRequest;
import game.network.request.JoinTableRequest;
import game.network.request.LeaveTableRequest;
import requests.JackpotValueRequest;
import requests.MoneyMoveRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The games of the app: the manager of each game (registered by GameManager2.initModule), the
 * game the player is in, the tables to return to, the free spins per game and the server time.
 */
public class GamesManager extends BaseCommunicationHandler implements GamesRepository {

    private final PlayerSocialManager accounts;
    private final ApplicationUpdater updater;
    private final ErrorHandlerImpl errorHandler;
    private final CountryLocale locale;
    private final HashMap<Long, MessagingComponent> components = new HashMap<>();
    private final HashMap<Long, TicketInfo> rooms = new HashMap<>();
    private HashMap<Long, FreeSpins> freeSpins = new HashMap<>();
    private EnumRegistry.GameId[] states = new EnumRegistry.GameId[0];
    private EnumRegistry.GameId currentState = EnumRegistry.GameId.LOBBY;
    private final HashMap<EnumRegistry.GameId, ArrayList> gameRooms = new HashMap<>();
    private HashMap<Long, GameEntry> lobbyStats = new HashMap<>();
    private final HashMap<Long, Long> jackpots = new HashMap<>();
    private Runnable moveCallback;
    private long serverTimestamp;
    private long localTimestampForSync;

    public GamesManager(MessageDispatcher dispatcher, PlayerSocialManager accounts, ApplicationUpdater updater,
                        ErrorHandlerImpl errorHandler, CountryLocale locale) {
        super(dispatcher);
        this.accounts = accounts;
        this.updater = updater;
        this.errorHandler = errorHandler;
        this.locale = locale;
        // games to restore, free spins list, server time, rooms, lobby stats, jackpots, money moved, room made
        registerEvents(this, 835, 885, 164, 603, 23, 6, 74, 105);
    }

    /** The games this app runs; it starts in its own game, the lobby, until a game is opened. */
    public void initStates(EnumRegistry.GameId[] ids) {
        this.states = ids;
        this.currentState = GameApplication.getLobbyState();
    }

    public void registerManager(MessagingComponent component) {
        components.put(component.getGid(), component);
        component.init();
    }

    public GameComponent getGameComponent(long gid) {
        return components.get(gid);
    }

    public EnumRegistry.GameId idsGetCurrentState() {
        return currentState;
    }

    public void setCurrentState(EnumRegistry.GameId state) {
        this.currentState = state;
    }

    /** The wid of the table the player sits at (the rooms list compares it with each room's id), 0 when none. */
    public long getCurrentGid() {
        return getCurrentWid();
    }

    /** The manager of the game the player is in, or null when it is no game manager. */
    public BaseGameController getActiveManager() {
        MessagingComponent component = components.get(currentState.getId());
        return component instanceof BaseGameController ? (BaseGameController) component : null;
    }

    public BaseGameController getCurrentManager() {
        return getActiveManager();
    }

    /** PSGameActivity, before a premium spin: the current game's round starts afresh. */
    public void resetState() {
        BaseGameManager manager = getCurrentGameManager();
        if (manager != null) {
            manager.clearGameModel();
        }
    }

    public BaseGameManager getCurrentGameManager() {
        MessagingComponent component = components.get(currentState.getId());
        return component instanceof BaseGameManager ? (BaseGameManager) component : null;
    }

    public TicketInfo getRoom(long wid) {
        return rooms.get(wid);
    }

    /**
     * The room of a table, as the room settings page reads it: at no table, a room of the current
     * game that is no one's (its settings page then shows the player's own settings).
     */
    public TicketInfo getGameRoom(long wid) {
        TicketInfo room = rooms.get(wid);
        if (room == null) {
            room = new TicketInfo();
            room.setTicket(currentState.getId(), 0);
        }
        return room;
    }

    public boolean isCurrentTable(EnumRegistry.GameId gid) {
        return gid == currentState && getCurrentGameManager() != null && getCurrentGameManager().getGameModel() != null;
    }

    public void leaveGame(long gameCode) {
        communicationManager.send(new LeaveTableRequest(gameCode, (short) locale.getCountryId()));
        rooms.remove(gameCode);
        BaseGameManager manager = getCurrentGameManager();
        if (manager != null) {
            manager.exitGame();
        }
    }

    /** Whether the player sits at a table of the current game. */
    public boolean isInGame() {
        BaseGameManager manager = getCurrentGameManager();
        return manager != null && manager.getGameModel() != null;
    }

    /** The table the player sits at, 0 when none. */
    public long getCurrentWid() {
        return isInGame() ? getCurrentGameManager().getGameModel().getGameCode() : 0L;
    }

    public TicketInfo getCurrentGameRoom() {
        return getRoom(getCurrentWid());
    }

    /** Keeps the rooms of a game (first statistics, S_CMD_GAME_ROOMS), each findable by its wid. */
    public void setGameRooms(EnumRegistry.GameId gid, ArrayList list) {
        gameRooms.put(gid, list);
        for (Object item : list) {
            TicketInfo room = (TicketInfo) item;
            rooms.put(room.getTicketId(), room);
        }
    }

    /** Keeps a room that no rooms list holds (a tournament's), findable by its wid. */
    public void addRoom(TicketInfo room) {
        rooms.put(room.getTicketId(), room);
    }

    public ArrayList<TicketInfo> getGamesForState(EnumRegistry.GameId gid) {
        ArrayList list = gameRooms.get(gid);
        return list == null ? new ArrayList<>() : list;
    }

    /** Asks the server for the rooms of a game (S_CMD_GAME_ROOMS). */
    public void sendStateRequest(EnumRegistry.GameId gid) {
        communicationManager.send(new GameIdRequest(gid.getId()), this);
    }

    public void refreshCurrentState() {
        sendStateRequest(currentState);
    }

    /** Asks for the jackpot of a slot game at the given bet (N_CMD_JACKPOT_VALUE). */
    public void sendRequestWithId(EnumRegistry.GameId gid, long amount) {
        communicationManager.send(new JackpotValueRequest(gid.getId(), amount));
    }

    /** Sits down at a room; S_CMD_CONNECT_OK answers the current game's manager. */
    public void joinGameRoom(long roomId, long userId, String password) {
        communicationManager.send(new JoinTableRequest(roomId, (short) locale.getCountryId(), password), getCurrentGameManager());
    }

    /** Creates a room of the game as the create-room dialog describes it; S_CMD_CREATE_ROOM_OK seats the player there. */
    public void createGameRoom(EnumRegistry.GameId gid, EnumRegistry.ShopVisibility visibility, ClubRoomData room) {
        communicationManager.send(new CreateRoomRequest(gid.getId(), visibility.getCode(), room), getCurrentGameManager());
    }

    /** Moves cash from the account to the current table (or back, when negative). */
    public void transferToGame(long amount) {
        moveCash(amount, null);
    }

    /** As transferToGame; the callback runs when the server has moved the money. */
    public void moveCash(long amount, Runnable callback) {
        this.moveCallback = callback;
        communicationManager.send(new MoneyMoveRequest(getCurrentWid(), amount));
    }

    /** One entry per game of the lobby, with its players and jackpot from the server. */
    public List<LobbyEntry> getGameEntries() {
        List<LobbyEntry> entries = new ArrayList<>();
        for (EnumRegistry.GameId gid : states) {
            GameEntry stats = lobbyStats.get(gid.getId());
            Long jackpot = jackpots.get(gid.getId());
            entries.add(new LobbyEntry(gid, AppHelper.getGameName(gid), ColorPalette.white, jackpot == null ? 0L : jackpot,
                    stats == null ? 0 : stats.players, isCurrentTable(gid), 0L));
        }
        return entries;
    }

    /** The game with the most players in the last lobby stats, NONE when there are none. */
    public EnumRegistry.GameId getMostPopularState() {
        GameEntry best = null;
        for (GameEntry entry : lobbyStats.values()) {
            if (best == null || entry.players > best.players) {
                best = entry;
            }
        }
        return best == null ? EnumRegistry.GameId.NONE : best.gameType;
    }

    public boolean hasFreeSpins(long gid) {
        return freeSpins.containsKey(gid);
    }

    public FreeSpins getFreeSpins(long gid) {
        return freeSpins.get(gid);
    }

    public long getServerTimestamp() {
        return serverTimestamp;
    }

    public long getLocalTimestampForSync() {
        return localTimestampForSync;
    }

    @Override
    public void onN_CMD_GAMES_TO_RESTORE(ArrayList list) {
        rooms.clear();
        for (Object item : list) {
            TicketInfo room = (TicketInfo) item;
            rooms.put(room.getTicketId(), room);
        }
    }

    @Override
    public void onN_CMD_FREE_SPINS_LIST(HashMap list) {
        freeSpins = new HashMap<>(list);
        BaseGameManager manager = getCurrentGameManager();
        if (manager != null) {
            manager.checkForFreeSpins();
        }
    }

    @Override
    public void onS_CMD_GAME_ROOMS(ServerRequest request, ArrayList list) {
        setGameRooms(EnumRegistry.GameId.fromId(((GameIdRequest) request).getGameId()), list);
    }

    /**
     * The room the player made, kept as the rooms list will list it (his nick, its fee as its bet, who may
     * join) with its password (the room settings' password field reads it), so that its table, which follows
     * at once, finds it before the list is asked again.
     */
    @Override
    public void onS_CMD_CREATE_ROOM_OK(long roomId, ServerRequest request) {
        if (request instanceof CreateRoomRequest) {
            CreateRoomRequest made = (CreateRoomRequest) request;
            TicketInfo room = new TicketInfo();
            room.setTicketId(roomId);
            room.setLevel(made.getRoom().getEntryFee());
            room.setName(accounts.getUser().getNick());
            room.setShape(made.getVisibility());
            room.setDescription(made.getRoom().getPassword());
            rooms.put(roomId, room);
        }
    }

    @Override
    public void onN_CMD_LOBBY_STATS(int statType, HashMap statsData) {
        lobbyStats = new HashMap<>(statsData);
    }

    @Override
    public void onN_CMD_JACKPOT_VALUE(long jackpotId, long money) {
        jackpots.put(jackpotId, money);
    }

    @Override
    public void onS_CMD_MONEY_MOVE_OK(long wid, long amount) {
        // The table's money goes to the current game's manager, which keeps its table's balance.
        BaseGameManager manager = getCurrentGameManager();
        if (manager != null) {
            manager.onS_CMD_MONEY_MOVE_OK(wid, amount);
        }
        Runnable callback = moveCallback;
        moveCallback = null;
        if (callback != null) {
            callback.run();
        }
    }

    @Override
    public void onN_CMD_SERVER_TIME(Long serverTime, Long requestTime) {
        this.serverTimestamp = serverTime;
        this.localTimestampForSync = requestTime;
    }

    // GamesRepository: the lobby sections of the games this app runs.
    @Override
    public List<EnumRegistry.Section> getSections() {
        List<EnumRegistry.Section> sections = new ArrayList<>();
        sections.add(states.length > 1 ? EnumRegistry.Section.LOBBY_SECTION : EnumRegistry.Section.SINGLE_GAME_SECTION);
        return sections;
    }

    @Override
    public String getSummaryText() {
        StringBuilder text = new StringBuilder();
        for (EnumRegistry.GameId state : states) {
            if (text.length() > 0) {
                text.append(", ");
            }
            text.append(AppHelper.getGameName(state));
        }
        return text.toString();
    }

    @Override
    public boolean isMenuEnabled() {
        return states.length > 1;
    }

    @Override
    public String getAppKey() {
        return GameApplication.getLobbyState().name();
    }

    @Override
    public boolean hasPendingBadge(boolean includeGames) {
        return includeGames && !freeSpins.isEmpty();
    }

    /** Free spins the server grants in one game. */
    public static class FreeSpins {
        public long gameId;
        public int spins;
        public int bet;
    }
}
