/*
 * Models each reward as a subclass of a sealed class that holds a string value and a used flag.
 * Each subclass maps to an EnumRegistry.BellaLixReward, and the icon, image and large-image paths
 * are read from that entry. The counter boxes (cash, spades, LS lots, crazy mission) override
 * setValue to add a number onto the stored value instead of replacing it. They also format numeric
 * values for display through ValueFormat. The other boxes keep the plain replace-and-show
 * behaviour.
 */
package app.filter

import app.countries.EnumRegistry
import app.player.ValueFormat

/**
 * Represents different types of loot boxes in the game.
 */
sealed class LootBox(
    private var value: String = "",
    private var used: Boolean = false
) {
    /**
     * The when is exhaustive over the sealed subclasses, so adding a subclass without a branch
     * here fails to compile; all three path getters resolve through this mapping.
     */
    private fun getTypeEnum(): EnumRegistry.BellaLixReward = when (this) {
        is NoneBox -> EnumRegistry.BellaLixReward.NONE
        is CashBox -> EnumRegistry.BellaLixReward.CASH
        is SpadesBox -> EnumRegistry.BellaLixReward.SPADES
        is LeagueMultiplierBox -> EnumRegistry.BellaLixReward.LEAGUE_MULTIPLIER
        is LsLotsBox -> EnumRegistry.BellaLixReward.LS_LOTS
        is CrazyMissionBox -> EnumRegistry.BellaLixReward.CRAZY_MISSION
        is PsBox -> EnumRegistry.BellaLixReward.PS
        is AdditionalBox -> EnumRegistry.BellaLixReward.RANK_BOX
        is SpecialRewardBox -> EnumRegistry.BellaLixReward.SPECIAL_REWARD
    }

    fun getRawValue(): String = value

    /**
     * Base behaviour replaces the value; the counter subclasses override it to accumulate instead.
     */
    open fun setValue(newValue: String) {
        value = newValue
    }

    open fun getDisplayValue(): String = value

    val iconPath: String
        get() = getTypeEnum().icon

    val imagePath: String
        get() = getTypeEnum().reward

    val largeImagePath: String
        get() = getTypeEnum().bigReward

    fun isUsed(): Boolean = used

    /**
     * A blank string counts as no value, so the first setValue on an empty or whitespace-only
     * counter box stores the new value instead of adding to it.
     */
    fun hasValue(): Boolean = !value.isBlank()

    fun setUsed(used: Boolean) {
        this.used = used
    }

    /**
     * Writes the field without going through the open setValue, which lets the counter subclasses
     * store their sum without re-entering their own override.
     */
    fun setRawValue(value: String) {
        this.value = value
    }

    /**
     * One instance for each NONE entry, so each keeps its own used flag.
     */
    class NoneBox : LootBox("", false)

    /**
     * Cash amounts are parsed as Long, unlike the other counters, which use Int.
     */
    class CashBox(value: String) : LootBox(value, false) {
        override fun setValue(newValue: String) {
            if (hasValue()) {
                val currentValue = getRawValue().toLongOrNull()
                val addition = newValue.toLongOrNull()
                // If either side is not a number, the stored value stays as it was: "100" then
                // "50" gives "150", while "100" then "abc" leaves "100".
                if (currentValue != null && addition != null) {
                    setRawValue((currentValue + addition).toString())
                }
            } else {
                super.setValue(newValue)
            }
        }

        override fun getDisplayValue(): String {
            // A value that does not parse as Long is shown as its raw string.
            return getRawValue().toLongOrNull()?.let { ValueFormat.formatAbbreviated(it) } ?: super.getDisplayValue()
        }
    }

    /**
     * Same accumulate pattern with Int; a string beyond Int range fails toIntOrNull and is not
     * added, while two in-range values whose sum passes Int.MAX_VALUE wrap around.
     */
    class SpadesBox(value: String) : LootBox(value, false) {
        override fun setValue(newValue: String) {
            if (hasValue()) {
                val currentValue = getRawValue().toIntOrNull()
                val addition = newValue.toIntOrNull()
                if (currentValue != null && addition != null) {
                    setRawValue((currentValue + addition).toString())
                }
            } else {
                super.setValue(newValue)
            }
        }

        override fun getDisplayValue(): String {
            return getRawValue().toIntOrNull()?.let { ValueFormat.formatInt(it) } ?: super.getDisplayValue()
        }
    }

    /**
     * Keeps the base replace behaviour, so a new value overwrites the old one.
     */
    class LeagueMultiplierBox(value: String) : LootBox(value, false)

    class LsLotsBox(value: String) : LootBox(value, false) {
        override fun setValue(newValue: String) {
            if (hasValue()) {
                val currentValue = getRawValue().toIntOrNull()
                val addition = newValue.toIntOrNull()
                if (currentValue != null && addition != null) {
                    setRawValue((currentValue + addition).toString())
                }
            } else {
                super.setValue(newValue)
            }
        }

        override fun getDisplayValue(): String {
            return getRawValue().toIntOrNull()?.let { ValueFormat.formatInt(it) } ?: super.getDisplayValue()
        }
    }

    class CrazyMissionBox(value: String) : LootBox(value, false) {
        override fun setValue(newValue: String) {
            if (hasValue()) {
                val currentValue = getRawValue().toIntOrNull()
                val addition = newValue.toIntOrNull()
                if (currentValue != null && addition != null) {
                    setRawValue((currentValue + addition).toString())
                }
            } else {
                super.setValue(newValue)
            }
        }

        override fun getDisplayValue(): String {
            return getRawValue().toIntOrNull()?.let { ValueFormat.formatInt(it) } ?: super.getDisplayValue()
        }
    }

    class PsBox(value: String) : LootBox(value, false)

    /**
     * The level is held apart from the value and stays UNDEFINED unless given or assigned later.
     */
    class AdditionalBox(
        value: String,
        var lootBoxLevel: EnumRegistry.LootboxType = EnumRegistry.LootboxType.UNDEFINED
    ) : LootBox(value, false)

    class SpecialRewardBox(value: String) : LootBox(value, false)
}
