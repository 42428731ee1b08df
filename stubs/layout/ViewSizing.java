package layout;

/** Stand-in for the 2D scene engine's resolution policy: how the render view measures itself. */
public interface ViewSizing {
    /** The view that takes the measured size. */
    interface SizeListener {
        void setSize(int width, int height);
    }

    void measure(SizeListener view, int widthMeasureSpec, int heightMeasureSpec);
}
