package layout;

import android.view.View;

/** Stand-in for the 2D scene engine's fill resolution policy: the view takes all the room it is given. */
public class FillResolutionPolicy implements layout.ViewSizing {
    @Override
    public void measure(SizeListener view, int widthMeasureSpec, int heightMeasureSpec) {
        view.setSize(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
    }
}
