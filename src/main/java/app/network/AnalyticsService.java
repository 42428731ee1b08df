package app.network;

import app.player.DelayedRunner;
import app.util.Logger;

import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs HTTP requests one after another on a background thread and reports each result to the
 * request's listener on the main thread: onRequestFinished for status 200, onHttpResponse with the
 * status otherwise. An aborted request is still sent, but its listener is not told.
 */
public class AnalyticsService implements FileDownloader, NetworkClient, RequestSender, RequestDoneListener
{
    private final ExecutorService worker = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "AnalyticsService");
        thread.setDaemon(true);
        return thread;
    });

    @Override
    public void enqueue(HttpRequest request)
    {
        worker.execute(() -> run(request));
    }

    @Override
    public void send(HttpRequest request)
    {
        enqueue(request);
    }

    public void sendRequest(HttpRequest request)
    {
        enqueue(request);
    }

    @Override
    public void onRequestDone(HttpRequest request)
    {
        enqueue(request);
    }

    private void run(HttpRequest request)
    {
        int status = 0;
        try
        {
            status = request.execute();
        }
        catch (RuntimeException e)
        {
            Logger.logErrorWithThrowable(e, "AnalyticsService " + request.getClass().getSimpleName());
        }
        Logger.logVerbose("AnalyticsService %s status: %d", request.getClass().getSimpleName(), status);
        HttpRequestListener listener = request.getListener();
        if (listener == null || request.isAborted())
        {
            return;
        }
        final int result = status;
        DelayedRunner.runOnUi(() -> {
            if (result == HttpURLConnection.HTTP_OK)
            {
                listener.onRequestFinished(request);
            }
            else
            {
                listener.onHttpResponse(request, result);
            }
        });
    }
}
