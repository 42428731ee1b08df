package app.reels

/** Told when a reel stops: the reel's index and whether it was stopped early. */
typealias SpinStopListener = (Int, Boolean) -> Unit
