/*
 * Callbacks an HttpRequest owner implements to receive a finished request or a response code.
 */
package app.network;

public interface HttpRequestListener
{

    public void onRequestFinished(HttpRequest request);
    public void onHttpResponse(HttpRequest request, int responseCode);
}
