package com.garvirio.lobby

import utils.CollectionUtils
import chat.ChatBonusGame
import chat.LegendarySpin
import chat.VipGift
import chat.VipGiftTake
import app.betting.PromoInfo
import app.betting.JalsaLiaData
import app.countries.EnumRegistry
import app.filter.PurchasePacket
import app.filter.TournamentDetails
import app.filter.TournamentInfo
import app.filter.TournamentState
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
import app.player.Player
import app.player.PlayerInfoManager
import app.player.PlayerState
import app.player.KeyedRecord
import app.player.Jackpot
import app.player.MessageRecord
import app.player.PrivacySettings
import app.profile.filter.ProfileInfo
import app.settings.BoxGameConnect
import app.spin.SpinInfoResponse
import com.garvirio.gamecommon.baseGame.managers.BankingManager
import com.garvirio.gamecommon.baseGame.managers.NotificationOptions
import com.garvirio.gamecommon.baseGame.managers.PlayerSocialManager
import errorreport.ErrorResponse

/**
 * Listener for one tournament-summary load. The refresh flag is fixed per instance and decides
 * whether a summary page replaces the list or is appended to it. Only
 * onS_CMD_TOURNAMENT_SUMMARY_DETAILS has its own logic. Every other callback passes its arguments
 * unchanged to the MessageDispatcher2 method of the same name, with this listener as the first
 * argument.
 */
