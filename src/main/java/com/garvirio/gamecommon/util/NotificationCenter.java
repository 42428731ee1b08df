/*
 * A static publish-subscribe hub with two channels: typed notifications for NotifyListeners, and
 * int values for ValueListeners grouped by a long key. Listeners are held through WeakReference,
 * and cleared references are pruned while delivering. Registration is deferred: adds and removes
 * of notify listeners queue as PendingChange, and new value listeners wait in
 * pendingValueListeners. Both are merged at the start of the next delivery, which dispatch and
 * dispatchValueForKey post through DelayedRunner. removeValueListener is the exception and acts on
 * both maps immediately.
 */
package com.garvirio.gamecommon.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.player.DelayedRunner;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public abstract class NotificationCenter {

    /**
     * Maps a Long key to a Vector of WeakReference to ValueListener. Its contents are merged into
     * valueListeners at the next value delivery.
     */
    private static HashMap pendingValueListeners = new HashMap();
    private static HashMap valueListeners = new HashMap();
    /**
     * PendingChange queue, applied in order by flushPendingChanges before each typed notification.
     */
    private static List pendingChanges = new Vector();
    private static List listeners = new Vector();

    /**
     * Compares by identity and returns false if the listener is already registered.
     */
    private static boolean addListenerNow(NotifyListener notifyListener) {
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            WeakReference weakReference = (WeakReference)iterator.next();
            if (weakReference.get() != null && weakReference.get() == notifyListener) {
                return false;
            }
        }
        listeners.add(new WeakReference(notifyListener));
        return true;
    }

    private static boolean containsListener(NotifyListener item) {
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            WeakReference weakReference = (WeakReference)iterator.next();
            if (weakReference.get() != null && weakReference.get() == item) {
                return true;
            }
        }
        return false;
    }

    private static void dispatchNow(NotificationType type, Object... args) {
        flushPendingChanges();
        notifyListeners(type, args);
    }

    /**
     * Flushes pending registrations first, so a listener added before this delivery ran still
     * hears the value. A key with no listeners delivers nothing.
     */
    private static void dispatchValueForKeyNow(long l, int value) {
        flushPendingValueListeners();
        if (valueListeners.containsKey(l)) {
            notifyValueListeners(value, (List)valueListeners.get(l));
        }
    }

    /**
     * Pending lists for new keys are moved in as the same list object. For existing keys, their
     * entries are appended unless the same listener is already present. Afterwards the
     * pending map is empty.
     */
    private static void flushPendingValueListeners() {
        if (!pendingValueListeners.isEmpty()) {
            for (Object value : pendingValueListeners.entrySet()) {
                Map.Entry entry = (Map.Entry) value;
                Long key = (Long) entry.getKey();
                key.longValue();
                List list = (List) entry.getValue();
                if (valueListeners.containsKey(key)) {
                    List list2 = (List) valueListeners.get(key);
                    for (Object weakReference : list) {
                        // Listeners already present by identity are skipped. A pending reference
                        // whose referent is already cleared has a null get(), so it is appended
                        // and pruned at a later delivery.
                        if (!containsReferent(list2, ((WeakReference) weakReference).get())) {
                            list2.add((WeakReference<ValueListener>) weakReference);
                        }
                    }
                } else {
                    valueListeners.put(key, list);
                }
            }
            pendingValueListeners.clear();
        }
    }

    private static boolean containsReferent(List list, Object item) {
        for (Object o : list) {
            Object referent = ((WeakReference) o).get();
            if (referent != null && referent == item) {
                return true;
            }
        }
        return false;
    }

    /**
     * Changes are applied in queue order, so an Add followed by a Remove for the same listener
     * leaves it unregistered. The contains checks turn duplicate adds or removes into no-ops, and
     * entries whose listener is already collected are skipped.
     */
    private static void flushPendingChanges() {
        if (!pendingChanges.isEmpty()) {
            for (Object object : pendingChanges) {
                PendingChange change = (PendingChange) object;
                NotifyListener notifyListener = (NotifyListener) change.listenerRef.get();
                if (notifyListener != null) {
                    switch (change.type) {
                        case Remove:
                            if (containsListener(notifyListener) && !removeListenerNow(notifyListener)) {
                                throw new RuntimeException("removeNotifyListener return false");
                            }
                            break;
                        case Add:
                            if (!containsListener(notifyListener) && !addListenerNow(notifyListener)) {
                                throw new RuntimeException("addNotifyListener return false");
                            }
                    }
                }
            }
            pendingChanges.clear();
        }
    }

    public static void dispatch(NotificationType type, Object... args) {
        // Delivery runs later through DelayedRunner, so the listeners and pending changes that
        // count are those present when it runs, not when it was posted.
        DelayedRunner.post(() -> dispatchNow(type, args));
    }

    /** dispatch under the name the casino screens use (VideoPokerScreen, CasinoGameFragment). */
    public static void post(NotificationType type, Object... args) {
        dispatch(type, args);
    }

    public static void dispatchValue(int i) {
        // Uses key 0, the same key that addValueListener registers under.
        dispatchValueForKey(0L, i);
    }

    public static void dispatchValueForKey(long key, int value) {
        DelayedRunner.post(() -> dispatchValueForKeyNow(key, value));
    }

    /**
     * Walks the live list and removes cleared references as it goes. Listeners that call
     * addListener or removeListener inside onNotify only queue a PendingChange, so this list is
     * not changed by them mid-loop.
     */
    private static void notifyListeners(NotificationType type, Object... objArr) {
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            NotifyListener notifyListener = (NotifyListener) ((WeakReference) iterator.next()).get();
            if (notifyListener != null) {
                notifyListener.onNotify(type, objArr);
            } else {
                iterator.remove();
            }
        }
    }

    private static void notifyValueListeners(int i, List vector) {
        if (vector != null) {
            // Iterates a copy, so removing cleared references, or a listener calling
            // removeValueListener inside onValue, does not disturb the loop.
            Iterator it = new Vector(vector).iterator();
            while (it.hasNext()) {
                WeakReference ref = (WeakReference) it.next();
                ValueListener valueListener = (ValueListener) ref.get();
                if (valueListener != null) {
                    valueListener.onValue(i);
                } else {
                    vector.remove(ref);
                }
            }
        }
    }

    /**
     * Duplicates are checked only in the pending list. A listener already active for the key is
     * filtered out later by containsReferent when the lists are merged. Cleared references found
     * here are pruned.
     */
    public static void addValueListenerForKey(long key, ValueListener valueListener) {
        List list = (List)pendingValueListeners.get(key);
        if (list == null) {
            list = new Vector();
            pendingValueListeners.put(key, list);
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            ValueListener valueListener2 = (ValueListener) ((WeakReference) it.next()).get();
            if (valueListener2 != null) {
                if (valueListener2 == valueListener) {
                    return;
                }
            } else {
                it.remove();
            }
        }
        list.add(new WeakReference(valueListener));
    }

    public static void addValueListener(ValueListener valueListener) {
        addValueListenerForKey(0L, valueListener);
    }

    public static void addListener(NotifyListener notifyListener) {
        // Takes effect at the start of the next typed notification delivery, not immediately.
        pendingChanges.add(new PendingChange(PendingChange.ChangeType.Add, new WeakReference(notifyListener)));
    }

    private static boolean removeListenerNow(NotifyListener notifyListener2) {
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            NotifyListener notifyListener = (NotifyListener) ((WeakReference) iterator.next()).get();
            if (notifyListener != null && notifyListener == notifyListener2) {
                iterator.remove();
                return true;
            }
        }
        return false;
    }

    /**
     * Removes every reference to the listener, under every key, and prunes cleared references
     * along the way. Lists left empty stay in the map.
     */
    private static void removeValueListenerFrom(ValueListener valueListener, HashMap hashMap) {
        for (Object o : hashMap.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            Iterator it = ((List) entry.getValue()).iterator();
            while (it.hasNext()) {
                ValueListener valueListener2 = (ValueListener) ((WeakReference) it.next()).get();
                if (valueListener2 != null) {
                    if (valueListener2 == valueListener) {
                        it.remove();
                    }
                } else {
                    it.remove();
                }
            }
        }
    }

    public static void removeValueListener(ValueListener valueListener) {
        removeValueListenerFrom(valueListener, valueListeners);
        removeValueListenerFrom(valueListener, pendingValueListeners);
    }

    public static void removeListener(NotifyListener notifyListener) {
        // Deferred like addListener, so the listener still receives a notification that is
        // delivered before the queue is next flushed.
        pendingChanges.add(new PendingChange(PendingChange.ChangeType.Remove, new WeakReference(notifyListener)));
    }

    public static class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Forwards every broadcast this receiver gets to NetworkConnectivity.onNetworkChanged.
            NetworkConnectivity.onNetworkChanged(context);
        }
    }

    public interface ValueListener {
        void onValue(int i);
    }

    /**
     * One queued registration change. It holds only a weak reference, so a listener collected
     * before the flush is ignored.
     */
    private static class PendingChange {
        public WeakReference listenerRef;
        public ChangeType type;

        PendingChange(ChangeType mode, WeakReference weakReference) {
            this.type = mode;
            this.listenerRef = weakReference;
        }

        enum ChangeType {
            Add,
            Remove
        }
    }

    public interface NotifyListener {
        void onNotify(NotificationType type, Object... args);
    }

    /**
     * Arguments travel untyped alongside the type. ApplicationUpdater, for example, posts
     * GAME_SPLASH_SCREEN_SHOW with a long duration followed by the game id.
     */
    public enum NotificationType {
        ERROR_DIALOG_CLOSE_APP,
        ERROR_DIALOG_CLOSE_BACK_TO_LOGIN,
        ERROR_DIALOG_CLOSE_GAME_FRAGMENT_AND_BACK_TO_LOBBY,
        SHOW_VIEW,
        UPDATE_CHAT_STATUS,
        SHOW_INTERNAL_WEBVIEW,
        SHOW_SUB_MENU,
        SHOW_SUB_MENU_WITH_PARAM,
        HIDE_SUB_MENU,
        ON_HIDE_SUB_MENU,
        START_BLINK_PLAYERS_TAB_BUTTON,
        URI_ACTION,
        UPDATE_EMOT_OPTION,
        SHOW_FADE,
        HIDE_FADE,
        GAME_VIEW_HIDE,
        GAME_VIEW_SHOW,
        SIDE_MENU_SWITCH_BACK,
        START_BIGWIN_CELEBRATION,
        START_JACKPOT_CELEBRATION,
        STOP_CELEBRATION,
        PAY_IN,
        SHOW_TAB,
        SHOW_NEXT_PAGE,
        SHOW_PLAYER_TABLE_POPUP,
        APP_IN_BACKGROUND,
        APP_IN_FOREGROUND,
        NETWORK_CONNECTIVITY_CHANGE,
        NETWORK_CONNECTIVITY_OPEN,
        SERVER_CONNECTIVITY_LOST,
        GAME_SPLASH_SCREEN_SHOW,
        GAME_READY_TO_SHOW,
        PREMIUM_SPIN_GAME_READY_TO_SHOW,
        GAME_VIEW_SETTINGS_CHANGED,
        DASHBOARD_BANNER_SETTINGS_CHANGED,
        GRAPHIC_SETTINGS_CHANGED,
        CHAT_FOR_FAN_SETTINGS_CHANGED,
        GAME_PERSONAL_SETTINGS_CHANGED_HIGHLIGHT,
        GAME_PERSONAL_SETTINGS_CHANGED_CHAT_COLOR,
        GAME_PERSONAL_SETTINGS_CHANGED_CHAT_COLOR_TYPE,
        GAME_PERSONAL_SETTINGS_CHANGED_CHAT_TRANSLATION,
        GAME_UPDATE_PACKAGE_PROGRESS,
        GAME_UPDATE_PACKAGE_COMPLETE,
        SHOW_SIDE_MENU,
        UPDATE_MAILS_HEADERS,
        UPDATE_MAILS_LIST,
        UPDATE_MAILS_OLD_LIST,
        UPDATE_MAILS_NEW_LIST,
        UPDATE_MAIL_THREADS_LIST,
        UPDATE_INVITATIONS_LIST,
        UPDATE_NOTIFICATIONS_LIST,
        SIDE_MENU_OPENED,
        SIDE_MENU_CLOSED,
        BACK_TO_LOBBY,
        BACK_PRESSED,
        EXIT_GAME
    }
}
