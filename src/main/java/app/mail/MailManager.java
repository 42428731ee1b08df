/*
 * Keeps an in-memory inbox of notifications, per-player message threads and friend invitations. It
 * fills this inbox from paged server responses and push events, and the UI reads it through
 * MailManagerApi. Public load and get methods build page requests and send them either straight to
 * communicationManager or through one RequestQueue per content type, so that each type has at most
 * one page request in flight. Server callbacks such as onS_CMD_MAILS and onN_CMD_NEW_MAIL merge
 * results into the shared maps and update the cursor and count fields. They then tell listeners
 * through callObservers or NotificationCenter. resetState rebuilds all of this state on
 * construction and after each successful authentication.
 */
package app.mail;

import app.core.GameManager2;
import app.countries.EnumRegistry;
import app.network.AuthResult;
import app.network.MessageDispatcher;
import app.network.ServerRequest;
import app.player.KeyedRecord;
import app.player.MessageRecord;
import app.player.Player;
import app.player.PlayerState;
import app.util.FeatureFlags;

import com.garvirio.gamecommon.baseGame.managers.BaseCommunicationHandler;
import com.garvirio.gamecommon.baseGame.managers.PlayerSocialManager;
import com.garvirio.gamecommon.util.NotificationCenter;

import game.network.request.MailPageRequest;
import game.network.request.DeleteMailRequest;
import game.network.request.DeleteThreadRequest;
import game.network.request.InvitationResponseRequest;
import game.network.request.InvitationsRequest;
import game.network.request.ReadMailRequest;
import game.network.request.SendMailRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Gestiona el inbox del juego: notificaciones, hilos de mensajes e invitaciones de amistad.
 * <p/>
 * Para los hilos de mensajes, los mensajes de un tópico dado se guardan en el atributo mails de la clase MailThread.
 * Los mails de todos los tópicos se encuentran en un mapa con key el id del mensaje, MailThread.lastMail contiene el último mensaje
 * recibido en dicho tópico y es el encabezado usado para describir al tópico.
 */
