/*
 * Describes one purchasable bank packet. The constructor carries its ids, type and reward amounts,
 * and the display texts and remaining offer time are filled in afterwards through mutable
 * properties.
 */
package app.filter

data class BankPaymentModel(
    val packetId: Short, val storePacketId: String, val type: PacketType, val bonusPercent: Int, val virtualCash: Long,
    val spades: Int, val leaguePoints: Long, val PSStartWheel: Int, val PSJackpotMultiplier: Int, val missionPoints: Int,
    val LSLots: Int, val leagueMultiplierFrom: Int, val leagueMultiplierTo: Int, val rankChest: Int,
) {
    enum class PacketType(val value: Int) {
        NONE(0), POPULAR(1), PROFITABLE(2);

        companion object PacketTypeFactory {
            /**
             * Scans the constants in declaration order and returns the first whose value matches,
             * so an unmatched number such as 5 or -1 falls back to NONE.
             */
            fun fromValue(value: Int): PacketType {
                for (packetType in PacketType.values()) {
                    if (packetType.value == value) {
                        return packetType
                    }
                }
                return NONE
            }
        }
    }

    /**
     * Properties declared in the class body, from here down, take no part in the data class's
     * equals, hashCode, copy or toString.
     */
    var title = ""
    var subtitle = ""
    var imageName = ""
    var iconName = ""
    var badgeText = ""
    var description = ""
    var footer = ""

    /** Seconds left of a limited offer; 0 for a packet without a time limit. */
    var remainingTime = 0L
}
