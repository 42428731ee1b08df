/*
 * Holds empty static hooks, one for each observer callback except onFriendAccepted; each takes an
 * observer and does nothing with it.
 */
package app.mail;

public abstract class MailManagerObserverAdapters {

    public static void onStateReset(MailManager.MailManagerObserver observer) {
    }

    public static void onMailsChanged(MailManager.MailManagerObserver observer) {
    }

    public static void onNotificationsChanged(MailManager.MailManagerObserver observer) {
    }

    public static void onNotificationsPreviousPageLoaded(MailManager.MailManagerObserver observer) {
    }

    public static void onInvitationsChanged(MailManager.MailManagerObserver observer) {
    }
}
