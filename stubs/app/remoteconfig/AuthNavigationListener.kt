// Stand-in for Firebase Remote Config (the name app/remoteconfig gives it): one shared instance
// that fetches nothing, as no Firebase service is reached here.
package app.remoteconfig

class AuthNavigationListener private constructor() {
    companion object {
        private val instance = AuthNavigationListener()

        @JvmStatic
        fun getInstance(): AuthNavigationListener = instance
    }
}
