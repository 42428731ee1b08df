/*
 * Loads one page of tournament summary players into the lobby view model and passes every other
 * server callback to the listener interface's default handling. The server's player list is sorted
 * in place, and that same list object then goes to rankPlayers, to applyPlayerUpdates and finally
 * to the summary adapter. Along the way the view model's canRefresh flag is set. Only
 * onS_CMD_TOURNAMENT_SUMMARY_DETAILS reads the constructor values refresh, viewModel and currency.
 * The forwarding overrides below therefore never change the adapter rows or canRefresh.
 */
package com.garvirio.lobby

import league.LeagueEntry
import league.LeagueStanding
import matches.MatchRecord
import java.util.Collections
import app.chat.ChatZenviTra
import app.chat.LegendarySpin
import app.chat.VipGift
import app.chat.VipGiftTake
import app.betting.PromoInfo
import app.betting.JalsaLiaData
import app.countries.EnumRegistry
import app.filter.WinInfo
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
 * unchanged to the listener interface's default handling of the same name.
 */
class TournamentLobbyServerListener(
    private val refresh: Boolean,
    private val viewModel: TournamentLobbyViewModel,
    private val currency: EnumRegistry.Currency
) : ServerCommandListener {

    /**
     * Runs once for each summary page. Traces: with refresh=true and a null page, canRefresh
     * becomes true and replace(null) runs. With refresh=false and a null or empty page, canRefresh
     * becomes false and the adapter is not called. With refresh=false and three players, the three
     * are sorted, ranked, updated and appended, and canRefresh keeps its earlier value.
     */
    override fun onS_CMD_TOURNAMENT_SUMMARY_DETAILS(count: Int, players: ArrayList<*>?) {
        // The let block is skipped for null, so rankPlayers and applyPlayerUpdates never receive
        // null. The refresh branches below still run in that case and handle null on their own.
        players?.let {
            // The cast is unchecked and does not verify the elements, so the list must hold
            // WinInfo objects. After the cast, it is smart-cast to ArrayList<WinInfo> for the two
            // calls below. Collections.sort reorders the server's list in place and is stable, so
            // players the combined comparator treats as equal keep the order in which they were
            // received.
            Collections.sort(it as ArrayList<WinInfo>, TieBreakComparator(ScoreDescComparator()))

            // Ranking runs after the sort and on the same list instance, so it sees the sorted
            // order. Moving this call above the sort would give rankPlayers the server's order
            // instead. TournamentState.END is passed for every page, whatever the refresh flag is.
            viewModel.rankPlayers(it, TournamentState.END)
            // currentUser is read from viewModel at the moment of this call. currency is this
            // listener's fixed constructor value, so every page handled by one instance uses the
            // same currency.
            viewModel.applyPlayerUpdates(it, viewModel.currentUser, currency)
        }

        // The branch depends only on the constructor flag, not on the list, so a refresh listener
        // takes it even for a null or empty page.
        if (refresh) {
            // This is set to true on every refresh page, including null and empty ones. A refresh
            // therefore undoes a false left by an earlier empty append page.
            viewModel.canRefresh = true
            // players is passed exactly as delivered, which may be null, so replace accepts a
            // nullable list. For a non-null page the adapter gets the same instance that was
            // sorted, ranked and updated above.
            viewModel.summaryPlayersAdapter.replace(players)
        } else {
            // isNullOrEmpty covers both null and a size of zero. Its contract lets players be
            // treated as non-null in the else branch, so append never receives null.
            if (players.isNullOrEmpty()) {
                // An empty or missing append page is the only case that sets canRefresh to false.
                // The adapter is not called, so rows from earlier pages stay.
                viewModel.canRefresh = false
            } else {
                // canRefresh is not written here, so it keeps the value set by the last refresh or
                // empty page. This method sorts only the incoming page, not rows already held by
                // the adapter.
                viewModel.summaryPlayersAdapter.append(players)
            }
        }
    }

    /**
     * The super call compiles only because ServerCommandListener gives this method a body. A
     * forwarding override like this behaves the same as having no override at all. To change the
     * handling, add code around the super call rather than deleting the method.
     */
    override fun onCMD_CHAT(roomId: Long, userId: Long, message: String?) {
        super.onCMD_CHAT(roomId, userId, message)
    }

    /**
     * roomId, senderId and receiverId are all Long, so swapping two of them in the super call
     * would still compile. They must stay in the declared order.
     */
    override fun onCMD_CHAT_PRIVATE(roomId: Long, senderId: Long, receiverId: Long, message: String?) {
        super.onCMD_CHAT_PRIVATE(roomId, senderId, receiverId, message)
    }

    /**
     * viewModel is not touched here, so a server error leaves canRefresh and the summary adapter
     * exactly as the last summary page set them.
     */
    override fun onErrorResponse(errorResponse: ErrorResponse?) {
        super.onErrorResponse(errorResponse)
    }

    override fun onFailedRequestSend(request: ServerRequest?) {
        super.onFailedRequestSend(request)
    }

    /**
     * The RequestException argument is forwarded as received, null included. Nothing in this
     * listener resets canRefresh after a failed request.
     */
    override fun onRequestFailed(request: RequestException?) {
        super.onRequestFailed(request)
    }

    /**
     * A timeout reaches only the default handling. If no summary page follows, canRefresh keeps
     * its previous value.
     */
    override fun onRequestTimeout(request: ServerRequest?) {
        super.onRequestTimeout(request)
    }

    override fun onS_CMD_ACCOUNT_HISTORY(number: Long, history: ArrayList<*>?) {
        super.onS_CMD_ACCOUNT_HISTORY(number, history)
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
        socialProvider: PlayerState.SocialProvider?
    ) {
        // award, pointsDays and stat are three adjacent Short values. A swap among them would
        // compile unnoticed, so this argument order must match the signature position by position.
        super.onS_CMD_ACCOUNT_INFO(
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
        // spinsAmount and expireDays are both Int, so only their position keeps them apart in the
        // forwarded call.
        super.onS_CMD_ACTIVATE_FREE_SPINS(request, spinsAmount, expireDays)
    }

    override fun onS_CMD_ADMINS_LIST(admins: HashMap<*, *>?) {
        super.onS_CMD_ADMINS_LIST(admins)
    }

    override fun onS_CMD_AUTH_CONNECT_OK(
        awardLevel: AuthResult?,
        userId: Long,
        nick: String?,
        balance: Long,
        gender: Long
    ) {
        // gender is a Long here, while onS_CMD_FIRST_MASTER_DATA declares an EnumRegistry.Gender.
        // Each override forwards the type its own signature declares.
        super.onS_CMD_AUTH_CONNECT_OK(
            awardLevel,
            userId,
            nick,
            balance,
            gender
        )
    }

    override fun onS_CMD_AUTH_TMP_SET_NEW_PASSWORD_RESULT() {
        super.onS_CMD_AUTH_TMP_SET_NEW_PASSWORD_RESULT()
    }

    override fun onS_CMD_AVATAR_VER(
        request: ServerRequest?,
        userId: Long,
        version: Short
    ) {
        super.onS_CMD_AVATAR_VER(request, userId, version)
    }

    override fun onS_CMD_BANK_INFO(info: BankingManager.BankInfo?) {
        super.onS_CMD_BANK_INFO(info)
    }

    override fun onS_CMD_CALL_ADMIN() {
        super.onS_CMD_CALL_ADMIN()
    }

    override fun onS_CMD_CANCEL_SIT_RESERVATION() {
        super.onS_CMD_CANCEL_SIT_RESERVATION()
    }

    override fun onS_CMD_CANCEL_TOURNAMENT() {
        super.onS_CMD_CANCEL_TOURNAMENT()
    }

    override fun onS_CMD_CASH(status: Long, request: ServerRequest?) {
        super.onS_CMD_CASH(status, request)
    }

    override fun onS_CMD_CHANGE_EMAIL_RESULT(request: ServerRequest?) {
        super.onS_CMD_CHANGE_EMAIL_RESULT(request)
    }

    override fun onS_CMD_CHANGE_PASSWORD_RESULT(request: ServerRequest?) {
        super.onS_CMD_CHANGE_PASSWORD_RESULT(request)
    }

    override fun onS_CMD_CHANGE_PROFILE_RESULT(request: ServerRequest?) {
        super.onS_CMD_CHANGE_PROFILE_RESULT(request)
    }

    override fun onS_CMD_CHANGE_VIP_OPTIONS_RESULT() {
        super.onS_CMD_CHANGE_VIP_OPTIONS_RESULT()
    }

    override fun onS_CMD_CHECK_CHANGE_EMAIL_RESULT(request: ServerRequest?) {
        super.onS_CMD_CHECK_CHANGE_EMAIL_RESULT(request)
    }

    override fun onS_CMD_CHECK_PRIVACY(start: Short) {
        super.onS_CMD_CHECK_PRIVACY(start)
    }

    override fun onS_CMD_CLUB_KICK_FROM_SIT() {
        super.onS_CMD_CLUB_KICK_FROM_SIT()
    }

    override fun onS_CMD_CONFIRM_EMAIL_RESULT(request: ServerRequest?) {
        super.onS_CMD_CONFIRM_EMAIL_RESULT(request)
    }

    override fun onS_CMD_CONFIRM_TEL_RESULT(request: ServerRequest?) {
        super.onS_CMD_CONFIRM_TEL_RESULT(request)
    }

    override fun onS_CMD_CONNECT_BOX_GAME(boxGame: BoxGameConnect?) {
        super.onS_CMD_CONNECT_BOX_GAME(boxGame)
    }

    override fun onS_CMD_CONNECT_OK(
        accountId: Long,
        accountType: EnumRegistry.TableMode?,
        request: ServerRequest?
    ) {
        super.onS_CMD_CONNECT_OK(accountId, accountType, request)
    }

    override fun onS_CMD_CRAZY_MISSIONS(missions: AlvaLia?) {
        super.onS_CMD_CRAZY_MISSIONS(missions)
    }

    override fun onS_CMD_CREATE_CLUB_TABLE(
        tableId: Long,
        bet: EnumRegistry.TableMode?,
        request: ServerRequest?
    ) {
        super.onS_CMD_CREATE_CLUB_TABLE(tableId, bet, request)
    }

    override fun onS_CMD_CREATE_ROOM_OK(roomId: Long, request: ServerRequest?) {
        super.onS_CMD_CREATE_ROOM_OK(roomId, request)
    }

    override fun onS_CMD_CREATE_TOURNAMENT() {
        super.onS_CMD_CREATE_TOURNAMENT()
    }

    override fun onS_CMD_CREDIT_INFO(
        userId: Long,
        playedGames: Long,
        spadesCount: Long,
    ) {
        // userId comes first here but last in onN_CMD_CREDIT_CHANGED. Each override forwards in
        // its own parameter order, so code shared between the two must not assume a single order.
        super.onS_CMD_CREDIT_INFO(userId, playedGames, spadesCount)
    }

    /**
     * Ranking lists here arrive as non-null List values. Unlike the summary players, this listener
     * neither sorts them nor gives them to viewModel.
     */
    override fun onS_CMD_DAILY_LEAGUE_RANKING(
        currentUserRank: Long,
        players: List<MatchRecord>
    ) {
        super.onS_CMD_DAILY_LEAGUE_RANKING(currentUserRank, players)
    }

    override fun onS_CMD_DELETE_MAIL(request: ServerRequest?) {
        super.onS_CMD_DELETE_MAIL(request)
    }

    override fun onS_CMD_DELETE_MESSAGE_THREAD(request: ServerRequest?) {
        super.onS_CMD_DELETE_MESSAGE_THREAD(request)
    }

    override fun onS_CMD_DISCONNECT_BOX_GAME() {
        super.onS_CMD_DISCONNECT_BOX_GAME()
    }

    override fun onS_CMD_FIRST_MASTER_DATA(
        userId: Long,
        balance: Short,
        nick: String?,
        vipRank: Long,
        gender: EnumRegistry.Gender?
    ) {
        // balance is declared as a Short in this callback, while most other callbacks here carry
        // balance as a Long. It is forwarded without widening.
        super.onS_CMD_FIRST_MASTER_DATA(
            userId,
            balance,
            nick,
            vipRank,
            gender
        )
    }

    override fun onS_CMD_FIRST_STATISTICS_DATA(statistics: FirstStatisticsResponse?) {
        super.onS_CMD_FIRST_STATISTICS_DATA(statistics)
    }

    override fun onS_CMD_FREE_REMIND_PASSWORD_RESULT() {
        super.onS_CMD_FREE_REMIND_PASSWORD_RESULT()
    }

    override fun onS_CMD_FRIENDS_IGNORE_INFO(number: Long, friends: ArrayList<*>?) {
        super.onS_CMD_FRIENDS_IGNORE_INFO(number, friends)
    }

    override fun onS_CMD_FRIENDS_IGNORE_LIST(number: Long, list: ArrayList<*>?) {
        super.onS_CMD_FRIENDS_IGNORE_LIST(number, list)
    }

    override fun onS_CMD_FRIENDS_INFO(
        count: Int,
        onlineStatus: Short,
        friends: ArrayList<*>?,
        request: ServerRequest?
    ) {
        super.onS_CMD_FRIENDS_INFO(count, onlineStatus, friends, request)
    }

    override fun onS_CMD_FRIEND_ACCEPT_RESULT(request: ServerRequest?) {
        super.onS_CMD_FRIEND_ACCEPT_RESULT(request)
    }

    override fun onS_CMD_FRIEND_ADD_RESULT(
        request: ServerRequest?,
        result: EnumRegistry.InvitationResult?
    ) {
        super.onS_CMD_FRIEND_ADD_RESULT(request, result)
    }

    override fun onS_CMD_FRIEND_IGNORE_ADD_RESULT(request: ServerRequest?) {
        super.onS_CMD_FRIEND_IGNORE_ADD_RESULT(request)
    }

    override fun onS_CMD_FRIEND_IGNORE_REMOVE_RESULT(request: ServerRequest?) {
        super.onS_CMD_FRIEND_IGNORE_REMOVE_RESULT(request)
    }

    override fun onS_CMD_FRIEND_REMOVE_OK(request: ServerRequest?) {
        super.onS_CMD_FRIEND_REMOVE_OK(request)
    }

    override fun onS_CMD_GAME_BONUS_HISTORY(
        idBonusHistory:  ServerRequest?,
        spinId: ArrayList<*>?
    ) {
        super.onS_CMD_GAME_BONUS_HISTORY(idBonusHistory, spinId)
    }

    override fun onS_CMD_GAME_ROOM(
        request: ServerRequest?,
        createdBy: Long,
        createdByNick: String?,
        createdByAvatarURL: Short,
        roomId: Long,
        roomName: Long
    ) {
        // createdBy, roomId and roomName are all Long, so reordering them in this call would not
        // cause a compile error. Keep the declared order.
        super.onS_CMD_GAME_ROOM(
            request,
            createdBy,
            createdByNick,
            createdByAvatarURL,
            roomId,
            roomName
        )
    }

    override fun onS_CMD_GAME_ROOMS(request: ServerRequest?, rooms: ArrayList<*>?) {
        super.onS_CMD_GAME_ROOMS(request, rooms)
    }

    override fun onS_CMD_GET_FIRST_PUBLIC_GAME_BY_COUNTRY(type: Long) {
        super.onS_CMD_GET_FIRST_PUBLIC_GAME_BY_COUNTRY(type)
    }

    override fun onS_CMD_INVITATIONS(id: Long, invitations: ArrayList<*>?) {
        super.onS_CMD_INVITATIONS(id, invitations)
    }

    override fun onS_CMD_JACKPOTS(request: ServerRequest?, jackpots: Jackpot?) {
        super.onS_CMD_JACKPOTS(request, jackpots)
    }

    override fun onS_CMD_LEGENDARY_SPIN_INFO(spinInfoResponse: SpinInfoResponse?) {
        super.onS_CMD_LEGENDARY_SPIN_INFO(spinInfoResponse)
    }

    override fun onS_CMD_LEGENDARY_SPIN_RANKING(
        currentUserRank: Long,
        players: MutableList<Any?>?
    ) {
        // The list may be null and holds untyped elements. It is forwarded without any cast,
        // unlike the list in the summary callback.
        super.onS_CMD_LEGENDARY_SPIN_RANKING(currentUserRank, players)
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
        // The parameter list is the same as onN_CMD_LOYALITY_STATS. The response form and the
        // notification form are separate callbacks, and neither override calls the other.
        super.onS_CMD_LOYALITY_STATS(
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
        // limit, inbox, outbox, archive, draft, offset and codeError are seven consecutive Long
        // values. Only their position ties each value to its parameter in the super call.
        super.onS_CMD_MAILS(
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
        super.onS_CMD_MASTERS_CUP_INFO(info)
    }

    override fun onS_CMD_MASTERS_CUP_RANKING(
        currentUserRank: Long,
        players: List<LeagueEntry>
    ) {
        // The masters cup ranking goes only to the default handling and never passes through the
        // summary comparators or rankPlayers.
        super.onS_CMD_MASTERS_CUP_RANKING(currentUserRank, players)
    }

    override fun onS_CMD_MONEY_MOVE_OK(amount: Long, accountId: Long) {
        super.onS_CMD_MONEY_MOVE_OK(amount, accountId)
    }

    override fun onS_CMD_NOTIFICATIONS_OPTIONS(options: NotificationOptions?) {
        super.onS_CMD_NOTIFICATIONS_OPTIONS(options)
    }

    override fun onS_CMD_OPEN_SAFE_RESULT(availablePoints: Long) {
        super.onS_CMD_OPEN_SAFE_RESULT(availablePoints)
    }

    override fun onS_CMD_PLAYERS_GALLERY(
        accountId: Long,
        amount: Long,
        roomId: Long,
        players: ArrayList<*>?,
        logOut: Boolean
    ) {
        super.onS_CMD_PLAYERS_GALLERY(
            accountId,
            amount,
            roomId,
            players,
            logOut
        )
    }

    override fun onS_CMD_PLAYER_NICK(request: ServerRequest?, nick: String?) {
        super.onS_CMD_PLAYER_NICK(request, nick)
    }

    override fun onS_CMD_PLAYER_PROFILE_INFO(infoObj: ProfileInfo?) {
        super.onS_CMD_PLAYER_PROFILE_INFO(infoObj)
    }

    override fun onS_CMD_PLAYER_RELATION(relationType: PlayerInfoManager.RelationType, subtype: Short) {
        super.onS_CMD_PLAYER_RELATION(relationType, subtype)
    }

    override fun onS_CMD_PLAYER_STATS_INFO(
        accountId: Long,
        ranking: Long,
        wonGames: Long,
        lostGames: Long,
        drawnGames: Long
    ) {
        // Four Long counters follow a Long accountId, so the compiler cannot catch a mix-up among
        // any of these five arguments.
        super.onS_CMD_PLAYER_STATS_INFO(
            accountId,
            ranking,
            wonGames,
            lostGames,
            drawnGames
        )
    }

    override fun onS_CMD_PROFILE_ACCESS_DENIED(reason: Short, privacySettings: Short, request: ServerRequest?) {
        super.onS_CMD_PROFILE_ACCESS_DENIED(reason, privacySettings, request)
    }

    override fun onS_CMD_PROMO_GAMES_AUTH_TOKEN(token: String?, expirationDateTimestamp: Long) {
        super.onS_CMD_PROMO_GAMES_AUTH_TOKEN(token, expirationDateTimestamp)
    }

    override fun onS_CMD_RANK_INFO(rankInfo: PurchasePacket?) {
        super.onS_CMD_RANK_INFO(rankInfo)
    }

    override fun onS_CMD_READ_MAIL(request: ServerRequest?) {
        super.onS_CMD_READ_MAIL(request)
    }

    override fun onS_CMD_REG_ACCOUNT_CHECK_NICK_RESULT(request: ServerRequest?) {
        super.onS_CMD_REG_ACCOUNT_CHECK_NICK_RESULT(request)
    }

    override fun onS_CMD_REG_ACCOUNT_RESULT(request: ServerRequest?) {
        super.onS_CMD_REG_ACCOUNT_RESULT(request)
    }

    override fun onS_CMD_REG_CONNECT_OK(request: ServerRequest?) {
        super.onS_CMD_REG_CONNECT_OK(request)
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

    override fun onS_CMD_SAFE_MONEY_MOVE_RESULT(balance: Long) {
        super.onS_CMD_SAFE_MONEY_MOVE_RESULT(balance)
    }

    override fun onS_CMD_SEND_MAIL_RESULT(request: ServerRequest?, mailId: Long) {
        super.onS_CMD_SEND_MAIL_RESULT(request, mailId)
    }

    override fun onS_CMD_SET_AVATAR_RESULT(fileSize: Long) {
        super.onS_CMD_SET_AVATAR_RESULT(fileSize)
    }

    override fun onS_CMD_SET_NICK_OK(request: ServerRequest?) {
        super.onS_CMD_SET_NICK_OK(request)
    }

    override fun onS_CMD_SET_SAFE_MSG_RESULT(request: ServerRequest?) {
        super.onS_CMD_SET_SAFE_MSG_RESULT(request)
    }

    override fun onS_CMD_SET_SAFE_PIN_RESULT(request: ServerRequest?, balance: Long) {
        super.onS_CMD_SET_SAFE_PIN_RESULT(request, balance)
    }

    override fun onS_CMD_SET_TOURNAMENT_REGISTRATION_STATE() {
        // A change in tournament registration reaches only the default handling. The summary rows
        // and canRefresh stay as they were.
        super.onS_CMD_SET_TOURNAMENT_REGISTRATION_STATE()
    }

    override fun onS_CMD_SUPER_CUP_RANKING(
        currentUserRank: Long,
        players: List<LeagueStanding>
    ) {
        super.onS_CMD_SUPER_CUP_RANKING(currentUserRank, players)
    }

    override fun onS_CMD_TABLE_SETTINGS_CHANGE(request: ServerRequest?) {
        super.onS_CMD_TABLE_SETTINGS_CHANGE(request)
    }

    override fun onS_CMD_TAKE_CREDIT_RESULT() {
        super.onS_CMD_TAKE_CREDIT_RESULT()
    }

    override fun onS_CMD_TOURNAMENTS_HISTORY_LIST(sessionId: ArrayList<*>?) {
        super.onS_CMD_TOURNAMENTS_HISTORY_LIST(sessionId)
    }

    override fun onS_CMD_TOURNAMENTS_MOBILE(sessionId: ArrayList<*>?) {
        super.onS_CMD_TOURNAMENTS_MOBILE(sessionId)
    }

    override fun onS_CMD_TOURNAMENT_DETAILS_MOBILE(
        sessionId: Long,
        details: TournamentDetails?
    ) {
        // Per-session tournament details are not merged into the summary rows. Only the summary
        // details callback writes to summaryPlayersAdapter.
        super.onS_CMD_TOURNAMENT_DETAILS_MOBILE(sessionId, details)
    }

    override fun onS_CMD_TRANSFERS_INFO(info: BankingManager.TransfersInfo?) {
        // The same type also arrives through onN_CMD_TRANSFERS_INFO, and each override forwards to
        // its own default independently.
        super.onS_CMD_TRANSFERS_INFO(info)
    }

    override fun onS_CMD_TRANSFER_CHECK_NICK_RESULT(
        request: ServerRequest?,
        amount: Long,
        accountId: Long,
        nick: String?,
        subtype: Short
    ) {
        super.onS_CMD_TRANSFER_CHECK_NICK_RESULT(
            request,
            amount,
            accountId,
            nick,
            subtype
        )
    }

    override fun onS_CMD_TRANSFER_RESULT() {
        super.onS_CMD_TRANSFER_RESULT()
    }

    override fun onS_CMD_UNREG_DEVICE_FCM() {
        super.onS_CMD_UNREG_DEVICE_FCM()
    }

    override fun onS_CMD_USER_PRIVACY_SETTINGS(
        request: ServerRequest?,
        privacySettings: PrivacySettings?
    ) {
        super.onS_CMD_USER_PRIVACY_SETTINGS(request, privacySettings)
    }

    override fun onS_CMD_VERIFY_TEL_RESULT(request: ServerRequest?, error: Short) {
        super.onS_CMD_VERIFY_TEL_RESULT(request, error)
    }

    override fun onS_CMD_VIP_INFO(
        morePoints: Long,
        vip: Short,
        skipActivationDate: Boolean,
        activationDate: Long
    ) {
        super.onS_CMD_VIP_INFO(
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
        super.onS_CMD_VIP_LEGEND_PROGRESS(request, vipLegendProgress)
    }

    override fun onS_CMD_VIP_POINTS_HISTORY(history: ArrayList<*>?) {
        super.onS_CMD_VIP_POINTS_HISTORY(history)
    }

    override fun onS_CMD_VIP_SHOP_CHAT_GIFTS(
        accessibleGifts: Long,
        availableGifts: ArrayList<*>?
    ) {
        super.onS_CMD_VIP_SHOP_CHAT_GIFTS(accessibleGifts, availableGifts)
    }

    override fun onS_CMD_VIP_SHOP_DATA(jalsaLiaData: JalsaLiaData?) {
        super.onS_CMD_VIP_SHOP_DATA(jalsaLiaData)
    }

    override fun onS_CMD_VIP_SHOP_FRIENDS_LIST(
        accessibleGifts: Long,
        shopFriends: ArrayList<*>?
    ) {
        super.onS_CMD_VIP_SHOP_FRIENDS_LIST(accessibleGifts, shopFriends)
    }

    override fun onS_CMD_VIP_SHOP_FRIEND_GIFT_LOCK_TIME(seconds: Long) {
        super.onS_CMD_VIP_SHOP_FRIEND_GIFT_LOCK_TIME(seconds)
    }

    override fun onS_CMD_VIP_SHOP_HISTORY(history: ArrayList<*>?) {
        super.onS_CMD_VIP_SHOP_HISTORY(history)
    }

    override fun onS_CMD_VIP_SHOP_LAST_GIFTS(
        accountId: Long,
        offset: Long,
        gift: Int,
        amount: Int,
        gifts: ArrayList<*>?
    ) {
        // accountId and offset are Long, while gift and amount are Int. The compiler catches a
        // swap across the two pairs but not a swap within either pair.
        super.onS_CMD_VIP_SHOP_LAST_GIFTS(
            accountId,
            offset,
            gift,
            amount,
            gifts
        )
    }

    override fun onS_CMD_VIP_SHOP_PURCHASE() {
        super.onS_CMD_VIP_SHOP_PURCHASE()
    }

    override fun onS_CMD_VIP_SHOP_TAKE_PLAYERS_GIFT(
        request: ServerRequest?,
        vipGiftTake: VipGiftTake?
    ) {
        super.onS_CMD_VIP_SHOP_TAKE_PLAYERS_GIFT(request, vipGiftTake)
    }

    override fun onS_CMD_VIP_STATUS(subtype: Short, status: Short, request: ServerRequest?) {
        super.onS_CMD_VIP_STATUS(subtype, status, request)
    }

    /**
     * A successful send does not change canRefresh. Only the arrival of a summary page through
     * onS_CMD_TOURNAMENT_SUMMARY_DETAILS writes it.
     */
    override fun onSucceedRequestSend(request: ServerRequest?) {
        super.onSucceedRequestSend(request)
    }

    /**
     * The star-projected HashMap is passed on without a cast, so its key and value types are not
     * checked here. The summary callback, by contrast, casts its list.
     */
    override fun onN_CMD_ADMINS_LIST_CHANGED(admins: HashMap<*, *>?) {
        super.onN_CMD_ADMINS_LIST_CHANGED(admins)
    }

    override fun onN_CMD_AFTER_USER_PAYMENT() {
        super.onN_CMD_AFTER_USER_PAYMENT()
    }

    override fun onN_CMD_ANNIVERSARY_REWARD(
        usedCredit: Short,
        availbaleCredit: Long
    ) {
        super.onN_CMD_ANNIVERSARY_REWARD(usedCredit, availbaleCredit)
    }

    override fun onN_CMD_AUTO_PAYOUT(playedGames: Long) {
        super.onN_CMD_AUTO_PAYOUT(playedGames)
    }

    override fun onN_CMD_AVAILABLE_FREE_TEL_CHANGES(freeChanges: Short) {
        super.onN_CMD_AVAILABLE_FREE_TEL_CHANGES(freeChanges)
    }

    override fun onN_CMD_AVATAR_CHANGED(accountId: Long, version: Long, url: String?, fileSize: Short) {
        super.onN_CMD_AVATAR_CHANGED(accountId, version, url, fileSize)
    }

    override fun onN_CMD_BANK_PROMO_INFO(active: Boolean) {
        super.onN_CMD_BANK_PROMO_INFO(active)
    }

    override fun onN_CMD_BANK_PROMO_INFO_DETAILS(promo: PromoInfo?) {
        super.onN_CMD_BANK_PROMO_INFO_DETAILS(promo)
    }

    override fun onN_CMD_BONUS_GAME_ACTIVE(remainingSeconds: Long) {
        super.onN_CMD_BONUS_GAME_ACTIVE(remainingSeconds)
    }

    override fun onN_CMD_BONUS_ON_LOGIN_INFO(userId: Long, vipLevel: Int) {
        super.onN_CMD_BONUS_ON_LOGIN_INFO(userId, vipLevel)
    }

    override fun onN_CMD_CHAT_BIGWIN(
        tableId: Long,
        amount: Short,
        nick: String?,
        multiplier: Long,
        bigRival: Int,
        rivals: Int
    ) {
        // tableId and multiplier are Long, amount is a Short, and bigRival and rivals are both
        // Int. The two Int values are the pair that a reordering would not flag.
        super.onN_CMD_CHAT_BIGWIN(
            tableId,
            amount,
            nick,
            multiplier,
            bigRival,
            rivals
        )
    }

    override fun onN_CMD_CHAT_BONUS_GAME_V2(zenviTra: ChatZenviTra?) {
        super.onN_CMD_CHAT_BONUS_GAME_V2(zenviTra)
    }

    override fun onN_CMD_CHAT_FLOOD_LIMIT(number: Long, uid: Long) {
        super.onN_CMD_CHAT_FLOOD_LIMIT(number, uid)
    }

    override fun onN_CMD_CHAT_IGNOR_ACTIVE(
        consumedPaidCredit: Short,
        userId: Long,
        accountId: Long,
        roomId: Long
    ) {
        // userId, accountId and roomId are consecutive Long values after a Short, so only their
        // order in the super call binds them.
        super.onN_CMD_CHAT_IGNOR_ACTIVE(
            consumedPaidCredit,
            userId,
            accountId,
            roomId
        )
    }

    override fun onN_CMD_CHAT_IGNOR_EXPIRED(userId: Short, accountId: Long) {
        super.onN_CMD_CHAT_IGNOR_EXPIRED(userId, accountId)
    }

    override fun onN_CMD_CHAT_JACKPOT(
        tableId: Long,
        nick: String?,
        amount: Long,
        multiplier: Int
    ) {
        super.onN_CMD_CHAT_JACKPOT(tableId, nick, amount, multiplier)
    }

    override fun onN_CMD_CHAT_LEGENDARY_SPIN(legendarySpinData: LegendarySpin?) {
        super.onN_CMD_CHAT_LEGENDARY_SPIN(legendarySpinData)
    }

    override fun onN_CMD_CHAT_LOCKED(accountId: Long, uid: Long, cmd: Char) {
        super.onN_CMD_CHAT_LOCKED(accountId, uid, cmd)
    }

    override fun onN_CMD_CHAT_NOT_VERIFIED(roomId: Long, uid: Long) {
        super.onN_CMD_CHAT_NOT_VERIFIED(roomId, uid)
    }

    override fun onN_CMD_CHAT_STATUS_PLAYERS_LIST(tableExp: Long, onlinePlayers: ArrayList<*>?) {
        super.onN_CMD_CHAT_STATUS_PLAYERS_LIST(tableExp, onlinePlayers)
    }

    override fun onN_CMD_CLUB_GAME_FINISHED(
        onlineUsers: Long,
        iClubs: Long,
        totalGames: Long,
        results: ArrayList<*>?
    ) {
        super.onN_CMD_CLUB_GAME_FINISHED(
            onlineUsers,
            iClubs,
            totalGames,
            results
        )
    }

    override fun onN_CMD_CONNECT_TO_TOURNAMENTS(connectToTournaments: ArrayList<*>?) {
        super.onN_CMD_CONNECT_TO_TOURNAMENTS(connectToTournaments)
    }

    override fun onN_CMD_CREDIT_CHANGED(playedGames: Long, spadesCount: Long, userId: Long) {
        super.onN_CMD_CREDIT_CHANGED(playedGames, spadesCount, userId)
    }

    override fun onN_CMD_DISCONNECTED(code: Long, uid: Char, error: String?) {
        // A disconnect notice leaves viewModel untouched. canRefresh and the adapter rows survive
        // until another summary page is handled.
        super.onN_CMD_DISCONNECTED(code, uid, error)
    }

    override fun onN_CMD_FREE_SPINS_LIST(freeSpinsList: HashMap<*, *>?) {
        super.onN_CMD_FREE_SPINS_LIST(freeSpinsList)
    }

    override fun onN_CMD_FRIENDS_BOX_INFO(
        status: EnumRegistry.OnlineStatus?,
        boxTableId: Long,
        boxId: Long
    ) {
        super.onN_CMD_FRIENDS_BOX_INFO(status, boxTableId, boxId)
    }

    override fun onN_CMD_FRIENDS_LIST_CHANGED(onlineStatus: Long, status: Short, accountId: Short, nick: String?) {
        super.onN_CMD_FRIENDS_LIST_CHANGED(onlineStatus, status, accountId, nick)
    }

    override fun onN_CMD_FRIENDS_LIST_MOBILE(friends: MutableMap<*, *>?) {
        super.onN_CMD_FRIENDS_LIST_MOBILE(friends)
    }

    override fun onN_CMD_GAMES_TO_RESTORE(gamePlayStoppedEntries: ArrayList<*>?) {
        super.onN_CMD_GAMES_TO_RESTORE(gamePlayStoppedEntries)
    }

    override fun onN_CMD_GAME_PLAY_STOPED(roomId: Long, reason: Short) {
        super.onN_CMD_GAME_PLAY_STOPED(roomId, reason)
    }

    override fun onN_CMD_IGNORED_LIST(list: ArrayList<*>?) {
        super.onN_CMD_IGNORED_LIST(list)
    }

    override fun onN_CMD_IGNORED_LIST_CHANGED(tel: Long, accept: Short, type: Short) {
        super.onN_CMD_IGNORED_LIST_CHANGED(tel, accept, type)
    }

    override fun onN_CMD_IGNORE_ME_LIST(list: ArrayList<*>?) {
        super.onN_CMD_IGNORE_ME_LIST(list)
    }

    override fun onN_CMD_INVITATION(inv: KeyedRecord?) {
        super.onN_CMD_INVITATION(inv)
    }

    override fun onN_CMD_JACKPOT_VALUE(roomId: Long, value: Long) {
        super.onN_CMD_JACKPOT_VALUE(roomId, value)
    }

    override fun onN_CMD_LAST_TRANSACTION(
        roomId: Long,
        amount: Long,
        balance: Long,
        type: Short,
        description: String?,
        nick: String?
    ) {
        // roomId, amount and balance are Long values, and description and nick are both nullable
        // Strings. Within each group the values depend on position alone.
        super.onN_CMD_LAST_TRANSACTION(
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
        // The ByteArray may be null, and this listener forwards it without reading it.
        super.onN_CMD_LEAGUE_GAME_ACTIVE(deposit, tableId, accountId, userId)
    }

    override fun onN_CMD_LOBBY_NEW_VERSION(roomId: Char) {
        super.onN_CMD_LOBBY_NEW_VERSION(roomId)
    }

    override fun onN_CMD_LOBBY_STATS(onlineUsers: Int, iClubs: HashMap<*, *>?) {
        super.onN_CMD_LOBBY_STATS(onlineUsers, iClubs)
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
        super.onN_CMD_LOYALITY_STATS(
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
        super.onN_CMD_NEW_MAIL(msgFolder, codeError, msgType)
    }

    override fun onN_CMD_PLAYERS_LIST(roomId: Long, onlineUsers: ArrayList<*>?) {
        super.onN_CMD_PLAYERS_LIST(roomId, onlineUsers)
    }

    override fun onN_CMD_PLAYER_CONNECTED(roomId: Long, user: Player?) {
        super.onN_CMD_PLAYER_CONNECTED(roomId, user)
    }

    override fun onN_CMD_PLAYER_DISCONNECTED(roomId: Long, uid: Long) {
        super.onN_CMD_PLAYER_DISCONNECTED(roomId, uid)
    }

    override fun onN_CMD_PLAYER_RELATION_CHANGED(
        tel: Long,
        accept: PlayerInfoManager.RelationType?,
        type: Short
    ) {
        super.onN_CMD_PLAYER_RELATION_CHANGED(tel, accept, type)
    }

    override fun onN_CMD_PLAYER_STATUS_CHANGED(userId: Long, loserId: Long, accountId: Short, iClubs: Long) {
        super.onN_CMD_PLAYER_STATUS_CHANGED(userId, loserId, accountId, iClubs)
    }

    override fun onN_CMD_PLAYER_VIP_CHANGED(userId: Long, vipLevel: Short) {
        super.onN_CMD_PLAYER_VIP_CHANGED(userId, vipLevel)
    }

    override fun onN_CMD_RANK_LEVEL_CHANGED(routeId: Short, iClubs: Long, code: Short, amount: Short) {
        super.onN_CMD_RANK_LEVEL_CHANGED(routeId, iClubs, code, amount)
    }

    override fun onN_CMD_READ_MAIL(mails: ArrayList<*>?) {
        super.onN_CMD_READ_MAIL(mails)
    }

    override fun onN_CMD_REMOVE_CHAT_MESSAGES(cmd: Long, record: Short) {
        super.onN_CMD_REMOVE_CHAT_MESSAGES(cmd, record)
    }

    override fun onN_CMD_SERVER_AVAILABLE(sessionId: Long) {
        super.onN_CMD_SERVER_AVAILABLE(sessionId)
    }

    override fun onN_CMD_SERVER_TIME(initArr: Long?, response: Long?) {
        // Both nullable Long values are forwarded as they are, without null checks or unboxing.
        super.onN_CMD_SERVER_TIME(initArr, response)
    }

    override fun onN_CMD_SERVER_UNAVAILABLE(sessionId: Long) {
        super.onN_CMD_SERVER_UNAVAILABLE(sessionId)
    }

    override fun onN_CMD_SPADES_CHANGED(pointsChange: Int) {
        super.onN_CMD_SPADES_CHANGED(pointsChange)
    }

    override fun onN_CMD_SYSTEM_CHAT(roomId: Long, type: Char, title: String?, message: String?) {
        // title and message are both String?, so exchanging them would compile. onN_CMD_SYSTEM_MSG
        // below has the identical signature and the same rule.
        super.onN_CMD_SYSTEM_CHAT(roomId, type, title, message)
    }

    override fun onN_CMD_SYSTEM_MSG(roomId: Long, type: Char, title: String?, message: String?) {
        super.onN_CMD_SYSTEM_MSG(roomId, type, title, message)
    }

    override fun onN_CMD_TABLE_ADMIN_CHANGED(tableId: Long, adminId: Long) {
        super.onN_CMD_TABLE_ADMIN_CHANGED(tableId, adminId)
    }

    override fun onN_CMD_TABLE_SETTINGS_CHANGE(tableId: Long, amount: Short, player: Short) {
        super.onN_CMD_TABLE_SETTINGS_CHANGE(tableId, amount, player)
    }

    override fun onN_CMD_TOURNAMENT_CHAT_MESSAGE(
        period: Long,
        status: EnumRegistry.ChatTournamentFlag?,
        table: EnumRegistry.MessageFlag?,
        duration: String?,
        usersEnd: Int
    ) {
        // status and table have different enum types, so the compiler rejects a swap between them.
        // period is a Long and usersEnd an Int.
        super.onN_CMD_TOURNAMENT_CHAT_MESSAGE(
            period,
            status,
            table,
            duration,
            usersEnd
        )
    }

    override fun onN_CMD_TOURNAMENT_INFO(info: TournamentInfo?) {
        super.onN_CMD_TOURNAMENT_INFO(info)
    }

    override fun onN_CMD_TOURNAMENT_PLAYER_LIST(code: Long, usersEnd: ArrayList<*>?) {
        // This player list is not sorted with the summary comparators and is not passed to
        // rankPlayers. Only the summary details callback applies them.
        super.onN_CMD_TOURNAMENT_PLAYER_LIST(code, usersEnd)
    }

    override fun onN_CMD_TOURNAMENT_START_SOON(message: String?) {
        super.onN_CMD_TOURNAMENT_START_SOON(message)
    }

    override fun onN_CMD_TOURNAMENT_SUMMARY(summary: TournamentSummary?) {
        // A TournamentSummary object arriving here does not reach summaryPlayersAdapter and does
        // not change canRefresh.
        super.onN_CMD_TOURNAMENT_SUMMARY(summary)
    }

    override fun onN_CMD_TOURNAMENT_WINNER(winner: String?) {
        super.onN_CMD_TOURNAMENT_WINNER(winner)
    }

    override fun onN_CMD_TRANSFERS_INFO(info: BankingManager.TransfersInfo?) {
        super.onN_CMD_TRANSFERS_INFO(info)
    }

    override fun onN_CMD_USER_ACCOUNT(playedGames: Long, spadesCount: Long) {
        super.onN_CMD_USER_ACCOUNT(playedGames, spadesCount)
    }

    override fun onN_CMD_USER_PROPERTIES(userProperties: UserProperties?) {
        super.onN_CMD_USER_PROPERTIES(userProperties)
    }

    override fun onN_CMD_USER_SOCIAL_STATS(socialStatsData: UserSocialStats?) {
        super.onN_CMD_USER_SOCIAL_STATS(socialStatsData)
    }

    override fun onN_CMD_VIPPOINTS_CHANGED(playedGames: Long, spadesCount: Long) {
        // This has the same Long, Long shape as onN_CMD_USER_ACCOUNT. Each override forwards to
        // its own default, and neither calls the other.
        super.onN_CMD_VIPPOINTS_CHANGED(playedGames, spadesCount)
    }

    override fun onN_CMD_VIP_POINTS_MULTIPIER_TIMESTAMP_CHANGED(timeWithDiff: Long) {
        super.onN_CMD_VIP_POINTS_MULTIPIER_TIMESTAMP_CHANGED(timeWithDiff)
    }

    override fun onN_CMD_VIP_REWARD(momentalTicks: Long, playedGames: Short, spadesCount: Short, extraRewardItems: Short) {
        // playedGames, spadesCount and extraRewardItems are three Short values after a Long, so
        // their relative order is not type-checked.
        super.onN_CMD_VIP_REWARD(momentalTicks, playedGames, spadesCount, extraRewardItems)
    }

    override fun onN_CMD_VIP_SHOP_CHAT_PLAYERS_GIFT(playedGames: Long, extraRewardItems: Long, vipGift: VipGift?) {
        super.onN_CMD_VIP_SHOP_CHAT_PLAYERS_GIFT(playedGames, extraRewardItems, vipGift)
    }

    override fun onN_CMD_WELCOME(protocolVersion: Int) {
        // The protocol version is forwarded without being compared or stored by this listener.
        super.onN_CMD_WELCOME(protocolVersion)
    }

}
