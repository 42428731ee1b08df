/*
 * Routes the lobby's server commands: every callback but one calls straight through to the
 * ServerCommandListener default body with its arguments unchanged, so chat, friends, banking, VIP
 * and account traffic is handled here as it would be by the plain listener. The exception is the
 * summary details response. Once its mode check passes, its player list goes through three view
 * model steps and then out to callback. The three constructor values are read but never
 * reassigned, and the listener keeps no other state, so its only added effects are those view
 * model calls and the callback. Nothing here depends on the order in which callbacks arrive.
 */
package com.garvirio.lobby

import app.betting.PromoInfo
import app.betting.JalsaLiaData
import app.chat.ChatZenviTra
import app.chat.LegendarySpin
import app.chat.VipGift
import app.chat.VipGiftTake
import app.countries.EnumRegistry
import app.filter.WinInfo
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
import league.LeagueEntry
import league.LeagueStanding
import matches.MatchRecord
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

/**
 * Server command listener of the tournament lobby. Every callback goes to the
 * listener interface's default handling, except the tournament summary details,
 * which update the [viewModel] for the given [tournament] and are then passed
 * to [callback].
 */
internal class LobbyPacketListener(
    private val viewModel: TournamentLobbyViewModel,
    private val tournament: TournamentModel,
    private val callback: Function1<ArrayList<*>, Unit>,
) : ServerCommandListener {
    /**
     * Public chat and the private chat below go only to the default handling. Nothing in either
     * override touches viewModel or callback, since the interface default cannot see this class's
     * private properties.
     */
    override fun onCMD_CHAT(messageId: Long, roomServerId: Long, textMessage: String) {
        super.onCMD_CHAT(messageId, roomServerId, textMessage)
    }

    /**
     * Three Long values come before the text in this signature and are forwarded in the same
     * positions. Swapping two of them in the super call would still compile, so keep the argument
     * order matched to the parameter list when editing.
     */
    override fun onCMD_CHAT_PRIVATE(senderServerId: Long, messageId: Long, recipientServerId: Long, textMessage: String) {
        super.onCMD_CHAT_PRIVATE(senderServerId, messageId, recipientServerId, textMessage)
    }

    /**
     * None of the failure callbacks here (error response, failed send, request failure, timeout)
     * invokes callback. Code that waits on callback gets no signal from this listener when a
     * request fails.
     */
    override fun onErrorResponse(errorResponse: ErrorResponse) {
        super.onErrorResponse(errorResponse)
    }

    /**
     * req is nullable and is passed on without a check, so what happens for a null request is left
     * to the default implementation.
     */
    override fun onFailedRequestSend(req: ServerRequest?) {
        super.onFailedRequestSend(req)
    }

    override fun onN_CMD_ADMINS_LIST_CHANGED(managers: HashMap<*, *>) {
        super.onN_CMD_ADMINS_LIST_CHANGED(managers)
    }

    override fun onN_CMD_AFTER_USER_PAYMENT() {
        super.onN_CMD_AFTER_USER_PAYMENT()
    }

    /**
     * revNr arrives as a Short and revInfo as a Long, and both are forwarded with no widening or
     * conversion.
     */
    override fun onN_CMD_ANNIVERSARY_REWARD(revNr: Short, revInfo: Long) {
        super.onN_CMD_ANNIVERSARY_REWARD(revNr, revInfo)
    }

    override fun onN_CMD_AUTO_PAYOUT(signedTimestamp: Long) {
        super.onN_CMD_AUTO_PAYOUT(signedTimestamp)
    }

    override fun onN_CMD_AVAILABLE_FREE_TEL_CHANGES(freeTelChanges: Short) {
        super.onN_CMD_AVAILABLE_FREE_TEL_CHANGES(freeTelChanges)
    }

    /**
     * id and pp share the Long type, so only their position tells them apart in the super call.
     * Keep that position aligned with the parameter list.
     */
    override fun onN_CMD_AVATAR_CHANGED(id: Long, pp: Long, avatarId: String, avatarType: Short) {
        super.onN_CMD_AVATAR_CHANGED(id, pp, avatarId, avatarType)
    }

    override fun onN_CMD_BANK_PROMO_INFO(n: Boolean) {
        super.onN_CMD_BANK_PROMO_INFO(n)
    }

    override fun onN_CMD_BANK_PROMO_INFO_DETAILS(discountLess: PromoInfo) {
        super.onN_CMD_BANK_PROMO_INFO_DETAILS(discountLess)
    }

    override fun onN_CMD_BONUS_GAME_ACTIVE(s: Long) {
        super.onN_CMD_BONUS_GAME_ACTIVE(s)
    }

    override fun onN_CMD_BONUS_ON_LOGIN_INFO(reset: Long, displayListTypes: Int) {
        super.onN_CMD_BONUS_ON_LOGIN_INFO(reset, displayListTypes)
    }

    /**
     * All six big-win values are forwarded in the order received. None of them reaches viewModel,
     * so a large win does not reorder the lobby's players.
     */
    override fun onN_CMD_CHAT_BIGWIN(userId: Long, finished: Short, content: String, totalWinnings: Long, tidx: Int, msgobj: Int) {
        super.onN_CMD_CHAT_BIGWIN(userId, finished, content, totalWinnings, tidx, msgobj)
    }

    override fun onN_CMD_CHAT_BONUS_GAME_V2(zenviTra: ChatZenviTra) {
        super.onN_CMD_CHAT_BONUS_GAME_V2(zenviTra)
    }

    override fun onN_CMD_CHAT_FLOOD_LIMIT(time: Long, period: Long) {
        super.onN_CMD_CHAT_FLOOD_LIMIT(time, period)
    }

    override fun onN_CMD_CHAT_IGNOR_ACTIVE(code: Short, managerId: Long, duration: Long, timeLeft: Long) {
        super.onN_CMD_CHAT_IGNOR_ACTIVE(code, managerId, duration, timeLeft)
    }

    override fun onN_CMD_CHAT_IGNOR_EXPIRED(tag: Short, info: Long) {
        super.onN_CMD_CHAT_IGNOR_EXPIRED(tag, info)
    }

    override fun onN_CMD_CHAT_JACKPOT(jackpot: Long, description: String, reservedRowCount: Long, buttonTypes: Int) {
        super.onN_CMD_CHAT_JACKPOT(jackpot, description, reservedRowCount, buttonTypes)
    }

    override fun onN_CMD_CHAT_LEGENDARY_SPIN(chatSpin: LegendarySpin) {
        super.onN_CMD_CHAT_LEGENDARY_SPIN(chatSpin)
    }

    override fun onN_CMD_CHAT_LOCKED(type: Long, transferData: Long, rank: Char) {
        super.onN_CMD_CHAT_LOCKED(type, transferData, rank)
    }

    override fun onN_CMD_CHAT_NOT_VERIFIED(type: Long, transferData: Long) {
        super.onN_CMD_CHAT_NOT_VERIFIED(type, transferData)
    }

    /**
     * This player list is separate from the tournament ranking path. It is not cast, not given to
     * viewModel and not passed to callback.
     */
    override fun onN_CMD_CHAT_STATUS_PLAYERS_LIST(n: Long, info: ArrayList<*>) {
        super.onN_CMD_CHAT_STATUS_PLAYERS_LIST(n, info)
    }

    override fun onN_CMD_CLUB_GAME_FINISHED(nr: Long, player: Long, realRevNr: Long, objs: ArrayList<*>) {
        super.onN_CMD_CLUB_GAME_FINISHED(nr, player, realRevNr, objs)
    }

    /**
     * Connecting to tournaments does not update the lobby view model by itself. The players shown
     * change only when a default-mode summary details response arrives.
     */
    override fun onN_CMD_CONNECT_TO_TOURNAMENTS(tUserCommand: ArrayList<*>) {
        super.onN_CMD_CONNECT_TO_TOURNAMENTS(tUserCommand)
    }

    override fun onN_CMD_CREDIT_CHANGED(oldTimestamp: Long, timestamp: Long, dial: Long) {
        super.onN_CMD_CREDIT_CHANGED(oldTimestamp, timestamp, dial)
    }

    /**
     * Nothing in this override resets viewModel, so positions and ranks set by the last accepted
     * summary details stay as they were after a disconnect.
     */
    override fun onN_CMD_DISCONNECTED(gameMode: Long, state: Char, address: String) {
        super.onN_CMD_DISCONNECTED(gameMode, state, address)
    }

    override fun onN_CMD_FREE_SPINS_LIST(limitedCardData: HashMap<*, *>) {
        super.onN_CMD_FREE_SPINS_LIST(limitedCardData)
    }

    override fun onN_CMD_FRIENDS_BOX_INFO(cmd: EnumRegistry.OnlineStatus, sizeWffJpg: Long, which: Long) {
        super.onN_CMD_FRIENDS_BOX_INFO(cmd, sizeWffJpg, which)
    }

    override fun onN_CMD_FRIENDS_LIST_CHANGED(pp: Long, opCode: Short, vip: Short, relation: String) {
        super.onN_CMD_FRIENDS_LIST_CHANGED(pp, opCode, vip, relation)
    }

    override fun onN_CMD_FRIENDS_LIST_MOBILE(infos: Map<*, *>) {
        super.onN_CMD_FRIENDS_LIST_MOBILE(infos)
    }

    /**
     * Games to restore are forwarded only. The tournament property is not touched, and callback is
     * not invoked for them.
     */
    override fun onN_CMD_GAMES_TO_RESTORE(lbInfo: ArrayList<*>) {
        super.onN_CMD_GAMES_TO_RESTORE(lbInfo)
    }

    override fun onN_CMD_GAME_PLAY_STOPED(gametype: Long, resultMsgId: Short) {
        super.onN_CMD_GAME_PLAY_STOPED(gametype, resultMsgId)
    }

    override fun onN_CMD_IGNORED_LIST(rows: ArrayList<*>) {
        super.onN_CMD_IGNORED_LIST(rows)
    }

    override fun onN_CMD_IGNORED_LIST_CHANGED(pp: Long, codeOwner: Short, type: Short) {
        super.onN_CMD_IGNORED_LIST_CHANGED(pp, codeOwner, type)
    }

    override fun onN_CMD_IGNORE_ME_LIST(rows: ArrayList<*>) {
        super.onN_CMD_IGNORE_ME_LIST(rows)
    }

    override fun onN_CMD_INVITATION(lobbyNotification: KeyedRecord) {
        super.onN_CMD_INVITATION(lobbyNotification)
    }

    override fun onN_CMD_JACKPOT_VALUE(pp: Long, d: Long) {
        super.onN_CMD_JACKPOT_VALUE(pp, d)
    }

    override fun onN_CMD_LAST_TRANSACTION(id: Long, type: Long, update: Long, status: Short, amount: String, errorCode: String) {
        super.onN_CMD_LAST_TRANSACTION(id, type, update, status, amount, errorCode)
    }

    /**
     * The ByteArray s is forwarded as the same array reference, because Kotlin passes arrays by
     * reference and does not copy them. Anything the default does to its contents is visible to
     * whoever else holds it.
     */
    override fun onN_CMD_LEAGUE_GAME_ACTIVE(s: ByteArray, eventIndex: Short, minContentHeight: Short, gametype: EnumRegistry.GameType) {
        super.onN_CMD_LEAGUE_GAME_ACTIVE(s, eventIndex, minContentHeight, gametype)
    }

    override fun onN_CMD_LOBBY_NEW_VERSION(c: Char) {
        super.onN_CMD_LOBBY_NEW_VERSION(c)
    }

    override fun onN_CMD_LOBBY_STATS(total: Int, counters: HashMap<*, *>) {
        super.onN_CMD_LOBBY_STATS(total, counters)
    }

    /**
     * This pushed form and the response form onS_CMD_LOYALITY_STATS take the same eight
     * parameters, and both forward them unchanged in the same order.
     */
    override fun onN_CMD_LOYALITY_STATS(rankLevel: Short, startCredit: Long, nextReward: Short, vipLevelSignature: Long, winningNumber: Short, bonusListId: Short, currentWaitTime: Short, loyaltyPointsGem: EnumRegistry.Gem) {
        super.onN_CMD_LOYALITY_STATS(rankLevel, startCredit, nextReward, vipLevelSignature, winningNumber, bonusListId, currentWaitTime, loyaltyPointsGem)
    }

    override fun onN_CMD_NEW_MAIL(objectData: MessageRecord, startX: Long, startY: Long) {
        super.onN_CMD_NEW_MAIL(objectData, startX, startY)
    }

    override fun onN_CMD_PLAYERS_LIST(id: Long, infos: ArrayList<*>) {
        super.onN_CMD_PLAYERS_LIST(id, infos)
    }

    override fun onN_CMD_PLAYER_CONNECTED(id: Long, sharedLib: Player) {
        super.onN_CMD_PLAYER_CONNECTED(id, sharedLib)
    }

    override fun onN_CMD_PLAYER_DISCONNECTED(pp: Long, roomServerId: Long) {
        super.onN_CMD_PLAYER_DISCONNECTED(pp, roomServerId)
    }

    /**
     * A changed relation to another player is forwarded with its subtype. The ranked list in
     * viewModel is not revisited because of it.
     */
    override fun onN_CMD_PLAYER_RELATION_CHANGED(pp: Long, t: PlayerInfoManager.RelationType, relSubtype: Short) {
        super.onN_CMD_PLAYER_RELATION_CHANGED(pp, t, relSubtype)
    }

    override fun onN_CMD_PLAYER_STATUS_CHANGED(pp: Long, status: Long, langId: Short, roomServerId: Long) {
        super.onN_CMD_PLAYER_STATUS_CHANGED(pp, status, langId, roomServerId)
    }

    /**
     * VIP status changes for a player id are not applied to the WinInfo entries the view model
     * ranked. Only a new summary details response updates those.
     */
    override fun onN_CMD_PLAYER_VIP_CHANGED(pp: Long, status: Short) {
        super.onN_CMD_PLAYER_VIP_CHANGED(pp, status)
    }

    override fun onN_CMD_RANK_LEVEL_CHANGED(transferData: Short, id: Long, gcPasswordId: Short, grayStateTime: Short) {
        super.onN_CMD_RANK_LEVEL_CHANGED(transferData, id, gcPasswordId, grayStateTime)
    }

    override fun onN_CMD_READ_MAIL(data: ArrayList<*>) {
        super.onN_CMD_READ_MAIL(data)
    }

    override fun onN_CMD_REMOVE_CHAT_MESSAGES(managerId: Long, gmt: Short) {
        super.onN_CMD_REMOVE_CHAT_MESSAGES(managerId, gmt)
    }

    override fun onN_CMD_SERVER_AVAILABLE(id: Long) {
        super.onN_CMD_SERVER_AVAILABLE(id)
    }

    /**
     * Both time and offset are nullable here, unlike most Long parameters in this listener. Either
     * may be null, and each is forwarded as it is with no default substituted.
     */
    override fun onN_CMD_SERVER_TIME(time: Long?, offset: Long?) {
        super.onN_CMD_SERVER_TIME(time, offset)
    }

    override fun onN_CMD_SERVER_UNAVAILABLE(id: Long) {
        super.onN_CMD_SERVER_UNAVAILABLE(id)
    }

    override fun onN_CMD_SPADES_CHANGED(cnt: Int) {
        super.onN_CMD_SPADES_CHANGED(cnt)
    }

    override fun onN_CMD_SYSTEM_CHAT(id: Long, c: Char, shortMsgKey: String, values: String) {
        super.onN_CMD_SYSTEM_CHAT(id, c, shortMsgKey, values)
    }

    override fun onN_CMD_SYSTEM_MSG(id: Long, type: Char, value: String, relationType: String) {
        super.onN_CMD_SYSTEM_MSG(id, type, value, relationType)
    }

    override fun onN_CMD_TABLE_ADMIN_CHANGED(oldAdmin: Long, tableIdx: Long) {
        super.onN_CMD_TABLE_ADMIN_CHANGED(oldAdmin, tableIdx)
    }

    override fun onN_CMD_TABLE_SETTINGS_CHANGE(oldw: Long, mtype: Short, subtype: Short) {
        super.onN_CMD_TABLE_SETTINGS_CHANGE(oldw, mtype, subtype)
    }

    /**
     * Tournament chat goes to the default handling just like ordinary chat. Note that
     * roomServerId2 is an Int here, while room ids elsewhere in this listener are Long.
     */
    override fun onN_CMD_TOURNAMENT_CHAT_MESSAGE(messageId: Long, chatTournamentFlag: EnumRegistry.ChatTournamentFlag, messageFlag: EnumRegistry.MessageFlag, textMessage: String, roomServerId2: Int) {
        super.onN_CMD_TOURNAMENT_CHAT_MESSAGE(messageId, chatTournamentFlag, messageFlag, textMessage, roomServerId2)
    }

    /**
     * Pushed tournament info does not replace the tournament property, which is a val fixed at
     * construction. The details handler keeps reading state and currency from that same model
     * object.
     */
    override fun onN_CMD_TOURNAMENT_INFO(tournamentInfo: TournamentInfo) {
        super.onN_CMD_TOURNAMENT_INFO(tournamentInfo)
    }

    /**
     * A player list pushed here is not run through the view model. Re-ranking and the callback are
     * driven only by the summary details response.
     */
    override fun onN_CMD_TOURNAMENT_PLAYER_LIST(id: Long, objects: ArrayList<*>) {
        super.onN_CMD_TOURNAMENT_PLAYER_LIST(id, objects)
    }

    override fun onN_CMD_TOURNAMENT_START_SOON(type: String) {
        super.onN_CMD_TOURNAMENT_START_SOON(type)
    }

    /**
     * Despite the similar name, this listener applies no mode check to this pushed summary and
     * does not give it to viewModel or callback. Only onS_CMD_TOURNAMENT_SUMMARY_DETAILS does
     * that.
     */
    override fun onN_CMD_TOURNAMENT_SUMMARY(tournamentSummary: TournamentSummary) {
        super.onN_CMD_TOURNAMENT_SUMMARY(tournamentSummary)
    }

    /**
     * The winner name is forwarded as it is. It is not matched against the players the view model
     * ranked.
     */
    override fun onN_CMD_TOURNAMENT_WINNER(name: String) {
        super.onN_CMD_TOURNAMENT_WINNER(name)
    }

    /**
     * This pushed transfers info and the onS_CMD_TRANSFERS_INFO response take the same
     * TransfersInfo type, and both only forward it.
     */
    override fun onN_CMD_TRANSFERS_INFO(objectData: BankingManager.TransfersInfo) {
        super.onN_CMD_TRANSFERS_INFO(objectData)
    }

    override fun onN_CMD_USER_ACCOUNT(transfer: Long, bankBalance: Long) {
        super.onN_CMD_USER_ACCOUNT(transfer, bankBalance)
    }

    override fun onN_CMD_USER_PROPERTIES(data: UserProperties) {
        super.onN_CMD_USER_PROPERTIES(data)
    }

    override fun onN_CMD_USER_SOCIAL_STATS(data: UserSocialStats) {
        super.onN_CMD_USER_SOCIAL_STATS(data)
    }

    override fun onN_CMD_VIPPOINTS_CHANGED(oldTimestamp: Long, timestamp: Long) {
        super.onN_CMD_VIPPOINTS_CHANGED(oldTimestamp, timestamp)
    }

    override fun onN_CMD_VIP_POINTS_MULTIPIER_TIMESTAMP_CHANGED(timestamp: Long) {
        super.onN_CMD_VIP_POINTS_MULTIPIER_TIMESTAMP_CHANGED(timestamp)
    }

    override fun onN_CMD_VIP_REWARD(sessionId: Long, playerNumber: Short, experienceReward: Short, currencyReward: Short) {
        super.onN_CMD_VIP_REWARD(sessionId, playerNumber, experienceReward, currencyReward)
    }

    override fun onN_CMD_VIP_SHOP_CHAT_PLAYERS_GIFT(gifted: Long, giftedId: Long, s: VipGift) {
        super.onN_CMD_VIP_SHOP_CHAT_PLAYERS_GIFT(gifted, giftedId, s)
    }

    /**
     * The welcome value is an Int forwarded unchanged. Receiving it does not reset the lobby view
     * model.
     */
    override fun onN_CMD_WELCOME(lbCommonDataSaver: Int) {
        super.onN_CMD_WELCOME(lbCommonDataSaver)
    }

    /**
     * The RequestException is handed to the default implementation rather than thrown from this
     * override. As with the other failures, callback is not invoked.
     */
    override fun onRequestFailed(error: RequestException) {
        super.onRequestFailed(error)
    }

    /**
     * A timeout leaves viewModel as the last accepted summary details left it. No request is
     * resent from this listener.
     */
    override fun onRequestTimeout(req: ServerRequest?) {
        super.onRequestTimeout(req)
    }

    override fun onS_CMD_ACCOUNT_HISTORY(accountBalance: Long, history: ArrayList<*>) {
        super.onS_CMD_ACCOUNT_HISTORY(accountBalance, history)
    }

    /**
     * All nine account values, including names, email and telNr, are forwarded in received order.
     * This listener stores none of them in its own state.
     */
    override fun onS_CMD_ACCOUNT_INFO(firstName: String, lastName: String, email: String, telNr: String, avatarType: Short, vipStatus: Short, promotionState: Short, reset: Long, provider: PlayerState.SocialProvider) {
        super.onS_CMD_ACCOUNT_INFO(firstName, lastName, email, telNr, avatarType, vipStatus, promotionState, reset, provider)
    }

    override fun onS_CMD_ACTIVATE_FREE_SPINS(req: ServerRequest?, result: Int, time: Int) {
        super.onS_CMD_ACTIVATE_FREE_SPINS(req, result, time)
    }

    override fun onS_CMD_ADMINS_LIST(managers: HashMap<*, *>) {
        super.onS_CMD_ADMINS_LIST(managers)
    }

    /**
     * A successful authenticated connect is forwarded only. The lobby's view model is not primed
     * here, so the players shown still wait for a summary details response.
     */
    override fun onS_CMD_AUTH_CONNECT_OK(autoSubmitAction: AuthResult, id: Long, automaticDownload: String, serverTimestamp: Long, limit: Long) {
        super.onS_CMD_AUTH_CONNECT_OK(autoSubmitAction, id, automaticDownload, serverTimestamp, limit)
    }

    override fun onS_CMD_AUTH_TMP_SET_NEW_PASSWORD_RESULT() {
        super.onS_CMD_AUTH_TMP_SET_NEW_PASSWORD_RESULT()
    }

    override fun onS_CMD_AVATAR_VER(req: ServerRequest?, id: Long, revNr: Short) {
        super.onS_CMD_AVATAR_VER(req, id, revNr)
    }

    override fun onS_CMD_BANK_INFO(objectData: BankingManager.BankInfo) {
        super.onS_CMD_BANK_INFO(objectData)
    }

    override fun onS_CMD_CALL_ADMIN() {
        super.onS_CMD_CALL_ADMIN()
    }

    override fun onS_CMD_CANCEL_SIT_RESERVATION() {
        super.onS_CMD_CANCEL_SIT_RESERVATION()
    }

    /**
     * A cancelled tournament is not reflected in viewModel or callback from this override. Neither
     * is a newly created one (onS_CMD_CREATE_TOURNAMENT).
     */
    override fun onS_CMD_CANCEL_TOURNAMENT() {
        super.onS_CMD_CANCEL_TOURNAMENT()
    }

    override fun onS_CMD_CASH(gamekey: Long, req: ServerRequest?) {
        super.onS_CMD_CASH(gamekey, req)
    }

    override fun onS_CMD_CHANGE_EMAIL_RESULT(req: ServerRequest?) {
        super.onS_CMD_CHANGE_EMAIL_RESULT(req)
    }

    override fun onS_CMD_CHANGE_PASSWORD_RESULT(req: ServerRequest?) {
        super.onS_CMD_CHANGE_PASSWORD_RESULT(req)
    }

    override fun onS_CMD_CHANGE_PROFILE_RESULT(req: ServerRequest?) {
        super.onS_CMD_CHANGE_PROFILE_RESULT(req)
    }

    override fun onS_CMD_CHANGE_VIP_OPTIONS_RESULT() {
        super.onS_CMD_CHANGE_VIP_OPTIONS_RESULT()
    }

    override fun onS_CMD_CHECK_CHANGE_EMAIL_RESULT(req: ServerRequest?) {
        super.onS_CMD_CHECK_CHANGE_EMAIL_RESULT(req)
    }

    override fun onS_CMD_CHECK_PRIVACY(privacySubtype: Short) {
        super.onS_CMD_CHECK_PRIVACY(privacySubtype)
    }

    override fun onS_CMD_CLUB_KICK_FROM_SIT() {
        super.onS_CMD_CLUB_KICK_FROM_SIT()
    }

    override fun onS_CMD_CONFIRM_EMAIL_RESULT(req: ServerRequest?) {
        super.onS_CMD_CONFIRM_EMAIL_RESULT(req)
    }

    override fun onS_CMD_CONFIRM_TEL_RESULT(req: ServerRequest?) {
        super.onS_CMD_CONFIRM_TEL_RESULT(req)
    }

    override fun onS_CMD_CONNECT_BOX_GAME(boxGame: BoxGameConnect) {
        super.onS_CMD_CONNECT_BOX_GAME(boxGame)
    }

    /**
     * The TableMode value arrives in second position and is forwarded there, between the Long id
     * and the nullable req.
     */
    override fun onS_CMD_CONNECT_OK(chatServerId: Long, chatServerId2: EnumRegistry.TableMode, req: ServerRequest?) {
        super.onS_CMD_CONNECT_OK(chatServerId, chatServerId2, req)
    }

    override fun onS_CMD_CRAZY_MISSIONS(missionInfos: AlvaLia) {
        super.onS_CMD_CRAZY_MISSIONS(missionInfos)
    }

    override fun onS_CMD_CREATE_CLUB_TABLE(gname: Long, newLilyState: EnumRegistry.TableMode, req: ServerRequest?) {
        super.onS_CMD_CREATE_CLUB_TABLE(gname, newLilyState, req)
    }

    override fun onS_CMD_CREATE_ROOM_OK(roomServerId: Long, req: ServerRequest?) {
        super.onS_CMD_CREATE_ROOM_OK(roomServerId, req)
    }

    override fun onS_CMD_CREATE_TOURNAMENT() {
        super.onS_CMD_CREATE_TOURNAMENT()
    }

    override fun onS_CMD_CREDIT_INFO(currency: Long, pp: Long, dial: Long) {
        super.onS_CMD_CREDIT_INFO(currency, pp, dial)
    }

    /**
     * The daily league ranking list is forwarded only. It is separate from the WinInfo list that
     * the view model ranks in the summary details handler.
     */
    override fun onS_CMD_DAILY_LEAGUE_RANKING(id: Long, l: List<MatchRecord>) {
        super.onS_CMD_DAILY_LEAGUE_RANKING(id, l)
    }

    override fun onS_CMD_DELETE_MAIL(req: ServerRequest?) {
        super.onS_CMD_DELETE_MAIL(req)
    }

    override fun onS_CMD_DELETE_MESSAGE_THREAD(req: ServerRequest?) {
        super.onS_CMD_DELETE_MESSAGE_THREAD(req)
    }

    override fun onS_CMD_DISCONNECT_BOX_GAME() {
        super.onS_CMD_DISCONNECT_BOX_GAME()
    }

    override fun onS_CMD_FIRST_MASTER_DATA(rev: Long, offered: Short, photoUrl: String, transferData: Long, gender: EnumRegistry.Gender) {
        super.onS_CMD_FIRST_MASTER_DATA(rev, offered, photoUrl, transferData, gender)
    }

    override fun onS_CMD_FIRST_STATISTICS_DATA(objectData: FirstStatisticsResponse) {
        super.onS_CMD_FIRST_STATISTICS_DATA(objectData)
    }

    override fun onS_CMD_FREE_REMIND_PASSWORD_RESULT() {
        super.onS_CMD_FREE_REMIND_PASSWORD_RESULT()
    }

    override fun onS_CMD_FRIENDS_IGNORE_INFO(intVal: Long, friends: ArrayList<*>) {
        super.onS_CMD_FRIENDS_IGNORE_INFO(intVal, friends)
    }

    override fun onS_CMD_FRIENDS_IGNORE_LIST(intVal: Long, friends: ArrayList<*>) {
        super.onS_CMD_FRIENDS_IGNORE_LIST(intVal, friends)
    }

    override fun onS_CMD_FRIENDS_INFO(requestCode: Int, resultCode: Short, friends: ArrayList<*>, req: ServerRequest?) {
        super.onS_CMD_FRIENDS_INFO(requestCode, resultCode, friends, req)
    }

    override fun onS_CMD_FRIEND_ACCEPT_RESULT(req: ServerRequest?) {
        super.onS_CMD_FRIEND_ACCEPT_RESULT(req)
    }

    override fun onS_CMD_FRIEND_ADD_RESULT(req: ServerRequest?, result: EnumRegistry.InvitationResult) {
        super.onS_CMD_FRIEND_ADD_RESULT(req, result)
    }

    override fun onS_CMD_FRIEND_IGNORE_ADD_RESULT(req: ServerRequest?) {
        super.onS_CMD_FRIEND_IGNORE_ADD_RESULT(req)
    }

    override fun onS_CMD_FRIEND_IGNORE_REMOVE_RESULT(req: ServerRequest?) {
        super.onS_CMD_FRIEND_IGNORE_REMOVE_RESULT(req)
    }

    override fun onS_CMD_FRIEND_REMOVE_OK(req: ServerRequest?) {
        super.onS_CMD_FRIEND_REMOVE_OK(req)
    }

    override fun onS_CMD_GAME_BONUS_HISTORY(req: ServerRequest?, entries: ArrayList<*>) {
        super.onS_CMD_GAME_BONUS_HISTORY(req, entries)
    }

    /**
     * port arrives as a Short and is forwarded as a Short. No conversion is applied to it here.
     */
    override fun onS_CMD_GAME_ROOM(req: ServerRequest?, gameNumber: Long, ip: String, port: Short, selectCmdMask1: Long, dial: Long) {
        super.onS_CMD_GAME_ROOM(req, gameNumber, ip, port, selectCmdMask1, dial)
    }

    override fun onS_CMD_GAME_ROOMS(req: ServerRequest?, subs: ArrayList<*>) {
        super.onS_CMD_GAME_ROOMS(req, subs)
    }

    override fun onS_CMD_GET_FIRST_PUBLIC_GAME_BY_COUNTRY(invitationType: Long) {
        super.onS_CMD_GET_FIRST_PUBLIC_GAME_BY_COUNTRY(invitationType)
    }

    override fun onS_CMD_INVITATIONS(id: Long, invitations: ArrayList<*>) {
        super.onS_CMD_INVITATIONS(id, invitations)
    }

    override fun onS_CMD_JACKPOTS(req: ServerRequest?, jackpot: Jackpot) {
        super.onS_CMD_JACKPOTS(req, jackpot)
    }

    override fun onS_CMD_LEGENDARY_SPIN_INFO(objectData: SpinInfoResponse) {
        super.onS_CMD_LEGENDARY_SPIN_INFO(objectData)
    }

    override fun onS_CMD_LEGENDARY_SPIN_RANKING(message: Long, type: List<*>) {
        super.onS_CMD_LEGENDARY_SPIN_RANKING(message, type)
    }

    override fun onS_CMD_LOYALITY_STATS(rankLevel: Short, startCredit: Long, nextReward: Short, vipLevelSignature: Long, winningNumber: Short, bonusListId: Short, currentWaitTime: Short, loyaltyPointsGem: EnumRegistry.Gem) {
        super.onS_CMD_LOYALITY_STATS(rankLevel, startCredit, nextReward, vipLevelSignature, winningNumber, bonusListId, currentWaitTime, loyaltyPointsGem)
    }

    /**
     * Nine arguments, seven of them Long between req and messages, are forwarded positionally. A
     * reordering would still compile, so edits must keep them aligned.
     */
    override fun onS_CMD_MAILS(req: ServerRequest?, allCount: Long, unreadCount: Long, oldestMessage: Long, newestMessage: Long, inboxCount: Long, outboxCount: Long, fromIdx: Long, messages: ArrayList<*>) {
        super.onS_CMD_MAILS(req, allCount, unreadCount, oldestMessage, newestMessage, inboxCount, outboxCount, fromIdx, messages)
    }

    override fun onS_CMD_MASTERS_CUP_INFO(objectData: BankingManager.MastersCupInfo) {
        super.onS_CMD_MASTERS_CUP_INFO(objectData)
    }

    /**
     * Masters cup and super cup rankings take typed List parameters rather than ArrayList<*>, and
     * they are forwarded the same way, without going to viewModel.
     */
    override fun onS_CMD_MASTERS_CUP_RANKING(id: Long, l: List<LeagueEntry>) {
        super.onS_CMD_MASTERS_CUP_RANKING(id, l)
    }

    override fun onS_CMD_MONEY_MOVE_OK(subPubId: Long, tokenPubId: Long) {
        super.onS_CMD_MONEY_MOVE_OK(subPubId, tokenPubId)
    }

    override fun onS_CMD_NOTIFICATIONS_OPTIONS(objectData: NotificationOptions) {
        super.onS_CMD_NOTIFICATIONS_OPTIONS(objectData)
    }

    override fun onS_CMD_OPEN_SAFE_RESULT(t: Long) {
        super.onS_CMD_OPEN_SAFE_RESULT(t)
    }

    override fun onS_CMD_PLAYERS_GALLERY(pp: Long, nubId: Long, imageRevision: Long, existingGalleryImageIdMap: ArrayList<*>, entityChanged: Boolean) {
        super.onS_CMD_PLAYERS_GALLERY(pp, nubId, imageRevision, existingGalleryImageIdMap, entityChanged)
    }

    override fun onS_CMD_PLAYER_NICK(req: ServerRequest?, newNick: String) {
        super.onS_CMD_PLAYER_NICK(req, newNick)
    }

    override fun onS_CMD_PLAYER_PROFILE_INFO(objectData: ProfileInfo) {
        super.onS_CMD_PLAYER_PROFILE_INFO(objectData)
    }

    override fun onS_CMD_PLAYER_RELATION(t: PlayerInfoManager.RelationType, accessLevel: Short) {
        super.onS_CMD_PLAYER_RELATION(t, accessLevel)
    }

    override fun onS_CMD_PLAYER_STATS_INFO(baseId: Long, rank: Long, drawCount: Long, totalNum: Long, totalWinsNum: Long) {
        super.onS_CMD_PLAYER_STATS_INFO(baseId, rank, drawCount, totalNum, totalWinsNum)
    }

    override fun onS_CMD_PROFILE_ACCESS_DENIED(requestedId: Short, ec: Short, req: ServerRequest?) {
        super.onS_CMD_PROFILE_ACCESS_DENIED(requestedId, ec, req)
    }

    override fun onS_CMD_PROMO_GAMES_AUTH_TOKEN(url: String, nfcCardId: Long) {
        super.onS_CMD_PROMO_GAMES_AUTH_TOKEN(url, nfcCardId)
    }

    override fun onS_CMD_RANK_INFO(ranking: PurchasePacket) {
        super.onS_CMD_RANK_INFO(ranking)
    }

    override fun onS_CMD_READ_MAIL(req: ServerRequest?) {
        super.onS_CMD_READ_MAIL(req)
    }

    override fun onS_CMD_REG_ACCOUNT_CHECK_NICK_RESULT(req: ServerRequest?) {
        super.onS_CMD_REG_ACCOUNT_CHECK_NICK_RESULT(req)
    }

    override fun onS_CMD_REG_ACCOUNT_RESULT(req: ServerRequest?) {
        super.onS_CMD_REG_ACCOUNT_RESULT(req)
    }

    override fun onS_CMD_REG_CONNECT_OK(req: ServerRequest?) {
        super.onS_CMD_REG_CONNECT_OK(req)
    }

    override fun onS_CMD_REG_DEVICE_FCM() {
        super.onS_CMD_REG_DEVICE_FCM()
    }

    override fun onS_CMD_REG_DEVICE_OK() {
        super.onS_CMD_REG_DEVICE_OK()
    }

    override fun onS_CMD_REMIND_SAFE_PIN_RESULT() {
        super.onS_CMD_REMIND_SAFE_PIN_RESULT()
    }

    override fun onS_CMD_RESERVE_SIT() {
        super.onS_CMD_RESERVE_SIT()
    }

    override fun onS_CMD_SAFE_MONEY_MOVE_RESULT(currencyAmount: Long) {
        super.onS_CMD_SAFE_MONEY_MOVE_RESULT(currencyAmount)
    }

    override fun onS_CMD_SEND_MAIL_RESULT(req: ServerRequest?, mailSentResultCode: Long) {
        super.onS_CMD_SEND_MAIL_RESULT(req, mailSentResultCode)
    }

    override fun onS_CMD_SET_AVATAR_RESULT(errorCode: Long) {
        super.onS_CMD_SET_AVATAR_RESULT(errorCode)
    }

    override fun onS_CMD_SET_NICK_OK(req: ServerRequest?) {
        super.onS_CMD_SET_NICK_OK(req)
    }

    override fun onS_CMD_SET_SAFE_MSG_RESULT(req: ServerRequest?) {
        super.onS_CMD_SET_SAFE_MSG_RESULT(req)
    }

    override fun onS_CMD_SET_SAFE_PIN_RESULT(req: ServerRequest?, t: Long) {
        super.onS_CMD_SET_SAFE_PIN_RESULT(req, t)
    }

    /**
     * A registration state change carries no arguments and prompts no refresh from this listener.
     * A new ranking still needs a summary details response.
     */
    override fun onS_CMD_SET_TOURNAMENT_REGISTRATION_STATE() {
        super.onS_CMD_SET_TOURNAMENT_REGISTRATION_STATE()
    }

    override fun onS_CMD_SUPER_CUP_RANKING(id: Long, l: List<LeagueStanding>) {
        super.onS_CMD_SUPER_CUP_RANKING(id, l)
    }

    override fun onS_CMD_TABLE_SETTINGS_CHANGE(req: ServerRequest?) {
        super.onS_CMD_TABLE_SETTINGS_CHANGE(req)
    }

    override fun onS_CMD_TAKE_CREDIT_RESULT() {
        super.onS_CMD_TAKE_CREDIT_RESULT()
    }

    /**
     * The history list of tournaments is forwarded only. No entry of it is passed to viewModel or
     * callback.
     */
    override fun onS_CMD_TOURNAMENTS_HISTORY_LIST(nextRun: ArrayList<*>) {
        super.onS_CMD_TOURNAMENTS_HISTORY_LIST(nextRun)
    }

    /**
     * The tournament list response is forwarded only. The tournament property is not swapped for
     * any entry of it.
     */
    override fun onS_CMD_TOURNAMENTS_MOBILE(tglobals: ArrayList<*>) {
        super.onS_CMD_TOURNAMENTS_MOBILE(tglobals)
    }

    /**
     * Unlike the summary details handler below, this handler takes no mode argument and does not
     * apply its details object to viewModel. The object is only forwarded with totalNumber.
     */
    override fun onS_CMD_TOURNAMENT_DETAILS_MOBILE(totalNumber: Long, details: TournamentDetails) {
        super.onS_CMD_TOURNAMENT_DETAILS_MOBILE(totalNumber, details)
    }

    /**
     * The only callback that does not forward to the default handling. A summary whose transferData
     * is not ModeTransferRequest.getDefaultMode() is dropped without any effect: the view
     * model is not touched and callback is not invoked. The same pPlayers list goes, in order, to
     * the three view model calls and then to callback, so whatever those calls do to it is what
     * callback receives.
     */
    override fun onS_CMD_TOURNAMENT_SUMMARY_DETAILS(transferData: Int, pPlayers: ArrayList<*>) {
        // only the default mode's summary updates this lobby
        if (transferData == ModeTransferRequest.getDefaultMode()) {
            // The cast cannot fail at this line because ArrayList is always a List. It checks no
            // element types, and it returns the same list object rather than a copy.
            // tournament.state is read at this moment from the model fixed at construction.
            viewModel.resetPlayerPositions(pPlayers as List<WinInfo>, tournament.state)
            // rankPlayers sees the list exactly as resetPlayerPositions left it. tournament.state
            // is read again here rather than reused from the line above.
            viewModel.rankPlayers(pPlayers as List<WinInfo>, tournament.state)
            // Only this step gets the current user, and viewModel.currentUser is read at call
            // time. The currency also comes from the tournament model at this moment, not from the
            // summary's data.
            viewModel.applyPlayerUpdates(pPlayers as List<WinInfo>, viewModel.currentUser, tournament.currency)
            // callback gets pPlayers under its original ArrayList<*> type. It is invoked directly
            // on the thread running this handler, after the three view model calls return. If one
            // of those calls throws, callback is not reached for this summary.
            callback.invoke(pPlayers)
        }
    }

    /**
     * Both the pushed onN_CMD_TRANSFERS_INFO and this response only forward their TransfersInfo.
     * Neither reaches viewModel.
     */
    override fun onS_CMD_TRANSFERS_INFO(objectData: BankingManager.TransfersInfo) {
        super.onS_CMD_TRANSFERS_INFO(objectData)
    }

    /**
     * Five values, including the nick and a bank balance, are forwarded with req in first
     * position. The nullable req is not checked here.
     */
    override fun onS_CMD_TRANSFER_CHECK_NICK_RESULT(req: ServerRequest?, nubUserPubId: Long, bankBalance: Long, nick: String, bonusListId: Short) {
        super.onS_CMD_TRANSFER_CHECK_NICK_RESULT(req, nubUserPubId, bankBalance, nick, bonusListId)
    }

    override fun onS_CMD_TRANSFER_RESULT() {
        super.onS_CMD_TRANSFER_RESULT()
    }

    override fun onS_CMD_UNREG_DEVICE_FCM() {
        super.onS_CMD_UNREG_DEVICE_FCM()
    }

    /**
     * Privacy settings are forwarded with the nullable req. This listener keeps no copy of them.
     */
    override fun onS_CMD_USER_PRIVACY_SETTINGS(req: ServerRequest?, objectData: PrivacySettings) {
        super.onS_CMD_USER_PRIVACY_SETTINGS(req, objectData)
    }

    override fun onS_CMD_VERIFY_TEL_RESULT(req: ServerRequest?, t: Short) {
        super.onS_CMD_VERIFY_TEL_RESULT(req, t)
    }

    /**
     * Three Long values and a Boolean are forwarded in received order. VIP data never reaches the
     * tournament view model from this listener.
     */
    override fun onS_CMD_VIP_INFO(freeTelChanges: Long, currency: Short, chanceOfGift: Boolean, freeTelTimeReset: Long) {
        super.onS_CMD_VIP_INFO(freeTelChanges, currency, chanceOfGift, freeTelTimeReset)
    }

    override fun onS_CMD_VIP_LEGEND_PROGRESS(req: ServerRequest?, objectData: PlayerSocialManager.VipLegendProgress) {
        super.onS_CMD_VIP_LEGEND_PROGRESS(req, objectData)
    }

    override fun onS_CMD_VIP_POINTS_HISTORY(history: ArrayList<*>) {
        super.onS_CMD_VIP_POINTS_HISTORY(history)
    }

    override fun onS_CMD_VIP_SHOP_CHAT_GIFTS(presentsMoreLiquidity: Long, friendsChatGifts: ArrayList<*>) {
        super.onS_CMD_VIP_SHOP_CHAT_GIFTS(presentsMoreLiquidity, friendsChatGifts)
    }

    override fun onS_CMD_VIP_SHOP_DATA(objectData: JalsaLiaData) {
        super.onS_CMD_VIP_SHOP_DATA(objectData)
    }

    override fun onS_CMD_VIP_SHOP_FRIENDS_LIST(moreLiquidityNeeded: Long, users: ArrayList<*>) {
        super.onS_CMD_VIP_SHOP_FRIENDS_LIST(moreLiquidityNeeded, users)
    }

    override fun onS_CMD_VIP_SHOP_FRIEND_GIFT_LOCK_TIME(timeSeconds: Long) {
        super.onS_CMD_VIP_SHOP_FRIEND_GIFT_LOCK_TIME(timeSeconds)
    }

    override fun onS_CMD_VIP_SHOP_HISTORY(result: ArrayList<*>) {
        super.onS_CMD_VIP_SHOP_HISTORY(result)
    }

    /**
     * Four numeric values precede the list, two Long and two Int, and they are forwarded
     * positionally. The list is passed as the same reference.
     */
    override fun onS_CMD_VIP_SHOP_LAST_GIFTS(serverId: Long, n: Long, c: Int, post: Int, idx: ArrayList<*>) {
        super.onS_CMD_VIP_SHOP_LAST_GIFTS(serverId, n, c, post, idx)
    }

    override fun onS_CMD_VIP_SHOP_PURCHASE() {
        super.onS_CMD_VIP_SHOP_PURCHASE()
    }

    override fun onS_CMD_VIP_SHOP_TAKE_PLAYERS_GIFT(req: ServerRequest?, objectData: VipGiftTake) {
        super.onS_CMD_VIP_SHOP_TAKE_PLAYERS_GIFT(req, objectData)
    }

    override fun onS_CMD_VIP_STATUS(currency: Short, freeTelChanges: Short, req: ServerRequest?) {
        super.onS_CMD_VIP_STATUS(currency, freeTelChanges, req)
    }

    /**
     * A successful send only means the request left. It does not invoke callback, which fires only
     * after a summary details response with the default mode.
     */
    override fun onSucceedRequestSend(req: ServerRequest?) {
        super.onSucceedRequestSend(req)
    }
}
