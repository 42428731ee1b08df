package app.model

/**
 * The counts of new comments, invitations and mails, and the bank promo and missions flags, that
 * the server sends in N_CMD_USER_SOCIAL_STATS.
 */
class UserSocialStats(
    var commentsCount: Int,
    var invitesCount: Int,
    var mailsCount: Int,
    var bankPromo: Boolean,
    var missions: Boolean
) {

    fun hasNewComments(): Boolean = commentsCount > 0

    fun hasNewMessages(): Boolean = mailsCount > 0
}
