/*
 * Declares a single callback that receives a LobbyMailsFragment instance.
 */
package app.mail3;

public interface MailsFragmentListener {

    void onFragmentReady(LobbyMailsFragment mailsFragment);
}
