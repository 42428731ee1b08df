package app.player;

import app.core.GameApplication;
import app.countries.EnumRegistry;
import app.filter.GamesRepository;
import app.game.TicketInfo;
import app.network.MessageDispatcher;
import app.util.AppHelper;
import app.util.CountryLocale;
import errorreport.ErrorHandlerImpl;

import com.garvirio.gamecommon.baseGame.managers.BaseCommunicationHandler;
import com.garvirio.gamecommon.baseGame.managers.BaseGameController;
import com.garvirio.gamecommon.baseGame.managers.BaseGameManager;
import com.garvirio.gamecommon.baseGame.managers.GameComponent;
import com.garvirio.gamecommon.baseGame.managers.MessagingComponent;
import com.garvirio.gamecommon.baseGame.managers.PlayerSocialManager;
import com.garvirio.gamecommon.util.ApplicationUpdater;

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
    private long serverTimestamp;
    private long localTimestampForSync;

    public GamesManager(MessageDispatcher dispatcher, PlayerSocialManager accounts, ApplicationUpdater updater,
                        ErrorHandlerImpl errorHandler, CountryLocale locale) {
        super(dispatcher);
        this.accounts = accounts;
        this.updater = updater;
        this.errorHandler = errorHandler;
        this.locale = locale;
        // games to restore, free spins list, server time
        registerEvents(this, 835, 885, 164);
    }

    /** The games this app runs; the first is the one it starts in. */
    public void initStates(EnumRegistry.GameId[] ids) {
        this.states = ids;
        if (ids.length > 0) {
            this.currentState = ids[0];
        }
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

    public long getCurrentGid() {
        return currentState.getId();
    }

    /** The manager of the game the player is in, or null when it is no game manager. */
    public BaseGameController getActiveManager() {
        MessagingComponent component = components.get(currentState.getId());
        return component instanceof BaseGameController ? (BaseGameController) component : null;
    }

    public BaseGameController getCurrentManager() {
        return getActiveManager();
    }

    public BaseGameManager getCurrentGameManager() {
        MessagingComponent component = components.get(currentState.getId());
        return component instanceof BaseGameManager ? (BaseGameManager) component : null;
    }

    public TicketInfo getRoom(long wid) {
        return rooms.get(wid);
    }

    public boolean isCurrentTable(EnumRegistry.GameId gid) {
        return gid == currentState && getCurrentGameManager() != null && getCurrentGameManager().getGameModel() != null;
    }

    public void leaveGame(long gameCode) {
        rooms.remove(gameCode);
        BaseGameManager manager = getCurrentGameManager();
        if (manager != null) {
            manager.exitGame();
        }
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
