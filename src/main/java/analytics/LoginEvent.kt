/*
 * Builds the functional event name by joining type, method and response with underscores, in that
 * order.
 */
package analytics

class LoginEvent(loginMethod: String, loginType: String, loginResponse: String) :
    FunctionalEvent(
        loginType + "_" +
                loginMethod + "_" +
                loginResponse
    ) {
    companion object {

    }

}
