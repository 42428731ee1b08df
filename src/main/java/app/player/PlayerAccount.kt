/*
 * Holds one player's account record as a mutable data class and serves it through AccountInfo by
 * mapping that interface's getters onto its own fields. PlayerAccountBuilder takes most values as
 * strings, parses them into numbers and enums, and build hands every builder field to the private
 * constructor in primary-constructor order. The builder's VipInfo object is passed on as it is, so
 * accounts built from one builder share it, and setVipLevel changes that nested object rather than
 * vipNick.
 */
package app.player

import app.countries.EnumRegistry
import app.lobby.settings.GameSettingsViewModel.AccountInfo

data class PlayerAccount(
    var nick: String = Constants.Strings.EMPTY,
    var password: String = Constants.Strings.EMPTY,
    var uid: String = Constants.Strings.EMPTY,
    var avatarVersion: String = Constants.Strings.EMPTY,
    var lastLoggedTimestamp: Long = 0L,
    var registrationTimestamp: Long = 0L,
    var isNickSet: Short = 0,
    var socialAuthType: PlayerState.SocialProvider = PlayerState.SocialProvider.NONE,
    var type: PlayerState.LoginType = PlayerState.LoginType.NONE,
    var socialUid: String = Constants.Strings.EMPTY,
    var authToken: String = Constants.Strings.EMPTY,
    var nonce: String = Constants.Strings.EMPTY,
    var deviceId: String = Constants.Strings.EMPTY,
    var vip: VipInfo = VipInfo(),
    var vipNick: EnumRegistry.VipLevel = EnumRegistry.VipLevel.HIDDEN,
    var vipLegendCount: Short = Constants.Short.ZERO
) : AccountInfo {

    /**
     * Any social provider other than NONE counts as verified.
     */
    override fun isVerified(): Boolean = socialAuthType != PlayerState.SocialProvider.NONE

    override fun getEmail(): String = nick

    override fun getVipLevel(): PlayerState.SocialProvider = socialAuthType

    override fun getPhone(): String = ValueFormat.formatDate("dd.MM.yyyy", registrationTimestamp.times(1000))

    override fun isPhoneVerified(): Boolean = isNickSet != Constants.Short.ZERO

    /** Not stored with the account: the avatar id and file id and the account settings of the session. */
    var avatarId: String = Constants.Strings.EMPTY
    /**
     * Declared in the body, these properties stay out of the equals, hashCode, toString and copy
     * generated for the data class.
     */
    var avatarFileId: Long = 0L
    var settings: Long = 0L

    fun getLastLoginTime(): Long = lastLoggedTimestamp

    // GlobalDatabaseHelper's names.
    fun getNickname(): String = nick

    fun getNickSetFlag(): Short = isNickSet

    /**
     * Changes vip.vipLevel only; vipNick, a separate VipLevel, stays as it is.
     */
    fun setVipLevel(vipLevel: EnumRegistry.VipLevel) {
        vip.vipLevel = vipLevel
    }

    /**
     * Every other field keeps its default; only the device id is set.
     */
    constructor(deviceId: String) : this() {
        this.deviceId = deviceId
    }

    /**
     * Setters are private, so fields change only through the with methods; socialAuthType has no
     * such method, so build always passes NONE for it.
     */
    class PlayerAccountBuilder {
        var nick: String = Constants.Strings.EMPTY
            private set
        var password: String = Constants.Strings.EMPTY
            private set
        var uid: String = Constants.Strings.EMPTY
            private set
        var avatarVersion: String = Constants.Strings.EMPTY
            private set
        var lastLoggedTimestamp: Long = 0L
            private set
        var registrationTimestamp: Long = 0L
            private set
        var isNickSet: Short = 0
            private set
        var socialAuthType: PlayerState.SocialProvider = PlayerState.SocialProvider.NONE
            private set
        var type: PlayerState.LoginType = PlayerState.LoginType.NONE
            private set
        var socialUid: String = Constants.Strings.EMPTY
            private set
        var authToken: String = Constants.Strings.EMPTY
            private set
        var nonce: String = Constants.Strings.EMPTY
            private set
        var deviceId: String = Constants.Strings.EMPTY
            private set
        var vip: VipInfo = VipInfo()
            private set
        var vipNick: EnumRegistry.VipLevel = EnumRegistry.VipLevel.HIDDEN
            private set
        var vipLegendCount: Short = Constants.Short.ZERO
            private set

        /**
         * Writes into the builder's own VipInfo; toLong throws NumberFormatException for text that
         * is not a whole number, as the other numeric with methods do with toShort or toLong.
         */
        fun withVipExpireTime(vipExpireTime: String): PlayerAccountBuilder {
            this.vip.expireTime = vipExpireTime.toLong()
            return this
        }

        fun withSocialUid(socialUid: String): PlayerAccountBuilder {
            this.socialUid = socialUid
            return this
        }

        fun withTypeId(type: Int): PlayerAccountBuilder {
            // toShort keeps only the low 16 bits, so 65537 becomes 1 before fromCode.
            this.type = PlayerState.LoginType.fromCode(type.toShort())
            return this
        }

        fun withType(type: PlayerState.LoginType): PlayerAccountBuilder {
            this.type = type
            return this
        }

        fun withUid(uid: String): PlayerAccountBuilder {
            this.uid = uid
            return this
        }

        fun withVip(vip: String): PlayerAccountBuilder {
            // The string is parsed to a Short first, so "3" looks up VipLevel id 3.
            this.vip.vipLevel = EnumRegistry.VipLevel.fromId(vip.toShort())
            return this
        }

        fun withVipLegendCount(vipLegendCount: String): PlayerAccountBuilder {
            this.vipLegendCount = vipLegendCount.toShort()
            return this
        }

        fun withVipNick(vipNick: String): PlayerAccountBuilder {
            this.vipNick = EnumRegistry.VipLevel.fromId(vipNick.toShort())
            return this
        }

        fun withAuthToken(authToken: String): PlayerAccountBuilder {
            this.authToken = authToken
            return this
        }

        fun withAvatarVersion(avatarVersion: String): PlayerAccountBuilder {
            this.avatarVersion = avatarVersion
            return this
        }

        fun build(): PlayerAccount = PlayerAccount(this)

        fun withDeviceId(deviceId: String): PlayerAccountBuilder = apply {
            this.deviceId = deviceId
        }

        fun withLastLoggedTimestamp(lastLoggedTimestamp: String): PlayerAccountBuilder = apply {
            this.lastLoggedTimestamp = lastLoggedTimestamp.toLong()
        }

        fun withNick(nick: String): PlayerAccountBuilder = apply {
            this.nick = nick
        }

        fun withNickSetFlag(isSet: String): PlayerAccountBuilder = apply {
            this.isNickSet = isSet.toShort()
        }

        fun withNonce(s: String?): PlayerAccountBuilder = apply {
            // A null nonce is stored as the empty constant, never as null.
            this.nonce = s ?: Constants.Strings.EMPTY
        }

        fun withPassword(password: String): PlayerAccountBuilder = apply {
            this.password = password
        }

        /**
         * Stored unconverted; getPhone multiplies it by 1000 before formatting, so it is read as
         * seconds.
         */
        fun withRegistrationTimestamp(registrationTimestamp: String): PlayerAccountBuilder = apply {
            this.registrationTimestamp = registrationTimestamp.toLong()
        }
    }

    /**
     * Arguments are positional and must keep the primary constructor's order.
     */
    private constructor(builder: PlayerAccountBuilder) : this(
        builder.nick,
        builder.password,
        builder.uid,
        builder.avatarVersion,
        builder.lastLoggedTimestamp,
        builder.registrationTimestamp,
        builder.isNickSet,
        builder.socialAuthType,
        builder.type,
        builder.socialUid,
        builder.authToken,
        builder.nonce,
        builder.deviceId,
        builder.vip,
        builder.vipNick,
        builder.vipLegendCount
    )
}
