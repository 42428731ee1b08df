package app.evtatra

/** The name and logo a club table game shows in its overlay. */
interface GameInfo {
    val logoPath: String?
    val name: String?
}
