/*
 * Runs a state machine on a background ConnectionThread that calls runLoop again and again and
 * acts on the state field. connect resets the retry budgets, sets TRYING_TO_OPEN_CONNECTION and
 * starts or wakes the thread. disconnect clears running and wakes the thread, so it ends and
 * closes the socket. While the link is open, each pass reads into the MessageBuffer, writes at
 * most one queued request and calls onDataReceived. On failure the state moves to reconnecting,
 * lost, unavailable or open-failed, and the thread parks on its own monitor until connect or
 * disconnect notifies it.
 */
package app.network;

import com.garvirio.gamecommon.util.Config;

import app.countries.EnumRegistry;
import app.net.FrameListener;
import app.net.MessageBuffer;
import app.util.AppHelper;
import app.util.Logger;
import errorreport.ErrorHandlerImpl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Keeps the TCP connection to the server on a background thread,
 * writing queued requests and reading incoming frames.
 */

public class TcpConnector
{
    /**
     * Reconnect budget. Each failed reconnect pass spends one unit, and connect, resetCounters and
     * a successful reconnect restore it to 60.
     */
    private int reconnectCount = 60;
    private ConnectionCallback listener;
    /**
     * Written by the connection thread and also by connect and markServerUnavailable from other
     * threads. runLoop reads it once per pass.
     */
    private TcpConnector.ConnectionState state = ConnectionState.NONE;
    private ConnectionThread connectionThread;
    /**
     * Unbounded queue, filled by enqueueRequest from any thread and drained by writeRequest at one
     * request per pass. It is cleared on every successful open or reconnect.
     */
    private LinkedBlockingQueue requestQueue;
    /**
     * Shared by both directions: incoming bytes are parsed from its read buffer, and requests are
     * serialized into its write buffer.
     */
    private MessageBuffer packetBuffer;
    /**
     * Connect budget, lowered only by markServerUnavailable. At 0, tryOpenConnection gives up
     * without dialing; starting from 3, three marks bring it to 0.
     */
    private int connectAttempts = 3;
    private Socket socket;
    private ReadableByteChannel readChannel;
    private WritableByteChannel writeChannel;
    private InputStream inputStream;
    private OutputStream outputStream;

    public TcpConnector(ConnectionCallback listener, FrameListener frameListener)
    {
        this.listener = listener;
        requestQueue = new LinkedBlockingQueue();
        packetBuffer = new MessageBuffer(frameListener);
    }

    /**
     * A negative result, such as end of stream on a read, moves the state to CONNECTION_LOST, so
     * the next pass waits 2000 ms and then reconnects.
     */
    private void checkIoResult(int readResult, int writeResult)
    {
        if (readResult < 0 || writeResult < 0)
        {
            state = ConnectionState.CONNECTION_LOST;
        }
    }

    private void openConnectionFailed()
    {
        Logger.logNotice("TcpConnector - openConnectionFailed");
        state = ConnectionState.CONNECTION_OPEN_FAILED;
        listener.onConnectFailed();
    }

    /**
     * The clear runs after the callback, so every request queued before this point is discarded,
     * including any the callback queues.
     */
    private void openConnectionSuccess()
    {
        Logger.logNotice("TcpConnector - openConnectionSuccess");
        state = ConnectionState.CONNECTION_OPENED;
        listener.onConnectivityOpen();
        requestQueue.clear();
    }

    /**
     * While the count is zero or more, a failed pass reports an error, spends one unit and leaves
     * the state as it is, so the next pass retries after 2000 ms. Below zero, it gives up as an
     * open failure and parks the thread.
     */
    private void reconnectFailed()
    {
        Logger.logNotice("TcpConnector - reconnectFailed");
        if (reconnectCount < 0)
        {
            openConnectionFailed();
            waitWhileOpenFailed();
        }
        else
        {
            notifyConnectorError();
            reconnectCount--;
        }
    }

    /**
     * Restores the full reconnect budget and drops the send queue, matching MessageDispatcher
     * clearing its pending requests in onReconnected.
     */
    private void onReconnectSuccess()
    {
        Logger.logNotice("TcpConnector - reconnectSuccess");
        state = ConnectionState.CONNECTION_OPENED;
        reconnectCount = 60;
        listener.onReconnected();
        requestQueue.clear();
    }

