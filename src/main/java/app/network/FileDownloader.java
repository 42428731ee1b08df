package app.network;

/**
 * Queues HTTP requests, such as the config, files list and file downloads of ApplicationUpdater.
 */
public interface FileDownloader
{
    void enqueue(HttpRequest request);
}
