/*
 * Single callback that receives a ServerRequest when its result is ready.
 */
package app.network;

public interface ResultListener
{
    void onResultReady(ServerRequest sr);
}
