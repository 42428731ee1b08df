/*
 * Abstract base holding an immutable id, nick and level.
 */
package app.betting

abstract class JalsaLiaSpadeInfo(val id: Long, val nick: String, val level: Short)
