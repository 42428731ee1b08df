package app.mahjong.badge

/** What a badge button of the mahjong table asks for: the rollback, the prompt, the shuffle. */
sealed class BadgeAction {
    object EndTurn : BadgeAction()
    object Reveal : BadgeAction()
    object Finish : BadgeAction()
}
