/*
 * Client-side base for one game: it takes server chat, player, tournament, free-spin and
 * connection events, updates a shared game model and the player registry, and relays results to
 * GameEventListener observers through callObservers. Most handlers drop events whose id does not
 * match the current model's game code. The model is built by the connect and create responses and
 * set to null by exitGame, so handlers check for a matching code or a null model first. Chat lines
 * can pass through an asynchronous translation task, and the message is stored only in that task's
 * completion callback. Subclasses supply the fragments, the round used to build the model and the
 * game id enum.
 */
package com.garvirio.gamecommon.baseGame.managers;

import com.google.android.gms.tasks.Task;

import app.game.AbstractRound;
import app.game.TicketView;
import app.game.RoomViewFactory;
import app.game.TicketInfo;
import app.game.GameModelWrapper;
import app.game.RoundState;
import app.game.TournamentGameModel;

import app.network.ListenerDispatcher;
import app.network.ServerRequest;

import requests.SetAvatarRequest;
import game.network.request.ChatLineRequest;
import game.network.request.LongRequest;
import game.network.request.PasswordLoginRequest;
import game.network.request.StatusUpdateMessage;

import app.filter.TournamentPlayer;
import app.filter.TournamentInfo;
import app.filter.TournamentSummary;

import app.model.UserProperties;

import errorreport.ErrorHandlerImpl;

import android.util.Log;
import android.util.Pair;

import app.sound.SoundGroup;

import app.util.EventMessage;
import app.util.Logger;
import app.util.AppHelper;
import app.util.IdCodec;
import app.util.EmojiUtils;
import app.util.GameMode;
import app.util.CountryLocale;

import app.player.ChatMessageFactory;
import app.player.GamesManager;
import app.player.Player;
import app.player.PlayerData;
import app.player.PlayerState;

import app.settings.SettingsDatabase;

import app.countries.EnumRegistry;

import app.core.GameManager2;

import app.chat.ChatZenviTra;
import app.chat.LegendarySpin;
import app.chat.VipGift;

