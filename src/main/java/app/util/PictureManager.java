/*
 * Singleton that downloads player pictures one at a time. ResourceRequests wait in
 * pendingRequests, and the head of that list is sent whenever the previous request finishes or is
 * dropped. The listeners waiting on a player sit in a static map from player to a set of
 * listeners; that map travels with each request as its extra and is emptied on success or on final
 * failure. A successful download saves the avatar version in the store, so a later load of the
 * same version is answered as already loaded. A UserInfoRequest instead deletes the local player's
 * picture file and resets its version to 0.
 */
package app.util;

import app.core.GameManager2;
import app.network.HttpRequest;
import app.network.HttpRequest.FileUploadRequest;
import app.network.HttpRequest.ResourceRequest;
import app.network.HttpRequest.UserInfoRequest;
import app.network.HttpRequestListener;
import app.network.RequestSender;
import app.player.Player;
import app.settings.GlobalDatabaseHelper;

import com.garvirio.gamecommon.baseGame.managers.GameResourceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import app.util.AppHelper;

/**
 * Manages downloading, deleting and uploading of player pictures.
 */
public class PictureManager implements HttpRequestListener {

    private static PictureManager instance;
    /**
     * Keyed by Player objects, so finding a player's waiting listeners depends on Player's equals
     * and hashCode.
     */
    private static final HashMap pictureCache = new HashMap();
    private RequestSender requestManager;
    private GlobalDatabaseHelper dataStore;
    /**
     * Index 0 is the request in flight; the others wait in arrival order.
     */
    private ArrayList pendingRequests;
    private int errorCount;

    private PictureManager() {
        this.requestManager = GameManager2.getInstance().getAnalytics();
        this.dataStore = GameManager2.getInstance().getStore();
        this.pendingRequests = new ArrayList();
        this.errorCount = 0;
    }

