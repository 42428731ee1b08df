/*
 * Enumerates criterion types, each carrying a Short code that fromCode maps back to its constant.
 */
package app.spin

enum class CriterionType(val code: Short) {

    LEVEL(1.toShort()),
    CRAZY_MISSION(2.toShort()),
    PREMIUM_SPIN(3.toShort()),
    MASTERS_CUP(4.toShort());

    companion object lookup {
        /**
         * Scans every constant in turn; a code matching none, such as 0, returns null rather than
         * throwing.
         */
        fun fromCode(code: Short): CriterionType? {
            for (criterionType in CriterionType.values()) {
                if (criterionType.code == code) {
                    return criterionType
                }
            }
            return null
        }
    }
}