import app.slots.ui.GameHistoryFragment;
import app.fragments.StackAwareFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseGameManager extends BaseCommunicationHandler implements MessagingComponent {

    /**
     * Set by onFreeSpins when the offered bet is positive, and cleared by
     * onS_CMD_ACTIVATE_FREE_SPINS once the server activates the spins.
     */
    public boolean freeSpinsAvailable = false;
    /**
     * Player registry taken from GameManager2 in init; chat and player handlers use it without
     * null checks, so init has to run before any event is delivered.
     */
    protected PlayerSocialManager accountsManager;
    /**
     * Built by initGameModel on connect or create responses and set to null by exitGame; while it
     * is null getGameModelWid reports -1 and addChatMessage discards messages.
     */
    protected GameModelWrapper gameModel;
    /**
     * Built from the current room by initStartGameValidator after a connect or room creation, and
     * read by subclasses through getStartGameValidator.
     */
    protected GameMode startGameValidator;
    protected SoundGroup soundPlayer;
    private ListenerDispatcher msgLibProcessor;
    /**
     * Bound to the device country when this manager is constructed; translateMessageAsync sends
     * every translation through it.
     */
    private final LanguageTranslator translateManager = new LanguageTranslator(CountryLocale.INSTANCE.getCountry());

    /**
     * Each static dispatch helper casts the observer to GameEventListener and calls one callback;
     * if an observer of another type is registered, the cast throws ClassCastException.
     */
    private static void dispatchCallAdmin(Observer baseObserver) {
        ((GameEventListener) baseObserver).onCallAdmin2();
    }

    private static void dispatchActivePlayerChanged(boolean playerConnected, Observer baseObserver) {
        ((GameEventListener) baseObserver).onActivePlayerChanged(playerConnected);
    }

    private static void dispatchConnected(long gameId, Observer baseObserver) {
        ((GameEventListener) baseObserver).onConnected(gameId);
    }

    private static void dispatchDisconnected(long gameId, EnumRegistry.ObserverCloseReason observerCloseReason, String reason, Observer baseObserver) {
        ((GameEventListener) baseObserver).onDisconnected2(gameId, observerCloseReason, reason);
    }

    private static void dispatchExitGame(Observer baseObserver) {
        ((GameEventListener) baseObserver).onExitGame();
    }

    private static void dispatchFreeSpinsAvailable(boolean available, Observer baseObserver) {
        ((GameEventListener) baseObserver).onFreeSpinsAvailable(available);
    }

    private static void dispatchGameInfoUpdated(Observer baseObserver) {
        ((GameEventListener) baseObserver).onGameInfoUpdated2();
    }

    private static void dispatchGameStatus(Observer baseObserver) {
        ((GameEventListener) baseObserver).onGameStatus2();
    }

    /**
     * Completion callback for translated system chat: the message is stored and observers
     * refreshed, then the display flag follows the local player's auto-translate setting, so
     * translated text is shown only when that setting is on.
     */
    private void appendAndNotifyChat(ChatMessageFactory.ChatMessage message) {
        addChatMessage(message);
        notifyChatChanged();
        message.setUseAlternateText(accountsManager.getLocalPlayer().isAutoTranslateEnabled());
    }

    private static void dispatchPlayerConnected(Observer baseObserver) {
        ((GameEventListener) baseObserver).onPlayerConnected();
    }

    private static void dispatchPlayersChanged(Observer baseObserver) {
        ((GameEventListener) baseObserver).onPlayersChanged();
    }

    private static void dispatchVipChanged(long senderId, Observer baseObserver) {
        ((GameEventListener) baseObserver).onVipChanged(senderId);
    }

    private static void dispatchServerTime(EventMessage serverTime, Observer baseObserver) {
        ((GameEventListener) baseObserver).onServerTime(serverTime);
    }

    private static void dispatchAvatarSet(Observer baseObserver) {
        ((GameEventListener) baseObserver).onAvatarSet();
    }

    private static void dispatchTableAdminChanged(Observer baseObserver) {
        ((GameEventListener) baseObserver).onTableAdminChanged2();
    }

    private static void dispatchTournamentPlayerList(Observer baseObserver) {
        ((GameEventListener) baseObserver).onTournamentPlayerList2();
    }

    private static void dispatchTournamentSummary(Observer baseObserver) {
        ((GameEventListener) baseObserver).onTournamentSummary2();
    }

    private static void dispatchUserProperties(Observer baseObserver) {
        ((GameEventListener) baseObserver).onUserPropertiesChanged();
    }

    /**
     * Uses the translated result when the task succeeded and otherwise keeps the plain source text
     * and logs a warning; either way the emoticons removed before translation are put back, and
     * the result becomes the message's alternate text.
     */
    private static void finishTranslation(String srcText, ArrayList emotItems, List names, ChatMessageFactory.ChatMessage chatMessage, Task task) {
        String output = srcText;
        if (task.isSuccessful()) {
            output = (String) task.getResult();
        } else {
            Log.w("ChatMessage translate", " task is not successful " + srcText);
        }
        chatMessage.setAlternateText(EmojiUtils.INSTANCE.replaceEmots(output, emotItems, names));
    }

    /**
     * Chat observers are notified on the completion of each translation task started for the
     * history.
     */
    private void onMessageTranslated(int i, int size, Task task) {
        notifyChatChanged();
    }

    /**
     * Each notify helper wraps a dispatch helper in a lambda so callObservers can apply it to
     * every registered observer; captured arguments are final or effectively final, as lambdas
     * require.
     */
    private void notifyFreeSpinsActivated(final int freeSpins, final int betFs) {
        callObservers((Observer baseObserver) -> dispatchFreeSpins(freeSpins, betFs, baseObserver));
    }

    private void notifyChatChanged() {
        callObservers((Observer baseObserver) -> dispatchChatChanged(baseObserver));
    }

    private void notifyActivePlayerChanged(boolean playerConnected) {
        callObservers((Observer baseObserver) -> dispatchActivePlayerChanged(playerConnected, baseObserver));
    }

    // A private message from someone other than the current chat partner is stamped with the receive time.
    private void markPlayerActive(Player player, long srcGid) {
        // The check compares object identity, so a message delivered to the local player's own
        // object changes nothing.
        if (accountsManager.getLocalPlayer() != player) {
            // Example: with chat partner 42, a message carrying 42 sets playerConnected to true
            // and leaves the timestamp alone; a message carrying 7 records the time and passes
            // false to observers.
            boolean playerConnected = srcGid == getGameModel().getChatPartnerId();
            if (!playerConnected) {
                // Stored in whole seconds since the epoch, because the milliseconds are divided by
                // 1000.
                player.setLastMessageTime(System.currentTimeMillis() / 1000);
            }
            notifyActivePlayerChanged(playerConnected);
        }
    }

    private void notifyConnected(final long gid) {
        callObservers((Observer baseObserver) -> dispatchConnected(gid, baseObserver));
    }

    private void notifyExit() {
        callObservers((Observer baseObserver) -> dispatchExitGame(baseObserver));
    }

    private void notifyFreeSpinsAvailable(boolean value) {
        callObservers((Observer baseObserver) -> dispatchFreeSpinsAvailable(value, baseObserver));
    }

    private void notifyPlayerConnected() {
        callObservers((Observer baseObserver) -> dispatchPlayerConnected(baseObserver));
    }

    private void notifyPlayersChanged() {
        callObservers((Observer baseObserver) -> dispatchPlayersChanged(baseObserver));
    }

    private void notifyVipChanged(final long senderId) {
        callObservers((Observer baseObserver) -> dispatchVipChanged(senderId, baseObserver));
    }

    private void notifyAvatarSet() {
        callObservers((Observer baseObserver) -> dispatchAvatarSet(baseObserver));
    }

    private void notifyUserProperties() {
        callObservers((Observer baseObserver) -> dispatchUserProperties(baseObserver));
    }

    /**
     * Adds a club notice naming the room's chat language when the room has a country level type
     * and that country differs from the device country, or the level type is not a supported
     * country; rooms with level type NONE get no notice.
     */
    private void announceLanguage(TicketInfo room) {
        EnumRegistry.Country country = CountryLocale.INSTANCE.getCountry();
        // The room's level type is mapped to a country, with NONE as the default when no mapping
        // exists.
        EnumRegistry.Country roomCountry = CountryLocale.INSTANCE.lookupCountry(room.getLevelType(), EnumRegistry.Country.NONE);
        boolean isNone = room.getLevelType().equals(EnumRegistry.Country.NONE);
        boolean isSame = country.equals(roomCountry);
        // Example: device and room in the same supported country gives isSame true and supported
        // true, so the condition is false and no notice is added.
        if (!isNone && (!isSame || !CountryLocale.INSTANCE.isSupportedCountry(room.getLevelType()))) {
            String langCode = AppHelper.getHtmlString("chat_lang_" + roomCountry.getNumeric());
            String msg = null;
            if (langCode != null) {
                msg = AppHelper.formatString("chat_message_language_info", langCode);
            }
            // When no language string exists for the room country's numeric code, a fixed language
            // key is used instead, and the message on the next line is built from it.
            if (langCode == null) {
                langCode = AppHelper.getString("chat_lang_826");
            }
            msg = msg != null ? msg : AppHelper.formatString("chat_message_language_info", langCode);
            // Unsupported countries always switch to the v2 template and override whatever message
            // was built above.
            if (!CountryLocale.INSTANCE.isSupportedCountry(room.getLevelType())) {
                msg = AppHelper.formatString("chat_message_language_info_v2", langCode);
            }
            addChatMessage(ChatMessageFactory.typedMessage(EnumRegistry.MessageFlag.CLUB, "", msg));
        }
    }

    /**
     * Visibility changes take priority over lock changes, so when both differ only the visibility
     * notice is added. Without a room neither flag is set and nothing is posted. Example: stored
     * shape 1 and shopVis 2 post the visibility label even if the lock also changed.
     */
    private void announceRoomStatus(short observerLock, short shopVis) {
        boolean visChanged = false;
        String msg = null;
        boolean lockChanged=false;
        if (getGameRoom()!=null){
            visChanged = shopVis != getGameRoom().getShape();
            lockChanged = observerLock != getGameRoom().getLockState().getCode();
        }
        if (visChanged) {
            msg = AppHelper.formatString("chat_room_status", EnumRegistry.ShopVisibility.getLabel(shopVis));
        } else if (lockChanged) {
            if (EnumRegistry.ObserverLock.fromCode(observerLock) == EnumRegistry.ObserverLock.LOCKED_FOR_OBSERVERS) {
                msg = AppHelper.getString("game_settings_chat_cant_sent_notification");
            } else {
                msg = AppHelper.getString("game_settings_chat_can_sent_notification");
            }
        }
        if (msg != null) {
            addChatMessage(ChatMessageFactory.clubMessage(msg));
        }
    }

    // Emoticons are cut out before translation and put back into the translated text.
    private Task translateMessageAsync(final ChatMessageFactory.ChatMessage message) {
        // Emoticon ids are found in the raw text, the text is rejoined around them, emoji names
        // are pulled out, and the remaining plain text is translated. The emoticon items are built
        // up front so finishTranslation can reinsert them. The task is returned so callers can
        // attach their own completion listener.
        ArrayList emotIds = EmojiUtils.INSTANCE.findEmots(message.getText());
        String text = EmojiUtils.INSTANCE.joinParts(message.getText(), emotIds);
        final List names = EmojiUtils.INSTANCE.extractEmojis2(text);
        final String plainSrcText = EmojiUtils.INSTANCE.replaceEmojis(text);
        final ArrayList items = EmojiUtils.INSTANCE.buildEmotItems(emotIds);
        return translateManager.translate(plainSrcText).addOnCompleteListener(
                task -> finishTranslation(plainSrcText, items, names, message, task)
        );
    }

    /**
     * Unlike getGameModelWid this returns the model's gid, not its game code; -1 means no model.
     */
    private long currentGid() {
        if (getGameModel() != null) {
            return getGameModel().getGid();
        }
        return -1;
    }

    /**
     * Replaces any earlier model, so previous chat history and player list are discarded on every
     * connect or create response.
     */
    private void initGameModel(EnumRegistry.TableMode tableMode) {
        gameModel = RoomViewFactory.INSTANCE.createGameModel(getGameModelForInit(), tableMode);
    }

    /**
     * Both settings on the local player's settings entry, looked up by name, must be enabled for
     * this game; without a local player tournament notices are suppressed.
     */
    private boolean hasChatPermission() {
        Player player = accountsManager.getLocalPlayer();
        if (player != null) {
            SettingsDatabase local = GameManager2.getInstance().findEntry(player.getName());
            return local.isClubTournamentMessageEnabled() && local.isNewTournamentNotificationsOn(getGidEnum());
        }
        return false;
    }

    /**
     * Runs the callback whether or not the translation succeeded, because finishTranslation always
     * sets some alternate text.
     */
    private static void invokeTranslatedCallback(ActionCallback callback, Task task) {
        callback.run();
    }

    private static void dispatchChatChanged(Observer baseObserver) {
        ((GameEventListener) baseObserver).onChatChanged();
    }

    /**
     * Private messages are kept on the sender's Player, not in the model's chat history. The
     * sender id is what markPlayerActive compares with the chat partner id.
     */
    private void deliverPrivateMessage(Player player, ChatMessageFactory.ChatMessage chatMessage, long senderId) {
        player.addPrivateMessage(chatMessage);
        markPlayerActive(player, senderId);
        notifyChatChanged();
        chatMessage.setUseAlternateText(accountsManager.getLocalPlayer().isAutoTranslateEnabled());
    }

    private static void dispatchFreeSpins(int freeSpins, int betFs, Observer baseObserver) {
        ((GameEventListener) baseObserver).onFreeSpinsActivated(freeSpins, betFs);
    }

    private void appendChatMessage(ChatMessageFactory.ChatMessage message) {
        addChatMessage(message);
        notifyChatChanged();
    }

    /**
     * Empty hook here; subclasses may override it.
     */
    public void loadBitmaps() {
    }

    /**
     * No observers are notified here; callers that need a UI refresh call notifyChatChanged
     * themselves.
     */
    public void addChatMessage(final ChatMessageFactory.ChatMessage message) {
        if (gameModel != null) {
            gameModel.addChatMessage(message);
        }
    }

    /**
     * Does not store the message itself; the callback decides where the translated message goes
     * and whether observers are told.
     */
    public void addChatTranslatedMessage(final ChatMessageFactory.ChatMessage message, ActionCallback callback) {
        Task task = translateMessageAsync(message);
        task.addOnCompleteListener(task1 -> invokeTranslatedCallback(callback, task1));
    }

    public abstract StackAwareFragment getFragmentInstance();

    public abstract GameHistoryFragment getGameHistoryFragmentInstance();

    /**
     * Returns the round that RoomViewFactory wraps into a new model on each initGameModel call.
     */
    protected abstract AbstractRound getGameModelForInit();

    /**
     * The source of getGid, the event registration key, and the game key for tournament
     * notification settings.
     */
    public abstract EnumRegistry.GameId getGidEnum();

    /**
     * Asks the engine for pending free spins for this game; onFreeSpins then decides from the bet
     * whether they count as available.
     */
    public void checkForFreeSpins() {
        if (GameManager2.getInstance().getEngine().hasFreeSpins(getGid())) {
            onFreeSpins(GameManager2.getInstance().getEngine().getFreeSpins(getGid()));
        }
    }

    public void clearChatMessages() {
        if (getGameModel() != null) {
            getGameModel().clearChatMessages();
        }
    }

    public void clearGameHistory() {
        if (getGameModel() != null) {
            getGameModel().clearHistory();
        }
    }

    public void clearGameModel() {
        if (getGameModel() != null) {
            getGameModel().reset();
        }
    }

    /**
     * Clears private messages both in the model, when present, and in the player registry, since
     * deliverPrivateMessage stores them on registry players.
     */
    public void clearPrivateChatMessages() {
        if (getGameModel() != null) {
            getGameModel().clearPrivateMessages(0);
        }
        accountsManager.clearPrivateMessages();
    }

    /**
     * Observers are told while the model still exists, then chat is cleared and the model dropped;
     * after this, table-filtered events no longer match because the code becomes -1.
     */
    public void exitGame() {
        notifyExit();
        clearChatMessages();
        gameModel = null;
    }

    public GameModelWrapper getGameModel() {
        return gameModel;
    }

    /**
     * Returns the table's game code, which most handlers compare with incoming ids; -1 without a
     * model, so those handlers then ignore events unless the incoming id is also -1.
     */
    protected long getGameModelWid() {
        if (getGameModel() != null) {
            return getGameModel().getGameCode();
        }
        return -1;
    }

    /**
     * Looked up by the current game code and may be null, for example before a model exists, so
     * callers check it.
     */
    public TicketInfo getGameRoom() {
        return GameManager2.getInstance().getEngine().getRoom(getGameModelWid());
    }

    /**
     * Events tied to the game rather than a table, such as game stop and jackpot value, are
     * compared with this id instead of the game code.
     */
    @Override
    public long getGid() {
        return getGidEnum().getId();
    }

    @Override
    public ListenerDispatcher getMsgLibProcessor() {
        return msgLibProcessor;
    }

    @Override
    public SoundGroup getSoundPlayer() {
        return soundPlayer;
    }

    public GameMode getStartGameValidator() {
        return startGameValidator;
    }

    @Override
    public void init() {
        accountsManager = GameManager2.getInstance().getGameManager();
        // Registers this handler twice: once for codes bound to this game's id and once for a
        // general list of codes; the numbers are the event codes as given.
        registerEvents(this, getGid(), 4, 13, 5, 3, 884, 711, 175);
        registerEvents(this, new int[]{600, 652, 164, 884, 711, 664, 50, 10, 630, 12});
    }

    /**
     * Depends on getGameRoom, which resolves through the model's game code, so it must follow
     * setGameCode.
     */
    protected void initStartGameValidator() {
        startGameValidator = RoomViewFactory.INSTANCE.createStartGameValidator(getGameRoom());
    }

    /**
     * A message is dropped when it is for another table, when the sender is ignored and not a
     * friend, or when the sender is unknown in the registry. Others' messages with auto-translate
     * on are stored only after translation finishes. Own messages, or any message with
     * auto-translate off, are stored and announced at once.
     */
    @Override
    public void onCMD_CHAT(long gid, long senderId, String message) {
        if (getGameModelWid() != gid) {
            return;
        }
        // Ignored senders who are also friends still get through.
        if (accountsManager.getIgnoredIds().contains(senderId) && !accountsManager.isFriend(senderId)) {
            return;
        }
        Player player = accountsManager.getPlayer(senderId);
        Boolean isBlocked = accountsManager.isBlocked(senderId);
        if (player != null) {
            ChatMessageFactory.ChatMessage playerChatMessage = ChatMessageFactory.playerChatMessage(
                    accountsManager.getLocalPlayer(),
                    isBlocked,
                    player.getNick(),
                    message,
                    player.getVipLevel().getLevel(),
                    player.getNickColor()
            );
            ChatMessageFactory.ChatMessage m = ChatMessageFactory.playerChatMessage(
                    accountsManager.getLocalPlayer(),
                    isBlocked,
                    player.getNick(),
                    message,
                    player.getVipLevel().getLevel(),
                    player.getNickColor()
            );
            // Messages from others are translated first when auto-translation is on.
            if ((accountsManager.getLocalPlayer().getId() != senderId) && accountsManager.getLocalPlayer().isAutoTranslateEnabled()) {
                m.setUseAlternateText(true);
                addChatTranslatedMessage(m, () -> appendChatMessage(m));
            } else {
                addChatMessage(playerChatMessage);
                notifyChatChanged();
            }
        }
    }

    @Override
    public void onCMD_CHAT_PRIVATE(long gid, long srcGid, long senderId, String message) {
        if (getGameModelWid() != gid) {
            return;
        }
        Player player = accountsManager.getPlayer(senderId);
        boolean isBlocked = accountsManager.isBlocked(senderId);
        if (player != null) {
            final ChatMessageFactory.ChatMessage chatMessage = ChatMessageFactory.playerChatMessage(
                    accountsManager.getLocalPlayer(),
                    isBlocked,
                    player.getNick(),
                    message,
                    player.getVipLevel().getLevel(),
                    player.getNickColor()
            );
            addChatTranslatedMessage(chatMessage, () -> deliverPrivateMessage(player, chatMessage, senderId));
        }
    }

    public void onCallAdmin() {
        callObservers((Observer baseObserver) -> dispatchCallAdmin(baseObserver));
    }

    /**
     * Forwards the table id, close reason and message text unchanged to every observer.
     */
    public void onDisconnected(final long tid, final EnumRegistry.ObserverCloseReason observerCloseReason, final String message) {
        callObservers((Observer baseObserver) -> dispatchDisconnected(tid, observerCloseReason, message, baseObserver));
    }

    /**
     * A positive bet marks spins available and notifies observers. A bet of 0 or less clears the
     * flag silently, so observers see no event for the change back.
     */
    public void onFreeSpins(GamesManager.FreeSpins freeSpins) {
        freeSpinsAvailable = freeSpins.bet > 0;
        if (freeSpinsAvailable) {
            notifyFreeSpinsAvailable(true);
        }
    }

    protected void onGameInfoUpdated() {
        callObservers((Observer baseObserver) -> dispatchGameInfoUpdated(baseObserver));
    }

    protected void onGameStatus() {
        callObservers((Observer baseObserver) -> dispatchGameStatus(baseObserver));
    }

    @Override
    public void onN_CMD_CHAT_BIGWIN(long targetId, short gameTypeId, String playerName, long amount, int amountType, int chatLevel) {
        final PlayerState player = accountsManager.getLocalPlayer();
        if (player == null || !player.isBigWinChatEnabled()) {
            return;
        }
        ChatMessageFactory.ChatMessage chatMessage;
        if (EnumRegistry.GameId.fromId(IdCodec.getTimestamp(targetId)).isPs()) {
            chatMessage = ChatMessageFactory.psBigWinMessage(playerName);
        } else {
            if (getGameModelWid() != targetId) {
                return;
            }
            chatMessage = ChatMessageFactory.bigWinMessage(EnumRegistry.BigWinId.fromCode(gameTypeId), playerName, amount, amountType, chatLevel, IdCodec.isExtendedRange(targetId));
        }
        addChatMessage(chatMessage);
    }

    @Override
    public void onN_CMD_CHAT_BONUS_GAME_V2(ChatZenviTra zenviTra) {
        addChatMessage(ChatMessageFactory.zenviTraMessage(zenviTra));
    }

    @Override
    public void onN_CMD_CHAT_FLOOD_LIMIT(long gid, long secondsLeft) {
        if (getGameModelWid() != gid) {
            return;
        }
        addChatMessage(ChatMessageFactory.floodLimitMessage(secondsLeft));
    }

    @Override
    public void onN_CMD_CHAT_IGNOR_ACTIVE(short type, long gid, long seconds, long userId) {
        Player user = accountsManager.getLocalPlayer();
        // Accepted when gid is 0; otherwise a seated player, with a non-zero table id, needs gid
        // to match the game code, and an unseated player needs currentGid to equal
        // IdCodec.getTimestamp(gid).
        if (gid == 0L || ((user.getTableId() != 0L && getGameModelWid() == gid) || (user.getTableId() == 0L && currentGid() == IdCodec.getTimestamp(gid)))) {
            addChatMessage(ChatMessageFactory.ignoreMessage(type, seconds));
        }
    }

    @Override
    public void onN_CMD_CHAT_IGNOR_EXPIRED(short type, long gid) {
        // Only GID-type notices are filtered by the current gid; every other type is shown.
        if (type != ChatMessageFactory.IgnoreType.GID.getCode() || currentGid() == gid) {
            addChatMessage(ChatMessageFactory.ignoreElapsedMessage(type));
        }
    }

    @Override
    public void onN_CMD_CHAT_JACKPOT(long gameId, String playerName, long amount, int jackpotType) {
        // Jackpot notices are suppressed while the current room is in spin mode.
        if (getGameRoom() != null && getGameRoom().hasSpinMode()) {
            return;
        }
        addChatMessage(EnumRegistry.GameId.fromId(gameId).isPs() ? ChatMessageFactory.psJackpotMessage(playerName) : ChatMessageFactory.jackpotMessage(playerName, amount));
    }

    @Override
    public void onN_CMD_CHAT_LEGENDARY_SPIN(LegendarySpin spin) {
        addChatMessage(ChatMessageFactory.legendarySpinMessage(spin));
    }

    @Override
    public void onN_CMD_CHAT_LOCKED(long gid, long senderId, char reason) {
        if (getGameModelWid() != gid) {
            return;
        }
        Player player = accountsManager.getPlayer(senderId);
        if (player != null) {
            String message = "";
            switch (reason) {
                case 0x03:
                    message = AppHelper.getString("chat_locked_reason_privacy_for_friends");
                    break;
                case 0x04:
                    message = AppHelper.getString("chat_locked_reason_all_locked");
                    break;
                case 0x01:
                    message = AppHelper.getString("chat_locked_reason_asking_player_ignores");
                    break;
                case 0x02:
                    message = AppHelper.getString("chat_locked_reason_asking_player_ignoring_you");
                    break;
                case 0x05:
                    message = AppHelper.getString("chat_locked_reason_admin_ignored");
                    break;
                case 0x06:
                    message = AppHelper.getString("chat_locked_reason_mobile_receiver");
                default:
                    break;
            }
            player.addPrivateMessage(ChatMessageFactory.typedMessage(EnumRegistry.MessageFlag.CLUB, "", message));
        }
    }

    @Override
    public void onN_CMD_CHAT_NOT_VERIFIED(long gid, long senderId) {
        if (getGameModelWid() != gid) {
            return;
        }
        ErrorHandlerImpl.getInstance().reportErrorWithSession(EnumRegistry.ErrorCode.WARNING_ACCOUNT_NOT_VERIFIED, getGidEnum());
    }

    @Override
    public void onN_CMD_CHAT_STATUS_PLAYERS_LIST(long gid, ArrayList statusList) {
        ArrayList<Pair<Long, Short>> ids = statusList;
        if (getGameModelWid() != gid) {
            return;
        }
        for (Pair<Long, Short> userStatus : ids) {
            Player player = accountsManager.getPlayer(userStatus.first);
            if (player != null) {
                player.setStatus(userStatus.second);
            }
        }
    }

    @Override
    public void onN_CMD_DISCONNECTED(long tid, char code, String message) {
        onDisconnected(tid, EnumRegistry.ObserverCloseReason.fromCode(code), message);
    }

    @Override
    public void onN_CMD_GAME_PLAY_STOPED(long tid, short flag) {
        if (getGid() == tid) {
            boolean isStopped = (flag != 0);
            if (getGameModel() != null) {
                getGameModel().setGamePlayStopped(isStopped);
            }
            addChatMessage(ChatMessageFactory.endgameMessage(isStopped));
        }
    }

    @Override
    public void onN_CMD_JACKPOT_VALUE(long tid, long jackpotValue) {
        if (tid == this.getGid() && getGameModel() != null) {
            getGameModel().setJackpotValue(jackpotValue);
        }
    }

    @Override
    public void onN_CMD_PLAYERS_LIST(long gameId, ArrayList playerList) {
        ArrayList<Player> players = playerList;
        if (getGameModelWid() != gameId) {
            return;
        }
        for (Player p : players) {
            if (accountsManager.hasPlayer(p.getId())) {
                Player player = accountsManager.getPlayer(p.getId());
                player.setVipLevel(p.getVipLevel());
                player.setStatus(p.getStatus());
                player.setRank(p.getRank());
                player.setTableId(p.getTableId());
            } else {
                accountsManager.addPlayer(p);
            }
            getGameModel().addPlayer(accountsManager.getPlayer(p.getId()));
        }
    }

    @Override
    public void onN_CMD_PLAYER_CONNECTED(long game, Player player) {
        if (getGameModelWid() != game) {
            return;
        }
        if (accountsManager.hasPlayer(player.getId())) {
            Player acc = accountsManager.getPlayer(player.getId());
            acc.setVipLevel(player.getVipLevel());
            acc.setStatus(player.getStatus());
            acc.setRank(player.getRank());
            acc.setTableId(player.getTableId());
        } else {
            accountsManager.addPlayer(player);
        }
        getGameModel().addPlayer(accountsManager.getPlayer(player.getId()));
        if (player.getId() == getGameModel().getChatPartnerId()) {
            Player p = accountsManager.getPlayer(getGameModel().getChatPartnerId());
            String message = AppHelper.formatString("player_joined_game", p.getName());
            p.addPrivateMessage(ChatMessageFactory.typedMessage(EnumRegistry.MessageFlag.NO_EMOTICONS, "", message));
        }
        notifyPlayerConnected();
    }

    @Override
    public void onN_CMD_PLAYER_DISCONNECTED(long gameId, long userId) {
        if (getGameModelWid() != gameId) {
            return;
        }
        if (userId == getGameModel().getChatPartnerId() && accountsManager.hasPlayer(userId)) {
            Player player = accountsManager.getPlayer(userId);
            String message = AppHelper.formatString("player_left_game", player.getName());
            player.addPrivateMessage(ChatMessageFactory.typedMessage(EnumRegistry.MessageFlag.NO_EMOTICONS, "", message));
        }
        getGameModel().removePlayer(accountsManager.getPlayer(userId));
        notifyPlayersChanged();
    }

    @Override
    public void onN_CMD_PLAYER_STATUS_CHANGED(long srcGid, long senderId, short status, long timeLeft) {
        if (getGameModelWid() != srcGid) {
            return;
        }
        Player player = accountsManager.getPlayer(senderId);
        if (player != null) {
            player.setStatus(status);
            player.setTableId(timeLeft);
        }
    }

    @Override
    public void onN_CMD_PLAYER_VIP_CHANGED(long senderId, short vipLevel) {
        Player player = accountsManager.getPlayer(senderId);
        if (player != null) {
            player.setVipLevel(EnumRegistry.VipLevel.fromId(vipLevel));
        }
        notifyVipChanged(senderId);
    }

    @Override
    public void onN_CMD_REMOVE_CHAT_MESSAGES(long senderId, short num) {
        if (getGameModel() != null) {
            getGameModel().removeChatMessages(num);
        }
    }

    @Override
    public void onN_CMD_SYSTEM_CHAT(long senderId, char type, String senderNick, String message) {
        if (getGameModelWid() != senderId) {
            return;
        }
        ChatMessageFactory.ChatMessage m = ChatMessageFactory.typedMessageOrClub(
                EnumRegistry.MessageFlag.fromCode(type),
                senderNick,
                message
        );
        addChatTranslatedMessage(m, () -> appendAndNotifyChat(m));
    }

    @Override
    public void onN_CMD_SYSTEM_MSG(long gid, char type, String senderNick, String message) {
        addChatMessage(ChatMessageFactory.typedMessage(EnumRegistry.MessageFlag.fromCode(type), senderNick, message));
    }

    @Override
    public void onN_CMD_TABLE_ADMIN_CHANGED(long gid, long senderId) {
        if (getGameModelWid() != gid) {
            return;
        }
        onTableAdminChanged();
    }

    @Override
    public void onN_CMD_TOURNAMENT_CHAT_MESSAGE(long tournamentId, EnumRegistry.ChatTournamentFlag chatTournamentMessage, EnumRegistry.MessageFlag messageFlag, String nick, int drawId) {
        switch (chatTournamentMessage) {
            case TOURNAMENT_CHAT_JACKPOT:
                addChatMessage(ChatMessageFactory.jackpotTournamentMessage(nick));
                break;
            case TOURNAMENT_CHAT_BIGWIN_DRAW_RISK:
                final PlayerState player2 = accountsManager.getLocalPlayer();
                if (player2 == null || !player2.isBigWinChatEnabled()) {
                    return;
                }
                addChatMessage(ChatMessageFactory.bigWinDrawRiskMessage(messageFlag, nick, drawId));
                break;
        }
    }

    @Override
    public void onN_CMD_TOURNAMENT_PLAYER_LIST(long tournamentId, ArrayList players) {
        GameModelWrapper wrapper = gameModel;
        if (wrapper instanceof TournamentGameModel) {
            ((TournamentGameModel) gameModel).addPlayers(accountsManager.getLocalPlayer().getId(), players);
            onTournamentPlayerList();
        }
    }

    @Override
    public void onN_CMD_TOURNAMENT_INFO(TournamentInfo info) {
        if (getGameModelWid() == info.getWid() && gameModel instanceof TournamentGameModel) {
            ((TournamentGameModel) gameModel).setTournamentInfo(info);
        }
    }

    @Override
    public void onN_CMD_TOURNAMENT_START_SOON(String tournamentNick) {
        if (hasChatPermission()) {
            addChatMessage(ChatMessageFactory.typedMessageOrClub(EnumRegistry.MessageFlag.TOURNAMENT_START_SOON, AppHelper.toUpper("tournament"), tournamentNick));
        }
    }

    @Override
    public void onN_CMD_TOURNAMENT_SUMMARY(TournamentSummary summary) {
        if (getGameModelWid() != summary.getTournamentId()) {
            return;
        }
        if (gameModel instanceof TournamentGameModel) {
            ((TournamentGameModel) gameModel).setTournamentMeta(summary);
            onTournamentSummary();
        }
    }

    @Override
    public void onN_CMD_TOURNAMENT_WINNER(String winnerNick) {
        if (hasChatPermission()) {
            addChatMessage(ChatMessageFactory.typedMessageOrClub(EnumRegistry.MessageFlag.TOURNAMENT_WINNER, AppHelper.toUpper("tournament"), winnerNick));
        }
    }

    @Override
    public void onN_CMD_USER_PROPERTIES(UserProperties props) {
        notifyUserProperties();
    }

    @Override
    public void onN_CMD_VIP_SHOP_CHAT_PLAYERS_GIFT(long gid, long invokerId, final VipGift vipGift) {
        if (gid == 0 && getGameRoom() != null && getGameRoom().hasSpinMode()) {
            return;
        }
        Player initiator = accountsManager.getPlayer(vipGift.getSenderId());
        String initiatorNick = initiator != null ? initiator.getNick() : vipGift.getSenderNick();

        PlayerData d = new PlayerData();
        d.id = vipGift.getSenderId();
        d.nick = initiatorNick;
        d.vipLevel = vipGift.getSenderVipLevel();
        accountsManager.updatePlayer(d);

        if (vipGift.hasReceiver()) {
            Player receiver = accountsManager.getPlayer(vipGift.getReceiverId());
            String receiverNick = receiver != null ? receiver.getNick() : vipGift.getReceiverNick();

            PlayerData receiverData = new PlayerData();
            receiverData.id = vipGift.getReceiverId();
            receiverData.nick = receiverNick;
            receiverData.vipLevel = vipGift.getReceiverVipLevel();
            accountsManager.updatePlayer(receiverData);
        }
        addChatMessage(ChatMessageFactory.giftMessage(vipGift));
    }

    @Override
    public void onS_CMD_ACTIVATE_FREE_SPINS(ServerRequest request, int spinCount, int bet) {
        freeSpinsAvailable = false;
        notifyFreeSpinsActivated(spinCount, bet);
    }

    @Override
    public void onS_CMD_CALL_ADMIN() {
        this.onCallAdmin();
    }

    @Override
    public void onS_CMD_CONNECT_OK(long tid, EnumRegistry.TableMode tableMode, ServerRequest request) {
        Logger.logVerbose("%s.onS_CMD_CONNECT_OK", getClass().getName());
        initGameModel(tableMode);
        RoundState round = getGameModel();
        round.setGameCode(tid);
        round.reset();
        round.clearBets();
        TicketInfo room = GameManager2.getInstance().getEngine().getRoom(tid);
        if (room != null) {
            announceLanguage(room);
            room.setSpinMode(tableMode);
        }
        initStartGameValidator();
        notifyConnected(tid);
    }

    @Override
    public void onS_CMD_CREATE_CLUB_TABLE(long tid, EnumRegistry.TableMode tableMode, ServerRequest request) {
        Logger.logVerbose("%s.onS_CMD_CREATE_CLUB_TABLE", getClass().getName());
        initGameModel(tableMode);
        RoundState round = getGameModel();
        round.setGameCode(tid);
        round.reset();
        round.clearBets();
    }

    @Override
    public void onS_CMD_CREATE_ROOM_OK(long tid, ServerRequest request) {
        Logger.logVerbose("%s.onS_CMD_CREATE_ROOM_OK", getClass().getName());
        initGameModel(EnumRegistry.TableMode.NORMAL);
        RoundState round = getGameModel();
        round.setGameCode(tid);
        round.reset();
        round.clearBets();
        initStartGameValidator();
    }

    @Override
    public void onS_CMD_MONEY_MOVE_OK(final long wid, final long result) {
        if (getGameModelWid() != wid) {
            return;
        }
        getGameModel().setBalance(result);
        getGameModel().setPendingAmount(0);
    }

    @Override
    public void onS_CMD_SET_AVATAR_RESULT(long result) {
        notifyAvatarSet();
    }

    protected void onServerTimeRetrieved(EventMessage serverTime) {
        callObservers((Observer baseObserver) -> dispatchServerTime(serverTime, baseObserver));
    }

    public void onTableAdminChanged() {
        callObservers((Observer baseObserver) -> dispatchTableAdminChanged(baseObserver));
    }

    public void onTableSettingsChange(short observerLock, short shopVis) {
        // Compares the new values with the current room and posts at most one notice; see
        // announceRoomStatus.
        announceRoomStatus(observerLock, shopVis);
    }

    public void onTournamentPlayerList() {
        callObservers((Observer baseObserver) -> dispatchTournamentPlayerList(baseObserver));
    }

    public void onTournamentSummary() {
        callObservers((Observer baseObserver) -> dispatchTournamentSummary(baseObserver));
    }

    public void onWARNING_N_CMD_SERVER_GAME_UNAVAILABLE() {
        ErrorHandlerImpl.getInstance().reportError(EnumRegistry.ErrorCode.WARNING_N_CMD_SERVER_GAME_UNAVAILABLE);
    }

    public void requestActivateFreeSpins(final long gid) {
        // Sends the given id as a single-value request; the reply comes back through
        // onS_CMD_ACTIVATE_FREE_SPINS.
        communicationManager.send(new LongRequest(gid));
    }

    /** Writes a chat line at this game's table. */
    public void requestChat(final String message) {
        communicationManager.send(new ChatLineRequest(getGameModelWid(), message));
    }

    public void requestSetAvatar() {
        communicationManager.send(new SetAvatarRequest());
    }

    public void requestSetStatus(final long gid, final short value) {
        StatusUpdateMessage message = new StatusUpdateMessage(gid, value);
        communicationManager.send(message);
    }

    /**
     * Empty hooks here, for subclasses to override.
     */
    public void requestSpinRoulette() {
    }

    public void requestVP2Draw(long id) {
    }

    public void requestVPDraw(long id) {
    }

    public void resetData() {
    }

    @Override
    public void setMsgLibProcessor(ListenerDispatcher listener) {
        msgLibProcessor = listener;
    }

    @Override
    public void setSoundPlayer(SoundGroup playSounds) {
        soundPlayer = playSounds;
    }

    public void translateMessages(boolean enable) {
        // The count is taken once at the start, and observers are told as each translation
        // completes.
        int count = gameModel.getHistory().size();
        for (int i = 0; i < count; i++) {
            ChatMessageFactory.ChatMessage m = (ChatMessageFactory.ChatMessage) gameModel.getHistory().get(i);
            if (enable) {
                m.setUseAlternateText(true);
                if (m.getAlternateText().isEmpty()) {
                    int finalI = i;
                    translateMessageAsync(m).addOnCompleteListener(task -> onMessageTranslated(finalI, count, task));
                } else {
                    notifyChatChanged();
                }
            } else {
                m.setUseAlternateText(false);
                notifyChatChanged();
            }
        }
        accountsManager.setAutoTranslate(enable);
    }

    public void tryRequestTableSettingsChange(TicketView ticketView) {
        // A request is sent only when the table settings report changes.
        if (ticketView.hasChanges()) {
            // The request carries the ticket id, the effective lock code, the effective access
            // value and the message text.
            PasswordLoginRequest request = new PasswordLoginRequest(ticketView.getTicketId(), ticketView.getEffectiveLockState().getCode(), ticketView.getEffectiveAccess().getValue(), ticketView.getMessageText());
            communicationManager.send(request);
        }
    }

    /**
     * Every callback has an empty default, so listeners override only the events they handle; the
     * names ending in 2 are the ones the dispatch helpers call.
     */
    public interface GameEventListener extends BaseCommunicationHandler.Observer {
        default void onActivePlayerChanged(boolean playerConnected) {
        }

        default void onAvatarSet() {

        }

        default void onCallAdmin2() {

        }

        default void onChatChanged() {

        }

        default void onConnected(long tid) {

        }

        default void onDisconnected2(long tid, EnumRegistry.ObserverCloseReason observerCloseReason, String reason) {

        }

        default void onExitGame() {

        }

        default void onFreeSpinsActivated(int fsCount, int bet) {

        }

        default void onFreeSpinsAvailable(boolean value) {

        }

        default void onGameInfoUpdated2() {

        }

        default void onGameStatus2() {

        }

        default void onPlayerConnected() {

        }

        default void onPlayersChanged() {

        }

        default void onServerTime(EventMessage serverTime) {

        }

        default void onTableAdminChanged2() {

        }

        default void onTournamentPlayerList2() {

        }

        default void onTournamentSummary2() {

        }

        default void onUserPropertiesChanged() {

        }

        default void onVipChanged(long senderId) {

        }
    }
}