    /**
     * Matches queued requests by player name, while removeRequest matches by id.
     */
    private boolean isPending(Player player) {
        Iterator it = this.pendingRequests.iterator();
        while (it.hasNext()) {
            if (((ResourceRequest) it.next()).getResource().getName()
                    .equals(player.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * For example, player id 42 gives "42.jpg".
     */
    public static String getPictureFileName(Player player) {
        return player.getId() + ".jpg";
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; the constructor reads
     * GameManager2, which must be ready before the first call.
     */
    public static synchronized PictureManager getInstance() {
        if (instance == null)
            instance = new PictureManager();
        return instance;
    }

    /*
     * A failed picture request is retried until 3 errors in a row have
     * occurred, then it is dropped and the next pending request is sent.
     */
    @Override
    public void onHttpResponse(HttpRequest request, int responseCode) {
        Logger.logWarning("WebPictureManager.onResponseError %d %s", responseCode, request.getUrl());
        if (request instanceof ResourceRequest) {
            // The error count is shared across requests and reset when a request finishes or is
            // dropped.
            this.errorCount++;
            if (this.errorCount < 3) {
                // The same request object is sent again, not a copy, so its extra map still holds
                // the listeners.
                this.requestManager.send(request);
            } else {
                this.errorCount = 0;
                // The failed request is removed before the next head is sent; otherwise index 0
                // would still be that same failed request.
                this.pendingRequests.remove(request);
                if (!this.pendingRequests.isEmpty()) {
                    this.requestManager
                            .send((HttpRequest) this.pendingRequests
                                    .get(0));
                }
                ResourceRequest pictureRequest = (ResourceRequest) request;
                Player player = pictureRequest.getResource();
                // remove both returns and clears the waiting set, so those listeners are told of
                // the failure once and are not kept for a later attempt.
                Set set = (Set) pictureRequest.getExtra().remove(player);
                if (set != null) {
                    Iterator it = set.iterator();
                    while (it.hasNext()) {
                        PictureListener listener = (PictureListener) it.next();
                        if (listener != null) {
                            listener.onPictureFailed(player);
                        }
                    }
                }
            }
        }
    }

    public void requestWithListener(PictureRefreshCallback listener) {
        UserInfoRequest request = new UserInfoRequest(this, listener);
        this.requestManager.send(request);
    }

    public void loadPicture(Player player, PictureListener listener) {
        loadPictureInternal(player, listener, true);
    }

    /**
     * Handles three cases. If the player is not queued and the store says its version is outdated,
     * a fresh listener set replaces any old map entry and a request is queued. If the player is
     * already queued, the listener joins the existing set. If it is neither, version 0 means there
     * is no picture: that is saved and reported as a failure. Otherwise the picture is reported
     * loaded, but only when notifyWhenCached is true.
     */
    public void loadPictureInternal(Player player, PictureListener listener,
                                    boolean notifyWhenCached) {
        if (!this.isPending(player) && this.dataStore.isAvatarOutdated(player
                .getName(), player.getAvatarVersion())) {
            Set set = AppHelper.newSet();
            set.add(listener);
            pictureCache.put(player, set);
            ResourceRequest request = new ResourceRequest(player, this,
                    pictureCache);
            // An empty queue means nothing is in flight, so the request is sent now; otherwise it
            // is sent when it reaches the head, from onRequestFinished or from the failure path.
            if (this.pendingRequests.isEmpty()) {
                this.pendingRequests.add(request);
                this.requestManager.send(request);
            } else {
                this.pendingRequests.add(request);
            }
        } else {
            if (this.isPending(player)) {
                // If the player's map entry has already been removed, this listener is not added
                // and is never called.
                if (pictureCache.containsKey(player)) {
                    ((Set) pictureCache.get(player)).add(listener);
                }
            } else {
                if (player.getAvatarVersion() == 0) {
                    dataStore.saveAvatarVersion(player.getName(), player.getAvatarVersion());
                    if (listener != null) {
                        listener.onPictureFailed(player);
                    }
                } else if (notifyWhenCached && listener != null) {
                    listener.onPictureLoaded(player);
                }
            }
        }
    }

    /**
     * Removes at most the first queued request with this id; the loop breaks right after the
     * remove, so the iterator is never advanced over the changed list.
     */
    public void removeRequest(long playerId) {
        Iterator it = this.pendingRequests.iterator();
        while (it.hasNext()) {
            ResourceRequest request = (ResourceRequest) it.next();
            if (request.getResource().getId() == playerId) {
                this.pendingRequests.remove(request);
                break;
            }
        }
    }

    /**
     * Sent straight to the request sender, bypassing the picture queue and the retry count.
     */
    public void uploadPicture(byte[] bytes, HttpRequestListener listener) {
        FileUploadRequest request = new FileUploadRequest("tmp_name", bytes,
                listener);
        this.requestManager.send(request);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onRequestFinished(HttpRequest request) {
        if (request instanceof ResourceRequest) {
            ResourceRequest pictureRequest = (ResourceRequest) request;
            Player player = pictureRequest.getResource();
            // The new version is stored before any listener runs, so the store already marks this
            // picture current when they are called.
            dataStore.saveAvatarVersion(player.getName(), player.getAvatarVersion());
            HashMap extra = pictureRequest.getExtra();
            Set set = (Set) extra.get(player);
            if (set != null) {
                Iterator it = set.iterator();
                while (it.hasNext()) {
                    PictureListener listener = (PictureListener) it.next();
                    if (listener != null) {
                        listener.onPictureLoaded(player);
                    }
                }
                extra.remove(player);
            }
            // Dropping the finished request makes the next waiting one the head, and it is sent at
            // once.
            this.pendingRequests.remove(request);
            if (!this.pendingRequests.isEmpty()) {
                this.requestManager
                        .send((HttpRequest) this.pendingRequests
                                .get(0));
            }
        } else if (request instanceof UserInfoRequest) {
            UserInfoRequest infoRequest = (UserInfoRequest) request;
            Player player = GameManager2.getInstance()
                    .getGameManager().getLocalPlayer();
            GameResourceManager.getInstance().deleteFile(player);
            player.setAvatarVersion(0L);
            PictureRefreshCallback callback = infoRequest
                    .getInfo();
            if (callback != null) {
                callback.onRefreshed();
            }
        }

        // Any finished request, picture or not, resets the shared failure count.
        this.errorCount = 0;
    }

    public interface PictureRefreshCallback {

        void onRefreshed();
    }

    public interface PictureListener {

        void onPictureLoaded(Player player);

        void onPictureFailed(Player player);
    }
}
