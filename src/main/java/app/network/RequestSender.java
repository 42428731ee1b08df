package app.network;

/**
 * Sends HTTP requests, such as the avatar requests of PictureManager.
 */
public interface RequestSender
{
    void send(HttpRequest request);
}
