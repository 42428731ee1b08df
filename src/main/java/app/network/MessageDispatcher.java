/*
 * Routes frames from the server to registered listeners and tracks requests that are waiting for a
 * reply, over one TcpConnector that it owns. Outgoing requests pass through sendRequest, which
 * gives tracked commands an id, stores them in pendingRequests and queues them on the connector.
 * Incoming frames reach onFrame, which peeks the request id, picks a ListenerDispatcher by game
 * id, dispatches the frame, posts notifications and drops the matched pending request. After each
 * open-state I/O pass, the connector thread calls onDataReceived, which expires requests that have
 * waited longer than ten seconds. getInstance creates one shared instance, and uses a logging
 * subclass when the app is debuggable.
 */
package app.network;

import game.network.request.TypedRequest;

import com.garvirio.gamecommon.util.Config;
import com.garvirio.gamecommon.util.NetworkConnectivity;
import com.garvirio.gamecommon.util.NotificationCenter;

import app.countries.EnumRegistry;
import app.core.GameApplication;
import app.net.FrameListener;
import app.net.MessageBuffer;
import app.util.IdCodec;
import app.util.Logger;
import errorreport.ErrorHandlerImpl;

import java.lang.reflect.Field;
import java.nio.Buffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * As ConnectionCallback and FrameListener it receives the connector's state events and parsed
 * frames. As ResultListener it sends a finished request out again through onResultReady.
 */
public class MessageDispatcher implements TcpConnector.ConnectionCallback, FrameListener, ResultListener
{
    /**
     * Created lazily under the class lock in getInstance. No other code assigns it.
     */
    private static MessageDispatcher instance;
    /**
     * The connector reads this through getConfig every time it dials, so it must be set before the
     * first connect.
     */
    private Config config;
    private TcpConnector connector;
    /**
     * Maps a game id to its ListenerDispatcher. Gid 0 holds the default dispatcher added in the
     * constructor, and onFrame and registerDefaultListener depend on it.
     */
    private HashMap listenersByGid;
    /**
     * Maps a request id to a tracked ServerRequest waiting for a reply. Senders write to it while
     * the connector thread iterates it in onDataReceived, which the concurrent map allows without
     * ConcurrentModificationException.
     */
    private ConcurrentHashMap pendingRequests;
    /**
     * Time of the last timeout sweep. Because it starts at 0, the first onDataReceived sweeps at
     * once.
     */
    private long lastTimeoutCheck;
    /**
     * Time a timeout was last reported. Once it is updated, the remaining overdue requests fail
     * the 60000 ms test, so at most one request is reported and removed per minute.
     */
    private long lastTimeoutNotify = 0L;

    /**
     * A reply with the server-time command leaves its pending request in place. Any other reply
     * matched to a request removes it in onFrame.
     */
    private boolean isNotSpecialCmd(int cmd)
    {
        return cmd != MagicCodes.N_CMD_SERVER_TIME;
    }

