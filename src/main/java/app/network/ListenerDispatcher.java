package app.network;

import app.net.MessageBuffer;
import app.player.DelayedRunner;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class ListenerDispatcher {


    private HashMap<Integer, ArrayList<ServerCommandListener>> listenersByType = new HashMap<>();

    /**
     * List resulted from request will be used for repeated calls
     */
    private ArrayList<ServerCommandListener> results = new ArrayList<>();

    public abstract boolean handleMessage(ServerRequest request, MessageBuffer rcbuf, int eventId);

    /**
     * Each listener is called later through DelayedRunner, not on the caller's thread.
     */
    protected void notifyListeners(int eventId, EventCallback callback) {
        ArrayList list = getListeners(eventId);

        for (Object o : list) {
            ServerCommandListener l = (ServerCommandListener) o;
            DelayedRunner.post(() -> dispatch(callback , l));
        }
    }

    private static void dispatch(EventCallback callback , ServerCommandListener l) {
        callback.onEvent(l);
    }

    protected ArrayList<ServerCommandListener> getListeners(int eventId) {
        return collectListeners(null, eventId);
    }

    /**
     * Adds listeners registered for particular type of events as well as request submitter.
     *
     * @param request  the server request
     * @param eventId  event identifier
     * @return list of listeners to be notified for received event
     */
    protected ArrayList<ServerCommandListener> collectListeners(ServerRequest request, int eventId) {
        // One shared list is cleared and reused, so a returned list is overwritten by the next
        // call. Copy it if it must be kept.
        results.clear();
        ArrayList<ServerCommandListener> listeners = listenersByType.get(eventId);

        if (listeners != null)
            results.addAll(listeners);

        // submitter MAY have subscribed to the type, so we have to check the request object, too
        if ((request != null) && request.getListener() != null && !results.contains(request.getListener()))
            results.add(request.getListener());

        return results;
    }

    public HashMap<Integer, ArrayList<ServerCommandListener>> getListenerMap() {
        return listenersByType;
    }

    protected interface EventCallback {
        void onEvent(ServerCommandListener l);
    }
}
