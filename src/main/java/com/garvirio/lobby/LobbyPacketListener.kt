package com.garvirio.lobby

import app.betting.PromoInfo
import app.betting.JalsaLiaData
import app.chat.ChatZenviTra
import app.chat.LegendarySpin
import app.chat.VipGift
import app.chat.VipGiftTake
import app.countries.EnumRegistry
import app.filter.PurchasePacket
import app.filter.TournamentDetails
import app.filter.TournamentInfo
import app.filter.TournamentModel
import app.filter.TournamentSummary
import app.model.AlvaLia
import app.model.FirstStatisticsResponse
import app.model.UserProperties
import app.model.UserSocialStats
import app.network.AuthResult
import app.network.MessageDispatcher2
import app.network.RequestException
import app.network.ServerCommandListener
import app.network.ServerRequest
import app.player.KeyedRecord
import app.player.Jackpot
import app.player.MessageRecord
import app.player.Player
import app.player.PlayerInfoManager
import app.player.PlayerState
import app.player.PrivacySettings
import app.profile.filter.ProfileInfo
import app.settings.BoxGameConnect
import app.spin.SpinInfoResponse
import com.garvirio.gamecommon.baseGame.managers.BankingManager
import com.garvirio.gamecommon.baseGame.managers.NotificationOptions
import com.garvirio.gamecommon.baseGame.managers.PlayerSocialManager
import errorreport.ErrorResponse
import game.network.request.ModeTransferRequest
import kotlin.jvm.functions.Function1

/**
 * Server command listener of the tournament lobby. Every callback goes to the
 * shared [MessageDispatcher2] handling, except the tournament summary details,
 * which update the [viewModel] for the given [tournament] and are then passed
 * to [callback].
 */
