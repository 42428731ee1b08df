package app.remoteconfig

/**
 * Always returns the shared FirebaseRemoteConfig instance, whatever the receiver is.
 */
fun RemoteConfigSource.remoteConfig(): FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