    /**
     * Runs once on the connection thread, when its loop ends after running has been cleared.
     */
    private void onConnectionLost()
    {
        closeSocket();
        state = ConnectionState.CONNECTION_LOST;
    }

    private void notifyConnectorError()
    {
        listener.onConnectorError();
    }

    /**
     * With the 50 ms socket timeout, a read with no data throws SocketTimeoutException and counts
     * as 0 bytes. flipRead and parseAll run only when bytes arrived, and end of stream is returned
     * as it is.
     */
    private int readData(ReadableByteChannel channel) throws IOException
    {
        int read = 0;
        try
        {
            read = channel.read(packetBuffer.getReadBuffer());
            if (read > 0)
            {
                packetBuffer.flipRead();
                packetBuffer.parseAll();
            }
        }
        catch (SocketTimeoutException e)
        {
            // nothing arrived within the socket timeout
        }
        return read;
    }

    /**
     * One pass of the connection thread, called again while running stays true. In the open state
     * a pass spends up to 50 ms blocked in read, makes one write, runs the sweep callback and
     * sleeps 20 ms, so it takes roughly 20 to 70 ms.
     */
    private void runLoop()
    {
        try
        {
            switch (state)
            {
                case CONNECTION_OPENED:
                    int readResult = readData(readChannel);
                    int writeResult = writeRequest(writeChannel);
                    checkIoResult(readResult, writeResult);
                    listener.onDataReceived();
                    Thread.sleep(20);
                    break;
                case TRYING_TO_OPEN_CONNECTION:
                    tryOpenConnection();
                    break;
                // Both lost states wait 2000 ms before each reconnect attempt.
                case TRYING_RECONNECT:
                case CONNECTION_LOST:
                    Thread.sleep(2000);
                    tryReconnect();
                    break;
                // Entered through markServerUnavailable. After a 5000 ms wait it falls back to a
                // fresh open, which parks the thread if connectAttempts is 0.
                case SERVER_UNAVAILABLE:
                    listener.onServerUnavailable();
                    Thread.sleep(5000);
                    tryOpenConnection();
                    break;
                // NONE and CONNECTION_OPEN_FAILED do nothing here, so the thread goes straight
                // back into runLoop.
                default:
                    break;
            }
        }
        catch (Exception e)
        {
            // Any exception lands here, including an IOException from read or write and an
            // interrupted sleep.
            e.printStackTrace();

            Logger.logErrorWithThrowable(e, "TcpConnector");
            switch (state)
            {
                // On an open link the state switches to reconnecting, and the next pass waits 2000
                // ms before dialing.
                case CONNECTION_OPENED:
                    state = ConnectionState.TRYING_RECONNECT;
                    notifyConnectorError();
                    Logger.logNotice("TcpConnector - connection error occured, reconnecting");
                    break;
                // The state is kept, so the next pass repeats the unavailable handling.
                case SERVER_UNAVAILABLE:
                    break;
                default:
                    Logger.logNotice("TcpConnector - connection error occured with first connect, waiting for notify");
                    // Parks with no state check until connect or disconnect notifies the thread's
                    // monitor.
                    waitForNotify();
                    break;
            }
        }
    }

    /**
     * Handles both the case with no socket yet and an already closed socket. A failure to close is
     * only logged.
     */
    private void closeSocket()
    {
        try
        {
            if (socket != null)
            {
                if (!socket.isClosed())
                {
                    socket.close();
                }
            }
        }
        catch (IOException e)
        {
            Logger.logErrorWithThrowable(e, "Fail socket.close() -> nie udalo sie zamknac socketa");
        }
    }

    /**
     * Tries the first three configured hosts in order on the same port and stops at the first
     * success, so hosts needs at least three entries.
     */
    private boolean tryConnectAnyAddress()
    {
        Config config = listener.getConfig();
        return (tryConnect(config.serverAddress.hosts[0], config.serverPort)
                || tryConnect(config.serverAddress.hosts[1], config.serverPort)
                || tryConnect(config.serverAddress.hosts[2], config.serverPort));
    }

