package app.network;

import app.profile.filter.Profile;
import app.profile.filter.ProfileInfo;

import app.lobby.settings.PrivacyOption;

import app.betting.PromoInfo;
import app.betting.BetGroup;
import app.betting.BetOption;
import app.betting.GiftItem;
import app.betting.GiftSendGroup;
import app.betting.JalsaLiaChatGifts;
import app.betting.JalsaLiaData;
import app.betting.JalsaLiaFriendData;
import app.betting.JalsaLiaHigherLevel;
import app.betting.JalsaLiaLastGift;
import app.betting.JalsaLiaPointSpade;
import app.betting.JalsaLiaPointsOptions;
import app.betting.JalsaLiaTimeOptions;
import app.betting.JalsaLiaTimeSpade;
import app.betting.JalsaLiaTimeSpadeOption;
import app.betting.JalsaLiaSpadesPlayer;
import app.betting.SpinGroup;
import app.betting.StatusItem;
import app.betting.StatusWithItems;

import app.model.AlvaLia;
import app.model.FirstStatisticsResponse;
import app.model.RestoreGameData;
import app.model.UserProperties;
import app.model.UserSocialStats;

import app.spin.Criterion;
import app.spin.CriterionType;
import app.spin.PositionGroup;
import app.spin.RankedPlayer;
import app.spin.SpinInfoResponse;

import league.LeagueEntry;
import league.LeagueStanding;
import league.LeagueTier;

import matches.MatchRecord;

import app.filter.GameEntry;
import app.filter.PayableRange;
import app.filter.PurchasePacket;
import app.filter.TournamentCancelReason;
import app.filter.TournamentDetails;
import app.filter.TournamentHistory;
import app.filter.TournamentInfo;
import app.filter.TournamentModel;
import app.filter.TournamentPlayer;
import app.filter.TournamentState;
import app.filter.TournamentSummary;
import app.filter.WinInfo;

import app.game.FriendData;
import app.game.GameBonus;
import app.game.TicketInfo;
import app.game.GameState;

import app.chat.ChatZenviTra;
import app.chat.ChatBonusType;
import app.chat.GiftKind;
import app.chat.VipGiftTake;
import app.chat.LegendarySpin;
import app.chat.VipGift;

import errorreport.ErrorHandlerImpl;
import errorreport.ErrorResponse;

import game.network.request.ConnectRequest;
import game.network.request.DualIdRequest;
import game.network.request.GameIdRequest;
import game.network.request.IdRequest;
import game.network.request.ModeTransferRequest;
import game.network.request.PlayerSearchRequest;
import game.network.request.RoomJoinRequest;
import game.network.request.ShortValueRequest;
import game.network.request.PlayerProfileRequest;

import com.garvirio.gamecommon.baseGame.managers.BankingManager;
import com.garvirio.gamecommon.baseGame.managers.NotificationOption;
import com.garvirio.gamecommon.baseGame.managers.NotificationOptions;
import com.garvirio.gamecommon.baseGame.managers.PlayerSocialManager;

import app.util.AppHelper;
import app.util.ColorPalette;
import app.util.IdCodec;
import app.util.Logger;
import app.util.ValidationPatterns;

import app.player.DelayedRunner;
import app.player.GamesManager;
import app.player.Jackpot;
import app.player.KeyedRecord;
import app.player.MessageRecord;
import app.player.Player;
import app.player.PlayerData;
import app.player.PlayerInfoManager;
import app.player.PlayerState;
import app.player.PrivacySettings;
import app.player.ValueFormat;
import app.player.VipInfo;

import app.net.MessageBuffer;

import app.settings.BoxGameConnect;
import app.settings.BellaLixEntry;

import app.countries.EnumRegistry;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

public class GamePacketDispatcher extends ListenerDispatcher {

    private static void notifyPlayerRelationChanged(ServerCommandListener listener, long playerId,
            PlayerInfoManager.RelationType relation, short status) {
        listener.onN_CMD_PLAYER_RELATION_CHANGED(playerId, relation, status);
    }

    private static void notifyCreateClubTable(ServerCommandListener listener, long tableId,
            EnumRegistry.TableMode status, ServerRequest request) {
        listener.onS_CMD_CREATE_CLUB_TABLE(tableId, status, request);
    }

    private static void notifySetAvatarResult(ServerCommandListener listener, long avatarId) {
        listener.onS_CMD_SET_AVATAR_RESULT(avatarId);
    }