public class MailManager extends BaseCommunicationHandler implements
        MailManagerApi {
    /**
     * Created lazily by getInstance; the constructor is private.
     */
    private static MailManager instance;
    // Mails received from server
    private HashMap mailsById;
    // Mail threads received from server
    private HashMap threadsById;
    /**
     * Invitation records in arrival order; onS_CMD_INVITATIONS skips records already present by
     * equals.
     */
    private ArrayList invitations;
    /**
     * Notification records keyed by messageId; getNotifications sorts a copy of the values by
     * time.
     */
    private HashMap notifications;
    /**
     * Orders newest first: with first at 100 and second at 160 the result is 60, which is
     * positive, so the record at 160 sorts before the one at 100.
     */
    private static int compareMailsByTimeDesc(MessageRecord firstMail, MessageRecord secondMail) {
        return (int) (secondMail.timestamp - firstMail.timestamp);
    }

    /**
     * Same newest-first ordering, used by getNotifications.
     */
    private static int compareNotificationsByTimeDesc(MessageRecord firstMail, MessageRecord secondMail) {
        return (int) (secondMail.timestamp - firstMail.timestamp);
    }
    /**
     * Total number of threads reported by the server, or -1 while unknown; getMailThreads and
     * requestThreads keep requesting while fewer threads are loaded.
     */
    private long threadsCursor;
    /**
     * Thread-message count from the server; it feeds hasMailsOfType and the total that
     * refreshIfChanged compares.
     */
    private long threadMailCount;
    /**
     * Notifications total, -1 while unknown; loadNotifications compares the loaded count against
     * it.
     */
    private long notificationsCursor;
    /**
     * Notification-section count; set by notification pages, header pages and pushed
     * notifications.
     */
    private long serviceMailCount;
    /**
     * Invitations total, -1 while unknown; it is also set back to -1 when getInvitations purges
     * the list.
     */
    private long invitationsCursor;
    /**
     * Changed only by header responses and resetState.
     */
    private long inviteMailCount;
    /**
     * Each dispatch helper casts its observer, so every observer registered here must implement
     * MailManagerObserver.
     */
    private static void dispatchNotificationsChanged(Observer observer) {
        ((MailManagerObserver) observer).onNotificationsChanged();
    }

    private static void dispatchMailsChanged(Observer observer) {
        ((MailManagerObserver) observer).onMailsChanged();
    }

    private static void dispatchFriendAccepted(Observer observer) {
        ((MailManagerObserver) observer).onFriendAccepted();
    }

    private static void dispatchInvitationsChanged(Observer observer) {
        ((MailManagerObserver) observer).onInvitationsChanged();
    }

    /**
     * One queue per content type keeps their in-flight states independent; resetState replaces all
     * three queues.
     */
    private RequestQueue notificationsRequests = new RequestQueue();
    private RequestQueue mailsRequests = new RequestQueue();

    /**
     * Every callback defaults to a no-op, so an observer overrides only the events it needs.
     */
    public interface MailManagerObserver extends MailManager.Observer {
        default void onStateReset() {}
        default void onMailsChanged() {}
        default void onNotificationsChanged() {}
        default void onNotificationsPreviousPageLoaded() {}
        default void onInvitationsChanged() {}
        default void onFriendAccepted() {}
    }

    private static void dispatchStateReset(Observer observer) {
        ((MailManagerObserver) observer).onStateReset();
    }

    private RequestQueue threadsRequests = new RequestQueue();
    /**
     * Source of the local player, of player lookups by id and of the social revision; the
     * constructor takes it from GameManager2.
     */
    private PlayerSocialManager socialManager;
    private void notifyInvitationsChanged() {
        callObservers(MailManager::dispatchInvitationsChanged);
    }
    /**
     * Sum of the three per-section counts; refreshIfChanged compares it with the social revision.
     */
    private long getTotalMailCount() {
        return serviceMailCount + inviteMailCount + threadMailCount;
    }

    private void notifyMailsChanged() {
        callObservers((observer) -> dispatchMailsChanged(observer));
    }

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized MailManager getInstance() {
        return instance == null ? instance = new MailManager() : instance;
    }
    private void notifyNotificationsChanged() {
        callObservers(MailManager::dispatchNotificationsChanged);
    }

    private PlayerState getCurrentUser() {
        return socialManager.getLocalPlayer();
    }

    private void notifyFriendAccepted() {
        callObservers(MailManager::dispatchFriendAccepted);
    }

    private void notifyStateReset() {
        callObservers(MailManager::dispatchStateReset);
    }

    /**
     * Page value for thread requests is the number of loaded threads divided by 9, plus one: 0
     * threads give 1, and 18 threads give 3.
     */
    private long getThreadsPageCount() {
        return threadsById.size() / 9 + 1;
    }

    /**
     * Fires onNotificationsPreviousPageLoaded, not onNotificationsChanged.
     */
    private void notifyNotificationsUpdated() {
        callObservers((observer) -> dispatchNotificationsUpdated(observer));
    }

    private static void dispatchNotificationsUpdated(Observer observer) {
        ((MailManagerObserver) observer).onNotificationsPreviousPageLoaded();
    }

    /**
     * Drops the loaded notifications and asks for value 0, which RequestQueue accepts whatever was
     * requested before.
     */
    public void reloadNotifications() {
        notifications = new HashMap();
        notificationsRequests.request(
                communicationManager,
                EnumRegistry.InboxCategory.NOTIFICATIONS,
                0);
    }

    /**
     * Sent directly, without a queue; the cached record changes only when onS_CMD_READ_MAIL
     * arrives.
     */
    public void markMailRead(long messageId) {
        communicationManager.onResultReady(new ReadMailRequest(messageId, false));
    }

    /**
     * Asks for another page only when the loaded count exceeds the given index; loadNotifications
     * then applies its own cursor check.
     */
    public void loadMoreNotificationsIfNeeded(int atTopItemIndex) {
        if (notifications.size() > atTopItemIndex) {
            loadNotifications();
        }
    }

    /**
     * Builds a newest-first list of thread headers and skips threads whose lastMail is still null,
     * such as those made by ensureThread. As a side effect it requests another page when more
     * threads may exist.
     */
    public ArrayList getMailThreads() {
        final ArrayList sortedHeaders = new ArrayList();
        for (MailThread mailThread : (Collection<MailThread>) threadsById.values()) {
            if (mailThread.lastMail != null) {
                sortedHeaders.add(mailThread.lastMail);
            }
        }
        Collections.sort(sortedHeaders, (firstHeader, secondHeader) -> compareMailsByTimeDesc((MessageRecord) firstHeader, (MessageRecord) secondHeader));
        // -1 means the total number of threads is not known yet
        boolean shouldLoadMore = (threadsCursor == -1) || threadsById.size() < threadsCursor;
        if (shouldLoadMore) {
            requestThreads();
        }
        return sortedHeaders;
    }

    public long getThreadsCursor() {
        return threadsCursor;
    }

    /**
     * resetState runs before socialManager is assigned; it only replaces local fields and notifies
     * observers.
     */
    private MailManager() {
        this.resetState();
        // Server commands handled by this manager
        registerEvents(this,
                new int[]{502, 418, 845, 843, 847, 855, 848, 856, 416, 812});
        socialManager = GameManager2.getInstance().getSocialManager();
    }
    /**
     * Guards the request with the same cursor test that getMailThreads uses.
     */
    private void requestThreads() {
        if (threadsCursor == -1 || threadsById.size() < threadsCursor) {
            threadsRequests.request(communicationManager,
                    EnumRegistry.InboxCategory.MAIL_THREADS,
                    getThreadsPageCount());
        }
    }

    /**
     * Builds a thread header from the player's profile, stamps it with the current server time and
     * sets selected.
     */
    private MessageRecord createThreadHeader(long playerId) {
        Player player = socialManager.getPlayer(playerId);
        MessageRecord threadHeader = new MessageRecord();
        threadHeader.key = player.getId();
        threadHeader.text = player.getName();
        threadHeader.kind = player.getAvatarType();
        threadHeader.amount = player.getPoints();
        threadHeader.timestamp = FeatureFlags.INSTANCE.serverTimeSeconds();
        threadHeader.selected = true;
        return threadHeader;
    }

    /**
     * Cola de peticiones para un tipo de contenido: sólo hay una petición en curso a la vez,
     * las siguientes esperan en pendingRequests y se envían al recibir la respuesta (sendNextPending).
     * Una petición se descarta si su valor no supera el último solicitado, salvo que sea cero.
     */
    private class RequestQueue {
        // Llave: valor de página de la petición
        // Valor: petición pendiente
        private LinkedHashMap pendingRequests = new LinkedHashMap();
        /**
         * True while a request from this queue awaits its response; only sendNextPending on an
         * empty queue or reset clears it.
         */
        private boolean inFlight = false;
        /**
         * Last accepted value; the starting -1 lets any non-negative first value through.
         */
        private long lastRequestedId = -1;

        /**
         * Single-value request; the second query value is 0.
         */
        public void request(MessageDispatcher dispatcher, EnumRegistry.InboxCategory category, long mailId) {
            requestPage(dispatcher, category, mailId, 0);
        }

        /**
         * Called after each response. It sends the oldest queued request, since LinkedHashMap
         * keeps insertion order, records its value and leaves inFlight true; with nothing queued,
         * the queue goes idle.
         */
        public void sendNextPending(MessageDispatcher dispatcher) {
            if (!pendingRequests.isEmpty()) {
                lastRequestedId = (Long) ((Map.Entry) pendingRequests.entrySet().iterator().next()).getKey();
                dispatcher.onResultReady((ServerRequest)
                        pendingRequests.remove(
                                ((Map.Entry) pendingRequests.entrySet().iterator().next()).getKey()
                        )
                );
            } else {
                inFlight = false;
            }
        }

        /**
         * Once value 3 has been accepted, values 3 and 2 are dropped and 0 is always accepted.
         * Value 4 is sent when the queue is idle, and otherwise queued under key 4, replacing any
         * request already queued with that value.
         */
        public void requestPage(MessageDispatcher dispatcher, EnumRegistry.InboxCategory category, long querySpecificValue1, long querySpecificValue2) {
            // A value of zero always passes (first page)
            if (lastRequestedId < querySpecificValue1 || querySpecificValue1 == 0) {
                if (!inFlight) {
                    lastRequestedId = querySpecificValue1;
                    dispatcher.onResultReady(new MailPageRequest(category.getCode(), querySpecificValue1, querySpecificValue2));
                    inFlight = true;
                } else {
                    pendingRequests.put(querySpecificValue1,
                            new MailPageRequest(category.getCode(), querySpecificValue1, querySpecificValue2));
                }
            }
        }

        /**
         * Clears only the in-flight flag and the last value, so the next request goes out at once;
         * queued requests stay.
         */
        public void reset() {
            inFlight = false;
            lastRequestedId = -1;
        }
    }

    /**
     * Pushed new message: sent and received messages update the thread cursors, the mail cache and
     * their thread. System notifications go into the notifications map, and invitations only fire
     * a list event. Unknown kinds are ignored.
     */
    @Override
    public void onN_CMD_NEW_MAIL(MessageRecord message, long cursorNuevoInbox, long cursorNuevoTopico) {
        EnumRegistry.MessageKind kind = EnumRegistry.MessageKind.fromCode(message.type);
        if (kind != null) {
            switch (kind) {
                case SENT_MESSAGE:
                case RECEIVED_MESSAGE:
                    threadsCursor = cursorNuevoInbox;
                    threadMailCount = cursorNuevoTopico;
                    mailsById.put(message.messageId, message);

                    MailThread mailThread;
                    if (threadsById.containsKey(message.key)) {
                        mailThread = (MailThread) threadsById.get(message.key);
                        // Prepends only when the thread's mails are already loaded; an empty list
                        // stays empty, so getMails will fetch the full page.
                        if (!mailThread.mails.isEmpty()) {
                            mailThread.mails.add(0, message);
                        }
                    } else {
                        mailThread = new MailThread();
                        threadsById.put(message.key, mailThread);
                    }

                    // The message becomes the thread header, and the count grows by one even when
                    // the mails list was left alone.
                    mailThread.lastMail = message;
                    mailThread.mailCount++;

                    NotificationCenter.dispatch(NotificationCenter.NotificationType.UPDATE_MAILS_NEW_LIST);
                    NotificationCenter.dispatch(NotificationCenter.NotificationType.UPDATE_MAIL_THREADS_LIST);

                    break;
                case SYSTEM_NOTIFICATION:
                    notifications.put(message.messageId, message);
                    notificationsCursor = cursorNuevoInbox;
                    serviceMailCount = cursorNuevoTopico;
                    notifyNotificationsChanged();

                    NotificationCenter.dispatch(NotificationCenter.NotificationType.UPDATE_NOTIFICATIONS_LIST);
                    break;
                case NOTIFICATION_RECEIVED_INVITATION:
                    NotificationCenter.dispatch(NotificationCenter.NotificationType.UPDATE_INVITATIONS_LIST);
                    break;
            }
        }
    }

    @Override
    public void onN_CMD_READ_MAIL(ArrayList messageIds) {
        // Pushed read ids: each id found in the mail cache or in notifications gets selected set,
        // and every match fires its own event.
        for (Object messageId : messageIds) {
            long id = (Long) messageId;
            if (mailsById.containsKey(id)) {
                ((MessageRecord) mailsById.get(id)).selected = true;

                NotificationCenter.dispatch(NotificationCenter.NotificationType.UPDATE_MAIL_THREADS_LIST);
            }
            if (notifications.containsKey(id)) {
                ((MessageRecord) notifications.get(id)).selected = true;
                notifyNotificationsUpdated();
            }
        }
    }

    @Override
    public void onS_CMD_AUTH_CONNECT_OK(AuthResult authResult, long cursor, String socialToken, long revision, long requestId) {
        // A successful connection discards all cached inbox state.
        resetState();
    }

    @Override
    public void onS_CMD_DELETE_MAIL(ServerRequest request) {
        // A confirmed deletion removes a cached mail from its thread and lowers the count. For a
        // notification, every notification at or before its timestamp is removed too: deleting one
        // at 500 also drops those at 400 and 500.
        DeleteMailRequest deleteRequest = (DeleteMailRequest) request;
        if (mailsById.containsKey(deleteRequest.getMailId())) {
            MessageRecord mail = (MessageRecord) mailsById.remove(deleteRequest.getMailId());
            if (threadsById.containsKey(mail.key)) {
                MailThread mailThread = (MailThread) threadsById.get(mail.key);
                mailThread.mails.remove(mail);
                mailThread.mailCount--;
                notifyMailsChanged();
            }
        }
        if (notifications.containsKey(deleteRequest.getMailId())) {
            long timestamp = ((MessageRecord) notifications.get(deleteRequest.getMailId())).timestamp;
            // The loop runs over a sorted copy, so removing from the map inside it is allowed.
            ArrayList<MessageRecord> mailArray = getNotifications();
            for (MessageRecord mail : mailArray) {
                if (mail.timestamp <= timestamp) {
                    notifications.remove(mail.messageId);
                }
            }
            notifyNotificationsUpdated();
        }
    }

    @Override
    public void onS_CMD_DELETE_MESSAGE_THREAD(ServerRequest request) {
        // Removes the thread and every cached mail in its list; the list event fires even when no
        // thread matched.
        DeleteThreadRequest deleteRequest = (DeleteThreadRequest) request;
        MailThread mailThread = (MailThread) threadsById.remove(deleteRequest.getThreadId());
        if (mailThread != null) {
            for (MessageRecord mail : (ArrayList<MessageRecord>) mailThread.mails) {
                mailsById.remove(mail.messageId);
            }
        }
        NotificationCenter.dispatch(NotificationCenter.NotificationType.UPDATE_MAIL_THREADS_LIST);
    }

    @Override
    public void onS_CMD_FRIEND_ACCEPT_RESULT(ServerRequest request) {
        // On acceptance, removes the first invitation whose key equals the invite id;
        // onFriendAccepted fires whether or not the invite was accepted.
        InvitationResponseRequest responseRequest = (InvitationResponseRequest) request;
        if (responseRequest.isAccepted()) {
            long inviteId = responseRequest.getInviteId();
            for (Iterator itr = invitations.iterator(); itr.hasNext(); ) {
                KeyedRecord invitation = (KeyedRecord) itr.next();
                if (inviteId == invitation.key) {
                    itr.remove();
                    break;
                }
            }
        }
        notifyFriendAccepted();
    }

    @Override
    public void onS_CMD_INVITATIONS(long countdown, ArrayList records) {
        // Stores the server count as the invitations cursor and appends only new records, so a
        // repeated page adds no duplicates.
        invitationsCursor = countdown;
        for (Object invitation : records) {
            if (!invitations.contains(invitation)) {
                invitations.add(invitation);
            }
        }
        notifyInvitationsChanged();
    }

    @Override
    public void onS_CMD_MAILS(ServerRequest request, long cursor, long serviceCursor,
                              long inviteCursor, long inviteMailCount, long countdown, long threadsCursor, long countMessagesInThread,
                              ArrayList mails) {
        // Response to a MailPageRequest; the request's category code picks which collection and
        // counters change.
        MailPageRequest handler = (MailPageRequest) request;

        EnumRegistry.InboxCategory category = EnumRegistry.InboxCategory.fromCode(handler.getCategoryCode());
        if (category != null) {
            switch (category) {
                case NOTIFICATIONS:
                    for (Object mail : mails) {
                        MessageRecord message = (MessageRecord) mail;
                        // Notifications that arrive already selected are hidden by setting visible
                        // to false.
                        if (message.selected) {
                            message.visible = false;
                        }
                        notifications.put(message.messageId, message);
                    }
                    notificationsCursor = cursor;
                    serviceMailCount = serviceCursor;

                    // Keeps fetching until at least min(10, total) are loaded: with a total of 25
                    // and 4 loaded, 4 < 10, so the page at offset 4 is requested. This queue is
                    // still in flight, so that request is queued, and the sendNextPending below
                    // sends it at once.
                    if (notifications.size() < Math.min(10L, notificationsCursor)) {
                        loadNotifications();
                    } else {
                        notifyNotificationsUpdated();
                    }

                    notificationsRequests.sendNextPending(communicationManager);
                    break;
                case MAIL_THREADS:
                    for (Object mail : mails) {
                        MessageRecord message = (MessageRecord) mail;
                        MailThread mailThread;
                        // Each received header replaces its thread's lastMail; this branch never
                        // fills the thread's mails list.
                        if (threadsById.containsKey(message.key)) {
                            mailThread = (MailThread) threadsById.get(message.key);
                        } else {
                            mailThread = new MailThread();
                            threadsById.put(message.key, mailThread);
                        }
                        mailThread.lastMail = message;
                    }
                    // The thread cursor and count come from the response, not from the number of
                    // loaded threads.
                    this.threadsCursor = threadsCursor;
                    this.threadMailCount = countMessagesInThread;

                    NotificationCenter.dispatch(NotificationCenter.NotificationType.UPDATE_MAIL_THREADS_LIST);
                    threadsRequests.sendNextPending(communicationManager);
                    break;
                // Page of one thread: the thread id comes from the request, messages are appended
                // in order, and each is cached by id unless already present.
                case MAILS: {
                    if (!mails.isEmpty()) {
                        MailThread mailThread;
                        if (threadsById.containsKey(handler.getThreadId())) {
                            mailThread = (MailThread) threadsById.get(handler.getThreadId());
                        } else {
                            mailThread = new MailThread();
                            threadsById.put(handler.getThreadId(), mailThread);
                        }

                        // Taken before appending, so the first page fires onMailsChanged and older
                        // pages fire UPDATE_MAILS_OLD_LIST.
                        boolean isFirstResponse = mailThread.mails.isEmpty();
                        for (Object mail : mails) {
                            final MessageRecord message = (MessageRecord) mail;
                            if (!mailsById.containsKey(message.messageId)) {
                                mailsById.put(message.messageId, message);
                            }
                            mailThread.mails.add(message);
                        }
                        // A thread opened before any header existed gets one built from the
                        // player's profile.
                        if (mailThread.lastMail == null) {
                            Player player = socialManager.getPlayer(handler.getThreadId());
                            mailThread.lastMail = new MessageRecord();
                            mailThread.lastMail.key = player.getId();
                            mailThread.lastMail.text = player.getName();
                            mailThread.lastMail.kind = player.getAvatarType();
                            mailThread.lastMail.amount = player.getPoints();
                        }
                        mailThread.lastMail.selected = true;
                        // The server count replaces the local count.
                        mailThread.mailCount = countdown;

                        if (isFirstResponse) {
                            notifyMailsChanged();
                        } else {
                            NotificationCenter.dispatch(NotificationCenter.NotificationType.UPDATE_MAILS_OLD_LIST);
                        }

                        mailsRequests.sendNextPending(communicationManager);
                    }
                    break;
                }
                case HEADERS: {
                    // Header pages update only counts and cursors, never the cached lists.
                    notificationsCursor = cursor;
                    serviceMailCount = serviceCursor;
                    this.inviteMailCount = inviteMailCount;
                    this.threadsCursor = threadsCursor;
                    this.threadMailCount = countMessagesInThread;

                    NotificationCenter.dispatch(NotificationCenter.NotificationType.UPDATE_MAILS_HEADERS);
                    break;
                }
            }
        }
    }

    @Override
    public void onS_CMD_READ_MAIL(ServerRequest request) {
        // Mark-all sets selected on every cached mail but not on notifications; a single id is
        // looked up in both maps. onMailsChanged fires in both cases.
        ReadMailRequest readRequest = (ReadMailRequest) request;
        if (readRequest.isMarkAll()) {
            for (Iterator itr = mailsById.values().iterator(); itr.hasNext(); ) {
                MessageRecord mail = (MessageRecord) itr.next();
                mail.selected = true;
            }
        } else {
            if (mailsById.containsKey(readRequest.getMailId())) {
                MessageRecord mail = (MessageRecord) mailsById.get(readRequest.getMailId());
                mail.selected = true;
            }
            if (notifications.containsKey(readRequest.getMailId())) {
                MessageRecord mail = (MessageRecord) notifications.get(readRequest.getMailId());
                mail.selected = true;
            }
        }
        notifyMailsChanged();
    }

    @Override
    public void onS_CMD_SEND_MAIL_RESULT(ServerRequest request, long mailId) {
        // Confirmed send: the message is built locally from the returned id, the sender's profile
        // and the current server time, and placed at the front of the thread. The thread header is
        // rebuilt from the recipient's profile and carries the sent body.
        SendMailRequest sendRequest = (SendMailRequest) request;
        MessageRecord message = new MessageRecord();

        message.messageId = mailId;
        message.body = sendRequest.getText();
        message.timestamp = FeatureFlags.INSTANCE.serverTimeSeconds();

        Player player = getCurrentUser();
        message.key = player.getId();
        message.text = player.getName();
        message.kind = player.getAvatarType();
        message.amount = player.getPoints();

        mailsById.put(message.messageId, message);

        MailThread mailThread;
        if (threadsById.containsKey(sendRequest.getThreadId())) {
            mailThread = (MailThread) threadsById.get(sendRequest.getThreadId());
        } else {
            mailThread = new MailThread();
            threadsById.put(sendRequest.getThreadId(), mailThread);
        }
        mailThread.mails.add(0, message);
        mailThread.lastMail = createThreadHeader(sendRequest.getThreadId());
        mailThread.lastMail.body = message.body;
        mailThread.mailCount++;

        NotificationCenter.dispatch(NotificationCenter.NotificationType.UPDATE_MAILS_NEW_LIST);
    }

    public void deleteMail(long mailId) {
        // Cached state changes only when onS_CMD_DELETE_MAIL confirms the deletion.
        communicationManager.onResultReady(new DeleteMailRequest(mailId));
    }

    public void deleteMailThread(long key) {
        communicationManager.onResultReady(new DeleteThreadRequest(key));
    }

    /**
     * Request new mail headers to the server.
     */
    public void refreshHeaders() {
        // Header pages bypass the queues and send 0 for both query values.
        communicationManager.onResultReady(new MailPageRequest(EnumRegistry.InboxCategory.HEADERS.getCode(), 0, 0));
    }

    /**
     * Retrieves the cached mails of a thread, requesting them when none are loaded.
     *
     * @param threadId of the mailThread.
     */
    public ArrayList getMails(long threadId) {
        // Returns a copy, so callers cannot change the thread's list; an unknown thread gives an
        // empty list and no request.
        ArrayList messages = new ArrayList();
        if (threadsById.containsKey(threadId)) {
            messages.addAll(((MailThread) threadsById.get(threadId)).mails);
            if (((MailThread) threadsById.get(threadId)).mails.isEmpty()) {
                loadMails(threadId);
            }
        }
        return messages;
    }

    public void clearMailsRequest() {
        // Makes mailsRequests idle, so the next loadMails is sent at once even if an earlier one
        // got no answer.
        mailsRequests.reset();
    }

    public void sendMail(long threadId, String body) {
        communicationManager.onResultReady(new SendMailRequest(threadId, body, EnumRegistry.MessageKind.SENT_MESSAGE.getCode()));
    }

    /**
     * Replaces every collection and queue, sets cursors to -1 (unknown) and counts to 0, then
     * fires onStateReset.
     */
    public void resetState() {
        mailsById = new HashMap();
        threadsById = new HashMap();
        invitations = new ArrayList();
        notifications = new HashMap();

        notificationsCursor = -1;
        serviceMailCount = 0;

        invitationsCursor = -1;
        inviteMailCount = 0;

        threadsCursor = -1;
        threadMailCount = 0;

        notificationsRequests = new RequestQueue();
        threadsRequests = new RequestQueue();
        mailsRequests = new RequestQueue();

        notifyStateReset();
    }

    /**
     * Refreshes the mail headers when the social manager's count differs from the stored mail counts.
     */
    @Override
    public void refreshIfChanged() {
        // Counts of 2 + 1 + 5 = 8 against a revision of 9 send a header request; equal values send
        // nothing.
        if (socialManager.getSocialRevision() != getTotalMailCount()) {
            refreshHeaders();
        }
    }

    /**
     * Gets the loaded notifications, newest first.
     *
     * @return list of notifications
     */
    public ArrayList getNotifications() {
        // Sorted copy of the map values; changing it leaves the cache untouched.
        ArrayList sortedHeaders = new ArrayList(notifications.values());
        Collections.sort(sortedHeaders, (firstMail, secondMail) -> compareNotificationsByTimeDesc((MessageRecord) firstMail, (MessageRecord) secondMail));

        return sortedHeaders;
    }

    /**
     * Request the next page of notifications. In case it was loaded
     * all the available messages do nothing.
     */
    public void loadNotifications() {
        // -1 means the total number of notifications is not known yet
        boolean shouldLoadMore = (notificationsCursor == -1) || notifications.size() < notificationsCursor;
        // The loaded count is the page value, so 20 loaded asks from 20; the queue drops it if 20
        // or more was already requested.
        if (shouldLoadMore) {
            notificationsRequests.request(communicationManager,
                    EnumRegistry.InboxCategory.NOTIFICATIONS,
                    notifications.size());
        }
    }

    /**
     * Retrieves the available invitations for the current player.
     *
     * @return invitations available for ACK/NACK.
     */
    public ArrayList getInvitations(boolean purgeExisting) {
        // Purging sets the cursor to unknown, so the following load is not skipped.
        if (purgeExisting) {
            invitationsCursor = -1;
            invitations.clear();
        }
        if (invitations.isEmpty()) {
            loadInvitations();
        }
        // Returns the internal list itself, so records added by later responses appear in it.
        return invitations;
    }

    /**
     * Sends a response for a friend request invitation. If it was accepted,
     * the invitation is removed from the current list upon response.
     *
     * @param inviteId to send the response.
     * @param accepted accepted value.
     */
    public void respondToInvitation(long inviteId, boolean accepted) {
        // Unlike the other requests, this one goes through sendRequest with this manager as its
        // handler.
        communicationManager.sendRequest(new InvitationResponseRequest(inviteId, accepted), this);
    }

    /**
     * Solicita la siguiente página de hilos de mensajes.
     */
    public void loadMailThreads() {
        // Unlike getMailThreads, this does no cursor check; the queue still drops a page value not
        // above the last one.
        threadsRequests.request(communicationManager,
                EnumRegistry.InboxCategory.MAIL_THREADS,
                getThreadsPageCount());
    }

    /**
     * Checks if the invitations cursor is either -1, or that the number of loaded
     * invitations is less than the expected amount of available invitations.
     * Once it passes, it fetches the remaining invitations available for the current player.
     */
    public void loadInvitations() {
        // -1 means the total number of invitations is not known yet
        boolean shouldLoadMore = (invitationsCursor == -1) || invitations.size() < invitationsCursor;
        if (shouldLoadMore) {
            // The loaded count is the offset of the next page.
            communicationManager.onResultReady(new InvitationsRequest(invitations.size()));
        }
    }

    /**
     * Any section not listed returns false.
     */
    public boolean hasMailsOfType(EnumRegistry.Section section) {
        switch (section) {
            case SERVICE_MAILS:
                return serviceMailCount > 0;
            case INVITE_MAILS:
                return inviteMailCount > 0;
            case THREAD_MAILS:
                return threadMailCount > 0;
            default:
                return false;
        }
    }

    /**
     * Creates an empty thread, so getMails on it triggers loadMails; getMailThreads skips it until
     * it has a header.
     */
    public void ensureThread(long playerId) {
        if (!threadsById.containsKey(playerId)) {
            threadsById.put(playerId, new MailThread());
        }
    }

    public void loadMails(long playerId) {
        // The page value is the number of mails already loaded, or 0 for an unknown thread, and
        // the player id goes as the second value.
        long lastMailId = threadsById.containsKey(playerId) ? ((MailThread) threadsById.get(playerId)).mails.size() : 0;
        mailsRequests.requestPage(communicationManager, EnumRegistry.InboxCategory.MAILS, lastMailId, playerId);
    }

    /**
     * Un hilo de mensajes: contiene los mensajes cargados de un tópico dado.
     */
    public static class MailThread {
        /**
         * Header shown in the thread list; it may be set before any mails are loaded.
         */
        public MessageRecord lastMail;
        /**
         * Set from the server, or changed locally when mail is sent, received or deleted.
         */
        public long mailCount = 0;
        /**
         * Pages are appended at the end, while locally sent and pushed messages go in at index 0.
         */
        public ArrayList mails = new ArrayList();
    }
}
