// Stand-in for Firebase Remote Config (the name app/remoteconfig gives it): one shared instance
// that fetches nothing, as no Firebase service is reached here.
package app.remoteconfig

class FirebaseRemoteConfig private constructor() {
    companion object {
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = instance
    }
}
