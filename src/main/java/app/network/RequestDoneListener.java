/*
 * Single callback that receives an HttpRequest once it is done.
 */
package app.network;

public interface RequestDoneListener
{

    void onRequestDone(HttpRequest request);
}
