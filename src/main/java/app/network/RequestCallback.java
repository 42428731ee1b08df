package app.network;

/**
 * Callback of an HTTP request sent through AnalyticsService: onRequestFinished on status 200,
 * onHttpResponse with the status (0 when no connection was made) otherwise.
 */
public interface RequestCallback extends HttpRequestListener
{
}