    private void readChatStatusPlayers(int listenerType, MessageBuffer data) {
        long roomId = data.readUnsignedInt();
        long count = data.readVarLong();
        ArrayList<Pair<Long, Short>> statusPlayers = new ArrayList<>();
        for (int index = 0; index < count; index++) {
            statusPlayers.add(new Pair<>(Long.valueOf(data.readUnsignedInt()), Short.valueOf(data.readUnsignedByte())));
            data.readUnsignedInt();
        }
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyChatStatusPlayersList(listener, roomId, statusPlayers));
        }
    }

    private void readVipReward(int listenerType, MessageBuffer data) {
        long amount = data.readLong();
        short rewardType = data.readUnsignedByte();
        short vipLevel = data.readUnsignedByte();
        short bonus = data.readUnsignedByte();
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyVipReward(listener, amount, rewardType, vipLevel, bonus));
        }
    }

    private void readJackpots(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        long jackpotId = ((DualIdRequest) request).getSecondId();
        long totalCount = data.readVarLong();
        long playersInPage = data.readVarLong();
        // 30 entries per page, rounded up
        long pageCount = (totalCount + 29L) / 30L;
        ArrayList<Jackpot.JackpotPlayer> players = new ArrayList<>();
        for (int index = 0; index < playersInPage; index++) {
            players.add(new Jackpot.JackpotPlayer(data.readUnsignedInt(), data.readString(), data.readUnsignedByte(),
                    data.readVarLong(), data.readUnsignedByte(), data.readUnsignedInt(), data.readLong(),
                    data.readVarLong(), data.readIntFromBuffer()));
        }
        Jackpot jackpot = new Jackpot(jackpotId, pageCount, players);
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyJackpots(listener, request, jackpot));
        }
    }

    private void readJalsaLiaFriendGiftLockTime(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        long lockTime = data.readUnsignedInt();
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyJalsaLiaFriendGiftLockTime(listener, lockTime));
        }
    }

    private static void notifyPlayerStatusChanged(ServerCommandListener listener, long playerId, long tableId,
            short status, long gameId) {
        listener.onN_CMD_PLAYER_STATUS_CHANGED(playerId, tableId, status, gameId);
    }

    private static void notifyCreateRoomOk(ServerCommandListener listener, long roomId, ServerRequest request) {
        listener.onS_CMD_CREATE_ROOM_OK(roomId, request);
    }

    private static void notifySetNickOk(ServerCommandListener listener, ServerRequest request) {
        listener.onS_CMD_SET_NICK_OK(request);
    }

    private void readEvtaTraFinished(int listenerType, MessageBuffer data, ServerRequest request) {
        long gameId = data.readVarLong();
        long tableId = data.readLong();
        long finishTime = data.readLong();
        short seatCount = data.readUnsignedByte();
        ArrayList<GameState.PlayerSeat> seats = new ArrayList<>();
        for (int index = 0; index < seatCount; index++) {
            GameState.PlayerSeat seat = new GameState.PlayerSeat();
            Player player = new Player();
            player.setId(data.readUnsignedInt());
            player.setNick(data.readString());
            player.setVipLevel(EnumRegistry.VipLevel.fromId(data.readUnsignedByte()));
            seat.setUid(data.readLong());
            seat.setCash(data.readLong());
            seat.setPlayer(player);
            seats.add(seat);
        }
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyEvtaTraFinished(listener, gameId, tableId, finishTime, seats));
        }
    }

    private void readJalsaLiaChatPlayersGift(int listenerType, MessageBuffer data, ServerRequest request) {
        long channelId = data.readVarLong();
        long timestamp = data.readVarLong();
        VipGiftTake status = VipGiftTake.fromId(data.readUnsignedByte());
        long playerId = data.readUnsignedInt();
        String nick = data.readString();
        EnumRegistry.VipLevel vipLevel = EnumRegistry.VipLevel.fromId(data.readUnsignedByte());
        GiftKind kind = GiftKind.fromId(data.readUnsignedByte());
        VipGift gift = new VipGift(status, playerId, nick, vipLevel, kind);
        switch (kind) {
            case SENT_GIFT:
                gift.setAmount(data.readLong());
                break;
            case RECEIVED_GIFT:
                gift.setReceiverId(data.readUnsignedInt());
                gift.setReceiverNick(data.readString());
                gift.setReceiverVipLevel(EnumRegistry.VipLevel.fromId(data.readUnsignedByte()));
                break;
            default:
                break;
        }
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyJalsaLiaChatPlayersGift(listener, channelId, timestamp, gift));
        }
    }

    private void readLegendarySpinInfo(int listenerType, MessageBuffer data) {
        data.readVarLong();
        int spinId = data.readUnsignedShort();
        int level = data.readUnsignedShort();
        int maxLevel = data.readUnsignedShort();
        long endTime = data.readUnsignedInt();
        short criteriaCount = data.readUnsignedByte();
        ArrayList<Criterion> criteria = new ArrayList<>();
        int groupIndex = 0;
        for (int index = 0; index < criteriaCount; index++) {
            short typeCode = data.readUnsignedByte();
            short current = data.readUnsignedByte();
            short required = data.readUnsignedByte();
            CriterionType type = CriterionType.lookup.fromCode(typeCode);
            if (type != null) {
                criteria.add(new Criterion(type, current, required));
            }
        }
        short minPosition = data.readUnsignedByte();
        short maxPosition = data.readUnsignedByte();
        short groupCount = data.readUnsignedByte();
        ArrayList<PositionGroup> positionGroups = new ArrayList<>();
        for (; groupIndex < groupCount; groupIndex++) {
            short fromPosition = data.readUnsignedByte();
            short toPosition = data.readUnsignedByte();
            long prize = data.readUnsignedInt();
            positionGroups.add(new PositionGroup(fromPosition, toPosition, prize));
        }
        data.readUnsignedShort();
        int spinsLeft = data.readUnsignedShort();
        ArrayList<ServerCommandListener> listeners = getListeners(listenerType);
        SpinInfoResponse response = new SpinInfoResponse(spinId, level, maxLevel, spinsLeft, endTime, criteria,
                minPosition, maxPosition, positionGroups);
        for (ServerCommandListener listener : listeners) {
            DelayedRunner.runDelayed(() -> notifyLegendarySpinInfo(listener, response));
        }
    }

    private void readJalsaLiaHistory(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        ArrayList<JalsaLiaSpadesPlayer> items = new ArrayList<>();
        short firstCount = data.readUnsignedByte();
        int secondIndex = 0;
        for (int index = 0; index < firstCount; index++) {
            JalsaLiaSpadesPlayer item = new JalsaLiaSpadesPlayer();
            item.setId(data.readUnsignedInt());
            item.setLevel(data.readIntFromBuffer());
            item.setRank(data.readIntFromBuffer());
            item.setSpadesAction(JalsaLiaData.MoneyType.fromCode(data.readUnsignedByte()));
            item.setNick(data.readString());
            items.add(item);
        }
        short secondCount = data.readUnsignedByte();
        for (; secondIndex < secondCount; secondIndex++) {
            JalsaLiaSpadesPlayer item = new JalsaLiaSpadesPlayer();
            item.setId(data.readUnsignedInt());
            item.setLevel(data.readIntFromBuffer());
            item.setRank(data.readIntFromBuffer());
            item.setSpadesAction(JalsaLiaData.MoneyType.fromCode(data.readUnsignedByte()));
            item.setNick(data.readString());
            items.add(item);
        }
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyJalsaLiaHistory(listener, items));
        }
    }

    private static void notifyPlayerVipChanged(ServerCommandListener listener, long playerId, short vipLevel) {
        listener.onN_CMD_PLAYER_VIP_CHANGED(playerId, vipLevel);
    }

    private static void notifyCreateTournament(ServerCommandListener listener) {
        listener.onS_CMD_CREATE_TOURNAMENT();
    }

    private static void notifySetSafeMsgResult(ServerCommandListener listener, ServerRequest request) {
        listener.onS_CMD_SET_SAFE_MSG_RESULT(request);
    }

    private void readConnectToTournaments(int listenerType, MessageBuffer data, ServerRequest request) {
        long count = data.readUnsignedByte();
        ArrayList<Long> tournamentIds = new ArrayList<>();
        for (int index = 0; index < count; index++) {
            tournamentIds.add(Long.valueOf(data.readUnsignedInt()));
        }
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyConnectToTournaments(listener, tournamentIds));
        }
    }

    private void readWelcome(int listenerType, MessageBuffer data) {
        int value = data.readIntFromBuffer();
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyWelcome(listener, value));
        }
    }

    private void readLegendarySpinRanking(int listenerType, MessageBuffer data) {
        data.readVarLong();
        long spinId = data.readLong();
        short count = data.readUnsignedByte();
        List<RankedPlayer> players = new ArrayList<>();
        for (int index = 0; index < count; index++) {
            long position = data.readUnsignedInt();
            long playerId = data.readUnsignedInt();
            String nick = data.readString();
            short vipLevel = data.readUnsignedByte();
            long points = data.readVarLong();
            short photoVersion = data.readUnsignedByte();
            long prize = data.readLongFromBuffer();
            players.add(new RankedPlayer(playerId, position, nick, vipLevel, points, photoVersion, prize));
        }
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyLegendarySpinRanking(listener, spinId, players));
        }
    }

    private void readJalsaLiaLastGifts(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        long receivedTotal = data.readVarLong();
        short receivedCount = data.readUnsignedByte();
        PlayerData.PacketBuilder builder = new PlayerData.PacketBuilder();
        ArrayList<JalsaLiaLastGift> gifts = new ArrayList<>();
        int sentIndex = 0;
        for (int index = 0; index < receivedCount; index++) {
            JalsaLiaLastGift gift = new JalsaLiaLastGift();
            gift.setGiftType(JalsaLiaLastGift.GiftType.RECEIVED);
            gift.setPlayerData(data.readPacket(builder));
            gift.setSendTimeInSec(data.readUnsignedInt());
            gift.setSpadesAction(JalsaLiaData.MoneyType.fromCode(data.readUnsignedByte()));
            gift.setLockTimeInMillis(data.readLong());
            gifts.add(gift);
        }
        long sentTotal = data.readVarLong();
        short sentCount = data.readUnsignedByte();
        for (; sentIndex < sentCount; sentIndex++) {
            JalsaLiaLastGift gift = new JalsaLiaLastGift();
            gift.setGiftType(JalsaLiaLastGift.GiftType.SEND);
            gift.setPlayerData(data.readPacket(builder));
            gift.setSendTimeInSec(data.readUnsignedInt());
            gift.setSpadesAction(JalsaLiaData.MoneyType.fromCode(data.readUnsignedByte()));
            gift.setLockTimeInMillis(data.readUnsignedInt());
            gifts.add(gift);
        }
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(
                    () -> notifyJalsaLiaLastGifts(listener, receivedTotal, sentTotal, receivedCount, sentCount, gifts));
        }
    }

    private static void notifyRankLevelChanged(ServerCommandListener listener, short rank, long points, short level,
            short stars) {
        listener.onN_CMD_RANK_LEVEL_CHANGED(rank, points, level, stars);
    }

    private static void notifyCreditInfo(ServerCommandListener listener, long credit, long maxCredit, long takeTime) {
        listener.onS_CMD_CREDIT_INFO(credit, maxCredit, takeTime);
    }

    private static void notifySetSafePinResult(ServerCommandListener listener, ServerRequest request, long result) {
        listener.onS_CMD_SET_SAFE_PIN_RESULT(request, result);
    }

    private void readCreditChanged(int listenerType, MessageBuffer data) {
        long credit = data.readVarLong();
        long maxCredit = data.readVarLong();
        long takeTime = data.readVarLong();
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyCreditChanged(listener, credit, maxCredit, takeTime));
        }
    }

    private void readAccountHistory(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        long total = data.readUnsignedInt();
        long count = data.readUnsignedInt();
        ArrayList<BankingManager.TransactionData> entries = new ArrayList<>();
        for (int index = 0; index < count; index++) {
            BankingManager.TransactionData entry = new BankingManager.TransactionData();
            entry.userAccountValue = data.readUnsignedInt();
            entry.userBonusValue = data.readLong();
            entry.userCreditValue = data.readLong();
            entry.transactionKind = data.readUnsignedByte();
            entry.transactionNick = data.readString();
            entries.add(entry);
        }
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyAccountHistory(listener, total, entries));
        }
    }

    private void readLoyaltyStatsResult(int listenerType, MessageBuffer data) {
        data.readVarLong();
        short level = data.readShort();
        long points = data.readUnsignedInt();
        short nextLevel = data.readShort();
        long nextPoints = data.readUnsignedInt();
        short bonus = data.readUnsignedByte();
        short nextBonus = data.readUnsignedByte();
        short multiplier = data.readUnsignedByte();
        short status = data.readUnsignedByte();
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyLoyaltyStatsResult(listener, level, points, nextLevel, nextPoints,
                    bonus, nextBonus, multiplier, status));
        }
    }

    private void readJalsaLiaPurchase(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyJalsaLiaPurchase(listener));
        }
    }

    private static void notifyMailRead(ServerCommandListener listener, ArrayList<Long> mailIds) {
        listener.onN_CMD_READ_MAIL(mailIds);
    }

    private static void notifyDailyLeagueRanking(ServerCommandListener listener, long leagueId,
            List<MatchRecord> records) {
        listener.onS_CMD_DAILY_LEAGUE_RANKING(leagueId, records);
    }

    private static void notifySetTournamentRegistrationState(ServerCommandListener listener) {
        listener.onS_CMD_SET_TOURNAMENT_REGISTRATION_STATE();
    }

    private void readDisconnected(int listenerType, MessageBuffer data) {
        long playerId = data.readUnsignedInt();
        char reason = data.readChar();
        String message = data.readString();
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyDisconnected(listener, playerId, reason, message));
        }
    }

    private void readAccountInfo(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        String email = data.readString();
        String phone = data.readString();
        String firstName = data.readString();
        String lastName = data.readString();
        short emailStatus = data.readUnsignedByte();
        short phoneStatus = data.readUnsignedByte();
        short gender = data.readUnsignedByte();
        boolean facebook = data.readUnsignedByte() == 1;
        long birthDate = data.readUnsignedInt();
        boolean apple = data.readUnsignedByte() == 1;
        boolean google = data.readUnsignedByte() == 1;
        PlayerState.SocialProvider loginType = facebook ? PlayerState.SocialProvider.FACEBOOK
                : apple ? PlayerState.SocialProvider.APPLE : google ? PlayerState.SocialProvider.GOOGLE : PlayerState.SocialProvider.NONE;
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyAccountInfo(listener, email, phone, firstName, lastName, emailStatus,
                    phoneStatus, gender, birthDate, loginType));
        }
    }

    private void readMails(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        long firstCount = data.readVarLong();
        long secondCount = data.readVarLong();
        long thirdCount = data.readVarLong();
        long fourthCount = data.readVarLong();
        long fifthCount = data.readVarLong();
        long sixthCount = data.readVarLong();
        long seventhCount = data.readVarLong();
        long mailCount = data.readVarLong();
        ArrayList<MessageRecord> mails = new ArrayList<>();
        for (int index = 0; index < mailCount; index++) {
            MessageRecord mail = new MessageRecord();
            mail.key = data.readUnsignedInt();
            mail.text = data.readString();
            mail.kind = EnumRegistry.VipLevel.fromId(data.readUnsignedByte());
            mail.amount = data.readVarLong();
            mail.status = data.readUnsignedByte();
            mail.selected = data.readUnsignedByte() != 0;
            mail.messageId = data.readUnsignedInt();
            mail.title = data.readString();
            mail.body = data.readString();
            mail.timestamp = data.readVarLong();
            mail.type = data.readShort();
            Matcher matcher = ValidationPatterns.MAIL_MONEY_TYPE.matcher(mail.body);
            if (matcher.find()) {
                mail.currency = JalsaLiaData.MoneyType.fromCode(Integer.parseInt(matcher.group(1)));
            }
            mails.add(mail);
        }
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyMails(listener, request, firstCount, secondCount, thirdCount,
                    fourthCount, fifthCount, sixthCount, seventhCount, mails));
        }
    }

    private void readJalsaLiaTakePlayersGift(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        VipGiftTake status = VipGiftTake.fromId(data.readUnsignedByte());
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyJalsaLiaTakePlayersGift(listener, request, status));
        }
    }

    private static void notifyRemoveChatMessages(ServerCommandListener listener, long playerId, short count) {
        listener.onN_CMD_REMOVE_CHAT_MESSAGES(playerId, count);
    }

    private static void notifyDeleteMail(ServerCommandListener listener, ServerRequest request) {
        listener.onS_CMD_DELETE_MAIL(request);
    }

    private static void notifySelroTo(ServerCommandListener listener, long count,
            List<LeagueStanding> standings) {
        listener.onS_CMD_SUPER_CUP_RANKING(count, standings);
    }

    private void readErrorNotice(int listenerType, MessageBuffer data) {
        long errorCode = data.readUnsignedInt();
        long gameCode = data.readUnsignedInt();
        String message = data.readString();
        ErrorResponse error = new ErrorResponse(EnumRegistry.ErrorCode.fromCode(errorCode),
                EnumRegistry.GameId.fromId(IdCodec.getTimestamp(gameCode)), message);
        ErrorHandlerImpl.getInstance().report(error);
    }

    private void readActivateFreeSpins(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        int spins = data.readIntFromBuffer();
        int bet = data.readIntFromBuffer();
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyActivateFreeSpins(listener, request, spins, bet));
        }
    }

    private void readMastersCupInfo(int listenerType, MessageBuffer data) {
        data.readVarLong();
        BankingManager.MastersCupInfo info = new BankingManager.MastersCupInfo();
        info.cupEntryFee = data.readUnsignedInt();
        info.cupPrizePool = data.readUnsignedInt();
        info.setCupBalance(data.readUnsignedInt());
        info.cupRank = data.readUnsignedInt();
        info.cupPoints = data.readUnsignedInt();
        info.cupWins = data.readUnsignedInt();
        info.cupLosses = data.readUnsignedInt();
        info.cupDraws = data.readUnsignedInt();
        info.cupStreak = data.readUnsignedInt();
        info.cupBonus = data.readUnsignedInt();
        info.cupLevel = data.readUnsignedInt();
        info.cupTimestamp = data.readUnsignedInt();
        info.cupTier = data.readUnsignedByte();
        info.cupStage = data.readUnsignedByte();
        short stageCount = data.readShort();
        for (int index = 0; index < stageCount; index++) {
            BankingManager.TransferEntry stage = new BankingManager.TransferEntry();
            stage.kind = data.readShort();
            stage.timestamp = data.readUnsignedInt();
            stage.setAmount(data.readUnsignedInt());
            info.transferEntries.add(stage);
        }
        info.cupStatus = data.readUnsignedByte();
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyMastersCupInfo(listener, info));
        }
    }

    private void readVipStatus(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        short vipLevel = data.readUnsignedByte();
        short status = data.readUnsignedByte();
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyVipStatus(listener, vipLevel, status, request));
        }
    }

    private static void notifyChat(ServerCommandListener listener, long roomId, long playerId, String message) {
        listener.onCMD_CHAT(roomId, playerId, message);
    }

    private static void notifyServerAvailable(ServerCommandListener listener, long serverId) {
        listener.onN_CMD_SERVER_AVAILABLE(serverId);
    }

    private static void notifyDeleteMessageThread(ServerCommandListener listener, ServerRequest request) {
        listener.onS_CMD_DELETE_MESSAGE_THREAD(request);
    }

    private static void notifyTableSettingsChangeResult(ServerCommandListener listener, ServerRequest request) {
        listener.onS_CMD_TABLE_SETTINGS_CHANGE(request);
    }

    private void readFreeSpinsList(int listenerType, MessageBuffer data) {
        HashMap<Long, GamesManager.FreeSpins> freeSpins = new HashMap<>();
        long count = data.readUnsignedInt();
        for (int index = 0; index < count; index++) {
            GamesManager.FreeSpins entry = new GamesManager.FreeSpins();
            entry.gameId = data.readVarLong();
            entry.spins = data.readIntFromBuffer();
            entry.bet = data.readIntFromBuffer();
            freeSpins.put(entry.gameId, entry);
        }
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyFreeSpinsList(listener, freeSpins));
        }
    }

    private void readAdminsList(int listenerType, MessageBuffer data) {
        data.readVarLong();
        long count = data.readVarLong();
        HashMap<Long, Boolean> admins = new HashMap<>();
        for (int index = 0; index < count; index++) {
            long playerId = data.readUnsignedInt();
            char flag = data.readChar();
            admins.put(playerId, flag != '\0');
        }
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyAdminsList(listener, admins));
        }
    }

    private void readMastersCupRanking(int listenerType, MessageBuffer data) {
        data.readVarLong();
        long count = data.readUnsignedInt();
        List<LeagueEntry> entries = new ArrayList<>();
        for (int index = 0; index < count; index++) {
            long position = data.readUnsignedInt();
            long playerId = data.readUnsignedInt();
            String nick = data.readString();
            short vipLevel = data.readUnsignedByte();
            long points = data.readUnsignedInt();
            long prize = data.readUnsignedInt();
            short tier = data.readUnsignedByte();
            entries.add(new LeagueEntry(position, playerId, nick, vipLevel, points, prize,
                    LeagueTier.Companion.fromId(tier)));
        }
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyMastersCupRanking(listener, count, entries));
        }
    }

    private static void notifyChatPrivate(ServerCommandListener listener, long roomId, long senderId, long receiverId,
            String message) {
        listener.onCMD_CHAT_PRIVATE(roomId, senderId, receiverId, message);
    }

    private static void notifyServerTime(ServerCommandListener listener, long serverTime, long localTime) {
        listener.onN_CMD_SERVER_TIME(serverTime, localTime);
    }

    private static void notifyDisconnectBoxGame(ServerCommandListener listener) {
        listener.onS_CMD_DISCONNECT_BOX_GAME();
    }

    private static void notifyTakeCreditResult(ServerCommandListener listener) {
        listener.onS_CMD_TAKE_CREDIT_RESULT();
    }

    private void readFriendsBoxInfo(int listenerType, MessageBuffer data) {
        char status = data.readChar();
        long friendsCount = data.readUnsignedInt();
        long onlineCount = data.readUnsignedInt();
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyFriendsBoxInfo(listener, (int) status, friendsCount, onlineCount));
        }
    }

    private void readAuthConnectOk(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        long playerId = data.readUnsignedInt();
        String nick = data.readString();
        long sessionId = data.readUnsignedInt();
        long serverTime = data.readLong();
        AuthResult connectData = new AuthResult(request);
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(
                    () -> notifyAuthConnectOk(listener, connectData, playerId, nick, sessionId, serverTime));
        }
    }

    private void readMoneyMoveOk(int listenerType, MessageBuffer data) {
        long accountId = data.readUnsignedInt();
        long amount = data.readLong();
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyMoneyMoveOk(listener, accountId, amount));
        }
    }

    private static void notifyAdminsListChanged(ServerCommandListener listener, HashMap<Long, Boolean> admins) {
        listener.onN_CMD_ADMINS_LIST_CHANGED(admins);
    }

    private static void notifyServerUnavailable(ServerCommandListener listener, long serverId) {
        listener.onN_CMD_SERVER_UNAVAILABLE(serverId);
    }

    private static void notifyFirstMasterData(ServerCommandListener listener, long playerId, short status,
            String nick, long cash, EnumRegistry.Gender type) {
        listener.onS_CMD_FIRST_MASTER_DATA(playerId, status, nick, cash, type);
    }

    // Newest first
    private static int compareByFinishTime(TournamentHistory first, TournamentHistory second) {
        if (first.getFinishTime() == second.getFinishTime()) {
            return 0;
        }
        return first.getFinishTime() > second.getFinishTime() ? -1 : 1;
    }

    private void readFriendsListChanged(int listenerType, MessageBuffer data) {
        long playerId = data.readUnsignedInt();
        short change = data.readUnsignedByte();
        short status = data.readUnsignedByte();
        String nick = data.readString();
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyFriendsListChanged(listener, playerId, change, status, nick));
        }
    }

    private void readAuthTmpSetNewPasswordResult(int listenerType, ServerRequest request) {
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyAuthTmpSetNewPasswordResult(listener));
        }
    }

    private void readNotificationsOptions(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        short enabledFlag = data.readUnsignedByte();
        int index = 0;
        boolean enabled = true;
        if (enabledFlag != 1) {
            enabled = false;
        }
        ArrayList<NotificationOption> options = new ArrayList<>();
        short count = data.readUnsignedByte();
        for (; index < count; index++) {
            short optionId = data.readUnsignedByte();
            EnumRegistry.NotificationState first = EnumRegistry.NotificationState.fromId(data.readUnsignedByte());
            EnumRegistry.NotificationState second = EnumRegistry.NotificationState.fromId(data.readUnsignedByte());
            options.add(new NotificationOption(optionId, first.isEnabled(), second.isEnabled(), first.isVisible(),
                    second.isVisible()));
        }
        NotificationOptions notificationOptions = new NotificationOptions(enabled, options);
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyNotificationsOptions(listener, notificationOptions));
        }
    }

    private static void notifyAfterUserPayment(ServerCommandListener listener) {
        listener.onN_CMD_AFTER_USER_PAYMENT();
    }

    private static void notifySpadesChanged(ServerCommandListener listener, int spades) {
        listener.onN_CMD_SPADES_CHANGED(spades);
    }

    private static void notifyFirstStatisticsData(ServerCommandListener listener, FirstStatisticsResponse response) {
        listener.onS_CMD_FIRST_STATISTICS_DATA(response);
    }

    private static void notifyTournamentsHistoryList(ServerCommandListener listener,
            ArrayList<TournamentHistory> history) {
        listener.onS_CMD_TOURNAMENTS_HISTORY_LIST(history);
    }

    private void readFriendsListMobile(int listenerType, MessageBuffer data) {
        Map<Long, EnumRegistry.OnlineStatus> friends = new HashMap<>();
        long count = data.readVarLong();
        for (int index = 0; index < count; index++) {
            long playerId = data.readUnsignedInt();
            EnumRegistry.OnlineStatus status = EnumRegistry.OnlineStatus.fromCode(data.readUnsignedByte());
            friends.put(playerId, status);
        }
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyFriendsListMobile(listener, friends));
        }
    }

    private void readAvatarVersion(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        long playerId = data.readVarLong();
        short version = data.readUnsignedByte();
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyAvatarVersion(listener, request, playerId, version));
        }
    }

    private void readOpenSafeResult(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        long balance = data.readLong();
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyOpenSafeResult(listener, balance));
        }
    }

    private static void notifyAnniversaryReward(ServerCommandListener listener, short years, long reward) {
        listener.onN_CMD_ANNIVERSARY_REWARD(years, reward);
    }

    private static void notifySystemChat(ServerCommandListener listener, long roomId, char type, String title,
            String message) {
        listener.onN_CMD_SYSTEM_CHAT(roomId, type, title, message);
    }

    private static void notifyFreeRemindPasswordResult(ServerCommandListener listener) {
        listener.onS_CMD_FREE_REMIND_PASSWORD_RESULT();
    }

    private static void notifyTournamentsMobile(ServerCommandListener listener, ArrayList<TournamentModel> tournaments) {
        listener.onS_CMD_TOURNAMENTS_MOBILE(tournaments);
    }

    private void readGamesToRestore(int listenerType, MessageBuffer data) {
        ArrayList<RestoreGameData> games = new ArrayList<>();
        long count = data.readVarLong();
        for (int index = 0; index < count; index++) {
            long gameId = data.readUnsignedInt();
            String name = data.readString();
            EnumRegistry.ShopVisibility visibility = EnumRegistry.ShopVisibility.fromCode(data.readUnsignedByte());
            RestoreGameData game = new RestoreGameData(gameId, visibility, name);
            if (Arrays.asList(ValidationPatterns.RESTORABLE_VISIBILITIES).contains(game.getVisibility())) {
                games.add(game);
            }
        }
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyGamesToRestore(listener, games));
        }
    }

    private void readBankInfo(int listenerType, MessageBuffer data) {
        data.readVarLong();
        BankingManager.BankInfo info = new BankingManager.BankInfo();
        info.id = data.readLong();
        info.safeMessage = data.readString();
        info.messageType = EnumRegistry.SafeMessageType.fromCode(data.readUnsignedByte());
        info.pin = data.readUnsignedInt();
        info.pinTimestamp = data.readLong();
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyBankInfo(listener, info));
        }
    }

    private void readPlayersGallery(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        PlayerSearchRequest searchRequest = (PlayerSearchRequest) request;
        boolean filtered = searchRequest.isFiltered();
        long playerId = searchRequest.getPlayerId();
        long total = data.readVarLong();
        long page = data.readVarLong();
        long count = data.readVarLong();
        ArrayList<PlayerData.GalleryEntry> entries = new ArrayList<>();
        for (int index = 0; index < count; index++) {
            PlayerData.GalleryEntry entry = new PlayerData.GalleryEntry();
            entry.id = data.readUnsignedInt();
            entry.photoId = data.readVarLong();
            entry.uploadTime = data.readVarLong();
            entry.nick = data.readString();
            entry.vipLevel = EnumRegistry.VipLevel.fromId(data.readUnsignedByte());
            entry.rank = data.readVarLong();
            entry.photoVersion = data.readUnsignedByte();
            entry.userId = entry.id;
            entries.add(entry);
        }
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyPlayersGallery(listener, playerId, total, page, entries, filtered));
        }
    }

    private static void notifyAutoPayout(ServerCommandListener listener, long amount) {
        listener.onN_CMD_AUTO_PAYOUT(amount);
    }

    private static void notifySystemMsg(ServerCommandListener listener, long messageId, char type, String title,
            String message) {
        listener.onN_CMD_SYSTEM_MSG(messageId, type, title, message);
    }

    private static void notifyFriendsIgnoreInfo(ServerCommandListener listener, long total,
            ArrayList<PlayerData.FriendEntry> entries) {
        listener.onS_CMD_FRIENDS_IGNORE_INFO(total, entries);
    }

    private static void notifyTournamentDetails(ServerCommandListener listener, long tournamentId,
            TournamentDetails details) {
        listener.onS_CMD_TOURNAMENT_DETAILS_MOBILE(tournamentId, details);
    }

    private void readGamePlayStopped(int listenerType, MessageBuffer data) {
        long gameId = data.readVarLong();
        short reason = data.readUnsignedByte();
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyGamePlayStopped(listener, gameId, reason));
        }
    }

    private void readCallAdmin(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyCallAdmin(listener));
        }
    }

    private void readPlayerNick(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        String nick = data.readString();
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyPlayerNick(listener, request, nick));
        }
    }

    private static void notifyAvailableFreeTelChanges(ServerCommandListener listener, short changes) {
        listener.onN_CMD_AVAILABLE_FREE_TEL_CHANGES(changes);
    }

    private static void notifyTableAdminChanged(ServerCommandListener listener, long tableId, long adminId) {
        listener.onN_CMD_TABLE_ADMIN_CHANGED(tableId, adminId);
    }

    private static void notifyFriendsIgnoreList(ServerCommandListener listener, long total,
            ArrayList<PlayerData.FriendEntry> entries) {
        listener.onS_CMD_FRIENDS_IGNORE_LIST(total, entries);
    }

    private static void notifyTournamentSummaryDetails(ServerCommandListener listener, int mode,
            ArrayList<WinInfo> winners) {
        listener.onS_CMD_TOURNAMENT_SUMMARY_DETAILS(mode, winners);
    }

    private void readIgnoredList(int listenerType, MessageBuffer data) {
        ArrayList<Long> playerIds = new ArrayList<>();
        long count = data.readVarLong();
        for (int index = 0; index < count; index++) {
            playerIds.add(Long.valueOf(data.readUnsignedInt()));
        }
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyIgnoredList(listener, playerIds));
        }
    }

    private void readCancelSitReservation(int listenerType, ServerRequest request) {
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyCancelSitReservation(listener));
        }
    }

    private void readPlayerProfileInfo(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        String nick = data.readString();
        String city = data.readString();
        long registrationTime = data.readUnsignedInt();
        long lastLogin = data.readUnsignedInt();
        short gender = data.readUnsignedByte();
        int age = data.readIntFromBuffer();
        int countryId = data.readIntFromBuffer();
        short vipLevel = data.readUnsignedByte();
        String description = data.readString();
        String status = data.readString();
        long rankPoints = data.readVarLong();
        short rank = data.readUnsignedByte();
        long gamesPlayed = data.readUnsignedInt();
        short photoVersion = data.readUnsignedByte();
        data.readShort();
        boolean online = data.readUnsignedByte() == 1;
        short relation = data.readUnsignedByte();
        long tableId = data.readUnsignedInt();
        long playerId = ((PlayerProfileRequest) request).getPlayerId();
        Profile profile = new Profile(nick, city, registrationTime, lastLogin, gender, age, countryId, vipLevel,
                description, status);
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyPlayerProfileInfo(listener, playerId, rankPoints, rank, gamesPlayed,
                    photoVersion, tableId, online, relation, profile));
        }
    }

    private static void notifyAvatarChanged(ServerCommandListener listener, long playerId, long avatarId,
            String url, short version) {
        listener.onN_CMD_AVATAR_CHANGED(playerId, avatarId, url, version);
    }

    private static void notifyTableSettingsChange(ServerCommandListener listener, long tableId, short setting,
            short value) {
        listener.onN_CMD_TABLE_SETTINGS_CHANGE(tableId, setting, value);
    }

    private static void notifyFriendsInfo(ServerCommandListener listener, int total, short page,
            ArrayList<FriendData> friends, ServerRequest request) {
        listener.onS_CMD_FRIENDS_INFO(total, page, friends, request);
    }

    private static void notifyTransfersInfoResult(ServerCommandListener listener, BankingManager.TransfersInfo info) {
        listener.onS_CMD_TRANSFERS_INFO(info);
    }

    private void readIgnoredListChanged(int listenerType, MessageBuffer data) {
        long playerId = data.readUnsignedInt();
        short change = data.readUnsignedByte();
        short status = data.readUnsignedByte();
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyIgnoredListChanged(listener, playerId, change, status));
        }
    }

    private void readCancelTournament(int listenerType, MessageBuffer data, ServerRequest request) {
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyCancelTournament(listener));
        }
    }

    private void readPlayerRelation(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        PlayerInfoManager.RelationType relation = PlayerInfoManager.RelationType.fromCode(data.readChar());
        short status = data.readUnsignedByte();
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyPlayerRelation(listener, relation, status));
        }
    }

    private static void notifyBankPromoInfo(ServerCommandListener listener, boolean active) {
        listener.onN_CMD_BANK_PROMO_INFO(active);
    }

    private static void notifyTournamentChatMessage(ServerCommandListener listener, long tournamentId,
            EnumRegistry.ChatTournamentFlag chatType, EnumRegistry.MessageFlag messageType, String nick,
            int multiplier) {
        listener.onN_CMD_TOURNAMENT_CHAT_MESSAGE(tournamentId, chatType, messageType, nick, multiplier);
    }

    private static void notifyFriendAcceptResult(ServerCommandListener listener, ServerRequest request) {
        listener.onS_CMD_FRIEND_ACCEPT_RESULT(request);
    }

    private static void notifyTransferCheckNickResult(ServerCommandListener listener, ServerRequest request,
            long playerId, long limit, String nick, short status) {
        listener.onS_CMD_TRANSFER_CHECK_NICK_RESULT(request, playerId, limit, nick, status);
    }

    private void readIgnoreMeList(int listenerType, MessageBuffer data) {
        ArrayList<Long> playerIds = new ArrayList<>();
        long count = data.readVarLong();
        for (int index = 0; index < count; index++) {
            playerIds.add(Long.valueOf(data.readUnsignedInt()));
        }
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyIgnoreMeList(listener, playerIds));
        }
    }

    private void readCash(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        long cash = data.readLong();
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyCash(listener, cash, request));
        }
    }

    private void readPlayerStatsInfo(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        long gamesPlayed = data.readVarLong();
        long gamesWon = data.readVarLong();
        long gamesLost = data.readVarLong();
        long gamesDrawn = data.readVarLong();
        long points = data.readVarLong();
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(
                    () -> notifyPlayerStatsInfo(listener, gamesPlayed, gamesWon, gamesLost, gamesDrawn, points));
        }
    }

    private static void notifyBankPromoInfoDetails(ServerCommandListener listener, PromoInfo promoInfo) {
        listener.onN_CMD_BANK_PROMO_INFO_DETAILS(promoInfo);
    }

    private static void notifyTournamentInfo(ServerCommandListener listener, TournamentInfo info) {
        listener.onN_CMD_TOURNAMENT_INFO(info);
    }

    private static void notifyFriendAddResult(ServerCommandListener listener, ServerRequest request, short result) {
        listener.onS_CMD_FRIEND_ADD_RESULT(request, EnumRegistry.InvitationResult.fromCode(result));
    }

    private static void notifyTransferResult(ServerCommandListener listener) {
        listener.onS_CMD_TRANSFER_RESULT();
    }

    private void readInvitation(int listenerType, MessageBuffer data) {
        KeyedRecord invitation = new KeyedRecord();
        invitation.key = data.readUnsignedInt();
        invitation.label = data.readString();
        invitation.kind = EnumRegistry.VipLevel.fromId(data.readUnsignedByte());
        invitation.amount = data.readVarLong();
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyInvitation(listener, invitation));
        }
    }

    private void readChangeEmailResult(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyChangeEmailResult(listener, request));
        }
    }

    private void readProfileAccessDenied(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        short reason = data.readUnsignedByte();
        short requiredLevel = data.readUnsignedByte();
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyProfileAccessDenied(listener, reason, requiredLevel, request));
        }
    }

    private static void notifyZenviTraActive(ServerCommandListener listener, long gameId) {
        listener.onN_CMD_BONUS_GAME_ACTIVE(gameId);
    }

    private static void notifyTournamentPlayerList(ServerCommandListener listener, long tournamentId,
            ArrayList<TournamentPlayer> players) {
        listener.onN_CMD_TOURNAMENT_PLAYER_LIST(tournamentId, players);
    }

    private static void notifyFriendIgnoreAddResult(ServerCommandListener listener, ServerRequest request) {
        listener.onS_CMD_FRIEND_IGNORE_ADD_RESULT(request);
    }

    private static void notifyUnregDeviceFcm(ServerCommandListener listener) {
        listener.onS_CMD_UNREG_DEVICE_FCM();
    }

    private void readJackpotValue(int listenerType, MessageBuffer data) {
        long jackpotId = data.readShort();
        long value = data.readLong();
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyJackpotValue(listener, jackpotId, value));
        }
    }

    private void readChangePasswordResult(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyChangePasswordResult(listener, request));
        }
    }

    private void readPromoGamesAuthToken(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        String token = data.readString();
        long expireTime = data.readUnsignedInt();
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyPromoGamesAuthToken(listener, token, expireTime));
        }
    }

    private static void notifyBonusOnLoginInfo(ServerCommandListener listener, long bonus, int day) {
        listener.onN_CMD_BONUS_ON_LOGIN_INFO(bonus, day);
    }

    private static void notifyTournamentStartSoon(ServerCommandListener listener, String message) {
        listener.onN_CMD_TOURNAMENT_START_SOON(message);
    }

    private static void notifyFriendIgnoreRemoveResult(ServerCommandListener listener, ServerRequest request) {
        listener.onS_CMD_FRIEND_IGNORE_REMOVE_RESULT(request);
    }

    private static void notifyUserPrivacySettings(ServerCommandListener listener, ServerRequest request,
            PrivacySettings settings) {
        listener.onS_CMD_USER_PRIVACY_SETTINGS(request, settings);
    }

    private void readLastTransaction(int listenerType, MessageBuffer data) {
        long transactionId = data.readUnsignedInt();
        long amount = data.readLong();
        long balance = data.readLong();
        short type = data.readUnsignedByte();
        String title = data.readString();
        String description = data.readString();
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(
                    () -> notifyLastTransaction(listener, transactionId, amount, balance, type, title, description));
        }
    }

    private void readChangeProfileResult(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyChangeProfileResult(listener, request));
        }
    }

    private void readRankInfo(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        int firstThreshold = data.readUnsignedShort();
        int secondThreshold = data.readUnsignedShort();
        int thirdThreshold = data.readUnsignedShort();
        int fourthThreshold = data.readUnsignedShort();
        int fifthThreshold = data.readUnsignedShort();
        short rank = data.readUnsignedByte();
        boolean maxRank = data.readUnsignedByte() == 1;
        short stars = data.readShort();
        short level = data.readUnsignedByte();
        long experience = data.readUnsignedInt();
        long points = data.readUnsignedInt();
        long nextPoints = data.readUnsignedInt();
        PurchasePacket rankInfo = new PurchasePacket.Builder().setBoxToOpenCount(0, firstThreshold).setBoxToOpenCount(1, secondThreshold)
                .setBoxToOpenCount(2, thirdThreshold).setBoxToOpenCount(3, fourthThreshold).setBoxToOpenCount(4, fifthThreshold).setOpenLimit(rank)
                .setCoins(points).setAutoOpen(maxRank).setCount(stars).setBuyBetweenLevel(nextPoints).setLevel(level)
                .setGems(experience).build();
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyRankInfo(listener, rankInfo));
        }
    }

    private static void notifyChatBigwin(ServerCommandListener listener, long playerId, short vipLevel, String nick,
            long amount, int multiplier, int gameId) {
        listener.onN_CMD_CHAT_BIGWIN(playerId, vipLevel, nick, amount, multiplier, gameId);
    }

    private static void notifyTournamentSummary(ServerCommandListener listener, TournamentSummary summary) {
        listener.onN_CMD_TOURNAMENT_SUMMARY(summary);
    }

    private static void notifyFriendRemoveOk(ServerCommandListener listener, ServerRequest request) {
        listener.onS_CMD_FRIEND_REMOVE_OK(request);
    }

    private static void notifyVerifyTelResult(ServerCommandListener listener, ServerRequest request, short result) {
        listener.onS_CMD_VERIFY_TEL_RESULT(request, result);
    }

    private void readLeagueGameActive(int listenerType, MessageBuffer data) {
        byte[] gameData = data.readBytes();
        short round = data.readUnsignedByte();
        short status = data.readUnsignedByte();
        char leagueType = data.readChar();
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyLeagueGameActive(listener, gameData, round, status, leagueType));
        }
    }

    private void readChangeVipOptionsResult(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(listener::onS_CMD_CHANGE_VIP_OPTIONS_RESULT);
        }
    }

    private void readReadMailResult(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyReadMailResult(listener, request));
        }
    }

    private static void notifyChatZenviTra(ServerCommandListener listener, ChatZenviTra zenviTra) {
        listener.onN_CMD_CHAT_BONUS_GAME_V2(zenviTra);
    }

    private static void notifyTournamentWinner(ServerCommandListener listener, String message) {
        listener.onN_CMD_TOURNAMENT_WINNER(message);
    }

    private static void notifyGameBonusHistory(ServerCommandListener listener, ServerRequest request,
            ArrayList<GameBonus> bonuses) {
        listener.onS_CMD_GAME_BONUS_HISTORY(request, bonuses);
    }

    private static void notifyVipInfo(ServerCommandListener listener, long points, short vipLevel, boolean active,
            long expireTime) {
        listener.onS_CMD_VIP_INFO(points, vipLevel, active, expireTime);
    }

    private void readLobbyNewVersion(int listenerType, MessageBuffer data) {
        char version = data.readChar();
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyLobbyNewVersion(listener, version));
        }
    }

    private void readCheckChangeEmailResult(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyCheckChangeEmailResult(listener, request));
        }
    }

    private void readRegAccountCheckNickResult(int listenerType, ServerRequest request) {
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyRegAccountCheckNickResult(listener, request));
        }
    }

    private static void notifyChatFloodLimit(ServerCommandListener listener, long roomId, long waitTime) {
        listener.onN_CMD_CHAT_FLOOD_LIMIT(roomId, waitTime);
    }

    private static void notifyTransfersInfo(ServerCommandListener listener, BankingManager.TransfersInfo info) {
        listener.onN_CMD_TRANSFERS_INFO(info);
    }

    private static void notifyGameRoom(ServerCommandListener listener, ServerRequest request, long roomId,
            String name, short seats, long minBet, long maxBet) {
        listener.onS_CMD_GAME_ROOM(request, roomId, name, seats, minBet, maxBet);
    }

    private static void notifyVipLegendProgress(ServerCommandListener listener, ServerRequest request,
            PlayerSocialManager.VipLegendProgress progress) {
        listener.onS_CMD_VIP_LEGEND_PROGRESS(request, progress);
    }

    private void readLobbyStats(int listenerType, MessageBuffer data) {
        int playersOnline = (int) data.readVarLong();
        long count = data.readVarLong();
        HashMap<Long, GameEntry> stats = new HashMap<>();
        for (int index = 0; index < count; index++) {
            long gameTypeId = data.readVarLong();
            long players = data.readVarLong();
            long tables = data.readLong();
            GameEntry entry = new GameEntry(EnumRegistry.GameId.fromId(gameTypeId), tables, (int) players);
            stats.put(entry.gameType.getId(), entry);
        }
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyLobbyStats(listener, playersOnline, stats));
        }
    }

    private void readCheckPrivacy(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        short result = data.readShort();
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyCheckPrivacy(listener, result));
        }
    }

    private void readRegAccountResult(int listenerType, ServerRequest request) {
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyRegAccountResult(listener, request));
        }
    }

    private static void notifyChatIgnoreActive(ServerCommandListener listener, short reason, long playerId,
            long startTime, long endTime) {
        listener.onN_CMD_CHAT_IGNOR_ACTIVE(reason, playerId, startTime, endTime);
    }

    private static void notifyUserAccount(ServerCommandListener listener, long cash, long bonus) {
        listener.onN_CMD_USER_ACCOUNT(cash, bonus);
    }

    private static void notifyGameRooms(ServerCommandListener listener, ServerRequest request,
            ArrayList<TicketInfo> rooms) {
        listener.onS_CMD_GAME_ROOMS(request, rooms);
    }

    private static void notifyVipPointsHistory(ServerCommandListener listener,
            ArrayList<PlayerSocialManager.FriendStatsEntry> entries) {
        listener.onS_CMD_VIP_POINTS_HISTORY(entries);
    }

    private void readLoyaltyStats(int listenerType, MessageBuffer data) {
        short level = data.readShort();
        long points = data.readUnsignedInt();
        short nextLevel = data.readShort();
        long nextPoints = data.readUnsignedInt();
        short bonus = data.readUnsignedByte();
        short nextBonus = data.readUnsignedByte();
        short multiplier = data.readUnsignedByte();
        short status = data.readUnsignedByte();
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyLoyaltyStats(listener, level, points, nextLevel, nextPoints, bonus,
                    nextBonus, multiplier, status));
        }
    }

    private void readClubKickFromSit(int listenerType, ServerRequest request) {
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyClubKickFromSit(listener));
        }
    }

    private void readRegConnectOk(int listenerType, MessageBuffer data, ServerRequest request) {
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyRegConnectOk(listener, request));
        }
    }

    private static void notifyChatIgnoreExpired(ServerCommandListener listener, short reason, long playerId) {
        listener.onN_CMD_CHAT_IGNOR_EXPIRED(reason, playerId);
    }

    private static void notifyUserProperties(ServerCommandListener listener, short accountKind, short vipLevel,
            VipInfo vipInfo, boolean active, long points, VipInfo nextVipInfo, short rank, VipInfo legendInfo,
            boolean verified) {
        listener.onN_CMD_USER_PROPERTIES(new UserProperties(EnumRegistry.AdminLevel.fromLevel(accountKind),
                EnumRegistry.VipLevel.fromId(vipLevel), vipInfo, active, points, nextVipInfo, rank, legendInfo,
                verified));
    }

    private static void notifyFirstPublicGameByCountry(ServerCommandListener listener, long gameId) {
        listener.onS_CMD_GET_FIRST_PUBLIC_GAME_BY_COUNTRY(gameId);
    }

    private static void notifyJalsaLiaChatGifts(ServerCommandListener listener, long total,
            ArrayList<JalsaLiaChatGifts> gifts) {
        listener.onS_CMD_VIP_SHOP_CHAT_GIFTS(total, gifts);
    }

    private void readNewMail(int listenerType, MessageBuffer data) {
        MessageRecord mail = new MessageRecord();
        mail.type = data.readShort();
        mail.key = data.readUnsignedInt();
        mail.text = data.readString();
        mail.kind = EnumRegistry.VipLevel.fromId(data.readUnsignedByte());
        mail.amount = data.readVarLong();
        mail.messageId = data.readUnsignedInt();
        mail.title = data.readString();
        mail.body = data.readString();
        mail.timestamp = data.readVarLong();
        long unreadCount = data.readVarLong();
        long totalCount = data.readVarLong();
        mail.status = data.readUnsignedByte();
        if (mail.isSentMessage()) {
            mail.selected = true;
        }
        Matcher matcher = ValidationPatterns.MAIL_MONEY_TYPE.matcher(mail.body);
        if (matcher.find()) {
            mail.currency = JalsaLiaData.MoneyType.fromCode(Integer.parseInt(matcher.group(1)));
        }
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyNewMail(listener, mail, unreadCount, totalCount));
        }
    }

    private void readConfirmEmailResult(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyConfirmEmailResult(listener, request));
        }
    }

    private void readRegDeviceFcm(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyRegDeviceFcm(listener));
        }
    }

    private static void notifyChatJackpot(ServerCommandListener listener, long playerId, String nick, long amount,
            int gameId) {
        listener.onN_CMD_CHAT_JACKPOT(playerId, nick, amount, gameId);
    }

    private static void notifyUserSocialStats(ServerCommandListener listener, int friends, int invitations,
            int messages, boolean hasGifts, boolean hasMissions) {
        listener.onN_CMD_USER_SOCIAL_STATS(new UserSocialStats(friends, invitations, messages, hasGifts, hasMissions));
    }

    private static void notifyInvitations(ServerCommandListener listener, long total,
            ArrayList<KeyedRecord> invitations) {
        listener.onS_CMD_INVITATIONS(total, invitations);
    }

    private static void notifyJalsaLiaData(ServerCommandListener listener, JalsaLiaData shopData) {
        listener.onS_CMD_VIP_SHOP_DATA(shopData);
    }

    private void readPlayersList(int listenerType, MessageBuffer data) {
        ArrayList<Player> players = new ArrayList<>();
        long tableId = data.readUnsignedInt();
        long count = data.readVarLong();
        for (int index = 0; index < count; index++) {
            Player player = new Player();
            player.setId(data.readUnsignedInt());
            player.setVipLevel(EnumRegistry.VipLevel.fromId(data.readUnsignedByte()));
            player.setAvatarVersion(data.readUnsignedByte());
            player.setCash(data.readUnsignedInt());
            player.setNick(data.readString());
            player.setStatus(data.readUnsignedByte());
            players.add(player);
        }
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyPlayersList(listener, tableId, players));
        }
    }

    private void readConfirmTelResult(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyConfirmTelResult(listener, request));
        }
    }

    private void readRegDeviceOk(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyRegDeviceOk(listener));
        }
    }

    private static void notifyChatLegendarySpin(ServerCommandListener listener, LegendarySpin spin) {
        listener.onN_CMD_CHAT_LEGENDARY_SPIN(spin);
    }

    private static void notifyVipPointsChanged(ServerCommandListener listener, long points, long total) {
        listener.onN_CMD_VIPPOINTS_CHANGED(points, total);
    }

    private static void notifyJackpots(ServerCommandListener listener, ServerRequest request, Jackpot jackpot) {
        listener.onS_CMD_JACKPOTS(request, jackpot);
    }

    private static void notifyJalsaLiaFriendsList(ServerCommandListener listener, long total,
            ArrayList<JalsaLiaFriendData> friends) {
        listener.onS_CMD_VIP_SHOP_FRIENDS_LIST(total, friends);
    }

    private void readPlayerConnected(int listenerType, MessageBuffer data) {
        long tableId = data.readUnsignedInt();
        Player player = new Player();
        player.setId(data.readUnsignedInt());
        player.setVipLevel(EnumRegistry.VipLevel.fromId(data.readUnsignedByte()));
        player.setAvatarVersion(data.readUnsignedByte());
        player.setNick(data.readString());
        player.setCash(data.readUnsignedInt());
        player.setStatus(data.readUnsignedByte());
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyPlayerConnected(listener, tableId, player));
        }
    }

    private void readConnectBoxGame(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        short boxGameId = ((ShortValueRequest) request).getValue();
        ArrayList<BellaLixEntry> bellaLixEntries = new ArrayList<>();
        short firstCount = data.readUnsignedByte();
        int secondIndex = 0;
        for (int index = 0; index < firstCount; index++) {
            EnumRegistry.BellaLixReward reward = EnumRegistry.BellaLixReward.fromId(data.readUnsignedByte());
            bellaLixEntries.add(new BellaLixEntry(reward, data.readString()));
        }
        ArrayList<BellaLixEntry> extraEntries = new ArrayList<>();
        short secondCount = data.readUnsignedByte();
        for (; secondIndex < secondCount; secondIndex++) {
            EnumRegistry.BellaLixReward reward = EnumRegistry.BellaLixReward.fromId(data.readUnsignedByte());
            extraEntries.add(new BellaLixEntry(reward, data.readString()));
        }
        data.readUnsignedShort();
        data.readUnsignedShort();
        data.readUnsignedShort();
        data.readUnsignedShort();
        data.readUnsignedShort();
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyConnectBoxGame(listener, (int) boxGameId, bellaLixEntries, extraEntries));
        }
    }

    private void readRemindSafePinResult(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyRemindSafePinResult(listener));
        }
    }

    private static void notifyChatLocked(ServerCommandListener listener, long roomId, long playerId, char reason) {
        listener.onN_CMD_CHAT_LOCKED(roomId, playerId, reason);
    }

    private static void notifyVipPointsMultiplierTimestampChanged(ServerCommandListener listener, long timestamp) {
        listener.onN_CMD_VIP_POINTS_MULTIPIER_TIMESTAMP_CHANGED(timestamp);
    }

    private static void notifyLegendarySpinInfo(ServerCommandListener listener, SpinInfoResponse response) {
        listener.onS_CMD_LEGENDARY_SPIN_INFO(response);
    }

    private static void notifyJalsaLiaFriendGiftLockTime(ServerCommandListener listener, long lockTime) {
        listener.onS_CMD_VIP_SHOP_FRIEND_GIFT_LOCK_TIME(lockTime);
    }

    private void readPlayerDisconnected(int listenerType, MessageBuffer data) {
        long tableId = data.readUnsignedInt();
        long playerId = data.readUnsignedInt();
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyPlayerDisconnected(listener, tableId, playerId));
        }
    }

    private void readConnectOk(int listenerType, MessageBuffer data, ServerRequest request) {
        long tableId = data.readUnsignedInt();
        data.readVarLong();
        EnumRegistry.TableMode status = EnumRegistry.TableMode.fromCode(data.readChar());
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyConnectOk(listener, tableId, status, request));
        }
    }

    private void readReserveSit(int listenerType, ServerRequest request) {
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyReserveSit(listener));
        }
    }

    private static void notifyChatNotVerified(ServerCommandListener listener, long roomId, long playerId) {
        listener.onN_CMD_CHAT_NOT_VERIFIED(roomId, playerId);
    }

    private static void notifyVipReward(ServerCommandListener listener, long amount, short rewardType,
            short vipLevel, short bonus) {
        listener.onN_CMD_VIP_REWARD(amount, rewardType, vipLevel, bonus);
    }

    private static void notifyLegendarySpinRanking(ServerCommandListener listener, long spinId,
            List<RankedPlayer> players) {
        listener.onS_CMD_LEGENDARY_SPIN_RANKING(spinId, players);
    }

    private static void notifyJalsaLiaHistory(ServerCommandListener listener, ArrayList<JalsaLiaSpadesPlayer> items) {
        listener.onS_CMD_VIP_SHOP_HISTORY(items);
    }

    private void readPlayerRelationChanged(int listenerType, MessageBuffer data, ServerRequest request) {
        long playerId = data.readUnsignedInt();
        PlayerInfoManager.RelationType relation = PlayerInfoManager.RelationType.fromCode(data.readChar());
        short status = data.readUnsignedByte();
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyPlayerRelationChanged(listener, playerId, relation, status));
        }
    }

    private void readAlvaLia(int listenerType, MessageBuffer data) {
        data.readVarLong();
        AlvaLia missions = new AlvaLia();
        missions.id = data.readUnsignedInt();
        missions.day = data.readUnsignedShort();
        missions.startTime = data.readLong();
        missions.endTime = data.readLong();
        short missionCount = data.readUnsignedByte();
        int rewardIndex = 0;
        for (int index = 0; index < missionCount; index++) {
            AlvaLia.Criterion mission = new AlvaLia.Criterion();
            mission.type = EnumRegistry.CriterionType.fromCode(data.readUnsignedByte());
            mission.count = data.readUnsignedByte();
            mission.max = data.readUnsignedByte();
            mission.points = data.readUnsignedByte();
            missions.criterionList.add(mission);
        }
        missions.points = data.readVarLong();
        short rewardCount = data.readUnsignedByte();
        for (; rewardIndex < rewardCount; rewardIndex++) {
            AlvaLia.HitSystem reward = new AlvaLia.HitSystem();
            reward.type = EnumRegistry.CriterionType.fromCode(data.readUnsignedByte());
            reward.points = (short) data.readUnsignedShort();
            reward.level = data.readUnsignedByte();
            reward.count = data.readUnsignedByte();
            missions.hitCriterionList.add(reward);
        }
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyAlvaLia(missions, listener));
        }
    }

    private void readSafeMoneyMoveResult(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        long balance = data.readLong();
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifySafeMoneyMoveResult(listener, balance));
        }
    }

    private static void notifyChatStatusPlayersList(ServerCommandListener listener, long roomId,
            ArrayList<Pair<Long, Short>> statusPlayers) {
        listener.onN_CMD_CHAT_STATUS_PLAYERS_LIST(roomId, statusPlayers);
    }

    private static void notifyJalsaLiaChatPlayersGift(ServerCommandListener listener, long channelId, long timestamp,
            VipGift gift) {
        listener.onN_CMD_VIP_SHOP_CHAT_PLAYERS_GIFT(channelId, timestamp, gift);
    }

    private static void notifyLoyaltyStatsResult(ServerCommandListener listener, short level, long points,
            short nextLevel, long nextPoints, short bonus, short nextBonus, short multiplier, short status) {
        listener.onS_CMD_LOYALITY_STATS(level, points, nextLevel, nextPoints, bonus, nextBonus, multiplier,
                status > 3 ? EnumRegistry.Gem.fromCode(status) : EnumRegistry.Gem.UNDEFINED);
    }

    private static void notifyJalsaLiaLastGifts(ServerCommandListener listener, long receivedTotal, long sentTotal,
            short receivedCount, short sentCount, ArrayList<JalsaLiaLastGift> gifts) {
        listener.onS_CMD_VIP_SHOP_LAST_GIFTS(receivedTotal, sentTotal, receivedCount, sentCount, gifts);
    }

    private void readPlayerStatusChanged(int listenerType, MessageBuffer data) {
        long playerId = data.readUnsignedInt();
        long tableId = data.readUnsignedInt();
        short status = data.readUnsignedByte();
        long gameId = data.readUnsignedInt();
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyPlayerStatusChanged(listener, playerId, tableId, status, gameId));
        }
    }

    private void readCreateClubTable(int listenerType, MessageBuffer data, ServerRequest request) {
        long tableId = data.readUnsignedInt();
        data.readVarLong();
        EnumRegistry.TableMode status = EnumRegistry.TableMode.fromCode(data.readChar());
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyCreateClubTable(listener, tableId, status, request));
        }
    }

    private void readSendMailResult(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        long result = data.readVarLong();
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifySendMailResult(listener, request, result));
        }
    }

    private static void notifyEvtaTraFinished(ServerCommandListener listener, long gameId, long tableId,
            long finishTime, ArrayList<GameState.PlayerSeat> seats) {
        listener.onN_CMD_CLUB_GAME_FINISHED(gameId, tableId, finishTime, seats);
    }

    private static void notifyWelcome(ServerCommandListener listener, int value) {
        listener.onN_CMD_WELCOME(value);
    }

    private static void notifyMails(ServerCommandListener listener, ServerRequest request, long firstCount,
            long secondCount, long thirdCount, long fourthCount, long fifthCount, long sixthCount, long seventhCount,
            ArrayList<MessageRecord> mails) {
        listener.onS_CMD_MAILS(request, firstCount, secondCount, thirdCount, fourthCount, fifthCount, sixthCount,
                seventhCount, mails);
    }

    private static void notifyJalsaLiaPurchase(ServerCommandListener listener) {
        listener.onS_CMD_VIP_SHOP_PURCHASE();
    }

    private void readPlayerVipChanged(int listenerType, MessageBuffer data) {
        long playerId = data.readUnsignedInt();
        short vipLevel = data.readUnsignedByte();
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyPlayerVipChanged(listener, playerId, vipLevel));
        }
    }

    private void readCreateRoomOk(int listenerType, MessageBuffer data, ServerRequest request) {
        long roomId = data.readUnsignedInt();
        data.readVarLong();
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyCreateRoomOk(listener, roomId, request));
        }
    }

    private void readSetAvatarResult(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        long avatarId = data.readUnsignedInt();
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifySetAvatarResult(listener, avatarId));
        }
    }

    private static void notifyConnectToTournaments(ServerCommandListener listener, ArrayList<Long> tournamentIds) {
        listener.onN_CMD_CONNECT_TO_TOURNAMENTS(tournamentIds);
    }

    private static void notifyAccountHistory(ServerCommandListener listener, long total,
            ArrayList<BankingManager.TransactionData> entries) {
        listener.onS_CMD_ACCOUNT_HISTORY(total, entries);
    }

    private static void notifyMastersCupInfo(ServerCommandListener listener, BankingManager.MastersCupInfo info) {
        listener.onS_CMD_MASTERS_CUP_INFO(info);
    }

    private static void notifyJalsaLiaTakePlayersGift(ServerCommandListener listener, ServerRequest request,
            VipGiftTake status) {
        listener.onS_CMD_VIP_SHOP_TAKE_PLAYERS_GIFT(request, status);
    }

    private void readRankLevelChanged(int listenerType, MessageBuffer data) {
        short rank = data.readUnsignedByte();
        data.readShort();
        short level = data.readUnsignedByte();
        short stars = data.readShort();
        long points = data.readShort();
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyRankLevelChanged(listener, rank, points, level, stars));
        }
    }

    private void readCreateTournament(int listenerType, MessageBuffer data, ServerRequest request) {
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyCreateTournament(listener));
        }
    }

    private void readSetNickOk(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifySetNickOk(listener, request));
        }
    }

    private static void notifyCreditChanged(ServerCommandListener listener, long credit, long maxCredit,
            long takeTime) {
        listener.onN_CMD_CREDIT_CHANGED(credit, maxCredit, takeTime);
    }

    private static void notifyAccountInfo(ServerCommandListener listener, String email, String phone,
            String firstName, String lastName, short emailStatus, short phoneStatus, short gender, long birthDate,
            PlayerState.SocialProvider loginType) {
        listener.onS_CMD_ACCOUNT_INFO(email, phone, firstName, lastName, emailStatus, phoneStatus, gender, birthDate,
                loginType);
    }

    private static void notifyMastersCupRanking(ServerCommandListener listener, long count,
            List<LeagueEntry> entries) {
        listener.onS_CMD_MASTERS_CUP_RANKING(count, entries);
    }

    private static void notifyVipStatus(ServerCommandListener listener, short vipLevel, short status,
            ServerRequest request) {
        listener.onS_CMD_VIP_STATUS(vipLevel, status, request);
    }

    private void readMailRead(int listenerType, MessageBuffer data) {
        long count = data.readUnsignedInt();
        ArrayList<Long> mailIds = new ArrayList<>();
        for (int index = 0; index < count; index++) {
            mailIds.add(Long.valueOf(data.readVarLong()));
        }
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyMailRead(listener, mailIds));
        }
    }

    private void readCreditInfo(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        long credit = data.readVarLong();
        long maxCredit = data.readVarLong();
        long takeTime = data.readVarLong();
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyCreditInfo(listener, credit, maxCredit, takeTime));
        }
    }

    private void readSetSafeMsgResult(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifySetSafeMsgResult(listener, request));
        }
    }

    private static void notifyDisconnected(ServerCommandListener listener, long playerId, char reason,
            String message) {
        listener.onN_CMD_DISCONNECTED(playerId, reason, message);
    }

    private static void notifyActivateFreeSpins(ServerCommandListener listener, ServerRequest request, int spins,
            int bet) {
        listener.onS_CMD_ACTIVATE_FREE_SPINS(request, spins, bet);
    }

    private static void notifyMoneyMoveOk(ServerCommandListener listener, long accountId, long amount) {
        listener.onS_CMD_MONEY_MOVE_OK(accountId, amount);
    }

    private void readChat(int listenerType, MessageBuffer data) {
        long roomId = data.readUnsignedInt();
        long playerId = data.readUnsignedInt();
        String message = data.readString();
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyChat(listener, roomId, playerId, message));
        }
    }

    private void readRemoveChatMessages(int listenerType, MessageBuffer data) {
        long playerId = data.readUnsignedInt();
        short count = data.readShort();
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyRemoveChatMessages(listener, playerId, count));
        }
    }

    private void readDailyLeagueRanking(int listenerType, MessageBuffer data) {
        data.readVarLong();
        long count = data.readUnsignedInt();
        List<MatchRecord> records = new ArrayList<>();
        for (int index = 0; index < count; index++) {
            long position = data.readUnsignedInt();
            long playerId = data.readUnsignedInt();
            String nick = data.readString();
            short vipLevel = data.readUnsignedByte();
            long points = data.readLong();
            long prize = data.readLong();
            long games = data.readUnsignedInt();
            records.add(new MatchRecord(position, playerId, nick, vipLevel, points, prize, games));
        }
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyDailyLeagueRanking(listener, count, records));
        }
    }

    private void readSetSafePinResult(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        long result = data.readUnsignedInt();
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifySetSafePinResult(listener, request, result));
        }
    }

    private static void notifyFreeSpinsList(ServerCommandListener listener,
            HashMap<Long, GamesManager.FreeSpins> freeSpins) {
        listener.onN_CMD_FREE_SPINS_LIST(freeSpins);
    }

    private static void notifyAdminsList(ServerCommandListener listener, HashMap<Long, Boolean> admins) {
        listener.onS_CMD_ADMINS_LIST(admins);
    }

    private static void notifyNotificationsOptions(ServerCommandListener listener, NotificationOptions options) {
        listener.onS_CMD_NOTIFICATIONS_OPTIONS(options);
    }

    private void readChatPrivate(int listenerType, MessageBuffer data) {
        long roomId = data.readUnsignedInt();
        long senderId = data.readUnsignedInt();
        long receiverId = data.readUnsignedInt();
        String message = data.readString();
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyChatPrivate(listener, roomId, senderId, receiverId, message));
        }
    }

    private void readServerAvailable(int listenerType, MessageBuffer data) {
        long serverId = data.readVarLong();
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyServerAvailable(listener, serverId));
        }
    }

    private void readDeleteMail(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyDeleteMail(listener, request));
        }
    }

    private void readSetTournamentRegistrationState(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifySetTournamentRegistrationState(listener));
        }
    }

    private static void notifyFriendsBoxInfo(ServerCommandListener listener, int status, long friendsCount,
            long onlineCount) {
        listener.onN_CMD_FRIENDS_BOX_INFO(EnumRegistry.OnlineStatus.fromCode(status), friendsCount, onlineCount);
    }

    private static void notifyAuthConnectOk(ServerCommandListener listener, AuthResult connectData,
            long playerId, String nick, long sessionId, long serverTime) {
        listener.onS_CMD_AUTH_CONNECT_OK(connectData, playerId, nick, sessionId, serverTime);
    }

    private static void notifyOpenSafeResult(ServerCommandListener listener, long balance) {
        listener.onS_CMD_OPEN_SAFE_RESULT(balance);
    }

    private void readAdminsListChanged(int listenerType, MessageBuffer data) {
        long count = data.readVarLong();
        HashMap<Long, Boolean> admins = new HashMap<>();
        for (int index = 0; index < count; index++) {
            long playerId = data.readUnsignedInt();
            char flag = data.readChar();
            admins.put(playerId, flag != '\0');
        }
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyAdminsListChanged(listener, admins));
        }
    }

    private void readServerTime(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        long serverTime = data.readLong();
        long currentTimeMillis = System.currentTimeMillis();
        // Shift the server time by half of the request's round trip
        long adjustedServerTime = serverTime
                + (currentTimeMillis - (request != null ? request.getLastSeen() : currentTimeMillis)) / 2L;
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyServerTime(listener, adjustedServerTime, currentTimeMillis));
        }
    }

    private void readDeleteMessageThread(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyDeleteMessageThread(listener, request));
        }
    }

    private void readSelroTo(int listenerType, MessageBuffer data) {
        data.readVarLong();
        long count = data.readUnsignedInt();
        List<LeagueStanding> standings = new ArrayList<>();
        for (int index = 0; index < count; index++) {
            long position = data.readUnsignedInt();
            long playerId = data.readUnsignedInt();
            String nick = data.readString();
            short vipLevel = data.readUnsignedByte();
            long points = data.readLong();
            long prize = data.readLong();
            short tierCount = data.readUnsignedByte();
            int length = LeagueTier.values().length;
            Integer[] tiers = new Integer[length];
            for (int tierIndex = 0; tierIndex < LeagueTier.values().length; tierIndex++) {
                tiers[tierIndex] = 0;
            }
            LeagueStanding standing = new LeagueStanding(position, playerId, nick, vipLevel, points, prize, tierCount);
            for (int tierIndex = 0; tierIndex < tierCount; tierIndex++) {
                // High nibble: 1-based tier, low nibble: count
                short packed = data.readUnsignedByte();
                int tierValue = packed & 0xf;
                int tier = (short) (packed >> 4);
                if (tier >= 1 && tier < length + 1) {
                    tier--;
                    tiers[tier] = tierValue;
                }
            }
            standing.tiers = tiers;
            standings.add(standing);
        }
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifySelroTo(listener, count, standings));
        }
    }

    private static void notifyFriendsListChanged(ServerCommandListener listener, long playerId, short change,
            short status, String nick) {
        listener.onN_CMD_FRIENDS_LIST_CHANGED(playerId, change, status, nick);
    }

    private static void notifyAuthTmpSetNewPasswordResult(ServerCommandListener listener) {
        listener.onS_CMD_AUTH_TMP_SET_NEW_PASSWORD_RESULT();
    }

    private static void notifyPlayersGallery(ServerCommandListener listener, long playerId, long total, long page,
            ArrayList<PlayerData.GalleryEntry> entries, boolean filtered) {
        listener.onS_CMD_PLAYERS_GALLERY(playerId, total, page, entries, filtered);
    }

    private void readAfterUserPayment(int listenerType, MessageBuffer data) {
        data.readVarLong();
        data.readVarLong();
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyAfterUserPayment(listener));
        }
    }

    private void readServerUnavailable(int listenerType, MessageBuffer data) {
        long serverId = data.readVarLong();
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyServerUnavailable(listener, serverId));
        }
    }

    private void readDisconnectBoxGame(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyDisconnectBoxGame(listener));
        }
    }

    private void readTableSettingsChangeResult(int listenerType, ServerRequest request) {
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyTableSettingsChangeResult(listener, request));
        }
    }

    private static void notifyFriendsListMobile(ServerCommandListener listener,
            Map<Long, EnumRegistry.OnlineStatus> friends) {
        listener.onN_CMD_FRIENDS_LIST_MOBILE(friends);
    }

    private static void notifyAvatarVersion(ServerCommandListener listener, ServerRequest request, long playerId,
            short version) {
        listener.onS_CMD_AVATAR_VER(request, playerId, version);
    }

    private static void notifyPlayerNick(ServerCommandListener listener, ServerRequest request, String nick) {
        listener.onS_CMD_PLAYER_NICK(request, nick);
    }

    private void readAnniversaryReward(int listenerType, MessageBuffer data) {
        short years = data.readUnsignedByte();
        long reward = data.readLong();
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyAnniversaryReward(listener, years, reward));
        }
    }

    private void readSpadesChanged(int listenerType, MessageBuffer data) {
        int spades = data.readIntFromBuffer();
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifySpadesChanged(listener, spades));
        }
    }

    private void readErrorResult(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        long errorCode = data.readUnsignedInt();
        long gameCode = data.readUnsignedInt();
        String message = data.readString();
        ErrorResponse error = new ErrorResponse(EnumRegistry.ErrorCode.fromCode(errorCode),
                EnumRegistry.GameId.fromId(IdCodec.getTimestamp(gameCode)), message);
        ErrorHandlerImpl.getInstance().report(error);
        request.setErrorResponse(error);
    }

    private void readTakeCreditResult(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyTakeCreditResult(listener));
        }
    }

    private static void notifyGamesToRestore(ServerCommandListener listener, ArrayList<RestoreGameData> games) {
        listener.onN_CMD_GAMES_TO_RESTORE(games);
    }

    private static void notifyBankInfo(ServerCommandListener listener, BankingManager.BankInfo info) {
        listener.onS_CMD_BANK_INFO(info);
    }

    private static void notifyPlayerProfileInfo(ServerCommandListener listener, long playerId, long rankPoints,
            short rank, long gamesPlayed, short photoVersion, long tableId, boolean online, short relation,
            Profile profile) {
        listener.onS_CMD_PLAYER_PROFILE_INFO(new ProfileInfo(playerId, rankPoints, rank, gamesPlayed, photoVersion,
                tableId, online, relation, profile));
    }

    private void readAutoPayout(int listenerType, MessageBuffer data) {
        long amount = data.readUnsignedInt();
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyAutoPayout(listener, amount));
        }
    }

    private void readSystemChat(int listenerType, MessageBuffer data) {
        long roomId = data.readUnsignedInt();
        char type = data.readChar();
        String title = data.readString();
        String message = data.readString();
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifySystemChat(listener, roomId, type, title, message));
        }
    }

    private void readFirstMasterData(int listenerType, MessageBuffer data) {
        data.readVarLong();
        long playerId = data.readLong();
        short status = data.readUnsignedByte();
        String nick = data.readString();
        long cash = data.readLong();
        EnumRegistry.Gender type = EnumRegistry.Gender.fromCode(data.readUnsignedByte());
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyFirstMasterData(listener, playerId, status, nick, cash, type));
        }
    }

    private void readTournamentsHistoryList(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        long count = data.readVarLong();
        ArrayList<TournamentHistory> history = new ArrayList<>();
        for (int index = 0; index < count; index++) {
            long position = data.readVarLong();
            long tournamentId = data.readUnsignedInt();
            EnumRegistry.ShopVisibility visibility = EnumRegistry.ShopVisibility.fromCode(data.readUnsignedByte());
            boolean clubTournament = IdCodec.isExtendedRange(tournamentId);
            String name = data.readString();
            int players = data.readUnsignedShort();
            int maxPlayers = data.readUnsignedShort();
            EnumRegistry.Currency currency = EnumRegistry.Currency.fromCode(data.readUnsignedByte());
            long entryFee = data.readVarLong();
            long prize = data.readVarLong();
            EnumRegistry.VipLevel vipLevel = EnumRegistry.VipLevel.fromId(data.readUnsignedByte());
            long gameTypeId = data.readVarLong();
            long rounds = data.readUnsignedShort();
            long startTime = data.readUnsignedInt();
            long finishTime = data.readUnsignedInt();
            history.add(new TournamentHistory(position, tournamentId, visibility, clubTournament, name, players,
                    maxPlayers, currency, entryFee, prize, vipLevel, gameTypeId, rounds, startTime, finishTime));
        }
        Collections.sort(history, (first, second) -> compareByFinishTime(first, second));
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyTournamentsHistoryList(listener, history));
        }
    }

    private static void notifyGamePlayStopped(ServerCommandListener listener, long gameId, short reason) {
        listener.onN_CMD_GAME_PLAY_STOPED(gameId, reason);
    }

    private static void notifyCallAdmin(ServerCommandListener listener) {
        listener.onS_CMD_CALL_ADMIN();
    }

    private static void notifyPlayerRelation(ServerCommandListener listener, PlayerInfoManager.RelationType relation,
            short status) {
        listener.onS_CMD_PLAYER_RELATION(relation, status);
    }

    private void readAvailableFreeTelChanges(int listenerType, MessageBuffer data) {
        short changes = data.readUnsignedByte();
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyAvailableFreeTelChanges(listener, changes));
        }
    }

    private void readSystemMsg(int listenerType, MessageBuffer data) {
        long messageId = data.readVarLong();
        char type = data.readChar();
        String title = data.readString();
        String message = data.readString();
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifySystemMsg(listener, messageId, type, title, message));
        }
    }

    private void readFirstStatisticsData(int listenerType, MessageBuffer data, ServerRequest request) {
        long gameId = ((IdRequest) request).getId();
        data.readVarLong();
        long credit = data.readLong();
        long cash = data.readLong();
        char promoType;
        long promoValue;
        long promoTime;
        if (data.readShort() != 0) {
            promoType = data.readChar();
            promoValue = data.readUnsignedInt();
            promoTime = data.readUnsignedInt();
        } else {
            promoValue = 0L;
            promoTime = 0L;
            promoType = '\0';
        }
        int tablesCount = (int) data.readVarLong();
        int playersCount = (int) data.readVarLong();
        int roomsCount = (int) data.readVarLong();
        int waitingCount = (int) data.readVarLong();
        ArrayList<TicketInfo> rooms = new ArrayList<>();
        long roomCount = data.readVarLong();
        for (int index = 0; index < roomCount; index++) {
            TicketInfo room = new TicketInfo();
            room.setTicket(gameId, data.readVarLong());
            room.setLevel(data.readVarLong());
            room.setName(data.readString());
            room.setShape(data.readUnsignedByte());
            room.setMaxWin(data.readVarLong());
            room.setPayoutRate(data.readVarLong());
            if (EnumRegistry.GameId.fromId(gameId).getCategory() == EnumRegistry.GameCategory.GAME_CATEGORIES_CLUB) {
                room.setReelCount(data.readUnsignedByte());
                room.setSymbolCount(data.readUnsignedByte());
                room.setBonusWin(data.readShort());
                room.setCreditLimit(data.readUnsignedInt());
                room.setAccessLevel(EnumRegistry.ShopVisibility.fromCode(data.readShort()));
                if (EnumRegistry.GameId.fromId(gameId) == EnumRegistry.GameId.MAHJONG) {
                    room.setSpinMode(EnumRegistry.TableMode.fromCode(data.readUnsignedByte()));
                }
            }
            rooms.add(room);
        }
        HashMap<Long, GameEntry> lobbyStats = new HashMap<>();
        long statsCount = data.readVarLong();
        for (int index = 0; index < statsCount; index++) {
            long gameTypeId = data.readVarLong();
            long tables = data.readVarLong();
            int players = (int) data.readVarLong();
            GameEntry entry = new GameEntry(EnumRegistry.GameId.fromId(gameTypeId), tables, players);
            lobbyStats.put(gameTypeId, entry);
        }
        long restoreCount = data.readVarLong();
        ArrayList<RestoreGameData> gamesToRestore = new ArrayList<>();
        for (int index = 0; index < restoreCount; index++) {
            gamesToRestore.add(new RestoreGameData(data.readUnsignedInt(), EnumRegistry.ShopVisibility.PUBLIC,
                    "TEMPORARY NAME"));
        }
        data.readUnsignedByte();
        data.readUnsignedByte();
        long vipPoints = data.readUnsignedInt();
        data.readUnsignedByte();
        data.readShort();
        data.readUnsignedByte();
        data.readUnsignedByte();
        data.readShort();
        int spades = data.readIntFromBuffer();
        data.readUnsignedInt();
        // The response's builder takes these values in this order under its own field names.
        FirstStatisticsResponse response = new FirstStatisticsResponse.Builder().setRequestedGid(gameId).setAvailableCash(credit)
                .setCashInGames(cash).setIsOnline(promoType).setUid(promoValue).setTimestamp(promoTime)
                .setUnreadedComments(tablesCount).setUnreadedMails(playersCount).setFriendsOnline(roomsCount)
                .setPlayersCount(waitingCount).setGameRooms((ArrayList) rooms).setGameEntries((HashMap) lobbyStats).setRestoreGameData(gamesToRestore)
                .setVipPointsMultiplierTimestamp(vipPoints).setSpadesValue(spades).build();
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyFirstStatisticsData(listener, response));
        }
    }

    private void readTournamentsMobile(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        long count = data.readVarLong();
        ArrayList<TournamentModel> tournaments = new ArrayList<>();
        for (int index = 0; index < count; index++) {
            long tournamentId = data.readUnsignedInt();
            TournamentState state = TournamentState.Companion.fromId(data.readUnsignedByte());
            TournamentCancelReason cancelReason = TournamentCancelReason.NONE;
            if (TournamentState.CANCEL == state) {
                cancelReason = TournamentCancelReason.Companion.fromId(data.readUnsignedByte());
            }
            EnumRegistry.ShopVisibility visibility = EnumRegistry.ShopVisibility.fromCode(data.readUnsignedByte());
            boolean clubTournament = IdCodec.isExtendedRange(tournamentId);
            String name = data.readString();
            boolean registered = data.readUnsignedByte() == 1;
            long startTime = data.readUnsignedInt();
            long registrationTime = data.readUnsignedInt();
            long gameTypeId = data.readUnsignedInt();
            EnumRegistry.Currency currency = EnumRegistry.Currency.fromCode(data.readUnsignedByte());
            long entryFee = data.readVarLong();
            long prize = data.readVarLong();
            EnumRegistry.VipLevel vipLevel = EnumRegistry.VipLevel.fromId(data.readUnsignedByte());
            int players = data.readUnsignedShort();
            int minPlayers = data.readUnsignedShort();
            int maxPlayers = data.readUnsignedShort();
            int rounds = data.readUnsignedShort();
            tournaments.add(new TournamentModel(tournamentId, state, visibility, clubTournament, name, registered,
                    startTime, registrationTime, gameTypeId, currency, entryFee, prize, vipLevel, players, minPlayers,
                    maxPlayers, rounds, cancelReason));
        }
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyTournamentsMobile(listener, tournaments));
        }
    }

    private static void notifyIgnoredList(ServerCommandListener listener, ArrayList<Long> playerIds) {
        listener.onN_CMD_IGNORED_LIST(playerIds);
    }

    private static void notifyCancelSitReservation(ServerCommandListener listener) {
        listener.onS_CMD_CANCEL_SIT_RESERVATION();
    }

    private static void notifyPlayerStatsInfo(ServerCommandListener listener, long gamesPlayed, long gamesWon,
            long gamesLost, long gamesDrawn, long points) {
        listener.onS_CMD_PLAYER_STATS_INFO(gamesPlayed, gamesWon, gamesLost, gamesDrawn, points);
    }

    private void readAvatarChanged(int listenerType, MessageBuffer data) {
        long playerId = data.readUnsignedInt();
        long avatarId = data.readVarLong();
        String url = data.readString();
        short version = data.readUnsignedByte();
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyAvatarChanged(listener, playerId, avatarId, url, version));
        }
    }

    private void readTableAdminChanged(int listenerType, MessageBuffer data) {
        long tableId = data.readUnsignedInt();
        long adminId = data.readUnsignedInt();
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyTableAdminChanged(listener, tableId, adminId));
        }
    }

    private void readFreeRemindPasswordResult(int listenerType, ServerRequest request) {
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyFreeRemindPasswordResult(listener));
        }
    }

    private void readTournamentDetails(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        long startTime = data.readVarLong();
        long prizePool = data.readVarLong();
        int rounds = data.readUnsignedShort();
        int rangeCount = data.readUnsignedShort();
        ArrayList<PayableRange> ranges = new ArrayList<>();
        for (int index = 0; index < rangeCount; index++) {
            int fromPlace = data.readUnsignedShort();
            int toPlace = data.readUnsignedShort();
            long prize = data.readVarLong();
            ranges.add(new PayableRange(fromPlace, toPlace, prize));
        }
        long tournamentId = ((RoomJoinRequest) request).getRoomId();
        TournamentDetails details = new TournamentDetails(startTime, prizePool, rounds, ranges);
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyTournamentDetails(listener, tournamentId, details));
        }
    }

    private static void notifyIgnoredListChanged(ServerCommandListener listener, long playerId, short change,
            short status) {
        listener.onN_CMD_IGNORED_LIST_CHANGED(playerId, change, status);
    }

    private static void notifyCancelTournament(ServerCommandListener listener) {
        listener.onS_CMD_CANCEL_TOURNAMENT();
    }

    private static void notifyProfileAccessDenied(ServerCommandListener listener, short reason, short requiredLevel,
            ServerRequest request) {
        listener.onS_CMD_PROFILE_ACCESS_DENIED(reason, requiredLevel, request);
    }

    private void readBankPromoInfo(int listenerType, MessageBuffer data) {
        short activeFlag = data.readUnsignedByte();
        boolean active = true;
        if (activeFlag != 1) {
            active = false;
        }
        boolean promoActive = active;
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyBankPromoInfo(listener, promoActive));
        }
    }

    private void readTableSettingsChange(int listenerType, MessageBuffer data, ServerRequest request) {
        long tableId = data.readUnsignedInt();
        short setting = data.readUnsignedByte();
        short value = data.readUnsignedByte();
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyTableSettingsChange(listener, tableId, setting, value));
        }
    }

    private void readFriendsIgnoreInfo(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        long total = data.readVarLong();
        long count = data.readVarLong();
        ArrayList<PlayerData.FriendEntry> entries = new ArrayList<>();
        for (int index = 0; index < count; index++) {
            PlayerData.FriendEntry entry = new PlayerData.FriendEntry();
            entry.id = data.readUnsignedInt();
            entry.nick = data.readString();
            entry.lastSeen = data.readUnsignedInt();
            entry.vipLevel = EnumRegistry.VipLevel.fromId(data.readUnsignedByte());
            entry.photoVersion = data.readUnsignedByte();
            entry.rank = data.readVarLong();
            entry.userId = entry.id;
            entry.joinedAt = entry.lastSeen;
            entries.add(entry);
        }
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyFriendsIgnoreInfo(listener, total, entries));
        }
    }

    private void readTournamentSummaryDetails(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        int mode = ((ModeTransferRequest) request).getMode();
        long count = data.readVarLong();
        ArrayList<WinInfo> winners = new ArrayList<>();
        for (int index = 0; index < count; index++) {
            WinInfo winner = new WinInfo();
            winner.setTitle(data.readString());
            winner.setVisibility(EnumRegistry.VipLevel.fromId(data.readUnsignedByte()));
            winner.setWinCount((int) data.readVarLong());
            winner.setWinValue(data.readVarLong());
            winners.add(winner);
        }
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyTournamentSummaryDetails(listener, mode, winners));
        }
    }

    private static void notifyIgnoreMeList(ServerCommandListener listener, ArrayList<Long> playerIds) {
        listener.onN_CMD_IGNORE_ME_LIST(playerIds);
    }

    private static void notifyCash(ServerCommandListener listener, long cash, ServerRequest request) {
        listener.onS_CMD_CASH(cash, request);
    }

    private static void notifyPromoGamesAuthToken(ServerCommandListener listener, String token, long expireTime) {
        listener.onS_CMD_PROMO_GAMES_AUTH_TOKEN(token, expireTime);
    }

    private void readBankPromoInfoDetails(int listenerType, MessageBuffer data) {
        String title = data.readString();
        short percent = data.readShort();
        short type = data.readShort();
        long endTime = data.readUnsignedInt();
        PromoInfo promoInfo = new PromoInfo(title, percent, type, endTime);
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyBankPromoInfoDetails(listener, promoInfo));
        }
    }

    private void readTournamentChatMessage(int listenerType, MessageBuffer data) {
        long tournamentId = data.readUnsignedInt();
        EnumRegistry.ChatTournamentFlag chatType = EnumRegistry.ChatTournamentFlag.fromCode(data.readChar());
        EnumRegistry.MessageFlag messageType = EnumRegistry.MessageFlag.NORMAL;
        int multiplier;
        String nick;
        switch (chatType) {
            case TOURNAMENT_CHAT_BIGWIN_DRAW_RISK:
                messageType = EnumRegistry.MessageFlag.fromCode(data.readChar());
                nick = data.readString();
                multiplier = data.readUnsignedShort();
                break;
            case TOURNAMENT_CHAT_JACKPOT:
                multiplier = 0;
                messageType = EnumRegistry.MessageFlag.JACKPOT;
                nick = data.readString();
                break;
            default:
                multiplier = 0;
                nick = "";
                break;
        }
        EnumRegistry.MessageFlag finalMessageType = messageType;
        String finalNick = nick;
        int finalMultiplier = multiplier;
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyTournamentChatMessage(listener, tournamentId, chatType,
                    finalMessageType, finalNick, finalMultiplier));
        }
    }

    private void readFriendsIgnoreList(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        long total = data.readVarLong();
        long count = data.readVarLong();
        ArrayList<PlayerData.FriendEntry> entries = new ArrayList<>();
        for (int index = 0; index < count; index++) {
            PlayerData.FriendEntry entry = new PlayerData.FriendEntry();
            entry.id = data.readUnsignedInt();
            entry.nick = data.readString();
            data.readString();
            entry.lastSeen = data.readUnsignedInt();
            entry.vipLevel = EnumRegistry.VipLevel.fromId(data.readUnsignedByte());
            entry.photoVersion = data.readUnsignedByte();
            entry.rank = data.readVarLong();
            entry.userId = entry.id;
            entry.joinedAt = entry.lastSeen;
            entries.add(entry);
        }
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyFriendsIgnoreList(listener, total, entries));
        }
    }

    private void readTransfersInfoResult(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        BankingManager.TransfersInfo info = new BankingManager.TransfersInfo();
        info.pendingIn = data.readVarLong();
        info.pendingOut = data.readVarLong();
        info.hasTransfers = data.readChar() == '\u0001';
        info.lastTransferTime = data.readVarLong();
        info.lastTransferAmount = data.readVarLong();
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyTransfersInfoResult(listener, info));
        }
    }

    private static void notifyInvitation(ServerCommandListener listener, KeyedRecord invitation) {
        listener.onN_CMD_INVITATION(invitation);
    }

    private static void notifyChangeEmailResult(ServerCommandListener listener, ServerRequest request) {
        listener.onS_CMD_CHANGE_EMAIL_RESULT(request);
    }

    private static void notifyRankInfo(ServerCommandListener listener, PurchasePacket rankInfo) {
        listener.onS_CMD_RANK_INFO(rankInfo);
    }

    private void readZenviTraActive(int listenerType, MessageBuffer data) {
        long gameId = data.readVarLong();
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyZenviTraActive(listener, gameId));
        }
    }

    private void readTournamentInfo(int listenerType, MessageBuffer data, ServerRequest request) {
        long tournamentId = data.readUnsignedInt();
        long gameTypeId = data.readVarLong();
        int round = data.readIntFromBuffer();
        long startTime = data.readUnsignedInt();
        long registrationTime = data.readUnsignedInt();
        long endTime = data.readUnsignedInt();
        String name = data.readString();
        TournamentState state = TournamentState.Companion.fromId(data.readUnsignedByte());
        EnumRegistry.ShopVisibility visibility = EnumRegistry.ShopVisibility.fromCode(data.readUnsignedByte());
        boolean registered = data.readUnsignedByte() == 1;
        EnumRegistry.Currency currency = EnumRegistry.Currency.fromCode(data.readUnsignedByte());
        int players = data.readUnsignedShort();
        int maxPlayers = data.readUnsignedShort();
        long entryFee = data.readVarLong();
        int rounds = data.readUnsignedShort();
        int rangeCount = data.readUnsignedShort();
        ArrayList<PayableRange> ranges = new ArrayList<>();
        for (int index = 0; index < rangeCount; index++) {
            int fromPlace = data.readUnsignedShort();
            int toPlace = data.readUnsignedShort();
            long prize = data.readVarLong();
            ranges.add(new PayableRange(fromPlace, toPlace, prize));
        }
        EnumRegistry.ObserverLock variant = EnumRegistry.ObserverLock.fromCode(data.readUnsignedByte());
        TournamentInfo info = new TournamentInfo(tournamentId, gameTypeId, round, startTime, registrationTime,
                endTime, name, state, visibility, registered, currency, players, maxPlayers, entryFee, rounds, ranges,
                variant);
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyTournamentInfo(listener, info));
        }
    }

    private void readFriendsInfo(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        int total = (int) data.readVarLong();
        short page = (short) (int) data.readVarLong();
        int count = (int) data.readVarLong();
        ArrayList<FriendData> friends = new ArrayList<>();
        for (int index = 0; index < count; index++) {
            long playerId = data.readUnsignedInt();
            String nick = data.readString();
            short vipLevelId = data.readUnsignedByte();
            short statusId = data.readUnsignedByte();
            long tableId = data.readUnsignedInt();
            long rankPoints = data.readVarLong();
            int gamesPlayed = (int) data.readUnsignedInt();
            int gamesWon = (int) data.readUnsignedInt();
            int gamesLost = (int) data.readUnsignedInt();
            int gamesDrawn = (int) data.readUnsignedInt();
            long lastSeen = (int) data.readLong();
            int gameTypeId = (int) data.readVarLong();
            short photoVersion = data.readUnsignedByte();
            friends.add(new FriendData(playerId, nick, EnumRegistry.VipLevel.fromId(vipLevelId),
                    EnumRegistry.OnlineStatus.fromCode(statusId), gameTypeId, photoVersion, tableId, rankPoints,
                    gamesPlayed, gamesWon, gamesLost, gamesDrawn, lastSeen, false, false));
        }
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyFriendsInfo(listener, total, page, friends, request));
        }
    }

    private void readTransferCheckNickResult(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        long playerId = data.readUnsignedInt();
        long limit = data.readVarLong();
        String nick = data.readString();
        short status = data.readUnsignedByte();
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyTransferCheckNickResult(listener, request, playerId, limit, nick, status));
        }
    }

    private static void notifyJackpotValue(ServerCommandListener listener, long jackpotId, long value) {
        listener.onN_CMD_JACKPOT_VALUE(jackpotId, value);
    }

    private static void notifyChangePasswordResult(ServerCommandListener listener, ServerRequest request) {
        listener.onS_CMD_CHANGE_PASSWORD_RESULT(request);
    }

    private static void notifyReadMailResult(ServerCommandListener listener, ServerRequest request) {
        listener.onS_CMD_READ_MAIL(request);
    }

    private void readBonusOnLoginInfo(int listenerType, MessageBuffer data) {
        long bonus = (int) data.readLong();
        int day = data.readIntFromBuffer();
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyBonusOnLoginInfo(listener, bonus, day));
        }
    }

    private void readTournamentPlayerList(int listenerType, MessageBuffer data, ServerRequest request) {
        long tournamentId = data.readUnsignedInt();
        int count = data.readUnsignedShort();
        ArrayList<TournamentPlayer> players = new ArrayList<>();
        for (int index = 0; index < count; index++) {
            long playerId = data.readUnsignedInt();
            int place = data.readUnsignedShort();
            int points = data.readUnsignedShort();
            long prize = data.readVarLong();
            EnumRegistry.VipLevel vipLevel = EnumRegistry.VipLevel.fromId(data.readUnsignedByte());
            String nick = data.readString();
            players.add(new TournamentPlayer(playerId, vipLevel, nick, place, points, prize, false));
        }
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyTournamentPlayerList(listener, tournamentId, players));
        }
    }

    private void readFriendAcceptResult(int listenerType, MessageBuffer data, ServerRequest request) {
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyFriendAcceptResult(listener, request));
        }
    }

    private void readTransferResult(int listenerType, MessageBuffer data) {
        data.readVarLong();
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyTransferResult(listener));
        }
    }

    private static void notifyLastTransaction(ServerCommandListener listener, long transactionId, long amount,
            long balance, short type, String title, String description) {
        listener.onN_CMD_LAST_TRANSACTION(transactionId, amount, balance, type, title, description);
    }

    private static void notifyChangeProfileResult(ServerCommandListener listener, ServerRequest request) {
        listener.onS_CMD_CHANGE_PROFILE_RESULT(request);
    }

    private static void notifyRegAccountCheckNickResult(ServerCommandListener listener, ServerRequest request) {
        listener.onS_CMD_REG_ACCOUNT_CHECK_NICK_RESULT(request);
    }

    private void readChatBigwin(int listenerType, MessageBuffer data) {
        long playerId = data.readUnsignedInt();
        short vipLevel = data.readUnsignedByte();
        String nick = data.readString();
        long amount = data.readLong();
        int multiplier = data.readIntFromBuffer();
        int gameId = data.readIntFromBuffer();
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyChatBigwin(listener, playerId, vipLevel, nick, amount, multiplier, gameId));
        }
    }

    private void readTournamentStartSoon(int listenerType, MessageBuffer data) {
        int number = data.readUnsignedShort();
        String name = data.readString();
        EnumRegistry.GameId gameType = EnumRegistry.GameId.fromId(data.readVarLong());
        long entryFee = data.readVarLong();
        long prize = data.readVarLong();
        long startsIn = data.readUnsignedInt();
        EnumRegistry.VipLevel vipLevel = EnumRegistry.VipLevel.fromId(data.readUnsignedByte());
        EnumRegistry.Recipient creator = EnumRegistry.Recipient.fromCode(data.readUnsignedByte());
        data.readUnsignedInt();
        data.readUnsignedByte();
        EnumRegistry.Currency currency = EnumRegistry.Currency.fromCode(data.readUnsignedByte());
        String vipLabel = "-";
        String entryFeeText;
        if (entryFee == 0L) {
            entryFeeText = "-";
        } else {
            entryFeeText = ValueFormat.formatAmountByCurrency(entryFee, currency);
        }
        String prizeText;
        if (prize == 0L) {
            prizeText = "-";
        } else {
            prizeText = ValueFormat.formatAmountByCurrency(prize, currency);
        }
        if (vipLevel.getId() != 0) {
            vipLabel = vipLevel.getTitle();
        }
        long minutes = startsIn / 60L;
        String message = creator == EnumRegistry.Recipient.PLAYER
                ? AppHelper.formatString("chat_message_user_tournament_start_soon", Integer.valueOf(number), name,
                AppHelper.getGameName(gameType), entryFeeText, prizeText, Long.valueOf(minutes), vipLabel)
                : AppHelper.formatString("chat_message_tournament_start_soon", Integer.valueOf(number), name,
                AppHelper.getGameName(gameType), entryFeeText, prizeText, Long.valueOf(minutes), vipLabel);
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyTournamentStartSoon(listener, message));
        }
    }

    private void readFriendAddResult(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        short result = data.readUnsignedByte();
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyFriendAddResult(listener, request, result));
        }
    }

    private void readUnregDeviceFcm(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyUnregDeviceFcm(listener));
        }
    }

    private static void notifyLeagueGameActive(ServerCommandListener listener, byte[] gameData, short round,
            short status, char leagueType) {
        listener.onN_CMD_LEAGUE_GAME_ACTIVE(gameData, round, status, EnumRegistry.GameType.fromCode((short) leagueType));
    }

    private static void notifyCheckChangeEmailResult(ServerCommandListener listener, ServerRequest request) {
        listener.onS_CMD_CHECK_CHANGE_EMAIL_RESULT(request);
    }

    private static void notifyRegAccountResult(ServerCommandListener listener, ServerRequest request) {
        listener.onS_CMD_REG_ACCOUNT_RESULT(request);
    }

    private void readChatZenviTra(int listenerType, MessageBuffer data) {
        long playerId = data.readVarLong();
        ChatBonusType bonusType = ChatBonusType.fromId(data.readUnsignedByte());
        char gameCode = data.readChar();
        long amount = data.readLong();
        ChatZenviTra zenviTra = new ChatZenviTra(playerId, bonusType, amount, gameCode);
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyChatZenviTra(listener, zenviTra));
        }
    }

    private void readTournamentSummary(int listenerType, MessageBuffer data, ServerRequest request) {
        long tournamentId = data.readUnsignedInt();
        long gameTypeId = data.readVarLong();
        String name = data.readString();
        EnumRegistry.Currency currency = EnumRegistry.Currency.fromCode(data.readUnsignedByte());
        int count = data.readUnsignedShort();
        ArrayList<WinInfo> winners = new ArrayList<>();
        for (int index = 0; index < count; index++) {
            WinInfo winner = new WinInfo();
            winner.setTitle(data.readString());
            winner.setVisibility(EnumRegistry.VipLevel.fromId(data.readUnsignedByte()));
            winner.setWinCount((int) data.readVarLong());
            winner.setWinValue(data.readVarLong());
            winner.setWinCurrency(currency);
            winners.add(winner);
        }
        TournamentSummary summary = new TournamentSummary(tournamentId, gameTypeId, name, currency, winners);
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyTournamentSummary(listener, summary));
        }
    }

    private void readFriendIgnoreAddResult(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyFriendIgnoreAddResult(listener, request));
        }
    }

    private void readUserPrivacySettings(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        EnumRegistry.VipLevel minimumLevel = EnumRegistry.VipLevel.BRONZE;
        PrivacyOption vipStatus = new PrivacyOption(PrivacyOption.Kind.VIP_STATUS, data.readUnsignedByte(),
                AppHelper.getString("priv_title_option_1"), minimumLevel, PrivacyOption.Choices.full());
        PrivacyOption cash = new PrivacyOption(PrivacyOption.Kind.CASH, data.readUnsignedByte(),
                AppHelper.getString("priv_title_option_2"), minimumLevel, PrivacyOption.Choices.full());
        PrivacyOption profilePictures = new PrivacyOption(PrivacyOption.Kind.PROFILE_PICTURES, data.readUnsignedByte(),
                AppHelper.getString("priv_title_option_5"), minimumLevel, PrivacyOption.Choices.full());
        PrivacyOption friendsList = new PrivacyOption(PrivacyOption.Kind.FRIENDS_LIST, data.readUnsignedByte(),
                AppHelper.getString("priv_title_option_6"), minimumLevel, PrivacyOption.Choices.full());
        PrivacyOption searchInGames = new PrivacyOption(PrivacyOption.Kind.SEARCH_IN_GAMES, data.readUnsignedByte(),
                AppHelper.getString("priv_title_option_7"), minimumLevel, PrivacyOption.Choices.full());
        PrivacyOption gamesStats = new PrivacyOption(PrivacyOption.Kind.GAMES_STATS, data.readUnsignedByte(),
                AppHelper.getString("priv_title_option_8"), minimumLevel, PrivacyOption.Choices.full());
        PrivacyOption wall = new PrivacyOption(PrivacyOption.Kind.WALL, data.readUnsignedByte(),
                AppHelper.getString("priv_title_option_9"), minimumLevel, PrivacyOption.Choices.full());
        PrivacyOption wallComments = new PrivacyOption(PrivacyOption.Kind.WALL_COMMENTS, data.readUnsignedByte(),
                AppHelper.getString("priv_title_option_10"), minimumLevel, PrivacyOption.Choices.full());
        PrivacyOption privateMessages = new PrivacyOption(PrivacyOption.Kind.PRIVATE_MESSAGES, data.readUnsignedByte(),
                AppHelper.getString("priv_title_option_12"), minimumLevel, PrivacyOption.Choices.messaging());
        PrivacyOption invitations = new PrivacyOption(PrivacyOption.Kind.INVITATIONS, data.readUnsignedByte(),
                AppHelper.getString("priv_title_option_14"), minimumLevel, PrivacyOption.Choices.messaging());
        PrivacyOption watchingMyGame = new PrivacyOption(PrivacyOption.Kind.WATCHING_MY_GAME, data.readUnsignedByte(),
                AppHelper.getString("priv_title_option_13"), minimumLevel, PrivacyOption.Choices.messaging());
        PrivacyOption invitationsFriends = new PrivacyOption(PrivacyOption.Kind.INVITATIONS_FRIENDS,
                data.readUnsignedByte(), AppHelper.getString("priv_title_option_17"), minimumLevel,
                PrivacyOption.Choices.limited());
        PrivacyOption nicknameRankings = new PrivacyOption(PrivacyOption.Kind.NICKNAME_RANKINGS,
                data.readUnsignedByte(), AppHelper.getString("priv_title_option_18"), minimumLevel,
                PrivacyOption.Choices.full());
        PrivacyOption myCups = new PrivacyOption(PrivacyOption.Kind.MY_CUPS, data.readUnsignedByte(),
                AppHelper.getString("priv_title_option_3"), minimumLevel, PrivacyOption.Choices.full());
        PrivacyOption myRankLevel = new PrivacyOption(PrivacyOption.Kind.MY_RANK_LEVEL, data.readUnsignedByte(),
                AppHelper.getString("priv_title_option_4"), minimumLevel, PrivacyOption.Choices.full());
        PrivacyOption showBigwin = new PrivacyOption(PrivacyOption.Kind.SHOW_BIGWIN, data.readUnsignedByte(),
                AppHelper.getString("priv_title_option_15"), EnumRegistry.VipLevel.ELITE,
                PrivacyOption.Choices.limited());
        PrivacySettings settings = new PrivacySettings(vipStatus, cash, profilePictures, friendsList, searchInGames,
                gamesStats, wall, wallComments, privateMessages, invitations, watchingMyGame, invitationsFriends,
                nicknameRankings, myCups, myRankLevel, showBigwin);
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyUserPrivacySettings(listener, request, settings));
        }
    }

    private static void notifyLobbyNewVersion(ServerCommandListener listener, char version) {
        listener.onN_CMD_LOBBY_NEW_VERSION(version);
    }

    private static void notifyCheckPrivacy(ServerCommandListener listener, short result) {
        listener.onS_CMD_CHECK_PRIVACY(result);
    }

    private static void notifyRegConnectOk(ServerCommandListener listener, ServerRequest request) {
        listener.onS_CMD_REG_CONNECT_OK(request);
    }

    private void readChatFloodLimit(int listenerType, MessageBuffer data) {
        long roomId = data.readUnsignedInt();
        long waitTime = data.readVarLong();
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyChatFloodLimit(listener, roomId, waitTime));
        }
    }

    private void readTournamentWinner(int listenerType, MessageBuffer data) {
        data.readUnsignedInt();
        String nick = data.readString();
        data.readUnsignedByte();
        EnumRegistry.GameId gameType = EnumRegistry.GameId.fromId(data.readVarLong());
        long prize = data.readLong();
        EnumRegistry.Currency currency = EnumRegistry.Currency.fromCode(data.readUnsignedByte());
        String message = AppHelper.formatString("chat_message_tournament_winner", nick,
                AppHelper.getGameName(gameType), ValueFormat.formatAmountByCurrency(prize, currency));
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyTournamentWinner(listener, message));
        }
    }

    private void readFriendIgnoreRemoveResult(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyFriendIgnoreRemoveResult(listener, request));
        }
    }

    private void readVerifyTelResult(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        short result = data.readUnsignedByte();
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyVerifyTelResult(listener, request, result));
        }
    }

    private static void notifyLobbyStats(ServerCommandListener listener, int playersOnline,
            HashMap<Long, GameEntry> stats) {
        listener.onN_CMD_LOBBY_STATS(playersOnline, stats);
    }

    private static void notifyClubKickFromSit(ServerCommandListener listener) {
        listener.onS_CMD_CLUB_KICK_FROM_SIT();
    }

    private static void notifyRegDeviceFcm(ServerCommandListener listener) {
        listener.onS_CMD_REG_DEVICE_FCM();
    }

    private void readChatIgnoreActive(int listenerType, MessageBuffer data) {
        short reason = data.readShort();
        long playerId = data.readVarLong();
        long startTime = data.readVarLong();
        long endTime = data.readUnsignedInt();
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyChatIgnoreActive(listener, reason, playerId, startTime, endTime));
        }
    }

    private void readTransfersInfo(int listenerType, MessageBuffer data) {
        BankingManager.TransfersInfo info = new BankingManager.TransfersInfo();
        info.hasTransfers = data.readChar() == '\u0001';
        info.pendingIn = data.readVarLong();
        info.pendingOut = data.readVarLong();
        info.lastTransferTime = data.readVarLong();
        info.lastTransferAmount = data.readVarLong();
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyTransfersInfo(listener, info));
        }
    }

    private void readFriendRemoveOk(int listenerType, MessageBuffer data, ServerRequest request) {
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyFriendRemoveOk(listener, request));
        }
    }

    private void readVipInfo(int listenerType, MessageBuffer data) {
        data.readVarLong();
        long points = data.readLong();
        short vipLevel = data.readUnsignedByte();
        boolean active = data.readUnsignedByte() == 0;
        long expireTime = data.readLong();
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyVipInfo(listener, points, vipLevel, active, expireTime));
        }
    }

    private static void notifyLoyaltyStats(ServerCommandListener listener, short level, long points, short nextLevel,
            long nextPoints, short bonus, short nextBonus, short multiplier, short status) {
        listener.onN_CMD_LOYALITY_STATS(level, points, nextLevel, nextPoints, bonus, nextBonus, multiplier,
                status > 3 ? EnumRegistry.Gem.fromCode(status) : EnumRegistry.Gem.UNDEFINED);
    }

    private static void notifyConfirmEmailResult(ServerCommandListener listener, ServerRequest request) {
        listener.onS_CMD_CONFIRM_EMAIL_RESULT(request);
    }

    private static void notifyRegDeviceOk(ServerCommandListener listener) {
        listener.onS_CMD_REG_DEVICE_OK();
    }

    private void readChatIgnoreExpired(int listenerType, MessageBuffer data) {
        short reason = data.readShort();
        long playerId = data.readVarLong();
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyChatIgnoreExpired(listener, reason, playerId));
        }
    }

    private void readUserAccount(int listenerType, MessageBuffer data) {
        long cash = data.readLong();
        long bonus = data.readLong();
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyUserAccount(listener, cash, bonus));
        }
    }

    private void readGameBonusHistory(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        ArrayList<GameBonus> bonuses = new ArrayList<>();
        long count = data.readShort();
        for (int index = 0; index < count; index++) {
            GameBonus bonus = new GameBonus();
            bonus.setId(data.readUnsignedInt());
            bonus.setGameId(data.readVarLong());
            bonus.setAmount(data.readLong());
            bonuses.add(bonus);
        }
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyGameBonusHistory(listener, request, bonuses));
        }
    }

    private void readVipLegendProgress(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        PlayerSocialManager.VipLegendProgress progress = new PlayerSocialManager.VipLegendProgress();
        progress.current = data.readUnsignedByte();
        progress.total = data.readUnsignedByte();
        progress.level = data.readUnsignedByte();
        progress.points = data.readUnsignedInt();
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyVipLegendProgress(listener, request, progress));
        }
    }

    private static void notifyNewMail(ServerCommandListener listener, MessageRecord mail, long unreadCount,
            long totalCount) {
        listener.onN_CMD_NEW_MAIL(mail, unreadCount, totalCount);
    }

    private static void notifyConfirmTelResult(ServerCommandListener listener, ServerRequest request) {
        listener.onS_CMD_CONFIRM_TEL_RESULT(request);
    }

    private static void notifyRemindSafePinResult(ServerCommandListener listener) {
        listener.onS_CMD_REMIND_SAFE_PIN_RESULT();
    }

    private void readChatJackpot(int listenerType, MessageBuffer data) {
        long playerId = data.readVarLong();
        String nick = data.readString();
        long amount = data.readLong();
        int gameId = data.readIntFromBuffer();
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyChatJackpot(listener, playerId, nick, amount, gameId));
        }
    }

    private void readUserProperties(int listenerType, MessageBuffer data) {
        short accountKind = data.readUnsignedByte();
        short vipLevel = data.readUnsignedByte();
        short currentVipLevel = data.readUnsignedByte();
        boolean active = data.readUnsignedByte() == 0;
        long currentVipValue = data.readUnsignedInt();
        long points = data.readUnsignedInt();
        short nextVipLevel = data.readUnsignedByte();
        long nextVipValue = data.readUnsignedInt();
        short rank = data.readUnsignedByte();
        short legendVipLevel = data.readUnsignedByte();
        long legendVipValue = data.readUnsignedInt();
        boolean verified = data.readChar() == '\u0001';
        VipInfo vipInfo = new VipInfo(EnumRegistry.VipLevel.fromId(currentVipLevel), currentVipValue);
        VipInfo nextVipInfo = new VipInfo(EnumRegistry.VipLevel.fromId(nextVipLevel), nextVipValue);
        VipInfo legendInfo = new VipInfo(EnumRegistry.VipLevel.fromId(legendVipLevel), legendVipValue);
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyUserProperties(listener, accountKind, vipLevel, vipInfo, active,
                    points, nextVipInfo, rank, legendInfo, verified));
        }
    }

    private void readGameRoom(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        long roomId = data.readVarLong();
        String name = data.readString();
        short seats = data.readUnsignedByte();
        long minBet = data.readVarLong();
        long maxBet = data.readVarLong();
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyGameRoom(listener, request, roomId, name, seats, minBet, maxBet));
        }
    }

    private void readVipPointsHistory(int listenerType, MessageBuffer data) {
        data.readVarLong();
        ArrayList<PlayerSocialManager.FriendStatsEntry> entries = new ArrayList<>();
        short count = data.readUnsignedByte();
        for (int index = 0; index < count; index++) {
            PlayerSocialManager.FriendStatsEntry entry = new PlayerSocialManager.FriendStatsEntry();
            entry.type = data.readUnsignedByte();
            entry.points = data.readLong();
            entry.extraPoints = data.readLong();
            entries.add(entry);
        }
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyVipPointsHistory(listener, entries));
        }
    }

    private static void notifyPlayersList(ServerCommandListener listener, long tableId, ArrayList<Player> players) {
        listener.onN_CMD_PLAYERS_LIST(tableId, players);
    }

    private static void notifyConnectBoxGame(ServerCommandListener listener, int boxGameId,
            ArrayList<BellaLixEntry> bellaLixEntries, ArrayList<BellaLixEntry> extraEntries) {
        listener.onS_CMD_CONNECT_BOX_GAME(new BoxGameConnect(boxGameId, bellaLixEntries, extraEntries));
    }

    private static void notifyReserveSit(ServerCommandListener listener) {
        listener.onS_CMD_RESERVE_SIT();
    }

    private void readChatLegendarySpin(int listenerType, MessageBuffer data) {
        LegendarySpin spin = new LegendarySpin();
        LegendarySpin.Result result = spin.result = LegendarySpin.Result.fromId(data.readUnsignedByte());
        switch (result) {
            case Drawn:
                spin.playerId = data.readUnsignedInt();
                spin.nick = data.readString();
                spin.vipLevel = EnumRegistry.VipLevel.fromId(data.readUnsignedByte());
                break;
            case PlayerWon:
                spin.prize = data.readLongFromBuffer();
                spin.playerId = data.readUnsignedInt();
                spin.nick = data.readString();
                spin.vipLevel = EnumRegistry.VipLevel.fromId(data.readUnsignedByte());
                break;
            default:
                break;
        }
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyChatLegendarySpin(listener, spin));
        }
    }

    private void readUserSocialStats(int listenerType, MessageBuffer data) {
        int friends = (int) data.readVarLong();
        int invitations = (int) data.readVarLong();
        int messages = (int) data.readVarLong();
        boolean hasGifts = data.readUnsignedByte() == 1;
        boolean hasMissions = data.readUnsignedByte() == 1;
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(
                    () -> notifyUserSocialStats(listener, friends, invitations, messages, hasGifts, hasMissions));
        }
    }

    private void readGameRooms(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        long gameId = ((GameIdRequest) request).getGameId();
        ArrayList<TicketInfo> rooms = new ArrayList<>();
        long count = data.readVarLong();
        for (int index = 0; index < count; index++) {
            TicketInfo room = new TicketInfo();
            room.setTicket(gameId, data.readVarLong());
            room.setLevel(data.readVarLong());
            room.setName(data.readString());
            room.setShape(data.readUnsignedByte());
            room.setMaxWin(data.readVarLong());
            room.setPayoutRate(data.readVarLong());
            if (EnumRegistry.GameId.fromId(gameId).getCategory() == EnumRegistry.GameCategory.GAME_CATEGORIES_CLUB) {
                room.setReelCount(data.readUnsignedByte());
                room.setSymbolCount(data.readUnsignedByte());
                room.setBonusWin(data.readShort());
                room.setCreditLimit(data.readUnsignedInt());
                room.setAccessLevel(EnumRegistry.ShopVisibility.fromCode(data.readShort()));
                if (EnumRegistry.GameId.fromId(gameId) == EnumRegistry.GameId.MAHJONG) {
                    room.setSpinMode(EnumRegistry.TableMode.fromCode(data.readUnsignedByte()));
                }
            }
            rooms.add(room);
        }
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyGameRooms(listener, request, rooms));
        }
    }

    private void readJalsaLiaChatGifts(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        long total = data.readVarLong();
        short count = data.readUnsignedByte();
        ArrayList<JalsaLiaChatGifts> gifts = new ArrayList<>();
        for (int index = 0; index < count; index++) {
            ArrayList<PlayerData> players = new ArrayList<>();
            JalsaLiaChatGifts gift = new JalsaLiaChatGifts();
            gift.setGid(EnumRegistry.GameId.fromId(data.readVarLong()));
            gift.setSendTime(data.readUnsignedInt());
            gift.setArrayPlayerData(players);
            short playerCount = data.readUnsignedByte();
            for (int playerIndex = 0; playerIndex < playerCount; playerIndex++) {
                PlayerData player = new PlayerData();
                player.id = data.readUnsignedInt();
                player.nick = data.readString();
                player.vipLevel = EnumRegistry.VipLevel.fromId(data.readUnsignedByte());
                players.add(player);
            }
            gifts.add(gift);
        }
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyJalsaLiaChatGifts(listener, total, gifts));
        }
    }

    private static void notifyPlayerConnected(ServerCommandListener listener, long tableId, Player player) {
        listener.onN_CMD_PLAYER_CONNECTED(tableId, player);
    }

    private static void notifyConnectOk(ServerCommandListener listener, long tableId,
            EnumRegistry.TableMode status, ServerRequest request) {
        listener.onS_CMD_CONNECT_OK(tableId, status, request);
    }

    private static void notifySafeMoneyMoveResult(ServerCommandListener listener, long balance) {
        listener.onS_CMD_SAFE_MONEY_MOVE_RESULT(balance);
    }

    private void readChatLocked(int listenerType, MessageBuffer data) {
        long roomId = data.readUnsignedInt();
        long playerId = data.readUnsignedInt();
        char reason = data.readChar();
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyChatLocked(listener, roomId, playerId, reason));
        }
    }

    private void readVipPointsChanged(int listenerType, MessageBuffer data) {
        long points = data.readLong();
        long total = data.readLong();
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyVipPointsChanged(listener, points, total));
        }
    }

    private void readFirstPublicGameByCountry(int listenerType, MessageBuffer data, ServerRequest request) {
        long gameId = data.readUnsignedInt();
        data.readVarLong();
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyFirstPublicGameByCountry(listener, gameId));
        }
    }

    private void readJalsaLiaData(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        short priceCount = data.readUnsignedByte();
        JalsaLiaTimeSpadeOption[] prices = new JalsaLiaTimeSpadeOption[priceCount];
        int gameIndex = 0;
        for (int index = 0; index < priceCount; index++) {
            (prices[index] = new JalsaLiaTimeSpadeOption()).setTimeId(data.readUnsignedByte());
            prices[index].setAmount(data.readIntFromBuffer());
        }
        short timeOptionCount = data.readUnsignedByte();
        JalsaLiaTimeSpade[] timeOptions = new JalsaLiaTimeSpade[timeOptionCount];
        for (int index = 0; index < timeOptionCount; index++) {
            short optionId = data.readUnsignedByte();
            (timeOptions[index] = new JalsaLiaTimeSpade()).setTimeId(optionId);
        }
        short timeSpadeCount = data.readUnsignedByte();
        BetOption[] timeSpades = new BetOption[timeSpadeCount];
        for (int index = 0; index < timeSpadeCount; index++) {
            EnumRegistry.VipLevel vipLevel = EnumRegistry.VipLevel.fromId(data.readUnsignedByte());
            (timeSpades[index] = new BetOption()).setStatus(vipLevel);
            JalsaLiaTimeSpade[] options = new JalsaLiaTimeSpade[timeOptionCount];
            for (int optionIndex = 0; optionIndex < timeOptionCount; optionIndex++) {
                options[optionIndex] = new JalsaLiaTimeSpade(timeOptions[optionIndex].getTimeId(), data.readIntFromBuffer());
            }
            timeSpades[index].setBets(options);
        }
        short pointSpadeCount = data.readUnsignedByte();
        JalsaLiaPointSpade[] pointSpades = new JalsaLiaPointSpade[pointSpadeCount];
        for (int index = 0; index < pointSpadeCount; index++) {
            (pointSpades[index] = new JalsaLiaPointSpade()).setIndex(data.readUnsignedByte());
            pointSpades[index].setAmount(data.readIntFromBuffer());
        }
        short levelOptionCount = data.readUnsignedByte();
        JalsaLiaTimeSpade[] levelOptions = new JalsaLiaTimeSpade[levelOptionCount];
        for (int index = 0; index < levelOptionCount; index++) {
            (levelOptions[index] = new JalsaLiaTimeSpade()).setTimeId(data.readUnsignedByte());
        }
        short higherLevelCount = data.readUnsignedByte();
        StatusWithItems[] higherLevels = new StatusWithItems[higherLevelCount];
        for (int index = 0; index < higherLevelCount; index++) {
            EnumRegistry.VipLevel vipLevel = EnumRegistry.VipLevel.fromId(data.readUnsignedByte());
            (higherLevels[index] = new StatusWithItems()).setStatus(vipLevel);
            JalsaLiaTimeSpade[] options = new JalsaLiaTimeSpade[levelOptionCount];
            for (int optionIndex = 0; optionIndex < levelOptionCount; optionIndex++) {
                options[optionIndex] = new JalsaLiaTimeSpade(levelOptions[optionIndex].getTimeId(), data.readIntFromBuffer());
            }
            higherLevels[index].setItems(options);
        }
        short moneyOptionCount = data.readUnsignedByte();
        GiftItem[] moneyOptions = new GiftItem[moneyOptionCount];
        for (int index = 0; index < moneyOptionCount; index++) {
            (moneyOptions[index] = new GiftItem())
                    .setType(JalsaLiaData.MoneyType.fromCode(data.readUnsignedByte()));
            moneyOptions[index].setCount(data.readIntFromBuffer());
        }
        int gamesPrice = data.readIntFromBuffer();
        short gameCount = data.readUnsignedByte();
        StatusItem[] games = new StatusItem[gameCount];
        for (; gameIndex < gameCount; gameIndex++) {
            (games[gameIndex] = new StatusItem()).setStatus(EnumRegistry.GameId.fromId(data.readVarLong()));
        }
        long gamesDuration = data.readUnsignedInt();
        JalsaLiaData shopData = new JalsaLiaData(new JalsaLiaTimeOptions(prices), new BetGroup(timeSpades),
                new JalsaLiaPointsOptions(pointSpades), new JalsaLiaHigherLevel(higherLevels),
                new SpinGroup(moneyOptions), new GiftSendGroup(gamesPrice, games, gamesDuration));
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyJalsaLiaData(listener, shopData));
        }
    }

    private static void notifyPlayerDisconnected(ServerCommandListener listener, long tableId, long playerId) {
        listener.onN_CMD_PLAYER_DISCONNECTED(tableId, playerId);
    }

    private static void notifyAlvaLia(AlvaLia missions, ServerCommandListener listener) {
        listener.onS_CMD_CRAZY_MISSIONS(missions);
    }

    private static void notifySendMailResult(ServerCommandListener listener, ServerRequest request, long result) {
        listener.onS_CMD_SEND_MAIL_RESULT(request, result);
    }

    private void readChatNotVerified(int listenerType, MessageBuffer data) {
        long roomId = data.readUnsignedInt();
        long playerId = data.readUnsignedInt();
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyChatNotVerified(listener, roomId, playerId));
        }
    }

    private void readVipPointsMultiplierTimestampChanged(int listenerType, MessageBuffer data) {
        long timestamp = data.readUnsignedInt();
        for (ServerCommandListener listener : getListeners(listenerType)) {
            DelayedRunner.runDelayed(() -> notifyVipPointsMultiplierTimestampChanged(listener, timestamp));
        }
    }

    private void readInvitations(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        long total = data.readVarLong();
        long count = data.readVarLong();
        ArrayList<KeyedRecord> invitations = new ArrayList<>();
        for (int index = 0; index < count; index++) {
            KeyedRecord invitation = new KeyedRecord();
            invitation.key = data.readUnsignedInt();
            invitation.label = data.readString();
            invitation.kind = EnumRegistry.VipLevel.fromId(data.readUnsignedByte());
            invitation.amount = data.readVarLong();
            invitation.status = data.readUnsignedByte();
            invitations.add(invitation);
        }
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyInvitations(listener, total, invitations));
        }
    }

    private void readJalsaLiaFriendsList(int listenerType, MessageBuffer data, ServerRequest request) {
        data.readVarLong();
        long total = data.readVarLong();
        short count = data.readUnsignedByte();
        ArrayList<JalsaLiaFriendData> friends = new ArrayList<>();
        PlayerData.PacketBuilder builder = new PlayerData.PacketBuilder();
        for (int index = 0; index < count; index++) {
            PlayerData player = data.readPacket(builder);
            friends.add(new JalsaLiaFriendData(player, data.readLong()));
        }
        for (ServerCommandListener listener : collectListeners(request, listenerType)) {
            DelayedRunner.runDelayed(() -> notifyJalsaLiaFriendsList(listener, total, friends));
        }
    }

    @Override
    public boolean handleMessage(ServerRequest request, MessageBuffer data, int command) {
        switch (command) {
            case 1:
                MessageDispatcher.getInstance().send(new ConnectRequest());
                return true;
            case 6:
                readJackpotValue(command, data);
                return true;
            case 10:
                readPlayerConnected(command, data);
                return true;
            case 11:
                readPlayerDisconnected(command, data);
                return true;
            case 12:
                readPlayerStatusChanged(command, data);
                return true;
            case 14:
                readChatStatusPlayers(command, data);
                return true;
            case 15:
                readTournamentInfo(command, data, request);
                return true;
            case 16:
                readTournamentPlayerList(command, data, request);
                return true;
            case 17:
                readAfterUserPayment(command, data);
                return true;
            case 20:
                readUserSocialStats(command, data);
                return true;
            case 21:
                readUserAccount(command, data);
                return true;
            case 23:
                readLobbyStats(command, data);
                return true;
            case 25:
                readBankPromoInfo(command, data);
                return true;
            case 40:
                readErrorNotice(command, data);
                return true;
            case 41:
                readErrorResult(command, data, request);
                return true;
            case 50:
                readChat(command, data);
                return true;
            case 55:
                readChatLocked(command, data);
                return true;
            case 56:
                readChatNotVerified(command, data);
                return true;
            case 57:
                readTableAdminChanged(command, data);
                return true;
            case 58:
                readChatPrivate(command, data);
                return true;
            case 61:
                readRemoveChatMessages(command, data);
                return true;
            case 74:
                readMoneyMoveOk(command, data);
                return true;
            case 101:
                readConnectOk(command, data, request);
                return true;
            case 103:
                readDisconnected(command, data);
                return true;
            case 105:
                readCreateRoomOk(command, data, request);
                return true;
            case 109:
                readFirstPublicGameByCountry(command, data, request);
                return true;
            case 111:
                readAutoPayout(command, data);
                return true;
            case 141:
                readReserveSit(command, request);
                return true;
            case 144:
                readCancelSitReservation(command, request);
                return true;
            case 164:
                Logger.debug("[4] N_CMD_SERVER_TIME");
                readServerTime(command, data, request);
                return true;
            case 171:
                readTableSettingsChangeResult(command, request);
                return true;
            case 172:
                readTableSettingsChange(command, data, request);
                return true;
            case 174:
                readCreateClubTable(command, data, request);
                return true;
            case 175:
                readEvtaTraFinished(command, data, request);
                return true;
            case 182:
                readClubKickFromSit(command, request);
                return true;
            case 400:
                readRankLevelChanged(command, data);
                return true;
            case 404:
                readConnectBoxGame(command, data, request);
                return true;
            case 406:
                readDisconnectBoxGame(command, data, request);
                return true;
            case 410:
                readAlvaLia(command, data);
                return true;
            case 412:
                readLegendarySpinRanking(command, data);
                return true;
            case 414:
                readFriendsInfo(command, data, request);
                return true;
            case 416:
                readInvitations(command, data, request);
                return true;
            case 418:
                readMails(command, data, request);
                return true;
            case 422:
                readVipLegendProgress(command, data, request);
                return true;
            case 426:
                readFriendsIgnoreInfo(command, data, request);
                return true;
            case 428:
                readFriendsIgnoreList(command, data, request);
                return true;
            case 430:
                readJalsaLiaData(command, data, request);
                return true;
            case 432:
                readJalsaLiaPurchase(command, data, request);
                return true;
            case 434:
                readJalsaLiaHistory(command, data, request);
                return true;
            case 436:
                readJalsaLiaFriendsList(command, data, request);
                return true;
            case 438:
                readJalsaLiaLastGifts(command, data, request);
                return true;
            case 439:
                readSpadesChanged(command, data);
                return true;
            case 441:
                readJalsaLiaChatGifts(command, data, request);
                return true;
            case 443:
                readJalsaLiaFriendGiftLockTime(command, data, request);
                return true;
            case 444:
                readJalsaLiaChatPlayersGift(command, data, request);
                return true;
            case 446:
                readJalsaLiaTakePlayersGift(command, data, request);
                return true;
            case 448:
                readRegDeviceFcm(command, data, request);
                return true;
            case 450:
                readNotificationsOptions(command, data, request);
                return true;
            case 453:
                readUnregDeviceFcm(command, data, request);
                return true;
            case 455:
                readTournamentsMobile(command, data, request);
                return true;
            case 457:
                readTournamentDetails(command, data, request);
                return true;
            case 461:
                readSetTournamentRegistrationState(command, data, request);
                return true;
            case 463:
                readTournamentsHistoryList(command, data, request);
                return true;
            case 465:
                readTournamentSummaryDetails(command, data, request);
                return true;
            case 467:
                break;
            case 468:
                readTournamentSummary(command, data, request);
                return true;
            case 469:
                readConnectToTournaments(command, data, request);
                return true;
            case 471:
                readCancelTournament(command, data, request);
                return true;
            case 473:
                readRankInfo(command, data, request);
                return true;
            case 474:
                readBankPromoInfoDetails(command, data);
                return true;
            case 475:
                readBonusOnLoginInfo(command, data);
                return true;
            case 500:
                readWelcome(command, data);
                return true;
            case 502:
                readAuthConnectOk(command, data, request);
                return true;
            case 505:
                readAuthTmpSetNewPasswordResult(command, request);
                return true;
            case 511:
                readRegDeviceOk(command, data, request);
                return true;
            case 517:
                readPromoGamesAuthToken(command, data, request);
                return true;
            case 551:
                readRegConnectOk(command, data, request);
                return true;
            case 554:
                readRegAccountCheckNickResult(command, request);
                return true;
            case 560:
                readRegAccountResult(command, request);
                return true;
            case 581:
                readFreeRemindPasswordResult(command, request);
                return true;
            case 590:
                readSystemChat(command, data);
                return true;
            case 591:
                readSystemMsg(command, data);
                return true;
            case 592:
                readTournamentChatMessage(command, data);
                return true;
            case 600:
                readUserProperties(command, data);
                return true;
            case 603:
                readGameRooms(command, data, request);
                return true;
            case 604:
                readAdminsListChanged(command, data);
                return true;
            case 605:
                readChatZenviTra(command, data);
                return true;
            case 607:
                readTournamentStartSoon(command, data);
                return true;
            case 608:
                readTournamentWinner(command, data);
                return true;
            case 630:
                readPlayersList(command, data);
                return true;
            case 631:
                readPlayerVipChanged(command, data);
                return true;
            case 634:
                readPlayerStatsInfo(command, data, request);
                return true;
            case 636:
                readPlayerProfileInfo(command, data, request);
                return true;
            case 645:
                readAdminsList(command, data);
                return true;
            case 651:
                readAvatarVersion(command, data, request);
                return true;
            case 652:
                readAvatarChanged(command, data);
                return true;
            case 657:
                readPlayerRelation(command, data, request);
                return true;
            case 664:
                readCallAdmin(command, data, request);
                return true;
            case 670:
                readFriendsBoxInfo(command, data);
                return true;
            case 673:
                readLastTransaction(command, data);
                return true;
            case 674:
                readZenviTraActive(command, data);
                return true;
            case 681:
                readAccountInfo(command, data, request);
                return true;
            case 683:
                readChangeEmailResult(command, data, request);
                return true;
            case 685:
                readCheckChangeEmailResult(command, data, request);
                return true;
            case 687:
                readSetNickOk(command, data, request);
                return true;
            case 689:
                readVerifyTelResult(command, data, request);
                return true;
            case 691:
                readConfirmTelResult(command, data, request);
                return true;
            case 693:
                readChangePasswordResult(command, data, request);
                return true;
            case 695:
                readConfirmEmailResult(command, data, request);
                return true;
            case 703:
                readChangeProfileResult(command, data, request);
                return true;
            case 711:
                readSetAvatarResult(command, data, request);
                return true;
            case 713:
                readCash(command, data, request);
                return true;
            case 714:
                readLeagueGameActive(command, data);
                return true;
            case 722:
                readAvailableFreeTelChanges(command, data);
                return true;
            case 727:
                readBankInfo(command, data);
                return true;
            case 735:
                readOpenSafeResult(command, data, request);
                return true;
            case 737:
                readSetSafePinResult(command, data, request);
                return true;
            case 739:
                readSetSafeMsgResult(command, data, request);
                return true;
            case 741:
                readSafeMoneyMoveResult(command, data, request);
                return true;
            case 743:
                readRemindSafePinResult(command, data, request);
                return true;
            case 745:
                readTransferCheckNickResult(command, data, request);
                return true;
            case 747:
                readTransferResult(command, data);
                return true;
            case 749:
                readAccountHistory(command, data, request);
                return true;
            case 751:
                readTransfersInfoResult(command, data, request);
                return true;
            case 752:
                readTransfersInfo(command, data);
                return true;
            case 761:
                readCreditInfo(command, data, request);
                return true;
            case 762:
                readCreditChanged(command, data);
                return true;
            case 764:
                readTakeCreditResult(command, data, request);
                return true;
            case 769:
                readVipStatus(command, data, request);
                return true;
            case 773:
                readChangeVipOptionsResult(command, data, request);
                return true;
            case 775:
                readVipReward(command, data);
                return true;
            case 777:
                readGameBonusHistory(command, data, request);
                return true;
            case 778:
                readAnniversaryReward(command, data);
                return true;
            case 804:
                readPlayerNick(command, data, request);
                return true;
            case 806:
                readGameRoom(command, data, request);
                return true;
            case 808:
                readFriendAddResult(command, data, request);
                return true;
            case 810:
                readFriendRemoveOk(command, data, request);
                return true;
            case 812:
                readFriendAcceptResult(command, data, request);
                return true;
            case 814:
                readVipInfo(command, data);
                return true;
            case 815:
                readFriendsListChanged(command, data);
                return true;
            case 818:
                readPlayerRelationChanged(command, data, request);
                return true;
            case 819:
                readFriendsListMobile(command, data);
                return true;
            case 825:
                readFriendIgnoreAddResult(command, data, request);
                return true;
            case 827:
                readFriendIgnoreRemoveResult(command, data, request);
                return true;
            case 828:
                readIgnoredListChanged(command, data);
                return true;
            case 829:
                readIgnoredList(command, data);
                return true;
            case 830:
                readIgnoreMeList(command, data);
                return true;
            case 835:
                readGamesToRestore(command, data);
                return true;
            case 837:
                readInvitation(command, data);
                return true;
            case 843:
                readDeleteMessageThread(command, data, request);
                return true;
            case 845:
                readDeleteMail(command, data, request);
                return true;
            case 847:
                readSendMailResult(command, data, request);
                return true;
            case 848:
                readNewMail(command, data);
                return true;
            case 851:
                readUserPrivacySettings(command, data, request);
                return true;
            case 855:
                readReadMailResult(command, data, request);
                return true;
            case 856:
                readMailRead(command, data);
                return true;
            case 858:
                readCheckPrivacy(command, data, request);
                return true;
            case 862:
                readFirstStatisticsData(command, data, request);
                return true;
            case 864:
                readSelroTo(command, data);
                return true;
            case 866:
                readDailyLeagueRanking(command, data);
                return true;
            case 867:
                readVipPointsMultiplierTimestampChanged(command, data);
                return true;
            case 869:
                readVipPointsHistory(command, data);
                return true;
            case 875:
                readLoyaltyStatsResult(command, data);
                return true;
            case 876:
                readLoyaltyStats(command, data);
                return true;
            case 878:
                readLegendarySpinInfo(command, data);
                return true;
            case 880:
                readMastersCupInfo(command, data);
                return true;
            case 882:
                readMastersCupRanking(command, data);
                return true;
            case 884:
                readActivateFreeSpins(command, data, request);
                return true;
            case 885:
                readFreeSpinsList(command, data);
                return true;
            case 887:
                readJackpots(command, data, request);
                return true;
            case 892:
                readProfileAccessDenied(command, data, request);
                return true;
            case 906:
                readPlayersGallery(command, data, request);
                return true;
            case 995:
                readFirstMasterData(command, data);
                return true;
            case 1000:
                readChatIgnoreExpired(command, data);
                return true;
            case 1001:
                readChatIgnoreActive(command, data);
                return true;
            case 1002:
                readChatFloodLimit(command, data);
                return true;
            case 1009:
                readVipPointsChanged(command, data);
                return true;
            case 1013:
                readChatJackpot(command, data);
                return true;
            case 1014:
                readGamePlayStopped(command, data);
                return true;
            case 1015:
                readChatBigwin(command, data);
                return true;
            case 1016:
                readChatLegendarySpin(command, data);
                return true;
            case 1902:
                readLobbyNewVersion(command, data);
                return true;
            case 1903:
                readServerUnavailable(command, data);
                return true;
            case 1904:
                readServerAvailable(command, data);
                return true;
            default:
                return false;
        }
        readCreateTournament(command, data, request);
        return true;
    }
}
