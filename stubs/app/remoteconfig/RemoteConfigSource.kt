// Stand-in for Firebase (the receiver of the remote-config accessor in app/remoteconfig): remote
// config is a Firebase service, which is not reached here.
package app.remoteconfig

object RemoteConfigSource
