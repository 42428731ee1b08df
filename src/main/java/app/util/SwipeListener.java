/*
 * Turns a fling on a view into one of four swipe directions and reports it to a callback. The
 * gesture counts only when its dominant axis moves farther, and faster, than an eighth of the
 * view's smaller measured side.
 */
package app.util;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class SwipeListener extends GestureDetector.SimpleOnGestureListener {
	
	private SwipeCallback listener;
	private View view;
	public interface SwipeCallback {
		public void onSwipe(SwipeDirection direction);
	}
	
	public enum SwipeDirection {
		TOP, BOTTOM, LEFT, RIGHT
	}

	public SwipeListener(View view,SwipeCallback listener) {
		this.view = view;
		this.listener = listener;
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
	    // Returning true claims the down event, which lets the detector go on to report the fling.
	    return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean result = false;
		if(view!=null && listener!=null){
			float diffY = Math.abs(e2.getY() - e1.getY());
			float diffX = Math.abs(e2.getX() - e1.getX());

			// For example, an 800x480 view gives a threshold of 60. The same number is compared
			// with both the pixel distance and the velocity in pixels per second.
			int threshold = Math.min(view.getMeasuredWidth(),view.getMeasuredHeight())/8;
			// When both axes are equal the vertical branch is used. The method returns true only
			// when a callback was fired.
			if (diffX>diffY) {
				if (diffX > threshold && Math.abs(velocityX) > threshold) {
					if (e2.getX() > e1.getX()) {
						listener.onSwipe(SwipeDirection.RIGHT);
					} else {
						listener.onSwipe(SwipeDirection.LEFT);
					}
					result = true;
				}
			} else if (diffY > threshold && Math.abs(velocityY) > threshold) {
				if (e2.getY() > e1.getY()) {
					listener.onSwipe(SwipeDirection.BOTTOM);
				} else {
					listener.onSwipe(SwipeDirection.TOP);
				}
				result = true;
			}
		}
		return result;
	}

}
