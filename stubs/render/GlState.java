package render;

/**
 * Stand-in for the 2D scene engine's GL state: the clip rectangles a draw pushes and pops. Nothing
 * reaches GL; the state is only kept.
 */
public class GlState {
    private final java.util.ArrayDeque<int[]> clips = new java.util.ArrayDeque<>();
    private boolean clipEnabled;
    private int matrices;
    private final java.util.ArrayDeque<Boolean> states = new java.util.ArrayDeque<>();

    public boolean isClipEnabled() { return clipEnabled; }
    public void setClipEnabled(boolean enabled) { clipEnabled = enabled; }

    public void pushClip(int x, int y, int width, int height) {
        clips.push(new int[] { x, y, width, height });
        clipEnabled = true;
    }

    public void popClip() {
        clips.poll();
        clipEnabled = !clips.isEmpty();
    }

    // the same under the other names the callers use
    public boolean isScissorEnabled() { return isClipEnabled(); }
    public void setScissorEnabled(boolean enabled) { setClipEnabled(enabled); }
    public void pushScissor(int x, int y, int width, int height) { pushClip(x, y, width, height); }
    public void popScissor() { popClip(); }

    /** The transform stack; nothing is transformed here. */
    public void pushMatrix() { matrices++; }
    public void popMatrix() { if (matrices > 0) matrices--; }

    /** Saves the clip state; popState puts it back. */
    public void pushState() { states.push(clipEnabled); }
    public void popState() { if (!states.isEmpty()) clipEnabled = states.pop(); }
}
