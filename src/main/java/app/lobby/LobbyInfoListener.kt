package app.lobby

/**
 * What the rows of the lobby info box ask of the box: how far it is dragged and whether it has
 * settled on screen.
 */
interface LobbyInfoListener {
    val dragPosX: Float

    fun isAnimationFinished(): Boolean

    /** The box counts as visible once no slide is running. */
    fun isLobbyInfoVisible(): Boolean = isAnimationFinished()
}
