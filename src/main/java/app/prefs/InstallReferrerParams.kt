package app.prefs

/**
 * The parameters of the install referrer, by name (utm_source, gid...).
 */
class InstallReferrerParams {
    val params = HashMap<String, String>()
}
