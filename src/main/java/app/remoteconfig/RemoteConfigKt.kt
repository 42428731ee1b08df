package app.remoteconfig

/**
 * Always returns the shared AuthNavigationListener instance, whatever the receiver is.
 */
fun RemoteConfigSource.remoteConfig(): AuthNavigationListener = AuthNavigationListener.getInstance()