class TournamentLobbyServerListener(
    private val refresh: Boolean,
    private val viewModel: TournamentLobbyViewModel,
    private val currency: EnumRegistry.Currency
) : ServerCommandListener {

    /**
     * Handles one page of tournament summary players. The count argument is not read here; only
     * the players list drives ranking, updates and paging.
     */
    override fun onS_CMD_TOURNAMENT_SUMMARY_DETAILS(count: Int, players: ArrayList<*>?) {
        // A null list skips ranking and player updates entirely but still reaches the paging
        // branch below.
        players?.let {
            // The sort result is not kept. The calls below receive the same list object that was
            // passed to the sort. The score comparator is wrapped in TieBreakComparator, so ties
            // are handled by that wrapper rather than by the score comparator alone.
            CollectionUtils.sort(it, TieBreakComparator(ScoreDescComparator()))

            // Ranks are assigned for the finished state (TournamentState.END), so this path treats
            // the summary as a completed tournament. It runs after the sort so ranks follow the
            // sorted order.
            viewModel.forwardRankPlayers(it, TournamentState.END)
            // Runs after ranking so player updates see the sorted, ranked list. The currency given
            // at construction is passed through here.
            viewModel.forwardPlayerUpdates(it, viewModel.getCurrentUserBridge(), currency)
        }

        // With a refresh, the adapter contents are replaced even when the page is null or empty,
        // and further loading stays enabled. Without one, an empty page is taken as the end of the
        // data.
        if (refresh) {
            // A refresh always re-enables loading, including after an earlier empty page set it to
            // false.
            viewModel.setCanRefresh(true)
            // The page is handed over as received, with no null or empty check on this path.
            viewModel.getSummaryAdapterBridge().replace(players)
        } else {
            // Covers both null and an empty list. Either one stops further paging, and the adapter
            // is left untouched.
            if (players.isNullOrEmpty()) {
                viewModel.setCanRefresh(false)
            } else {
                // Reached only with a non-empty page, so append never gets null or an empty list.
                viewModel.getSummaryAdapterBridge().append(players)
            }
        }
    }

    /**
     * Chat messages are not handled in this listener. They are forwarded as they arrive, with a
     * nullable message.
     */
    override fun onCMD_CHAT(roomId: Long, userId: Long, message: String?) {
        MessageDispatcher2.onCMD_CHAT(this, roomId, userId, message)
    }

    override fun onCMD_CHAT_PRIVATE(roomId: Long, senderId: Long, receiverId: Long, message: String?) {
        MessageDispatcher2.onCMD_CHAT_PRIVATE(this, roomId, senderId, receiverId, message)
    }

    override fun onErrorResponse(errorResponse: ErrorResponse?) {
        MessageDispatcher2.onErrorResponse(this, errorResponse)
    }

    /**
     * This goes to reportFailureAlt, while a timeout goes to reportFailure. The two failure kinds
     * take separate dispatcher routes, so merging them would change which handler runs.
     */
    override fun onFailedRequestSend(request: ServerRequest?) {
        MessageDispatcher2.reportFailureAlt(this, request)
    }

    /**
     * This receives the exception object rather than the request. That is why it goes to
     * onRequestFailed and not to the report methods.
     */
    override fun onRequestFailed(request: RequestException?) {
        MessageDispatcher2.onRequestFailed(this, request)
    }

    /**
     * Timeouts use reportFailure, not the route used for a failed send.
     */
    override fun onRequestTimeout(request: ServerRequest?) {
        MessageDispatcher2.reportFailure(this, request)
    }

    override fun onS_CMD_ACCOUNT_HISTORY(number: Long, history: ArrayList<*>?) {
        MessageDispatcher2.onS_CMD_ACCOUNT_HISTORY(this, number, history)
    }

    override fun onS_CMD_ACCOUNT_INFO(
        nick: String?,
        tel: String?,
        email: String?,
        avatarURL: String?,
        award: Short,
        pointsDays: Short,
        stat: Short,
        balance: Long,
        socialProvider: PlayerInfoManager.SocialProvider?
    ) {
        MessageDispatcher2.onS_CMD_ACCOUNT_INFO(
            this,
            nick,
            tel,
            email,
            avatarURL,
            award,
            pointsDays,
            stat,
            balance,
            socialProvider
        )
    }

    override fun onS_CMD_ACTIVATE_FREE_SPINS(
        request: ServerRequest?,
        spinsAmount: Int,
        expireDays: Int
    ) {
        MessageDispatcher2.onS_CMD_ACTIVATE_FREE_SPINS(this, request, spinsAmount, expireDays)
    }

    override fun onS_CMD_ADMINS_LIST(admins: HashMap<*, *>?) {
        MessageDispatcher2.onS_CMD_ADMINS_LIST(this, admins)
    }

    override fun onS_CMD_AUTH_CONNECT_OK(
        awardLevel: AuthResult?,
        userId: Long,
        nick: String?,
        balance: Long,
        gender: Long
    ) {
        MessageDispatcher2.onS_CMD_AUTH_CONNECT_OK(
            this,
            awardLevel,
            userId,
            nick,
            balance,
            gender
        )
    }

    override fun onS_CMD_AUTH_TMP_SET_NEW_PASSWORD_RESULT() {
        MessageDispatcher2.onS_CMD_AUTH_TMP_SET_NEW_PASSWORD_RESULT(this)
    }

    override fun onS_CMD_AVATAR_VER(
        request: ServerRequest?,
        userId: Long,
        version: Short
    ) {
        MessageDispatcher2.onS_CMD_AVATAR_VER(this, request, userId, version)
    }

    override fun onS_CMD_BANK_INFO(info: BankingManager.BankInfo?) {
        MessageDispatcher2.onS_CMD_BANK_INFO(this, info)
    }

    override fun onS_CMD_CALL_ADMIN() {
        MessageDispatcher2.onS_CMD_CALL_ADMIN(this)
    }

    override fun onS_CMD_CANCEL_SIT_RESERVATION() {
        MessageDispatcher2.onS_CMD_CANCEL_SIT_RESERVATION(this)
    }

    override fun onS_CMD_CANCEL_TOURNAMENT() {
        MessageDispatcher2.onS_CMD_CANCEL_TOURNAMENT(this)
    }

    override fun onS_CMD_CASH(status: Long, request: ServerRequest?) {
        MessageDispatcher2.onS_CMD_CASH(this, status, request)
    }

    override fun onS_CMD_CHANGE_EMAIL_RESULT(request: ServerRequest?) {
        MessageDispatcher2.onS_CMD_CHANGE_EMAIL_RESULT(this, request)
    }

    override fun onS_CMD_CHANGE_PASSWORD_RESULT(request: ServerRequest?) {
        MessageDispatcher2.onS_CMD_CHANGE_PASSWORD_RESULT(this, request)
    }

    override fun onS_CMD_CHANGE_PROFILE_RESULT(request: ServerRequest?) {
        MessageDispatcher2.onS_CMD_CHANGE_PROFILE_RESULT(this, request)
    }

    override fun onS_CMD_CHANGE_VIP_OPTIONS_RESULT() {
        MessageDispatcher2.onS_CMD_CHANGE_VIP_OPTIONS_RESULT(this)
    }

    override fun onS_CMD_CHECK_CHANGE_EMAIL_RESULT(request: ServerRequest?) {
        MessageDispatcher2.onS_CMD_CHECK_CHANGE_EMAIL_RESULT(this, request)
    }

    override fun onS_CMD_CHECK_PRIVACY(start: Short) {
        MessageDispatcher2.onS_CMD_CHECK_PRIVACY(this, start)
    }

    override fun onS_CMD_CLUB_KICK_FROM_SIT() {
        MessageDispatcher2.onS_CMD_CLUB_KICK_FROM_SIT(this)
    }

    override fun onS_CMD_CONFIRM_EMAIL_RESULT(request: ServerRequest?) {
        MessageDispatcher2.onS_CMD_CONFIRM_EMAIL_RESULT(this, request)
    }

    override fun onS_CMD_CONFIRM_TEL_RESULT(request: ServerRequest?) {
        MessageDispatcher2.onS_CMD_CONFIRM_TEL_RESULT(this, request)
    }

    override fun onS_CMD_CONNECT_BOX_GAME(boxGame: BoxGameConnect?) {
        MessageDispatcher2.onS_CMD_CONNECT_BOX_GAME(this, boxGame)
    }

    override fun onS_CMD_CONNECT_OK(
        accountId: Long,
        accountType: EnumRegistry.TableMode?,
        request: ServerRequest?
    ) {
        MessageDispatcher2.onS_CMD_CONNECT_OK(this, accountId, accountType, request)
    }

    override fun onS_CMD_CRAZY_MISSIONS(missions: AlvaLia?) {
        MessageDispatcher2.onS_CMD_CRAZY_MISSIONS(this, missions)
    }

    override fun onS_CMD_CREATE_CLUB_TABLE(
        tableId: Long,
        bet: EnumRegistry.TableMode?,
        request: ServerRequest?
    ) {
        MessageDispatcher2.onS_CMD_CREATE_CLUB_TABLE(this, tableId, bet, request)
    }

    override fun onS_CMD_CREATE_ROOM_OK(roomId: Long, request: ServerRequest?) {
        MessageDispatcher2.onS_CMD_CREATE_ROOM_OK(this, roomId, request)
    }

    override fun onS_CMD_CREATE_TOURNAMENT() {
        MessageDispatcher2.onS_CMD_CREATE_TOURNAMENT(this)
    }

    override fun onS_CMD_CREDIT_INFO(
        userId: Long,
        playedGames: Long,
        spadesCount: Long,
    ) {
        MessageDispatcher2.onS_CMD_CREDIT_INFO(this, userId, playedGames, spadesCount)
    }

    /**
     * Ranking payloads other than the tournament summary are not sorted or ranked here. They are
     * forwarded unchanged, list and current user rank included.
     */
    override fun onS_CMD_DAILY_LEAGUE_RANKING(
        currentUserRank: Long,
        players: MutableList<Any?>?
    ) {
        MessageDispatcher2.onS_CMD_DAILY_LEAGUE_RANKING(this, currentUserRank, players)
    }

    override fun onS_CMD_DELETE_MAIL(request: ServerRequest?) {
        MessageDispatcher2.onS_CMD_DELETE_MAIL(this, request)
    }

    override fun onS_CMD_DELETE_MESSAGE_THREAD(request: ServerRequest?) {
        MessageDispatcher2.onS_CMD_DELETE_MESSAGE_THREAD(this, request)
    }

    override fun onS_CMD_DISCONNECT_BOX_GAME() {
        MessageDispatcher2.onS_CMD_DISCONNECT_BOX_GAME(this)
    }

    override fun onS_CMD_FIRST_MASTER_DATA(
        userId: Long,
        balance: Short,
        nick: String?,
        vipRank: Long,
        gender: EnumRegistry.Gender?
    ) {
        MessageDispatcher2.onS_CMD_FIRST_MASTER_DATA(
            this,
            userId,
            balance,
            nick,
            vipRank,
            gender
        )
    }

    override fun onS_CMD_FIRST_STATISTICS_DATA(statistics: FirstStatisticsResponse?) {
        MessageDispatcher2.onS_CMD_FIRST_STATISTICS_DATA(this, statistics)
    }

    override fun onS_CMD_FREE_REMIND_PASSWORD_RESULT() {
        MessageDispatcher2.onS_CMD_FREE_REMIND_PASSWORD_RESULT(this)
    }

    override fun onS_CMD_FRIENDS_IGNORE_INFO(number: Long, friends: ArrayList<*>?) {
        MessageDispatcher2.onS_CMD_FRIENDS_IGNORE_INFO(this, number, friends)
    }

    override fun onS_CMD_FRIENDS_IGNORE_LIST(number: Long, list: ArrayList<*>?) {
        MessageDispatcher2.onS_CMD_FRIENDS_IGNORE_LIST(this, number, list)
    }

    override fun onS_CMD_FRIENDS_INFO(
        count: Int,
        onlineStatus: Short,
        friends: ArrayList<*>?,
        request: ServerRequest?
    ) {
        MessageDispatcher2.onS_CMD_FRIENDS_INFO(this, count, onlineStatus, friends, request)
    }

    override fun onS_CMD_FRIEND_ACCEPT_RESULT(request: ServerRequest?) {
        MessageDispatcher2.onS_CMD_FRIEND_ACCEPT_RESULT(this, request)
    }

    override fun onS_CMD_FRIEND_ADD_RESULT(
        request: ServerRequest?,
        result: EnumRegistry.InvitationResult?
    ) {
        MessageDispatcher2.onS_CMD_FRIEND_ADD_RESULT(this, request, result)
    }

    override fun onS_CMD_FRIEND_IGNORE_ADD_RESULT(request: ServerRequest?) {
        MessageDispatcher2.onS_CMD_FRIEND_IGNORE_ADD_RESULT(this, request)
    }

    override fun onS_CMD_FRIEND_IGNORE_REMOVE_RESULT(request: ServerRequest?) {
        MessageDispatcher2.onS_CMD_FRIEND_IGNORE_REMOVE_RESULT(this, request)
    }

    override fun onS_CMD_FRIEND_REMOVE_OK(request: ServerRequest?) {
        MessageDispatcher2.onS_CMD_FRIEND_REMOVE_OK(this, request)
    }

    override fun onS_CMD_GAME_BONUS_HISTORY(
        idBonusHistory:  ServerRequest?,
        spinId: ArrayList<*>?
    ) {
        MessageDispatcher2.onS_CMD_GAME_BONUS_HISTORY(this, idBonusHistory, spinId)
    }

    override fun onS_CMD_GAME_ROOM(
        request: ServerRequest?,
        createdBy: Long,
        createdByNick: String?,
        createdByAvatarURL: Short,
        roomId: Long,
        roomName: Long
    ) {
        MessageDispatcher2.onS_CMD_GAME_ROOM(
            this,
            request,
            createdBy,
            createdByNick,
            createdByAvatarURL,
            roomId,
            roomName
        )
    }

    override fun onS_CMD_GAME_ROOMS(request: ServerRequest?, rooms: ArrayList<*>?) {
        MessageDispatcher2.onS_CMD_GAME_ROOMS(this, request, rooms)
    }

    override fun onS_CMD_GET_FIRST_PUBLIC_GAME_BY_COUNTRY(type: Long) {
        MessageDispatcher2.onS_CMD_GET_FIRST_PUBLIC_GAME_BY_COUNTRY(this, type)
    }

    override fun onS_CMD_INVITATIONS(id: Long, invitations: ArrayList<*>?) {
        MessageDispatcher2.onS_CMD_INVITATIONS(this, id, invitations)
    }

    override fun onS_CMD_JACKPOTS(request: ServerRequest?, jackpots: Jackpot?) {
        MessageDispatcher2.onS_CMD_JACKPOTS(this, request, jackpots)
    }

    override fun onS_CMD_LEGENDARY_SPIN_INFO(spinInfoResponse: SpinInfoResponse?) {
        MessageDispatcher2.onS_CMD_LEGENDARY_SPIN_INFO(this, spinInfoResponse)
    }

    override fun onS_CMD_LEGENDARY_SPIN_RANKING(
        currentUserRank: Long,
        players: MutableList<Any?>?
    ) {
        MessageDispatcher2.onS_CMD_LEGENDARY_SPIN_RANKING(this, currentUserRank, players)
    }

    override fun onS_CMD_LOYALITY_STATS(
        points: Short,
        nextRank: Long,
        rankFactor: Short,
        weeklyReward: Long,
        dailyBonusCount: Short,
        amount: Short,
        level: Short,
        gem: EnumRegistry.Gem?,
    ) {
        MessageDispatcher2.onS_CMD_LOYALITY_STATS(
            this,
            points,
            nextRank,
            rankFactor,
            weeklyReward,
            dailyBonusCount,
            amount,
            level,
            gem
        )
    }

    override fun onS_CMD_MAILS(
        request: ServerRequest?,
        limit: Long,
        inbox: Long,
        outbox: Long,
        archive: Long,
        draft: Long,
        offset: Long,
        codeError: Long,
        mails: ArrayList<*>?
    ) {
        MessageDispatcher2.onS_CMD_MAILS(
            this,
            request,
            limit,
            inbox,
            outbox,
            archive,
            draft,
            offset,
            codeError,
            mails
        )
    }

    override fun onS_CMD_MASTERS_CUP_INFO(info: BankingManager.MastersCupInfo?) {
        MessageDispatcher2.onS_CMD_MASTERS_CUP_INFO(this, info)
    }

    override fun onS_CMD_MASTERS_CUP_RANKING(
        currentUserRank: Long,
        players: MutableList<Any?>?
    ) {
        MessageDispatcher2.onS_CMD_MASTERS_CUP_RANKING(this, currentUserRank, players)
    }

    override fun onS_CMD_MONEY_MOVE_OK(amount: Long, accountId: Long) {
        MessageDispatcher2.onS_CMD_MONEY_MOVE_OK(this, amount, accountId)
    }

    override fun onS_CMD_NOTIFICATIONS_OPTIONS(options: NotificationOptions?) {
        MessageDispatcher2.onS_CMD_NOTIFICATIONS_OPTIONS(this, options)
    }

    override fun onS_CMD_OPEN_SAFE_RESULT(availablePoints: Long) {
        MessageDispatcher2.onS_CMD_OPEN_SAFE_RESULT(this, availablePoints)
    }

    override fun onS_CMD_PLAYERS_GALLERY(
        accountId: Long,
        amount: Long,
        roomId: Long,
        players: ArrayList<*>?,
        logOut: Boolean
    ) {
        MessageDispatcher2.onS_CMD_PLAYERS_GALLERY(
            this,
            accountId,
            amount,
            roomId,
            players,
            logOut
        )
    }

    override fun onS_CMD_PLAYER_NICK(request: ServerRequest?, nick: String?) {
        MessageDispatcher2.onS_CMD_PLAYER_NICK(this, request, nick)
    }

    override fun onS_CMD_PLAYER_PROFILE_INFO(infoObj: ProfileInfo?) {
        MessageDispatcher2.onS_CMD_PLAYER_PROFILE_INFO(this, infoObj)
    }

    override fun onS_CMD_PLAYER_RELATION(relationType: PlayerState.RelationType, subtype: Short) {
        MessageDispatcher2.onS_CMD_PLAYER_RELATION(this, relationType, subtype)
    }

    override fun onS_CMD_PLAYER_STATS_INFO(
        accountId: Long,
        ranking: Long,
        wonGames: Long,
        lostGames: Long,
        drawnGames: Long
    ) {
        MessageDispatcher2.onS_CMD_PLAYER_STATS_INFO(
            this,
            accountId,
            ranking,
            wonGames,
            lostGames,
            drawnGames
        )
    }

    override fun onS_CMD_PROFILE_ACCESS_DENIED(reason: Short, privacySettings: Short, request: ServerRequest?) {
        MessageDispatcher2.onS_CMD_PROFILE_ACCESS_DENIED(this, reason, privacySettings, request)
    }

    override fun onS_CMD_PROMO_GAMES_AUTH_TOKEN(token: String?, expirationDateTimestamp: Long) {
        MessageDispatcher2.onS_CMD_PROMO_GAMES_AUTH_TOKEN(this, token, expirationDateTimestamp)
    }

    override fun onS_CMD_RANK_INFO(rankInfo: PurchasePacket?) {
        MessageDispatcher2.onS_CMD_RANK_INFO(this, rankInfo)
    }

    override fun onS_CMD_READ_MAIL(request: ServerRequest?) {
        MessageDispatcher2.onS_CMD_READ_MAIL(this, request)
    }

    override fun onS_CMD_REG_ACCOUNT_CHECK_NICK_RESULT(request: ServerRequest?) {
        MessageDispatcher2.onS_CMD_REG_ACCOUNT_CHECK_NICK_RESULT(this, request)
    }

    override fun onS_CMD_REG_ACCOUNT_RESULT(request: ServerRequest?) {
        MessageDispatcher2.onS_CMD_REG_ACCOUNT_RESULT(this, request)
    }

    override fun onS_CMD_REG_CONNECT_OK(request: ServerRequest?) {
        MessageDispatcher2.onS_CMD_REG_CONNECT_OK(this, request)
    }

    override fun onS_CMD_REG_DEVICE_FCM() {
        MessageDispatcher2.onS_CMD_REG_DEVICE_FCM(this)
    }

    override fun onS_CMD_REG_DEVICE_OK() {
        MessageDispatcher2.onS_CMD_REG_DEVICE_OK(this)
    }

    override fun onS_CMD_REMIND_SAFE_PIN_RESULT() {
        MessageDispatcher2.onS_CMD_REMIND_SAFE_PIN_RESULT(this)
    }

    override fun onS_CMD_RESERVE_SIT() {
        MessageDispatcher2.onS_CMD_RESERVE_SIT(this)
    }

    override fun onS_CMD_SAFE_MONEY_MOVE_RESULT(balance: Long) {
        MessageDispatcher2.onS_CMD_SAFE_MONEY_MOVE_RESULT(this, balance)
    }

    override fun onS_CMD_SEND_MAIL_RESULT(request: ServerRequest?, mailId: Long) {
        MessageDispatcher2.onS_CMD_SEND_MAIL_RESULT(this, request, mailId)
    }

    override fun onS_CMD_SET_AVATAR_RESULT(fileSize: Long) {
        MessageDispatcher2.onS_CMD_SET_AVATAR_RESULT(this, fileSize)
    }

    override fun onS_CMD_SET_NICK_OK(request: ServerRequest?) {
        MessageDispatcher2.onS_CMD_SET_NICK_OK(this, request)
    }

    override fun onS_CMD_SET_SAFE_MSG_RESULT(request: ServerRequest?) {
        MessageDispatcher2.onS_CMD_SET_SAFE_MSG_RESULT(this, request)
    }

    override fun onS_CMD_SET_SAFE_PIN_RESULT(request: ServerRequest?, balance: Long) {
        MessageDispatcher2.onS_CMD_SET_SAFE_PIN_RESULT(this, request, balance)
    }

    override fun onS_CMD_SET_TOURNAMENT_REGISTRATION_STATE() {
        MessageDispatcher2.onS_CMD_SET_TOURNAMENT_REGISTRATION_STATE(this)
    }

    override fun onS_CMD_SUPER_CUP_RANKING(
        currentUserRank: Long,
        players: MutableList<Any?>?
    ) {
        MessageDispatcher2.onS_CMD_SUPER_CUP_RANKING(this, currentUserRank, players)
    }

    override fun onS_CMD_TABLE_SETTINGS_CHANGE(request: ServerRequest?) {
        MessageDispatcher2.onS_CMD_TABLE_SETTINGS_CHANGE(this, request)
    }

    override fun onS_CMD_TAKE_CREDIT_RESULT() {
        MessageDispatcher2.onS_CMD_TAKE_CREDIT_RESULT(this)
    }

    override fun onS_CMD_TOURNAMENTS_HISTORY_LIST(sessionId: ArrayList<*>?) {
        MessageDispatcher2.onS_CMD_TOURNAMENTS_HISTORY_LIST(this, sessionId)
    }

    override fun onS_CMD_TOURNAMENTS_MOBILE(sessionId: ArrayList<*>?) {
        MessageDispatcher2.onS_CMD_TOURNAMENTS_MOBILE(this, sessionId)
    }

    override fun onS_CMD_TOURNAMENT_DETAILS_MOBILE(
        sessionId: Long,
        details: TournamentDetails?
    ) {
        MessageDispatcher2.onS_CMD_TOURNAMENT_DETAILS_MOBILE(this, sessionId, details)
    }

    override fun onS_CMD_TRANSFERS_INFO(info: BankingManager.TransfersInfo?) {
        MessageDispatcher2.onS_CMD_TRANSFERS_INFO(this, info)
    }

    override fun onS_CMD_TRANSFER_CHECK_NICK_RESULT(
        request: ServerRequest?,
        amount: Long,
        accountId: Long,
        nick: String?,
        subtype: Short
    ) {
        MessageDispatcher2.onS_CMD_TRANSFER_CHECK_NICK_RESULT(
            this,
            request,
            amount,
            accountId,
            nick,
            subtype
        )
    }

    override fun onS_CMD_TRANSFER_RESULT() {
        MessageDispatcher2.onS_CMD_TRANSFER_RESULT(this)
    }

    override fun onS_CMD_UNREG_DEVICE_FCM() {
        MessageDispatcher2.onS_CMD_UNREG_DEVICE_FCM(this)
    }

    override fun onS_CMD_USER_PRIVACY_SETTINGS(
        request: ServerRequest?,
        privacySettings: PrivacySettings?
    ) {
        MessageDispatcher2.onS_CMD_USER_PRIVACY_SETTINGS(this, request, privacySettings)
    }

    override fun onS_CMD_VERIFY_TEL_RESULT(request: ServerRequest?, error: Short) {
        MessageDispatcher2.onS_CMD_VERIFY_TEL_RESULT(this, request, error)
    }

    override fun onS_CMD_VIP_INFO(
        morePoints: Long,
        vip: Short,
        skipActivationDate: Boolean,
        activationDate: Long
    ) {
        MessageDispatcher2.onS_CMD_VIP_INFO(
            this,
            morePoints,
            vip,
            skipActivationDate,
            activationDate
        )
    }

    override fun onS_CMD_VIP_LEGEND_PROGRESS(
        request: ServerRequest?,
        vipLegendProgress: PlayerSocialManager.VipLegendProgress?
    ) {
        MessageDispatcher2.onS_CMD_VIP_LEGEND_PROGRESS(this, request, vipLegendProgress)
    }

    override fun onS_CMD_VIP_POINTS_HISTORY(history: ArrayList<*>?) {
        MessageDispatcher2.onS_CMD_VIP_POINTS_HISTORY(this, history)
    }

    override fun onS_CMD_VIP_SHOP_CHAT_GIFTS(
        accessibleGifts: Long,
        availableGifts: ArrayList<*>?
    ) {
        MessageDispatcher2.onS_CMD_VIP_SHOP_CHAT_GIFTS(this, accessibleGifts, availableGifts)
    }

    override fun onS_CMD_VIP_SHOP_DATA(jalsaLiaData: JalsaLiaData?) {
        MessageDispatcher2.onS_CMD_VIP_SHOP_DATA(this, jalsaLiaData)
    }

    override fun onS_CMD_VIP_SHOP_FRIENDS_LIST(
        accessibleGifts: Long,
        shopFriends: ArrayList<*>?
    ) {
        MessageDispatcher2.onS_CMD_VIP_SHOP_FRIENDS_LIST(this, accessibleGifts, shopFriends)
    }

    override fun onS_CMD_VIP_SHOP_FRIEND_GIFT_LOCK_TIME(seconds: Long) {
        MessageDispatcher2.onS_CMD_VIP_SHOP_FRIEND_GIFT_LOCK_TIME(this, seconds)
    }

    override fun onS_CMD_VIP_SHOP_HISTORY(history: ArrayList<*>?) {
        MessageDispatcher2.onS_CMD_VIP_SHOP_HISTORY(this, history)
    }

    override fun onS_CMD_VIP_SHOP_LAST_GIFTS(
        accountId: Long,
        offset: Long,
        gift: Int,
        amount: Int,
        gifts: ArrayList<*>?
    ) {
        MessageDispatcher2.onS_CMD_VIP_SHOP_LAST_GIFTS(
            this,
            accountId,
            offset,
            gift,
            amount,
            gifts
        )
    }

    override fun onS_CMD_VIP_SHOP_PURCHASE() {
        MessageDispatcher2.onS_CMD_VIP_SHOP_PURCHASE(this)
    }

    override fun onS_CMD_VIP_SHOP_TAKE_PLAYERS_GIFT(
        request: ServerRequest?,
        vipGiftTake: VipGiftTake?
    ) {
        MessageDispatcher2.onS_CMD_VIP_SHOP_TAKE_PLAYERS_GIFT(this, request, vipGiftTake)
    }

    override fun onS_CMD_VIP_STATUS(subtype: Short, status: Short, request: ServerRequest?) {
        MessageDispatcher2.onS_CMD_VIP_STATUS(this, subtype, status, request)
    }

    /**
     * The success counterpart of onFailedRequestSend, forwarded as is.
     */
    override fun onSucceedRequestSend(request: ServerRequest?) {
        MessageDispatcher2.onSucceedRequestSend(this, request)
    }

    override fun onN_CMD_ADMINS_LIST_CHANGED(admins: HashMap<*, *>?) {
        MessageDispatcher2.onN_CMD_ADMINS_LIST_CHANGED(this, admins)
    }

    override fun onN_CMD_AFTER_USER_PAYMENT() {
        MessageDispatcher2.onN_CMD_AFTER_USER_PAYMENT(this)
    }

    override fun onN_CMD_ANNIVERSARY_REWARD(
        usedCredit: Short,
        availbaleCredit: Long
    ) {
        MessageDispatcher2.onN_CMD_ANNIVERSARY_REWARD(this, usedCredit, availbaleCredit)
    }

    override fun onN_CMD_AUTO_PAYOUT(playedGames: Long) {
        MessageDispatcher2.onN_CMD_AUTO_PAYOUT(this, playedGames)
    }

    override fun onN_CMD_AVAILABLE_FREE_TEL_CHANGES(freeChanges: Short) {
        MessageDispatcher2.onN_CMD_AVAILABLE_FREE_TEL_CHANGES(this, freeChanges)
    }

    override fun onN_CMD_AVATAR_CHANGED(accountId: Long, version: Long, url: String?, fileSize: Short) {
        MessageDispatcher2.onN_CMD_AVATAR_CHANGED(this, accountId, version, url, fileSize)
    }

    override fun onN_CMD_BANK_PROMO_INFO(active: Boolean) {
        MessageDispatcher2.onN_CMD_BANK_PROMO_INFO(this, active)
    }

    override fun onN_CMD_BANK_PROMO_INFO_DETAILS(promo: PromoInfo?) {
        MessageDispatcher2.onN_CMD_BANK_PROMO_INFO_DETAILS(this, promo)
    }

    override fun onN_CMD_BONUS_GAME_ACTIVE(remainingSeconds: Long) {
        MessageDispatcher2.onN_CMD_BONUS_GAME_ACTIVE(this, remainingSeconds)
    }

    override fun onN_CMD_BONUS_ON_LOGIN_INFO(userId: Long, vipLevel: Int) {
        MessageDispatcher2.onN_CMD_BONUS_ON_LOGIN_INFO(this, userId, vipLevel)
    }

    override fun onN_CMD_CHAT_BIGWIN(
        tableId: Long,
        amount: Short,
        nick: String?,
        multiplier: Long,
        bigRival: Int,
        rivals: Int
    ) {
        MessageDispatcher2.onN_CMD_CHAT_BIGWIN(
            this,
            tableId,
            amount,
            nick,
            multiplier,
            bigRival,
            rivals
        )
    }

    override fun onN_CMD_CHAT_BONUS_GAME_V2(zenviTra: ChatBonusGame?) {
        MessageDispatcher2.onN_CMD_CHAT_BONUS_GAME_V2(this, zenviTra)
    }

    override fun onN_CMD_CHAT_FLOOD_LIMIT(number: Long, uid: Long) {
        MessageDispatcher2.onN_CMD_CHAT_FLOOD_LIMIT(this, number, uid)
    }

    override fun onN_CMD_CHAT_IGNOR_ACTIVE(
        consumedPaidCredit: Short,
        userId: Long,
        accountId: Long,
        roomId: Long
    ) {
        MessageDispatcher2.onN_CMD_CHAT_IGNOR_ACTIVE(
            this,
            consumedPaidCredit,
            userId,
            accountId,
            roomId
        )
    }

    override fun onN_CMD_CHAT_IGNOR_EXPIRED(userId: Short, accountId: Long) {
        MessageDispatcher2.onN_CMD_CHAT_IGNOR_EXPIRED(this, userId, accountId)
    }

    override fun onN_CMD_CHAT_JACKPOT(
        tableId: Long,
        nick: String?,
        amount: Long,
        multiplier: Int
    ) {
        MessageDispatcher2.onN_CMD_CHAT_JACKPOT(this, tableId, nick, amount, multiplier)
    }

    override fun onN_CMD_CHAT_LEGENDARY_SPIN(legendarySpinData: LegendarySpin?) {
        MessageDispatcher2.onN_CMD_CHAT_LEGENDARY_SPIN(this, legendarySpinData)
    }

    override fun onN_CMD_CHAT_LOCKED(accountId: Long, uid: Long, cmd: Char) {
        MessageDispatcher2.onN_CMD_CHAT_LOCKED(this, accountId, uid, cmd)
    }

    override fun onN_CMD_CHAT_NOT_VERIFIED(roomId: Long, uid: Long) {
        MessageDispatcher2.onN_CMD_CHAT_NOT_VERIFIED(this, roomId, uid)
    }

    override fun onN_CMD_CHAT_STATUS_PLAYERS_LIST(tableExp: Long, onlinePlayers: ArrayList<*>?) {
        MessageDispatcher2.onN_CMD_CHAT_STATUS_PLAYERS_LIST(this, tableExp, onlinePlayers)
    }

    override fun onN_CMD_CLUB_GAME_FINISHED(
        onlineUsers: Long,
        iClubs: Long,
        totalGames: Long,
        results: ArrayList<*>?
    ) {
        MessageDispatcher2.onN_CMD_CLUB_GAME_FINISHED(
            this,
            onlineUsers,
            iClubs,
            totalGames,
            results
        )
    }

    override fun onN_CMD_CONNECT_TO_TOURNAMENTS(connectToTournaments: ArrayList<*>?) {
        MessageDispatcher2.onN_CMD_CONNECT_TO_TOURNAMENTS(this, connectToTournaments)
    }

    override fun onN_CMD_CREDIT_CHANGED(playedGames: Long, spadesCount: Long, userId: Long) {
        MessageDispatcher2.onN_CMD_CREDIT_CHANGED(this, playedGames, spadesCount, userId)
    }

    override fun onN_CMD_DISCONNECTED(code: Long, uid: Char, error: String?) {
        MessageDispatcher2.onN_CMD_DISCONNECTED(this, code, uid, error)
    }

    override fun onN_CMD_FREE_SPINS_LIST(freeSpinsList: HashMap<*, *>?) {
        MessageDispatcher2.onN_CMD_FREE_SPINS_LIST(this, freeSpinsList)
    }

    override fun onN_CMD_FRIENDS_BOX_INFO(
        status: EnumRegistry.OnlineStatus?,
        boxTableId: Long,
        boxId: Long
    ) {
        MessageDispatcher2.onN_CMD_FRIENDS_BOX_INFO(this, status, boxTableId, boxId)
    }

    override fun onN_CMD_FRIENDS_LIST_CHANGED(onlineStatus: Long, status: Short, accountId: Short, nick: String?) {
        MessageDispatcher2.onN_CMD_FRIENDS_LIST_CHANGED(this, onlineStatus, status, accountId, nick)
    }

    override fun onN_CMD_FRIENDS_LIST_MOBILE(friends: MutableMap<*, *>?) {
        MessageDispatcher2.onN_CMD_FRIENDS_LIST_MOBILE(this, friends)
    }

    override fun onN_CMD_GAMES_TO_RESTORE(gamePlayStoppedEntries: ArrayList<*>?) {
        MessageDispatcher2.onN_CMD_GAMES_TO_RESTORE(this, gamePlayStoppedEntries)
    }

    override fun onN_CMD_GAME_PLAY_STOPED(roomId: Long, reason: Short) {
        MessageDispatcher2.onN_CMD_GAME_PLAY_STOPED(this, roomId, reason)
    }

    override fun onN_CMD_IGNORED_LIST(list: ArrayList<*>?) {
        MessageDispatcher2.onN_CMD_IGNORED_LIST(this, list)
    }

    override fun onN_CMD_IGNORED_LIST_CHANGED(tel: Long, accept: Short, type: Short) {
        MessageDispatcher2.onN_CMD_IGNORED_LIST_CHANGED(this, tel, accept, type)
    }

    override fun onN_CMD_IGNORE_ME_LIST(list: ArrayList<*>?) {
        MessageDispatcher2.onN_CMD_IGNORE_ME_LIST(this, list)
    }

    override fun onN_CMD_INVITATION(inv: KeyedRecord?) {
        MessageDispatcher2.onN_CMD_INVITATION(this, inv)
    }

    override fun onN_CMD_JACKPOT_VALUE(roomId: Long, value: Long) {
        MessageDispatcher2.onN_CMD_JACKPOT_VALUE(this, roomId, value)
    }

    override fun onN_CMD_LAST_TRANSACTION(
        roomId: Long,
        amount: Long,
        balance: Long,
        type: Short,
        description: String?,
        nick: String?
    ) {
        MessageDispatcher2.onN_CMD_LAST_TRANSACTION(
            this,
            roomId,
            amount,
            balance,
            type,
            description,
            nick
        )
    }

    override fun onN_CMD_LEAGUE_GAME_ACTIVE(
        deposit: ByteArray?,
        tableId: Short,
        accountId: Short,
        userId: EnumRegistry.GameType?
    ) {
        MessageDispatcher2.onN_CMD_LEAGUE_GAME_ACTIVE(this, deposit, tableId, accountId, userId)
    }

    override fun onN_CMD_LOBBY_NEW_VERSION(roomId: Char) {
        MessageDispatcher2.onN_CMD_LOBBY_NEW_VERSION(this, roomId)
    }

    override fun onN_CMD_LOBBY_STATS(onlineUsers: Int, iClubs: HashMap<*, *>?) {
        MessageDispatcher2.onN_CMD_LOBBY_STATS(this, onlineUsers, iClubs)
    }

    override fun onN_CMD_LOYALITY_STATS(
        points: Short,
        nextRank: Long,
        rankFactor: Short,
        weeklyReward: Long,
        dailyBonusCount: Short,
        amount: Short,
        level: Short,
        gem: EnumRegistry.Gem?
    ) {
        MessageDispatcher2.onN_CMD_LOYALITY_STATS(
            this,
            points,
            nextRank,
            rankFactor,
            weeklyReward,
            dailyBonusCount,
            amount,
            level,
            gem
        )
    }

    override fun onN_CMD_NEW_MAIL(msgFolder: MessageRecord?, codeError: Long, msgType: Long) {
        MessageDispatcher2.onN_CMD_NEW_MAIL(this, msgFolder, codeError, msgType)
    }

    override fun onN_CMD_PLAYERS_LIST(roomId: Long, onlineUsers: ArrayList<*>?) {
        MessageDispatcher2.onN_CMD_PLAYERS_LIST(this, roomId, onlineUsers)
    }

    override fun onN_CMD_PLAYER_CONNECTED(roomId: Long, user: Player?) {
        MessageDispatcher2.onN_CMD_PLAYER_CONNECTED(this, roomId, user)
    }

    override fun onN_CMD_PLAYER_DISCONNECTED(roomId: Long, uid: Long) {
        MessageDispatcher2.onN_CMD_PLAYER_DISCONNECTED(this, roomId, uid)
    }

    override fun onN_CMD_PLAYER_RELATION_CHANGED(
        tel: Long,
        accept: PlayerState.RelationType?,
        type: Short
    ) {
        MessageDispatcher2.onN_CMD_PLAYER_RELATION_CHANGED(this, tel, accept, type)
    }

    override fun onN_CMD_PLAYER_STATUS_CHANGED(userId: Long, loserId: Long, accountId: Short, iClubs: Long) {
        MessageDispatcher2.onN_CMD_PLAYER_STATUS_CHANGED(this, userId, loserId, accountId, iClubs)
    }

    override fun onN_CMD_PLAYER_VIP_CHANGED(userId: Long, vipLevel: Short) {
        MessageDispatcher2.onN_CMD_PLAYER_VIP_CHANGED(this, userId, vipLevel)
    }

    override fun onN_CMD_RANK_LEVEL_CHANGED(routeId: Short, iClubs: Long, code: Short, amount: Short) {
        MessageDispatcher2.onN_CMD_RANK_LEVEL_CHANGED(this, routeId, iClubs, code, amount)
    }

    override fun onN_CMD_READ_MAIL(mails: ArrayList<*>?) {
        MessageDispatcher2.onN_CMD_READ_MAIL(this, mails)
    }

    override fun onN_CMD_REMOVE_CHAT_MESSAGES(cmd: Long, record: Short) {
        MessageDispatcher2.onN_CMD_REMOVE_CHAT_MESSAGES(this, cmd, record)
    }

    override fun onN_CMD_SERVER_AVAILABLE(sessionId: Long) {
        MessageDispatcher2.onN_CMD_SERVER_AVAILABLE(this, sessionId)
    }

    /**
     * Both values are nullable Long and are forwarded without a null check.
     */
    override fun onN_CMD_SERVER_TIME(initArr: Long?, response: Long?) {
        MessageDispatcher2.onN_CMD_SERVER_TIME(this, initArr, response)
    }

    override fun onN_CMD_SERVER_UNAVAILABLE(sessionId: Long) {
        MessageDispatcher2.onN_CMD_SERVER_UNAVAILABLE(this, sessionId)
    }

    override fun onN_CMD_SPADES_CHANGED(pointsChange: Int) {
        MessageDispatcher2.onN_CMD_SPADES_CHANGED(this, pointsChange)
    }

    override fun onN_CMD_SYSTEM_CHAT(roomId: Long, type: Char, title: String?, message: String?) {
        MessageDispatcher2.onN_CMD_SYSTEM_CHAT(this, roomId, type, title, message)
    }

    override fun onN_CMD_SYSTEM_MSG(roomId: Long, type: Char, title: String?, message: String?) {
        MessageDispatcher2.onN_CMD_SYSTEM_MSG(this, roomId, type, title, message)
    }

    override fun onN_CMD_TABLE_ADMIN_CHANGED(tableId: Long, adminId: Long) {
        MessageDispatcher2.onN_CMD_TABLE_ADMIN_CHANGED(this, tableId, adminId)
    }

    override fun onN_CMD_TABLE_SETTINGS_CHANGE(tableId: Long, amount: Short, player: Short) {
        MessageDispatcher2.onN_CMD_TABLE_SETTINGS_CHANGE(this, tableId, amount, player)
    }

    override fun onN_CMD_TOURNAMENT_CHAT_MESSAGE(
        period: Long,
        status: EnumRegistry.ChatTournamentFlag?,
        table: EnumRegistry.MessageFlag?,
        duration: String?,
        usersEnd: Int
    ) {
        MessageDispatcher2.onN_CMD_TOURNAMENT_CHAT_MESSAGE(
            this,
            period,
            status,
            table,
            duration,
            usersEnd
        )
    }

    override fun onN_CMD_TOURNAMENT_INFO(info: TournamentInfo?) {
        MessageDispatcher2.onN_CMD_TOURNAMENT_INFO(this, info)
    }

    override fun onN_CMD_TOURNAMENT_PLAYER_LIST(code: Long, usersEnd: ArrayList<*>?) {
        MessageDispatcher2.onN_CMD_TOURNAMENT_PLAYER_LIST(this, code, usersEnd)
    }

    override fun onN_CMD_TOURNAMENT_START_SOON(message: String?) {
        MessageDispatcher2.onN_CMD_TOURNAMENT_START_SOON(this, message)
    }

    /**
     * The tournament summary notification is forwarded only. The sort-and-rank handling applies to
     * onS_CMD_TOURNAMENT_SUMMARY_DETAILS alone.
     */
    override fun onN_CMD_TOURNAMENT_SUMMARY(summary: TournamentSummary?) {
        MessageDispatcher2.onN_CMD_TOURNAMENT_SUMMARY(this, summary)
    }

    override fun onN_CMD_TOURNAMENT_WINNER(winner: String?) {
        MessageDispatcher2.onN_CMD_TOURNAMENT_WINNER(this, winner)
    }

    override fun onN_CMD_TRANSFERS_INFO(info: BankingManager.TransfersInfo?) {
        MessageDispatcher2.onN_CMD_TRANSFERS_INFO(this, info)
    }

    override fun onN_CMD_USER_ACCOUNT(playedGames: Long, spadesCount: Long) {
        MessageDispatcher2.onN_CMD_USER_ACCOUNT(this, playedGames, spadesCount)
    }

    override fun onN_CMD_USER_PROPERTIES(userProperties: UserProperties?) {
        MessageDispatcher2.onN_CMD_USER_PROPERTIES(this, userProperties)
    }

    override fun onN_CMD_USER_SOCIAL_STATS(socialStatsData: UserSocialStats?) {
        MessageDispatcher2.onN_CMD_USER_SOCIAL_STATS(this, socialStatsData)
    }

    override fun onN_CMD_VIPPOINTS_CHANGED(playedGames: Long, spadesCount: Long) {
        MessageDispatcher2.onN_CMD_VIPPOINTS_CHANGED(this, playedGames, spadesCount)
    }

    override fun onN_CMD_VIP_POINTS_MULTIPIER_TIMESTAMP_CHANGED(timeWithDiff: Long) {
        MessageDispatcher2.onN_CMD_VIP_POINTS_MULTIPIER_TIMESTAMP_CHANGED(this, timeWithDiff)
    }

    override fun onN_CMD_VIP_REWARD(momentalTicks: Long, playedGames: Short, spadesCount: Short, extraRewardItems: Short) {
        MessageDispatcher2.onN_CMD_VIP_REWARD(this, momentalTicks, playedGames, spadesCount, extraRewardItems)
    }

    override fun onN_CMD_VIP_SHOP_CHAT_PLAYERS_GIFT(playedGames: Long, extraRewardItems: Long, vipGift: VipGift?) {
        MessageDispatcher2.onN_CMD_VIP_SHOP_CHAT_PLAYERS_GIFT(this, playedGames, extraRewardItems, vipGift)
    }

    override fun onN_CMD_WELCOME(protocolVersion: Int) {
        MessageDispatcher2.onN_CMD_WELCOME(this, protocolVersion)
    }

}
