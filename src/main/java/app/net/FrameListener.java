/*
 * Callback that MessageBuffer invokes once for each parsed incoming frame, with that frame's id.
 */
package app.net;

public interface FrameListener {
	public void onFrame(MessageBuffer buffer, int frame);
}
