/*
 * Each property and function here passes its Long unchanged to the ValueFormat method of the same
 * name and returns that string, with no logic of its own.
 */
package app.player

// The forms in which Kotlin callers use ValueFormat's formats.

val Long.formatDateIso: String get() = ValueFormat.formatDateIso(this)

val Long.formatDateMinutesIso: String get() = ValueFormat.formatDateMinutesIso(this)

val Long.formatInteger: String get() = ValueFormat.formatInteger(this)

/**
 * Gives the same string as the formatInteger property above, since both call
 * ValueFormat.formatInteger.
 */
fun Long.formatInteger(): String = ValueFormat.formatInteger(this)

fun Long.formatAbbreviated(): String = ValueFormat.formatAbbreviated(this)

fun numberFormatWithDots(number: Long): String = ValueFormat.numberFormatWithDots(number)
