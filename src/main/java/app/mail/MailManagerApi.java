/*
 * Declares the inbox operations the UI uses: reading cached notifications, threads and
 * invitations, asking for more pages, and sending deletes, reads and invitation replies. It
 * extends ObserverRegistry so listeners can subscribe to changes.
 */
package app.mail;

import app.countries.EnumRegistry;

import com.garvirio.gamecommon.baseGame.managers.ObserverRegistry;

import java.util.ArrayList;

public interface MailManagerApi extends ObserverRegistry {
    ArrayList getInvitations(boolean clearExistingInvitations);

    ArrayList getMailThreads();
    ArrayList getNotifications();
    long getThreadsCursor();

    boolean hasMailsOfType(EnumRegistry.Section section);
    void deleteMail(long mailId);

    void deleteMailThread(long key);
    void loadInvitations();
    void loadMailThreads();

    void loadMoreNotificationsIfNeeded(int atTopItemIndex);
    void loadNotifications();
    void markMailRead(long messageId);

    void reloadNotifications();

    void respondToInvitation(long inviteId, boolean accept);
    void refreshIfChanged();
    void refreshHeaders();
}