    private boolean tryConnect(String address, int port)
    {
        try
        {
            // Closing the earlier socket and resetting the buffers keeps bytes from the old link
            // from being parsed on the new one.
            closeSocket();
            packetBuffer.resetBuffers();
            Logger.logNotice("Trying to open connection with address: %s, port: %s", address, port);
            socket = new Socket(address, port);
            inputStream = socket.getInputStream();
            readChannel = Channels.newChannel(inputStream);

            outputStream = socket.getOutputStream();
            writeChannel = Channels.newChannel(outputStream);

            // The 50 ms read timeout keeps each open-state pass from blocking, so queued writes
            // still go out while the server is silent.
            socket.setSoTimeout(50);
            socket.setSendBufferSize(1 << 20);//1mb
            socket.setReceiveBufferSize(1 << 20);//1mb
            socket.setTcpNoDelay(true);
            // Tells AppHelper whether the server was reached over IPv4.
            AppHelper.initLocalIps(socket.getInetAddress() instanceof Inet4Address);
            Logger.logNotice("Connection opened with address: %s, port: %s", address, port);
            return true;
        }
        catch (Exception e)
        {
            // Only the first failing address changes the state. After it the state is
            // CONNECTION_OPEN_FAILED or CONNECTION_LOST, which matches neither branch, so later
            // addresses in the same pass report nothing more.
            if (ConnectionState.TRYING_TO_OPEN_CONNECTION.equals(state))
            {
                state = ConnectionState.CONNECTION_OPEN_FAILED;
            }
            else if (ConnectionState.CONNECTION_OPENED.equals(state) || ConnectionState.TRYING_RECONNECT.equals(state))
            {
                state = ConnectionState.CONNECTION_LOST;
                notifyConnectorError();
            }
            Logger.logNotice("Can't connect to address: %s, port: %s", address, port);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * With zero attempts left it skips dialing. On failure the thread parks until connect or
     * disconnect wakes it, unless one of them has already run. The log line runs only after that.
     */
    private void tryOpenConnection()
    {
        // connectAttempts is read here but never lowered; only markServerUnavailable lowers it.
        if (connectAttempts == 0 || !tryConnectAnyAddress())
        {
            closeSocket();
            openConnectionFailed();
            waitWhileOpenFailed();
            Logger.logNotice("TcpConnector - trying to reconnect. Connection attempts: %d", connectAttempts);
        }
        else
        {
            openConnectionSuccess();
        }
    }

    private void tryReconnect()
    {
        // A count of 0 skips dialing but still calls reconnectFailed, which then spends that last
        // unit.
        if (reconnectCount == 0 || !tryConnectAnyAddress())
        {
            closeSocket();
            reconnectFailed();
            Logger.logNotice("TcpConnector - trying to reconnect. Connection attempts: %d", reconnectCount);
        }
        else
        {
            onReconnectSuccess();
        }
    }

    private void waitForNotify()
    {
        // Returns after any wake-up or interrupt, and runLoop then acts on whatever state it
        // finds.
        ConnectionThread thread = connectionThread;
        if (thread != null)
        {
            synchronized (thread)
            {
                try
                {
                    connectionThread.wait();
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    private void waitWhileOpenFailed()
    {
        ConnectionThread thread = connectionThread;
        if (thread != null)
        {
            synchronized (thread)
            {
                // Both tests run under the thread's monitor, the same one that connect and
                // disconnect notify on. After waking, control goes back to runLoop, which acts on
                // the state it then finds.
                if (ConnectionState.CONNECTION_OPEN_FAILED.equals(state) && thread.running)
                {
                    try
                    {
                        thread.wait();
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private int writeRequest(WritableByteChannel channel) throws IOException
    {
        // Sends at most the head request per pass. On success the request gets its send callback
        // and its lastSeen stamp, from which MessageDispatcher's timeout sweep measures, and then
        // leaves the queue. On -1 it stays at the head and is serialized again on the next pass,
        // while checkIoResult treats the -1 as a lost link.
        int write = 0;
        if (!requestQueue.isEmpty())
        {
            ServerRequest request = (ServerRequest)requestQueue.peek();
            request.dispatch(packetBuffer);
            packetBuffer.flipWrite();
            write = channel.write(packetBuffer.getWriteBuffer());
            if (write != -1)
            {
                packetBuffer.compactWrite();
                request.getListener().onSucceedRequestSend(request);
                request.setLastSeen(System.currentTimeMillis());
                Logger.logNotice("%s.write: %s = %d", getClass().getSimpleName(), request.getClass().getSimpleName(),
                        request.getCommand());
                requestQueue.remove();
            }
            else
            {
                request.getListener().onFailedRequestSend(request);
                ErrorHandlerImpl.getInstance().reportErrorMessage(EnumRegistry.ErrorCode.DEVEL,
                        "TcpConnector write onFailedRequestSend: " + request.getClass().getName()
                );
            }
        }
        return write;
    }

    public void enqueueRequest(ServerRequest request)
    {
        // Can be called from any thread. The request waits for the next open-state pass and is
        // discarded if an open or a reconnect succeeds before it is written.
        requestQueue.add(request);
    }

    /**
     * TcpConnector calls each of these only from its connection thread.
     */
    public interface ConnectionCallback
    {
        Config getConfig();

        void onServerUnavailable();

        void onConnectivityOpen();

        void onDataReceived();

        void onConnectFailed();

        void onConnectorError();

        void onReconnected();
    }

    /**
     * NONE is the initial state. SERVER_UNAVAILABLE is set only from outside, through
     * markServerUnavailable.
     */
    enum ConnectionState
    {
        NONE,
        TRYING_TO_OPEN_CONNECTION,
        CONNECTION_OPENED,
        TRYING_RECONNECT,
        CONNECTION_LOST,
        CONNECTION_OPEN_FAILED,
        SERVER_UNAVAILABLE
    }

    /**
     * Repeats its target while running is true and runs onStop once when the loop ends. Its
     * monitor is where the connector parks and wakes it.
     */
    private static class ConnectionThread extends Thread
    {
        private Runnable onStop;
        /**
         * volatile so that a change made by connect or disconnect on another thread is seen by the
         * loop test.
         */
        volatile boolean running = false;

        ConnectionThread(Runnable target, Runnable onStop)
        {
            super(target);
            setName(getClass().getSimpleName());
            this.onStop = onStop;
        }

        @Override
        public void run()
        {
            while (running)
            {
                super.run();
            }
            onStop.run();
        }
    }

    /**
     * Resets both retry budgets and starts the thread, or wakes a parked one. A thread that is still
     * alive after disconnect is kept, so two threads never share the socket. running is set before
     * start, so the loop test in run cannot see it unset and end the thread at once.
     */
    public synchronized void connect()
    {
        if (Logger.noticeEnabled)
        {
            Logger.logNotice("TcpConnector - connect -> %s", Logger.buildStackTrace(Thread.currentThread().getStackTrace()));
        }
        // Budgets and state are set before the thread starts or wakes, so its next pass dials with
        // a full budget.
        reconnectCount = 60;
        connectAttempts = 3;
        state = ConnectionState.TRYING_TO_OPEN_CONNECTION;
        if (connectionThread == null || !connectionThread.isAlive())
        {
            connectionThread = new ConnectionThread(() -> runLoop(), () -> onConnectionLost());
            connectionThread.running = true;
            connectionThread.start();
        }
        else
        {
            synchronized (connectionThread)
            {
                connectionThread.notify();
            }
        }
        // Also re-arms a thread kept from before a disconnect, so that its loop test keeps passing
        // after it wakes.
        connectionThread.running = true;
    }

    /**
     * Only clears running and wakes a parked thread. The thread finishes its current pass, then
     * onStop closes the socket and sets CONNECTION_LOST. The queue and budgets stay as they are.
     */
    public synchronized void disconnect()
    {
        if (Logger.noticeEnabled)
        {
            Logger.logNotice("TcpConnector - disconnect -> %s", Logger.buildStackTrace(Thread.currentThread().getStackTrace()));
        }
        if (connectionThread != null)
        {
            connectionThread.running = false;
            synchronized (connectionThread)
            {
                connectionThread.notify();
            }
        }
    }

    public boolean isConnectFailed()
    {
        return ConnectionState.CONNECTION_OPEN_FAILED.equals(state);
    }

    public boolean isOpened()
    {
        return ConnectionState.CONNECTION_OPENED.equals(state);
    }

    /**
     * Called from MessageDispatcher when an overdue request has a server-error command. Each call
     * spends one connect attempt, and runLoop acts on the new state in its next pass.
     */
    public void markServerUnavailable()
    {
        connectAttempts--;
        state = ConnectionState.SERVER_UNAVAILABLE;
    }

    /**
     * Reached through MessageDispatcher.startSession. The connection state is left unchanged.
     */
    public void resetCounters()
    {
        reconnectCount = 60;
        connectAttempts = 3;
    }
}