internal class LobbyPacketListener(
    private val viewModel: TournamentLobbyViewModel,
    private val tournament: TournamentModel,
    private val callback: Function1<ArrayList<*>, Unit>,
) : ServerCommandListener {
    /**
     * Every forwarding method passes this as the first argument. MessageDispatcher2 gets this
     * listener instance along with the payload, and that holds even for callbacks with no payload.
     */
    override fun onCMD_CHAT(messageId: Long, roomServerId: Long, textMessage: String) {
        MessageDispatcher2.handleCMD_CHAT(this, messageId, roomServerId, textMessage)
    }

    override fun onCMD_CHAT_PRIVATE(senderServerId: Long, messageId: Long, recipientServerId: Long, textMessage: String) {
        MessageDispatcher2.handleCMD_CHAT_PRIVATE(this, senderServerId, messageId, recipientServerId, textMessage)
    }

    override fun onErrorResponse(errorResponse: ErrorResponse) {
        MessageDispatcher2.handleErrorResponse(this, errorResponse)
    }

    /**
     * A failed send goes to reportFailureAlt, and a timeout goes to reportFailure. The two paths
     * are kept apart, so swapping them would change which report a failed request gets. req is
     * nullable here and is passed on unchecked.
     */
    override fun onFailedRequestSend(req: ServerRequest?) {
        MessageDispatcher2.reportFailureAlt(this, req)
    }

    override fun onN_CMD_ADMINS_LIST_CHANGED(managers: HashMap<*, *>) {
        MessageDispatcher2.handleN_CMD_ADMINS_LIST_CHANGED(this, managers)
    }

    override fun onN_CMD_AFTER_USER_PAYMENT() {
        MessageDispatcher2.handleN_CMD_AFTER_USER_PAYMENT(this)
    }

    override fun onN_CMD_ANNIVERSARY_REWARD(revNr: Short, revInfo: Long) {
        MessageDispatcher2.handleN_CMD_ANNIVERSARY_REWARD(this, revNr, revInfo)
    }

    override fun onN_CMD_AUTO_PAYOUT(signedTimestamp: Long) {
        MessageDispatcher2.handleN_CMD_AUTO_PAYOUT(this, signedTimestamp)
    }

    override fun onN_CMD_AVAILABLE_FREE_TEL_CHANGES(freeTelChanges: Short) {
        MessageDispatcher2.handleN_CMD_AVAILABLE_FREE_TEL_CHANGES(this, freeTelChanges)
    }

    override fun onN_CMD_AVATAR_CHANGED(id: Long, pp: Long, avatarId: String, avatarType: Short) {
        MessageDispatcher2.handleN_CMD_AVATAR_CHANGED(this, id, pp, avatarId, avatarType)
    }

    override fun onN_CMD_BANK_PROMO_INFO(n: Boolean) {
        MessageDispatcher2.handleN_CMD_BANK_PROMO_INFO(this, n)
    }

    override fun onN_CMD_BANK_PROMO_INFO_DETAILS(discountLess: PromoInfo) {
        MessageDispatcher2.handleN_CMD_BANK_PROMO_INFO_DETAILS(this, discountLess)
    }

    override fun onN_CMD_BONUS_GAME_ACTIVE(s: Long) {
        MessageDispatcher2.handleN_CMD_BONUS_GAME_ACTIVE(this, s)
    }

    override fun onN_CMD_BONUS_ON_LOGIN_INFO(reset: Long, displayListTypes: Int) {
        MessageDispatcher2.handleN_CMD_BONUS_ON_LOGIN_INFO(this, reset, displayListTypes)
    }

    override fun onN_CMD_CHAT_BIGWIN(userId: Long, finished: Short, content: String, totalWinnings: Long, tidx: Int, msgobj: Int) {
        MessageDispatcher2.handleN_CMD_CHAT_BIGWIN(this, userId, finished, content, totalWinnings, tidx, msgobj)
    }

    override fun onN_CMD_CHAT_BONUS_GAME_V2(zenviTra: ChatZenviTra) {
        MessageDispatcher2.handleN_CMD_CHAT_BONUS_GAME_V2(this, zenviTra)
    }

    override fun onN_CMD_CHAT_FLOOD_LIMIT(time: Long, period: Long) {
        MessageDispatcher2.handleN_CMD_CHAT_FLOOD_LIMIT(this, time, period)
    }

    override fun onN_CMD_CHAT_IGNOR_ACTIVE(code: Short, managerId: Long, duration: Long, timeLeft: Long) {
        MessageDispatcher2.handleN_CMD_CHAT_IGNOR_ACTIVE(this, code, managerId, duration, timeLeft)
    }

    override fun onN_CMD_CHAT_IGNOR_EXPIRED(tag: Short, info: Long) {
        MessageDispatcher2.handleN_CMD_CHAT_IGNOR_EXPIRED(this, tag, info)
    }

    override fun onN_CMD_CHAT_JACKPOT(jackpot: Long, description: String, reservedRowCount: Long, buttonTypes: Int) {
        MessageDispatcher2.handleN_CMD_CHAT_JACKPOT(this, jackpot, description, reservedRowCount, buttonTypes)
    }

    override fun onN_CMD_CHAT_LEGENDARY_SPIN(chatSpin: LegendarySpin) {
        MessageDispatcher2.handleN_CMD_CHAT_LEGENDARY_SPIN(this, chatSpin)
    }

    override fun onN_CMD_CHAT_LOCKED(type: Long, transferData: Long, rank: Char) {
        MessageDispatcher2.handleN_CMD_CHAT_LOCKED(this, type, transferData, rank)
    }

    override fun onN_CMD_CHAT_NOT_VERIFIED(type: Long, transferData: Long) {
        MessageDispatcher2.handleN_CMD_CHAT_NOT_VERIFIED(this, type, transferData)
    }

    /**
     * info is an untyped list and is passed on unchecked. Element types are the dispatcher's
     * concern.
     */
    override fun onN_CMD_CHAT_STATUS_PLAYERS_LIST(n: Long, info: ArrayList<*>) {
        MessageDispatcher2.handleN_CMD_CHAT_STATUS_PLAYERS_LIST(this, n, info)
    }

    override fun onN_CMD_CLUB_GAME_FINISHED(nr: Long, player: Long, realRevNr: Long, objs: ArrayList<*>) {
        MessageDispatcher2.handleN_CMD_CLUB_GAME_FINISHED(this, nr, player, realRevNr, objs)
    }

    override fun onN_CMD_CONNECT_TO_TOURNAMENTS(tUserCommand: ArrayList<*>) {
        MessageDispatcher2.handleN_CMD_CONNECT_TO_TOURNAMENTS(this, tUserCommand)
    }

    override fun onN_CMD_CREDIT_CHANGED(oldTimestamp: Long, timestamp: Long, dial: Long) {
        MessageDispatcher2.handleN_CMD_CREDIT_CHANGED(this, oldTimestamp, timestamp, dial)
    }

    override fun onN_CMD_DISCONNECTED(gameMode: Long, state: Char, address: String) {
        MessageDispatcher2.handleN_CMD_DISCONNECTED(this, gameMode, state, address)
    }

    override fun onN_CMD_FREE_SPINS_LIST(limitedCardData: HashMap<*, *>) {
        MessageDispatcher2.handleN_CMD_FREE_SPINS_LIST(this, limitedCardData)
    }

    override fun onN_CMD_FRIENDS_BOX_INFO(cmd: EnumRegistry.OnlineStatus, sizeWffJpg: Long, which: Long) {
        MessageDispatcher2.handleN_CMD_FRIENDS_BOX_INFO(this, cmd, sizeWffJpg, which)
    }

    override fun onN_CMD_FRIENDS_LIST_CHANGED(pp: Long, opCode: Short, vip: Short, relation: String) {
        MessageDispatcher2.handleN_CMD_FRIENDS_LIST_CHANGED(this, pp, opCode, vip, relation)
    }

    override fun onN_CMD_FRIENDS_LIST_MOBILE(infos: Map<*, *>) {
        MessageDispatcher2.handleN_CMD_FRIENDS_LIST_MOBILE(this, infos)
    }

    override fun onN_CMD_GAMES_TO_RESTORE(lbInfo: ArrayList<*>) {
        MessageDispatcher2.handleN_CMD_GAMES_TO_RESTORE(this, lbInfo)
    }

    override fun onN_CMD_GAME_PLAY_STOPED(gametype: Long, resultMsgId: Short) {
        MessageDispatcher2.handleN_CMD_GAME_PLAY_STOPED(this, gametype, resultMsgId)
    }

    override fun onN_CMD_IGNORED_LIST(rows: ArrayList<*>) {
        MessageDispatcher2.handleN_CMD_IGNORED_LIST(this, rows)
    }

    override fun onN_CMD_IGNORED_LIST_CHANGED(pp: Long, codeOwner: Short, type: Short) {
        MessageDispatcher2.handleN_CMD_IGNORED_LIST_CHANGED(this, pp, codeOwner, type)
    }

    override fun onN_CMD_IGNORE_ME_LIST(rows: ArrayList<*>) {
        MessageDispatcher2.handleN_CMD_IGNORE_ME_LIST(this, rows)
    }

    override fun onN_CMD_INVITATION(lobbyNotification: KeyedRecord) {
        MessageDispatcher2.handleN_CMD_INVITATION(this, lobbyNotification)
    }

    override fun onN_CMD_JACKPOT_VALUE(pp: Long, d: Long) {
        MessageDispatcher2.handleN_CMD_JACKPOT_VALUE(this, pp, d)
    }

    /**
     * amount and errorCode are both String and sit next to each other, so swapping them compiles
     * silently.
     */
    override fun onN_CMD_LAST_TRANSACTION(id: Long, type: Long, update: Long, status: Short, amount: String, errorCode: String) {
        MessageDispatcher2.handleN_CMD_LAST_TRANSACTION(this, id, type, update, status, amount, errorCode)
    }

    override fun onN_CMD_LEAGUE_GAME_ACTIVE(s: ByteArray, eventIndex: Short, minContentHeight: Short, gametype: EnumRegistry.GameType) {
        MessageDispatcher2.handleN_CMD_LEAGUE_GAME_ACTIVE(this, s, eventIndex, minContentHeight, gametype)
    }

    override fun onN_CMD_LOBBY_NEW_VERSION(c: Char) {
        MessageDispatcher2.handleN_CMD_LOBBY_NEW_VERSION(this, c)
    }

    override fun onN_CMD_LOBBY_STATS(total: Int, counters: HashMap<*, *>) {
        MessageDispatcher2.handleN_CMD_LOBBY_STATS(this, total, counters)
    }

    /**
     * Takes the same parameter list as onS_CMD_LOYALITY_STATS but goes to a separate handler,
     * handleN_CMD_LOYALITY_STATS. The N_ and S_ variants are not merged here.
     */
    override fun onN_CMD_LOYALITY_STATS(rankLevel: Short, startCredit: Long, nextReward: Short, vipLevelSignature: Long, winningNumber: Short, bonusListId: Short, currentWaitTime: Short, loyaltyPointsGem: EnumRegistry.Gem) {
        MessageDispatcher2.handleN_CMD_LOYALITY_STATS(this, rankLevel, startCredit, nextReward, vipLevelSignature, winningNumber, bonusListId, currentWaitTime, loyaltyPointsGem)
    }

    override fun onN_CMD_NEW_MAIL(objectData: MessageRecord, startX: Long, startY: Long) {
        MessageDispatcher2.handleN_CMD_NEW_MAIL(this, objectData, startX, startY)
    }

    override fun onN_CMD_PLAYERS_LIST(id: Long, infos: ArrayList<*>) {
        MessageDispatcher2.handleN_CMD_PLAYERS_LIST(this, id, infos)
    }

    override fun onN_CMD_PLAYER_CONNECTED(id: Long, sharedLib: Player) {
        MessageDispatcher2.handleN_CMD_PLAYER_CONNECTED(this, id, sharedLib)
    }

    override fun onN_CMD_PLAYER_DISCONNECTED(pp: Long, roomServerId: Long) {
        MessageDispatcher2.handleN_CMD_PLAYER_DISCONNECTED(this, pp, roomServerId)
    }

    override fun onN_CMD_PLAYER_RELATION_CHANGED(pp: Long, t: PlayerInfoManager.RelationType, relSubtype: Short) {
        MessageDispatcher2.handleN_CMD_PLAYER_RELATION_CHANGED(this, pp, t, relSubtype)
    }

    override fun onN_CMD_PLAYER_STATUS_CHANGED(pp: Long, status: Long, langId: Short, roomServerId: Long) {
        MessageDispatcher2.handleN_CMD_PLAYER_STATUS_CHANGED(this, pp, status, langId, roomServerId)
    }

    override fun onN_CMD_PLAYER_VIP_CHANGED(pp: Long, status: Short) {
        MessageDispatcher2.handleN_CMD_PLAYER_VIP_CHANGED(this, pp, status)
    }

    override fun onN_CMD_RANK_LEVEL_CHANGED(transferData: Short, id: Long, gcPasswordId: Short, grayStateTime: Short) {
        MessageDispatcher2.handleN_CMD_RANK_LEVEL_CHANGED(this, transferData, id, gcPasswordId, grayStateTime)
    }

    override fun onN_CMD_READ_MAIL(data: ArrayList<*>) {
        MessageDispatcher2.handleN_CMD_READ_MAIL(this, data)
    }

    override fun onN_CMD_REMOVE_CHAT_MESSAGES(managerId: Long, gmt: Short) {
        MessageDispatcher2.handleN_CMD_REMOVE_CHAT_MESSAGES(this, managerId, gmt)
    }

    override fun onN_CMD_SERVER_AVAILABLE(id: Long) {
        MessageDispatcher2.handleN_CMD_SERVER_AVAILABLE(this, id)
    }

    /**
     * Both time and offset are nullable and are forwarded as they are. This listener does no
     * defaulting or null check.
     */
    override fun onN_CMD_SERVER_TIME(time: Long?, offset: Long?) {
        MessageDispatcher2.handleN_CMD_SERVER_TIME(this, time, offset)
    }

    override fun onN_CMD_SERVER_UNAVAILABLE(id: Long) {
        MessageDispatcher2.handleN_CMD_SERVER_UNAVAILABLE(this, id)
    }

    override fun onN_CMD_SPADES_CHANGED(cnt: Int) {
        MessageDispatcher2.handleN_CMD_SPADES_CHANGED(this, cnt)
    }

    override fun onN_CMD_SYSTEM_CHAT(id: Long, c: Char, shortMsgKey: String, values: String) {
        MessageDispatcher2.handleN_CMD_SYSTEM_CHAT(this, id, c, shortMsgKey, values)
    }

    override fun onN_CMD_SYSTEM_MSG(id: Long, type: Char, value: String, relationType: String) {
        MessageDispatcher2.handleN_CMD_SYSTEM_MSG(this, id, type, value, relationType)
    }

    override fun onN_CMD_TABLE_ADMIN_CHANGED(oldAdmin: Long, tableIdx: Long) {
        MessageDispatcher2.handleN_CMD_TABLE_ADMIN_CHANGED(this, oldAdmin, tableIdx)
    }

    override fun onN_CMD_TABLE_SETTINGS_CHANGE(oldw: Long, mtype: Short, subtype: Short) {
        MessageDispatcher2.handleN_CMD_TABLE_SETTINGS_CHANGE(this, oldw, mtype, subtype)
    }

    override fun onN_CMD_TOURNAMENT_CHAT_MESSAGE(messageId: Long, chatTournamentFlag: EnumRegistry.ChatTournamentFlag, messageFlag: EnumRegistry.MessageFlag, textMessage: String, roomServerId2: Int) {
        MessageDispatcher2.handleN_CMD_TOURNAMENT_CHAT_MESSAGE(this, messageId, chatTournamentFlag, messageFlag, textMessage, roomServerId2)
    }

    override fun onN_CMD_TOURNAMENT_INFO(tournamentInfo: TournamentInfo) {
        MessageDispatcher2.handleN_CMD_TOURNAMENT_INFO(this, tournamentInfo)
    }

    override fun onN_CMD_TOURNAMENT_PLAYER_LIST(id: Long, objects: ArrayList<*>) {
        MessageDispatcher2.handleN_CMD_TOURNAMENT_PLAYER_LIST(this, id, objects)
    }

    override fun onN_CMD_TOURNAMENT_START_SOON(type: String) {
        MessageDispatcher2.handleN_CMD_TOURNAMENT_START_SOON(this, type)
    }

    override fun onN_CMD_TOURNAMENT_SUMMARY(tournamentSummary: TournamentSummary) {
        MessageDispatcher2.handleN_CMD_TOURNAMENT_SUMMARY(this, tournamentSummary)
    }

    override fun onN_CMD_TOURNAMENT_WINNER(name: String) {
        MessageDispatcher2.handleN_CMD_TOURNAMENT_WINNER(this, name)
    }

    /**
     * onS_CMD_TRANSFERS_INFO carries the same BankingManager.TransfersInfo type but is routed to
     * its own handler. Keep the two distinct when changing either one.
     */
    override fun onN_CMD_TRANSFERS_INFO(objectData: BankingManager.TransfersInfo) {
        MessageDispatcher2.handleN_CMD_TRANSFERS_INFO(this, objectData)
    }

    override fun onN_CMD_USER_ACCOUNT(transfer: Long, bankBalance: Long) {
        MessageDispatcher2.handleN_CMD_USER_ACCOUNT(this, transfer, bankBalance)
    }

    override fun onN_CMD_USER_PROPERTIES(data: UserProperties) {
        MessageDispatcher2.handleN_CMD_USER_PROPERTIES(this, data)
    }

    override fun onN_CMD_USER_SOCIAL_STATS(data: UserSocialStats) {
        MessageDispatcher2.handleN_CMD_USER_SOCIAL_STATS(this, data)
    }

    override fun onN_CMD_VIPPOINTS_CHANGED(oldTimestamp: Long, timestamp: Long) {
        MessageDispatcher2.handleN_CMD_VIPPOINTS_CHANGED(this, oldTimestamp, timestamp)
    }

    override fun onN_CMD_VIP_POINTS_MULTIPIER_TIMESTAMP_CHANGED(timestamp: Long) {
        MessageDispatcher2.handleN_CMD_VIP_POINTS_MULTIPIER_TIMESTAMP_CHANGED(this, timestamp)
    }

    override fun onN_CMD_VIP_REWARD(sessionId: Long, playerNumber: Short, experienceReward: Short, currencyReward: Short) {
        MessageDispatcher2.handleN_CMD_VIP_REWARD(this, sessionId, playerNumber, experienceReward, currencyReward)
    }

    override fun onN_CMD_VIP_SHOP_CHAT_PLAYERS_GIFT(gifted: Long, giftedId: Long, s: VipGift) {
        MessageDispatcher2.handleN_CMD_VIP_SHOP_CHAT_PLAYERS_GIFT(this, gifted, giftedId, s)
    }

    override fun onN_CMD_WELCOME(lbCommonDataSaver: Int) {
        MessageDispatcher2.handleN_CMD_WELCOME(this, lbCommonDataSaver)
    }

    override fun onRequestFailed(error: RequestException) {
        MessageDispatcher2.handleRequestFailed(this, error)
    }

    /**
     * A timeout goes to reportFailure, not reportFailureAlt as for a failed send, and req may be
     * null.
     */
    override fun onRequestTimeout(req: ServerRequest?) {
        MessageDispatcher2.reportFailure(this, req)
    }

    override fun onS_CMD_ACCOUNT_HISTORY(accountBalance: Long, history: ArrayList<*>) {
        MessageDispatcher2.handleS_CMD_ACCOUNT_HISTORY(this, accountBalance, history)
    }

    override fun onS_CMD_ACCOUNT_INFO(firstName: String, lastName: String, email: String, telNr: String, avatarType: Short, vipStatus: Short, promotionState: Short, reset: Long, provider: PlayerState.SocialProvider) {
        MessageDispatcher2.handleS_CMD_ACCOUNT_INFO(this, firstName, lastName, email, telNr, avatarType, vipStatus, promotionState, reset, provider)
    }

    /**
     * req is nullable. result and time are forwarded without interpretation.
     */
    override fun onS_CMD_ACTIVATE_FREE_SPINS(req: ServerRequest?, result: Int, time: Int) {
        MessageDispatcher2.handleS_CMD_ACTIVATE_FREE_SPINS(this, req, result, time)
    }

    override fun onS_CMD_ADMINS_LIST(managers: HashMap<*, *>) {
        MessageDispatcher2.handleS_CMD_ADMINS_LIST(this, managers)
    }

    /**
     * serverTimestamp and limit are both Long. Keep their order aligned with the dispatcher
     * signature.
     */
    override fun onS_CMD_AUTH_CONNECT_OK(autoSubmitAction: AuthResult, id: Long, automaticDownload: String, serverTimestamp: Long, limit: Long) {
        MessageDispatcher2.handleS_CMD_AUTH_CONNECT_OK(this, autoSubmitAction, id, automaticDownload, serverTimestamp, limit)
    }

    override fun onS_CMD_AUTH_TMP_SET_NEW_PASSWORD_RESULT() {
        MessageDispatcher2.handleS_CMD_AUTH_TMP_SET_NEW_PASSWORD_RESULT(this)
    }

    override fun onS_CMD_AVATAR_VER(req: ServerRequest?, id: Long, revNr: Short) {
        MessageDispatcher2.handleS_CMD_AVATAR_VER(this, req, id, revNr)
    }

    override fun onS_CMD_BANK_INFO(objectData: BankingManager.BankInfo) {
        MessageDispatcher2.handleS_CMD_BANK_INFO(this, objectData)
    }

    override fun onS_CMD_CALL_ADMIN() {
        MessageDispatcher2.handleS_CMD_CALL_ADMIN(this)
    }

    override fun onS_CMD_CANCEL_SIT_RESERVATION() {
        MessageDispatcher2.handleS_CMD_CANCEL_SIT_RESERVATION(this)
    }

    override fun onS_CMD_CANCEL_TOURNAMENT() {
        MessageDispatcher2.handleS_CMD_CANCEL_TOURNAMENT(this)
    }

    /**
     * gamekey comes before req here, the reverse of most S_ callbacks. The dispatcher call keeps
     * the same order.
     */
    override fun onS_CMD_CASH(gamekey: Long, req: ServerRequest?) {
        MessageDispatcher2.handleS_CMD_CASH(this, gamekey, req)
    }

    override fun onS_CMD_CHANGE_EMAIL_RESULT(req: ServerRequest?) {
        MessageDispatcher2.handleS_CMD_CHANGE_EMAIL_RESULT(this, req)
    }

    override fun onS_CMD_CHANGE_PASSWORD_RESULT(req: ServerRequest?) {
        MessageDispatcher2.handleS_CMD_CHANGE_PASSWORD_RESULT(this, req)
    }

    override fun onS_CMD_CHANGE_PROFILE_RESULT(req: ServerRequest?) {
        MessageDispatcher2.handleS_CMD_CHANGE_PROFILE_RESULT(this, req)
    }

    override fun onS_CMD_CHANGE_VIP_OPTIONS_RESULT() {
        MessageDispatcher2.handleS_CMD_CHANGE_VIP_OPTIONS_RESULT(this)
    }

    override fun onS_CMD_CHECK_CHANGE_EMAIL_RESULT(req: ServerRequest?) {
        MessageDispatcher2.handleS_CMD_CHECK_CHANGE_EMAIL_RESULT(this, req)
    }

    override fun onS_CMD_CHECK_PRIVACY(privacySubtype: Short) {
        MessageDispatcher2.handleS_CMD_CHECK_PRIVACY(this, privacySubtype)
    }

    override fun onS_CMD_CLUB_KICK_FROM_SIT() {
        MessageDispatcher2.handleS_CMD_CLUB_KICK_FROM_SIT(this)
    }

    override fun onS_CMD_CONFIRM_EMAIL_RESULT(req: ServerRequest?) {
        MessageDispatcher2.handleS_CMD_CONFIRM_EMAIL_RESULT(this, req)
    }

    override fun onS_CMD_CONFIRM_TEL_RESULT(req: ServerRequest?) {
        MessageDispatcher2.handleS_CMD_CONFIRM_TEL_RESULT(this, req)
    }

    override fun onS_CMD_CONNECT_BOX_GAME(boxGame: BoxGameConnect) {
        MessageDispatcher2.handleS_CMD_CONNECT_BOX_GAME(this, boxGame)
    }

    /**
     * Receives the connect result with a possibly null req. This listener keeps no connection
     * state of its own.
     */
    override fun onS_CMD_CONNECT_OK(chatServerId: Long, chatServerId2: EnumRegistry.TableMode, req: ServerRequest?) {
        MessageDispatcher2.handleS_CMD_CONNECT_OK(this, chatServerId, chatServerId2, req)
    }

    override fun onS_CMD_CRAZY_MISSIONS(missionInfos: AlvaLia) {
        MessageDispatcher2.handleS_CMD_CRAZY_MISSIONS(this, missionInfos)
    }

    override fun onS_CMD_CREATE_CLUB_TABLE(gname: Long, newLilyState: EnumRegistry.TableMode, req: ServerRequest?) {
        MessageDispatcher2.handleS_CMD_CREATE_CLUB_TABLE(this, gname, newLilyState, req)
    }

    override fun onS_CMD_CREATE_ROOM_OK(roomServerId: Long, req: ServerRequest?) {
        MessageDispatcher2.handleS_CMD_CREATE_ROOM_OK(this, roomServerId, req)
    }

    override fun onS_CMD_CREATE_TOURNAMENT() {
        MessageDispatcher2.handleS_CMD_CREATE_TOURNAMENT(this)
    }

    override fun onS_CMD_CREDIT_INFO(currency: Long, pp: Long, dial: Long) {
        MessageDispatcher2.handleS_CMD_CREDIT_INFO(this, currency, pp, dial)
    }

    override fun onS_CMD_DAILY_LEAGUE_RANKING(id: Long, l: List<*>) {
        MessageDispatcher2.handleS_CMD_DAILY_LEAGUE_RANKING(this, id, l)
    }

    override fun onS_CMD_DELETE_MAIL(req: ServerRequest?) {
        MessageDispatcher2.handleS_CMD_DELETE_MAIL(this, req)
    }

    override fun onS_CMD_DELETE_MESSAGE_THREAD(req: ServerRequest?) {
        MessageDispatcher2.handleS_CMD_DELETE_MESSAGE_THREAD(this, req)
    }

    override fun onS_CMD_DISCONNECT_BOX_GAME() {
        MessageDispatcher2.handleS_CMD_DISCONNECT_BOX_GAME(this)
    }

    override fun onS_CMD_FIRST_MASTER_DATA(rev: Long, offered: Short, photoUrl: String, transferData: Long, gender: EnumRegistry.Gender) {
        MessageDispatcher2.handleS_CMD_FIRST_MASTER_DATA(this, rev, offered, photoUrl, transferData, gender)
    }

    override fun onS_CMD_FIRST_STATISTICS_DATA(objectData: FirstStatisticsResponse) {
        MessageDispatcher2.handleS_CMD_FIRST_STATISTICS_DATA(this, objectData)
    }

    override fun onS_CMD_FREE_REMIND_PASSWORD_RESULT() {
        MessageDispatcher2.handleS_CMD_FREE_REMIND_PASSWORD_RESULT(this)
    }

    override fun onS_CMD_FRIENDS_IGNORE_INFO(intVal: Long, friends: ArrayList<*>) {
        MessageDispatcher2.handleS_CMD_FRIENDS_IGNORE_INFO(this, intVal, friends)
    }

    override fun onS_CMD_FRIENDS_IGNORE_LIST(intVal: Long, friends: ArrayList<*>) {
        MessageDispatcher2.handleS_CMD_FRIENDS_IGNORE_LIST(this, intVal, friends)
    }

    override fun onS_CMD_FRIENDS_INFO(requestCode: Int, resultCode: Short, friends: ArrayList<*>, req: ServerRequest?) {
        MessageDispatcher2.handleS_CMD_FRIENDS_INFO(this, requestCode, resultCode, friends, req)
    }

    override fun onS_CMD_FRIEND_ACCEPT_RESULT(req: ServerRequest?) {
        MessageDispatcher2.handleS_CMD_FRIEND_ACCEPT_RESULT(this, req)
    }

    override fun onS_CMD_FRIEND_ADD_RESULT(req: ServerRequest?, result: EnumRegistry.InvitationResult) {
        MessageDispatcher2.handleS_CMD_FRIEND_ADD_RESULT(this, req, result)
    }

    override fun onS_CMD_FRIEND_IGNORE_ADD_RESULT(req: ServerRequest?) {
        MessageDispatcher2.handleS_CMD_FRIEND_IGNORE_ADD_RESULT(this, req)
    }

    override fun onS_CMD_FRIEND_IGNORE_REMOVE_RESULT(req: ServerRequest?) {
        MessageDispatcher2.handleS_CMD_FRIEND_IGNORE_REMOVE_RESULT(this, req)
    }

    override fun onS_CMD_FRIEND_REMOVE_OK(req: ServerRequest?) {
        MessageDispatcher2.handleS_CMD_FRIEND_REMOVE_OK(this, req)
    }

    override fun onS_CMD_GAME_BONUS_HISTORY(req: ServerRequest?, entries: ArrayList<*>) {
        MessageDispatcher2.handleS_CMD_GAME_BONUS_HISTORY(this, req, entries)
    }

    /**
     * port arrives as a Short and is passed through without widening. Any conversion belongs to
     * the dispatcher.
     */
    override fun onS_CMD_GAME_ROOM(req: ServerRequest?, gameNumber: Long, ip: String, port: Short, selectCmdMask1: Long, dial: Long) {
        MessageDispatcher2.handleS_CMD_GAME_ROOM(this, req, gameNumber, ip, port, selectCmdMask1, dial)
    }

    override fun onS_CMD_GAME_ROOMS(req: ServerRequest?, subs: ArrayList<*>) {
        MessageDispatcher2.handleS_CMD_GAME_ROOMS(this, req, subs)
    }

    override fun onS_CMD_GET_FIRST_PUBLIC_GAME_BY_COUNTRY(invitationType: Long) {
        MessageDispatcher2.handleS_CMD_GET_FIRST_PUBLIC_GAME_BY_COUNTRY(this, invitationType)
    }

    override fun onS_CMD_INVITATIONS(id: Long, invitations: ArrayList<*>) {
        MessageDispatcher2.handleS_CMD_INVITATIONS(this, id, invitations)
    }

    override fun onS_CMD_JACKPOTS(req: ServerRequest?, jackpot: Jackpot) {
        MessageDispatcher2.handleS_CMD_JACKPOTS(this, req, jackpot)
    }

    override fun onS_CMD_LEGENDARY_SPIN_INFO(objectData: SpinInfoResponse) {
        MessageDispatcher2.handleS_CMD_LEGENDARY_SPIN_INFO(this, objectData)
    }

    override fun onS_CMD_LEGENDARY_SPIN_RANKING(message: Long, type: List<*>) {
        MessageDispatcher2.handleS_CMD_LEGENDARY_SPIN_RANKING(this, message, type)
    }

    /**
     * Mirrors onN_CMD_LOYALITY_STATS field for field, but it is routed to
     * handleS_CMD_LOYALITY_STATS.
     */
    override fun onS_CMD_LOYALITY_STATS(rankLevel: Short, startCredit: Long, nextReward: Short, vipLevelSignature: Long, winningNumber: Short, bonusListId: Short, currentWaitTime: Short, loyaltyPointsGem: EnumRegistry.Gem) {
        MessageDispatcher2.handleS_CMD_LOYALITY_STATS(this, rankLevel, startCredit, nextReward, vipLevelSignature, winningNumber, bonusListId, currentWaitTime, loyaltyPointsGem)
    }

    /**
     * The nine arguments are forwarded in the same order they are received. Reordering either side
     * would swap counts without a type error, since most of them are Long.
     */
    override fun onS_CMD_MAILS(req: ServerRequest?, allCount: Long, unreadCount: Long, oldestMessage: Long, newestMessage: Long, inboxCount: Long, outboxCount: Long, fromIdx: Long, messages: ArrayList<*>) {
        MessageDispatcher2.handleS_CMD_MAILS(this, req, allCount, unreadCount, oldestMessage, newestMessage, inboxCount, outboxCount, fromIdx, messages)
    }

    override fun onS_CMD_MASTERS_CUP_INFO(objectData: BankingManager.MastersCupInfo) {
        MessageDispatcher2.handleS_CMD_MASTERS_CUP_INFO(this, objectData)
    }

    override fun onS_CMD_MASTERS_CUP_RANKING(id: Long, l: List<*>) {
        MessageDispatcher2.handleS_CMD_MASTERS_CUP_RANKING(this, id, l)
    }

    override fun onS_CMD_MONEY_MOVE_OK(subPubId: Long, tokenPubId: Long) {
        MessageDispatcher2.handleS_CMD_MONEY_MOVE_OK(this, subPubId, tokenPubId)
    }

    override fun onS_CMD_NOTIFICATIONS_OPTIONS(objectData: NotificationOptions) {
        MessageDispatcher2.handleS_CMD_NOTIFICATIONS_OPTIONS(this, objectData)
    }

    override fun onS_CMD_OPEN_SAFE_RESULT(t: Long) {
        MessageDispatcher2.handleS_CMD_OPEN_SAFE_RESULT(this, t)
    }

    /**
     * entityChanged is forwarded as is. This listener does not skip unchanged entities.
     */
    override fun onS_CMD_PLAYERS_GALLERY(pp: Long, nubId: Long, imageRevision: Long, existingGalleryImageIdMap: ArrayList<*>, entityChanged: Boolean) {
        MessageDispatcher2.handleS_CMD_PLAYERS_GALLERY(this, pp, nubId, imageRevision, existingGalleryImageIdMap, entityChanged)
    }

    override fun onS_CMD_PLAYER_NICK(req: ServerRequest?, newNick: String) {
        MessageDispatcher2.handleS_CMD_PLAYER_NICK(this, req, newNick)
    }

    override fun onS_CMD_PLAYER_PROFILE_INFO(objectData: ProfileInfo) {
        MessageDispatcher2.handleS_CMD_PLAYER_PROFILE_INFO(this, objectData)
    }

    override fun onS_CMD_PLAYER_RELATION(t: PlayerInfoManager.RelationType, accessLevel: Short) {
        MessageDispatcher2.handleS_CMD_PLAYER_RELATION(this, t, accessLevel)
    }

    /**
     * Five Long values are forwarded in order. A change in order on either side is not caught by
     * the compiler.
     */
    override fun onS_CMD_PLAYER_STATS_INFO(baseId: Long, rank: Long, drawCount: Long, totalNum: Long, totalWinsNum: Long) {
        MessageDispatcher2.handleS_CMD_PLAYER_STATS_INFO(this, baseId, rank, drawCount, totalNum, totalWinsNum)
    }

    override fun onS_CMD_PROFILE_ACCESS_DENIED(requestedId: Short, ec: Short, req: ServerRequest?) {
        MessageDispatcher2.handleS_CMD_PROFILE_ACCESS_DENIED(this, requestedId, ec, req)
    }

    override fun onS_CMD_PROMO_GAMES_AUTH_TOKEN(url: String, nfcCardId: Long) {
        MessageDispatcher2.handleS_CMD_PROMO_GAMES_AUTH_TOKEN(this, url, nfcCardId)
    }

    override fun onS_CMD_RANK_INFO(ranking: PurchasePacket) {
        MessageDispatcher2.handleS_CMD_RANK_INFO(this, ranking)
    }

    override fun onS_CMD_READ_MAIL(req: ServerRequest?) {
        MessageDispatcher2.handleS_CMD_READ_MAIL(this, req)
    }

    override fun onS_CMD_REG_ACCOUNT_CHECK_NICK_RESULT(req: ServerRequest?) {
        MessageDispatcher2.handleS_CMD_REG_ACCOUNT_CHECK_NICK_RESULT(this, req)
    }

    override fun onS_CMD_REG_ACCOUNT_RESULT(req: ServerRequest?) {
        MessageDispatcher2.handleS_CMD_REG_ACCOUNT_RESULT(this, req)
    }

    override fun onS_CMD_REG_CONNECT_OK(req: ServerRequest?) {
        MessageDispatcher2.handleS_CMD_REG_CONNECT_OK(this, req)
    }

    override fun onS_CMD_REG_DEVICE_FCM() {
        MessageDispatcher2.handleS_CMD_REG_DEVICE_FCM(this)
    }

    override fun onS_CMD_REG_DEVICE_OK() {
        MessageDispatcher2.handleS_CMD_REG_DEVICE_OK(this)
    }

    override fun onS_CMD_REMIND_SAFE_PIN_RESULT() {
        MessageDispatcher2.handleS_CMD_REMIND_SAFE_PIN_RESULT(this)
    }

    override fun onS_CMD_RESERVE_SIT() {
        MessageDispatcher2.handleS_CMD_RESERVE_SIT(this)
    }

    override fun onS_CMD_SAFE_MONEY_MOVE_RESULT(currencyAmount: Long) {
        MessageDispatcher2.handleS_CMD_SAFE_MONEY_MOVE_RESULT(this, currencyAmount)
    }

    override fun onS_CMD_SEND_MAIL_RESULT(req: ServerRequest?, mailSentResultCode: Long) {
        MessageDispatcher2.handleS_CMD_SEND_MAIL_RESULT(this, req, mailSentResultCode)
    }

    override fun onS_CMD_SET_AVATAR_RESULT(errorCode: Long) {
        MessageDispatcher2.handleS_CMD_SET_AVATAR_RESULT(this, errorCode)
    }

    override fun onS_CMD_SET_NICK_OK(req: ServerRequest?) {
        MessageDispatcher2.handleS_CMD_SET_NICK_OK(this, req)
    }

    override fun onS_CMD_SET_SAFE_MSG_RESULT(req: ServerRequest?) {
        MessageDispatcher2.handleS_CMD_SET_SAFE_MSG_RESULT(this, req)
    }

    override fun onS_CMD_SET_SAFE_PIN_RESULT(req: ServerRequest?, t: Long) {
        MessageDispatcher2.handleS_CMD_SET_SAFE_PIN_RESULT(this, req, t)
    }

    override fun onS_CMD_SET_TOURNAMENT_REGISTRATION_STATE() {
        MessageDispatcher2.handleS_CMD_SET_TOURNAMENT_REGISTRATION_STATE(this)
    }

    override fun onS_CMD_SUPER_CUP_RANKING(id: Long, l: List<*>) {
        MessageDispatcher2.handleS_CMD_SUPER_CUP_RANKING(this, id, l)
    }

    override fun onS_CMD_TABLE_SETTINGS_CHANGE(req: ServerRequest?) {
        MessageDispatcher2.handleS_CMD_TABLE_SETTINGS_CHANGE(this, req)
    }

    override fun onS_CMD_TAKE_CREDIT_RESULT() {
        MessageDispatcher2.handleS_CMD_TAKE_CREDIT_RESULT(this)
    }

    override fun onS_CMD_TOURNAMENTS_HISTORY_LIST(nextRun: ArrayList<*>) {
        MessageDispatcher2.handleS_CMD_TOURNAMENTS_HISTORY_LIST(this, nextRun)
    }

    override fun onS_CMD_TOURNAMENTS_MOBILE(tglobals: ArrayList<*>) {
        MessageDispatcher2.handleS_CMD_TOURNAMENTS_MOBILE(this, tglobals)
    }

    override fun onS_CMD_TOURNAMENT_DETAILS_MOBILE(totalNumber: Long, details: TournamentDetails) {
        MessageDispatcher2.handleS_CMD_TOURNAMENT_DETAILS_MOBILE(this, totalNumber, details)
    }

    /**
     * The only callback that does not forward to MessageDispatcher2. A summary whose transferData
     * is not ModeTransferRequest.Companion.defaultMode is dropped without any effect: the view
     * model is not touched and callback is not invoked. The same pPlayers list goes, in order, to
     * the three view model calls and then to callback, so whatever those calls do to it is what
     * callback receives.
     */
    override fun onS_CMD_TOURNAMENT_SUMMARY_DETAILS(transferData: Int, pPlayers: ArrayList<*>) {
        // only the default mode's summary updates this lobby
        if (transferData == ModeTransferRequest.Companion.defaultMode) {
            // Runs before the ranking and player update steps. Moving it later would let those
            // steps see the positions this call resets, because all three read the same pPlayers
            // and the same tournament.state.
            TournamentLobbyViewModel.resetPlayerPositionsBridge(viewModel, pPlayers, tournament.state)
            // Takes tournament.state as it is at call time, not a copy saved in the constructor.
            // If the model's state changes between two summaries, each summary is ranked against
            // the state current when it arrives.
            TournamentLobbyViewModel.forwardRankPlayers(viewModel, pPlayers, tournament.state)
            // The current user is read from the view model on every summary and not cached here,
            // so a user change between summaries is picked up. tournament.currency goes with it so
            // player updates use the currency of this lobby's tournament.
            TournamentLobbyViewModel.forwardPlayerUpdates(viewModel, pPlayers, TournamentLobbyViewModel.getCurrentUserBridge(viewModel), tournament.currency)
            // Called last, once per accepted summary, after the view model has taken in the list.
            // A callback that reads the view model back sees this summary's state. An exception
            // from any of the three calls above skips it.
            callback.invoke(pPlayers)
        }
    }

    /**
     * Same payload type as onN_CMD_TRANSFERS_INFO, but it goes to handleS_CMD_TRANSFERS_INFO.
     */
    override fun onS_CMD_TRANSFERS_INFO(objectData: BankingManager.TransfersInfo) {
        MessageDispatcher2.handleS_CMD_TRANSFERS_INFO(this, objectData)
    }

    override fun onS_CMD_TRANSFER_CHECK_NICK_RESULT(req: ServerRequest?, nubUserPubId: Long, bankBalance: Long, nick: String, bonusListId: Short) {
        MessageDispatcher2.handleS_CMD_TRANSFER_CHECK_NICK_RESULT(this, req, nubUserPubId, bankBalance, nick, bonusListId)
    }

    override fun onS_CMD_TRANSFER_RESULT() {
        MessageDispatcher2.handleS_CMD_TRANSFER_RESULT(this)
    }

    override fun onS_CMD_UNREG_DEVICE_FCM() {
        MessageDispatcher2.handleS_CMD_UNREG_DEVICE_FCM(this)
    }

    override fun onS_CMD_USER_PRIVACY_SETTINGS(req: ServerRequest?, objectData: PrivacySettings) {
        MessageDispatcher2.handleS_CMD_USER_PRIVACY_SETTINGS(this, req, objectData)
    }

    override fun onS_CMD_VERIFY_TEL_RESULT(req: ServerRequest?, t: Short) {
        MessageDispatcher2.handleS_CMD_VERIFY_TEL_RESULT(this, req, t)
    }

    override fun onS_CMD_VIP_INFO(freeTelChanges: Long, currency: Short, chanceOfGift: Boolean, freeTelTimeReset: Long) {
        MessageDispatcher2.handleS_CMD_VIP_INFO(this, freeTelChanges, currency, chanceOfGift, freeTelTimeReset)
    }

    override fun onS_CMD_VIP_LEGEND_PROGRESS(req: ServerRequest?, objectData: PlayerSocialManager.VipLegendProgress) {
        MessageDispatcher2.handleS_CMD_VIP_LEGEND_PROGRESS(this, req, objectData)
    }

    override fun onS_CMD_VIP_POINTS_HISTORY(history: ArrayList<*>) {
        MessageDispatcher2.handleS_CMD_VIP_POINTS_HISTORY(this, history)
    }

    override fun onS_CMD_VIP_SHOP_CHAT_GIFTS(presentsMoreLiquidity: Long, friendsChatGifts: ArrayList<*>) {
        MessageDispatcher2.handleS_CMD_VIP_SHOP_CHAT_GIFTS(this, presentsMoreLiquidity, friendsChatGifts)
    }

    override fun onS_CMD_VIP_SHOP_DATA(objectData: JalsaLiaData) {
        MessageDispatcher2.handleS_CMD_VIP_SHOP_DATA(this, objectData)
    }

    override fun onS_CMD_VIP_SHOP_FRIENDS_LIST(moreLiquidityNeeded: Long, users: ArrayList<*>) {
        MessageDispatcher2.handleS_CMD_VIP_SHOP_FRIENDS_LIST(this, moreLiquidityNeeded, users)
    }

    override fun onS_CMD_VIP_SHOP_FRIEND_GIFT_LOCK_TIME(timeSeconds: Long) {
        MessageDispatcher2.handleS_CMD_VIP_SHOP_FRIEND_GIFT_LOCK_TIME(this, timeSeconds)
    }

    override fun onS_CMD_VIP_SHOP_HISTORY(result: ArrayList<*>) {
        MessageDispatcher2.handleS_CMD_VIP_SHOP_HISTORY(this, result)
    }

    override fun onS_CMD_VIP_SHOP_LAST_GIFTS(serverId: Long, n: Long, c: Int, post: Int, idx: ArrayList<*>) {
        MessageDispatcher2.handleS_CMD_VIP_SHOP_LAST_GIFTS(this, serverId, n, c, post, idx)
    }

    override fun onS_CMD_VIP_SHOP_PURCHASE() {
        MessageDispatcher2.handleS_CMD_VIP_SHOP_PURCHASE(this)
    }

    override fun onS_CMD_VIP_SHOP_TAKE_PLAYERS_GIFT(req: ServerRequest?, objectData: VipGiftTake) {
        MessageDispatcher2.handleS_CMD_VIP_SHOP_TAKE_PLAYERS_GIFT(this, req, objectData)
    }

    override fun onS_CMD_VIP_STATUS(currency: Short, freeTelChanges: Short, req: ServerRequest?) {
        MessageDispatcher2.handleS_CMD_VIP_STATUS(this, currency, freeTelChanges, req)
    }

    /**
     * A successful send is also reported to the dispatcher with this listener. req may be null.
     */
    override fun onSucceedRequestSend(req: ServerRequest?) {
        MessageDispatcher2.handleSucceedRequestSend(this, req)
    }
}
