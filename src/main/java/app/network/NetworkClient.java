package app.network;

/**
 * Queues HTTP requests, such as the error reports of ErrorReportSender.
 */
public interface NetworkClient
{
    void enqueue(HttpRequest request);
}