    /**
     * Called for each overdue request. Commands 509, 512, 513 and 514 mark the connector
     * unavailable, which spends one connect attempt and sends the thread into its
     * SERVER_UNAVAILABLE pass.
     */
    private void handleServerError(int cmd)
    {
        if (isKeepAliveError(cmd) || isServerError(cmd))
        {
            connector.markServerUnavailable();
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. The subtype is chosen
     * once, from the debuggable flag at that moment.
     */
    public static synchronized MessageDispatcher getInstance()
    {
        if (instance == null)
        {
            if (GameApplication.isDebuggable())
            {
                instance = new DebugMessageDispatcher();
            }
            else
            {
                instance = new MessageDispatcher();
            }
        }
        return instance;
    }

    // Reads the request id from the frame without consuming it and looks up the pending request.
    private ServerRequest readRequest(int cmd, MessageBuffer buffer)
    {
        // Zero means no id was read, and the lookup below is skipped for it.
        long requestUid = 0;
        int initialPosition = buffer.getReadBuffer().position();
        switch (cmd)
        {
            // These five commands carry an unsigned int before the id, which is read past. This
            // case list must match hasRequest: a command listed there but not here gets null, and
            // onFrame then drops its frame.
            case 99:
            case 101:
            case 105:
            case 107:
            case 174:
                buffer.readUnsignedInt();
                // fall through: the request id follows
            case 41:
            case 54:
            case 141:
            case 144:
            case 164:
            case 171:
            case 182:
            case 404:
            case 406:
            case 410:
            case 412:
            case 414:
            case 416:
            case 418:
            case 420:
            case 422:
            case 424:
            case 426:
            case 428:
            case 430:
            case 432:
            case 434:
            case 436:
            case 438:
            case 441:
            case 443:
            case 446:
            case 448:
            case 450:
            case 453:
            case 455:
            case 457:
            case 461:
            case 463:
            case 465:
            case 467:
            case 471:
            case 473:
            case 502:
            case 505:
            case 511:
            case 517:
            case 603:
            case 621:
            case 634:
            case 636:
            case 638:
            case 641:
            case 643:
            case 651:
            case 657:
            case 664:
            case 681:
            case 683:
            case 685:
            case 687:
            case 689:
            case 691:
            case 693:
            case 695:
            case 697:
            case 703:
            case 705:
            case 707:
            case 711:
            case 713:
            case 721:
            case 727:
            case 729:
            case 735:
            case 737:
            case 739:
            case 741:
            case 743:
            case 745:
            case 747:
            case 749:
            case 751:
            case 761:
            case 764:
            case 769:
            case 773:
            case 777:
            case 781:
            case 783:
            case 791:
            case 793:
            case 804:
            case 806:
            case 808:
            case 810:
            case 812:
            case 814:
            case 825:
            case 827:
            case 843:
            case 845:
            case 847:
            case 851:
            case 853:
            case 855:
            case 858:
            case 862:
            case 864:
            case 866:
            case 869:
            case 875:
            case 878:
            case 882:
            case 884:
            case 887:
            case 889:
            case 891:
            case 892:
            case 894:
            case 898:
            case 902:
            case 906:
            case 995:
            case 1004:
                // Example: for cmd 99 an unsigned int is read and then a variable-length id such
                // as 17, and the lookup below uses 17.
                requestUid = buffer.readVarLong();
                break;
        }

        ((Buffer) buffer.getReadBuffer()).position(initialPosition);
        if (requestUid > 0)
        {
            return (ServerRequest)pendingRequests.get(requestUid);
        }
        return null;
    }

    private boolean isServerError(int cmd)
    {
        return cmd == 512 ||
                cmd == 514 ||
                cmd == 513;
    }

    /**
     * Frames of commands 3, 4, 5 and 13 start with an unsigned int, from which onFrame derives the
     * game id that chooses their dispatcher.
     */
    private boolean isSystemCmd(int cmd)
    {
        return cmd == 3 ||
                cmd == 4 ||
                cmd == 5 ||
                cmd == 13;
    }

    private boolean isKeepAliveError(int cmd)
    {
        return cmd == 509;
    }

    /**
     * Marks a reply as an error, so that removePendingRequest passes the request's error response
     * to its listener.
     */
    private boolean isErrorResponse(int cmd)
    {
        return cmd == MagicCodes.S_CMD_ERROR;
    }

    /**
     * Commands whose frames carry a request id. onFrame drops any of them whose id matches no
     * pending request, so late replies to cleared or expired requests reach no listener.
     */
    private boolean hasRequest(int cmd)
    {
        switch (cmd)
        {
            case 41:
            case 54:
            case 99:
            case 101:
            case 105:
            case 107:
            case 141:
            case 144:
            case 164:
            case 171:
            case 174:
            case 182:
            case 404:
            case 406:
            case 410:
            case 412:
            case 414:
            case 416:
            case 418:
            case 420:
            case 422:
            case 424:
            case 426:
            case 428:
            case 430:
            case 432:
            case 434:
            case 436:
            case 438:
            case 441:
            case 443:
            case 446:
            case 448:
            case 450:
            case 453:
            case 455:
            case 457:
            case 461:
            case 463:
            case 465:
            case 467:
            case 471:
            case 473:
            case 502:
            case 505:
            case 511:
            case 517:
            case 603:
            case 621:
            case 634:
            case 636:
            case 638:
            case 641:
            case 643:
            case 651:
            case 657:
            case 664:
            case 681:
            case 683:
            case 685:
            case 687:
            case 689:
            case 691:
            case 693:
            case 695:
            case 697:
            case 703:
            case 705:
            case 707:
            case 711:
            case 713:
            case 721:
            case 727:
            case 729:
            case 735:
            case 737:
            case 739:
            case 741:
            case 743:
            case 745:
            case 747:
            case 749:
            case 751:
            case 761:
            case 764:
            case 769:
            case 773:
            case 777:
            case 781:
            case 783:
            case 791:
            case 793:
            case 804:
            case 806:
            case 808:
            case 810:
            case 812:
            case 814:
            case 825:
            case 827:
            case 843:
            case 845:
            case 847:
            case 851:
            case 853:
            case 855:
            case 858:
            case 862:
            case 864:
            case 866:
            case 869:
            case 875:
            case 878:
            case 882:
            case 884:
            case 887:
            case 889:
            case 891:
            case 892:
            case 894:
            case 898:
            case 902:
            case 906:
            case 995:
            case 1004:
                return true;
            default:
                return false;
        }
    }

    /**
     * Pending requests are dropped first, so replies belonging to an earlier connection can no
     * longer match. With no network, nothing is dialed and the error goes to the error handler.
     */
    public void connectIfNetworkAvailable()
    {
        if (NetworkConnectivity.isNetworkAvailable())
        {
            clearPendingRequests();
            connector.connect();
        }
        else
        {
            ErrorHandlerImpl.getInstance().reportError(EnumRegistry.ErrorCode.NETWORK_CANT_CONNECT_TO_SERVER);
        }
    }

    /**
     * Listeners are kept per gid and opcode, and each listener is added at most once per opcode.
     * The gid must already have a dispatcher from registerProcessor; otherwise the lookup returns
     * null and this call throws NullPointerException.
     */
    public void registerListener(int opcode, long gid, ServerCommandListener listener)
    {
        HashMap listeners = ((ListenerDispatcher)listenersByGid.get(gid)).getListenerMap();
        ArrayList opcodeListeners = (ArrayList)listeners.get(opcode);
        if (opcodeListeners != null)
        {
            if (!opcodeListeners.contains(listener))
            {
                opcodeListeners.add(listener);
            }
        }
        else
        {
            opcodeListeners = new ArrayList();
            opcodeListeners.add(listener);
            listeners.put(opcode, opcodeListeners);
        }
    }

    /**
     * Gid 0 is the dispatcher that handles every non-system command in onFrame.
     */
    public void registerDefaultListener(int opcode, ServerCommandListener listener)
    {
        registerListener(opcode, 0L, listener);
    }

    /**
     * The first dispatcher registered for a gid is kept. A later one for the same gid is ignored
     * until unregisterProcessor removes the first.
     */
    public void registerProcessor(long gid, ListenerDispatcher listener)
    {
        Logger.logVerbose("registerProcessor(pGid:%s, pOnCommandListener:%s)", gid, listener.getClass().getSimpleName());
        if (!listenersByGid.containsKey(gid))
        {
            listenersByGid.put(gid, listener);
        }
    }

    /**
     * The error response is delivered only when the reply is the error command and the request has
     * one. The request is removed in either case.
     */
    public void removePendingRequest(long uid, int opcode)
    {
        if (pendingRequests.containsKey(uid))
        {
            ServerRequest request = (ServerRequest)pendingRequests.get(uid);
            if (request != null && isErrorResponse(opcode) && request.getErrorResponse() != null)
            {
                request.getListener().onErrorResponse(request.getErrorResponse());
            }
            pendingRequests.remove(uid);
        }
    }

    public void sendRequest(ServerRequest request)
    {
        sendRequest(request, null);
    }

    /**
     * The id is stamped and the request tracked before it is queued, so the serialized frame
     * carries the id and no reply can arrive before the request is in pendingRequests. send, post
     * and onResultReady pass a null listener here.
     */
    public void sendRequest(ServerRequest request, ServerCommandListener listener)
    {
        request.setListener(listener);
        registerPendingRequest(request);
        connector.enqueueRequest(request);
    }

    /**
     * Sends a request whose replies go only to the listeners registered for them.
     */
    public void send(ServerRequest request)
    {
        sendRequest(request, null);
    }

    public void send(ServerRequest request, ServerCommandListener listener)
    {
        sendRequest(request, listener);
    }

    public void sendWithListener(ServerRequest request, ServerCommandListener listener)
    {
        sendRequest(request, listener);
    }

    public void post(ServerRequest request)
    {
        sendRequest(request, null);
    }

    public void subscribe(int opcode, ServerCommandListener listener)
    {
        registerDefaultListener(opcode, listener);
    }

    public void addCommandListener(int opcode, ServerCommandListener listener)
    {
        registerDefaultListener(opcode, listener);
    }

    public void connect()
    {
        connectIfNetworkAvailable();
    }

    /**
     * Called once a login succeeded: the connection gets its full retry budgets again.
     */
    public void startSession()
    {
        resetConnectionCounters();
    }

    public void setConfig(Config config)
    {
        this.config = config;
    }

    /**
     * Removes the listener from every opcode list of every dispatcher. Because registerListener
     * adds it at most once per list, one remove per list is enough. Lists left empty stay in the
     * maps.
     */
    public void unregisterListener(ServerCommandListener listener)
    {
        Iterator i = listenersByGid.entrySet().iterator();
        while (i.hasNext())
        {
            ListenerDispatcher listenerDispatcher = (ListenerDispatcher)((Map.Entry)i.next()).getValue();
            Iterator j = listenerDispatcher.getListenerMap().entrySet().iterator();
            while (j.hasNext())
            {
                Map.Entry entry = (Map.Entry)j.next();
                ((ArrayList)entry.getValue()).remove(listener);
            }
        }
    }

    /**
     * Gid 0 has to stay registered, because onFrame looks it up for every non-system command.
     */
    public void unregisterProcessor(long gid)
    {
        Logger.logVerbose("unregisterProcessor(pGid:%s)", gid);
        listenersByGid.remove(gid);
    }

    @Override
    public void onFrame(MessageBuffer buffer, int cmd)
    {
        // A frame whose id is zero or matches nothing pending is dropped here, before any listener
        // or notification sees it.
        ServerRequest request = null;
        if (hasRequest(cmd))
        {
            request = readRequest(cmd, buffer);
            if (request == null)
            {
                return;
            }
        }

        if (isSystemCmd(cmd))
        {
            // Peeks the first unsigned int and rewinds, so the dispatcher still parses the frame
            // from its start.
            int initialPosition = buffer.getReadBuffer().position();
            long gid = IdCodec.getTimestamp(buffer.readUnsignedInt());
            ((Buffer) buffer.getReadBuffer()).position(initialPosition);
            // A zero game id falls back to the game that the lobby state reports as current.
            if (gid == 0)
            {
                gid = GameApplication.getLobbyState().getCurrentGameId();
            }

            if (listenersByGid.containsKey(gid))
            {
                // A false result means the dispatcher had no parser for this command. The case is
                // logged and no ready notification is sent.
                if (!((ListenerDispatcher)listenersByGid.get(gid)).handleMessage(request, buffer, cmd))
                {
                    Logger.logError("No parse method for cmd:%s, gid:%s", cmd, gid);
                }
                else
                {
                    // After successful handling, command 13 announces that the game can be shown,
                    // with a separate notification for the two spin game ids.
                    if (cmd == 13)
                    {
                        if (gid == EnumRegistry.GameId.PREMIUM_SPIN.getId() || gid == EnumRegistry.GameId.LEGENDARY_SPIN.getId())
                        {
                            NotificationCenter.dispatch(NotificationCenter.NotificationType.PREMIUM_SPIN_GAME_READY_TO_SHOW);
                        }
                        else
                        {
                            NotificationCenter.dispatch(NotificationCenter.NotificationType.GAME_READY_TO_SHOW, gid);
                        }
                    }
                }
                // Posted for every system command that reaches a registered dispatcher, whether it
                // was handled or not.
                NotificationCenter.dispatchValueForKey(gid, cmd);
            }
            else
            {
                Logger.logError("No MsgLibProcessor found for GID:%s", gid);
            }
        }
        else
        {
            // Non-system commands always go to gid 0, and the value notification is posted even
            // when no parser handled the frame.
            ListenerDispatcher listenerDispatcher = (ListenerDispatcher)listenersByGid.get(0L);
            if (!listenerDispatcher.handleMessage(request, buffer, cmd))
            {
                Logger.logVerbose("not implemented cmd:%s", cmd);
            }
            NotificationCenter.dispatchValue(cmd);
        }

        // Runs after handling so the dispatcher still sees the request. Removing it keeps the
        // timeout sweep from expiring it.
        if (request != null && isNotSpecialCmd(cmd))
        {
            removePendingRequest(request.getRequestId(), cmd);
        }
    }

    @Override
    public void onResultReady(ServerRequest request)
    {
        sendRequest(request, null);
    }

    @Override
    public void onConnectorError()
    {
        ErrorHandlerImpl.getInstance().reportError(EnumRegistry.ErrorCode.NETWORK_CONNECTOR_ERROR);
    }

    @Override
    public void onServerUnavailable()
    {
        NotificationCenter.dispatch(NotificationCenter.NotificationType.SERVER_CONNECTIVITY_LOST);
    }

    @Override
    public Config getConfig()
    {
        return config;
    }

    @Override
    public void onConnectivityOpen()
    {
        NotificationCenter.dispatch(NotificationCenter.NotificationType.NETWORK_CONNECTIVITY_OPEN);
    }

    @Override
    public void onDataReceived()
    {
        if (System.currentTimeMillis() - lastTimeoutCheck > 2000)
        {
            Iterator i = pendingRequests.entrySet().iterator();
            while (i.hasNext())
            {
                ServerRequest request = (ServerRequest)((Map.Entry)i.next()).getValue();
                if (request.getLastSeen() > 0)
                {
                    long currentTime = System.currentTimeMillis() - request.getLastSeen();
                    if (currentTime > 10000)
                    {
                        if (System.currentTimeMillis() - lastTimeoutNotify > 60000)
                        {
                            ErrorHandlerImpl.getInstance().reportErrorMessage(
                                    EnumRegistry.ErrorCode.NETWORK_TIMEOUT,
                                    "Timeout cmd: " + request.getCommand() + " time: " + currentTime
                            );
                            request.getListener().onRequestTimeout(request);
                            i.remove();
                            lastTimeoutNotify = System.currentTimeMillis();
                        }
                        // Called for every overdue request on each sweep, whether or not that
                        // request was reported and removed above.
                        handleServerError(request.getCommand());
                    }
                }
            }
            lastTimeoutCheck = System.currentTimeMillis();
        }
    }

    @Override
    public void onConnectFailed()
    {
        ErrorHandlerImpl.getInstance().reportError(EnumRegistry.ErrorCode.NETWORK_CANT_CONNECT_TO_SERVER);
    }

    @Override
    public void onReconnected()
    {
        clearPendingRequests();
        NotificationCenter.dispatch(NotificationCenter.NotificationType.NETWORK_CONNECTIVITY_OPEN);
    }

    /**
     * Only the listed commands get a fresh id from SequenceCounter and are tracked. Any other
     * request is sent without an id and is never matched or timed out here. Calling this twice on
     * one request assigns a new id and adds a second entry.
     */
    public void registerPendingRequest(ServerRequest request)
    {
        switch (request.getCommand())
        {
            case 53:
            case 98:
            case 100:
            case 104:
            case 140:
            case 143:
            case 170:
            case 173:
            case 181:
            case 403:
            case 405:
            case 409:
            case 411:
            case 413:
            case 415:
            case 417:
            case 419:
            case 420:
            case 421:
            case 423:
            case 425:
            case 427:
            case 429:
            case 431:
            case 433:
            case 435:
            case 437:
            case 440:
            case 442:
            case 445:
            case 447:
            case 449:
            case 454:
            case 456:
            case 460:
            case 462:
            case 464:
            case 466:
            case 470:
            case 472:
            case 501:
            case 504:
            case 506:
            case 507:
            case 509:
            case 512:
            case 513:
            case 514:
            case 516:
            case 518:
            case 602:
            case 620:
            case 633:
            case 635:
            case 637:
            case 640:
            case 642:
            case 650:
            case 656:
            case 663:
            case 680:
            case 682:
            case 684:
            case 686:
            case 688:
            case 690:
            case 692:
            case 694:
            case 696:
            case 702:
            case 704:
            case 706:
            case 710:
            case 712:
            case 720:
            case 726:
            case 728:
            case 734:
            case 736:
            case 738:
            case 740:
            case 742:
            case 744:
            case 746:
            case 750:
            case 760:
            case 763:
            case 768:
            case 772:
            case 776:
            case 780:
            case 782:
            case 790:
            case 792:
            case 803:
            case 805:
            case 807:
            case 809:
            case 811:
            case 813:
            case 816:
            case 822:
            case 824:
            case 826:
            case 842:
            case 844:
            case 846:
            case 850:
            case 852:
            case 854:
            case 857:
            case 861:
            case 863:
            case 865:
            case 868:
            case 874:
            case 877:
            case 881:
            case 883:
            case 886:
            case 890:
            case 893:
            case 897:
            case 899:
            case 905:
            case 994:
            case 1003: {
                request.setRequestId(SequenceCounter.next());
                pendingRequests.put(request.getRequestId(), request);
                break;
            }
        }
    }

    public void clearPendingRequests()
    {
        pendingRequests.clear();
    }

    /**
     * Stops the connection thread, then reports a connector error in the same way a failed link
     * does.
     */
    public void disconnect()
    {
        connector.disconnect();
        onConnectorError();
    }

    public void sendCommand(int opcode)
    {
        sendCommandWithListener(opcode, null);
    }

    public void sendCommand(int opcode, ServerCommandListener listener)
    {
        sendCommandWithListener(opcode, listener);
    }

    public void sendCommandWithListener(int opcode, ServerCommandListener listener)
    {
        // Builds a bare TypedRequest from the opcode alone, then follows the same steps as
        // sendRequest.
        ServerRequest request = new TypedRequest(opcode);
        request.setListener(listener);
        registerPendingRequest(request);
        connector.enqueueRequest(request);
    }

    /**
     * Reads the connector's state at call time; the connection thread writes that state.
     */
    public boolean isConnectFailed()
    {
        return connector.isConnectFailed();
    }

    public boolean isConnected()
    {
        return connector.isOpened();
    }

    /**
     * Restores 60 reconnects and 3 connect attempts without changing the connection state.
     */
    public void resetConnectionCounters()
    {
        connector.resetCounters();
    }

    private MessageDispatcher()
    {
        listenersByGid = new HashMap();
        // The connection thread starts only on connect, so no frame can arrive before gid 0 is
        // registered on the next line.
        connector = new TcpConnector(this, this);
        pendingRequests = new ConcurrentHashMap();
        registerProcessor(0L, new GamePacketDispatcher());
    }

    /**
     * Logs each frame's command together with the name of its MagicCodes constant, then handles
     * the frame as usual.
     */
    private static class DebugMessageDispatcher extends MessageDispatcher
    {
        /**
         * Maps an int constant value to the name of the MagicCodes field that holds it. A command
         * with no such field looks up as null.
         */
        private HashMap cmdNames;

        @Override
        public void onFrame(MessageBuffer buffer, int cmd)
        {
            Logger.logNotice("onMsgLibEvent: %s = %d", cmdNames.get(cmd), cmd);
            super.onFrame(buffer, cmd);
        }

        private DebugMessageDispatcher()
        {
            cmdNames = new HashMap();

            try
            {
                // getInt(null) reads only static fields. Because the catch sits outside the loop,
                // the first failure ends it and keeps the names gathered so far. When two fields
                // share a value, the one read later wins.
                Field[] fields = MagicCodes.class.getDeclaredFields();
                for (Field field : fields)
                {
                    if (field.getType() == int.class)
                    {
                        cmdNames.put(field.getInt(null), field.getName());
                    }
                }
            }
            catch (Throwable e)
            {
                // command names are only used for logging
            }
        }

    }
}
