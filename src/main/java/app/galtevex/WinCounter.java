/*
 * Shows a text label in a framed box over a background image that is clipped at one of five
 * boundaries across its width. An optional front image is clipped to the other side of the same
 * boundary. Both constructors size the actor to totalWidth while keeping the background's aspect
 * ratio, then nest the label in two groups. showDigits or showDigitsFrom picks the boundary and
 * side; the clip sprites read the shared digitIndex, reversed and counterVisible fields each time
 * they draw, while setText and setValue re-run the box layout.
 */
package app.galtevex;

import android.opengl.GLES20;
import display.Viewport2;
import sprites.ImageSprite;
import app.entity.Actor2;
import layout.IFont;
import render.GlThread;
import render.RenderContext;
import group.SpriteGroup;
import app.sprite.RegionView;

public class WinCounter extends Actor2 {
    /**
     * Fractions of the view width at the five boundaries, in increasing order. The field is
     * static, so every instance shares the array that each constructor reassigns.
     */
    protected static float[] digitFractions;
    private int digitCount;

    private float value;
    /**
     * Set by showDigitsFrom to count - 1, so the valid counts are 1 to 5.
     */
    private int digitIndex=0;
    /**
     * Selects which side of the boundary each clip sprite keeps and where the text frame sits.
     */
    private boolean reversed;
    private boolean enabled = true;
    /**
     * Only LeftClipSprite reads this, and only in reversed mode.
     */
    private boolean counterVisible = true;

    private RightClipSprite backSprite;
    private LeftClipSprite frontSprite;

    private LabelActor text;
    private SpriteGroup frame;
    private SpriteGroup digitsBox;

    /**
     * Single-image variant: it has no front image, so the background is laid out inline instead of
     * through layoutSprites.
     */
    public WinCounter(float w, float h,
                      float totalWidth,
                      RegionView bg,
                      IFont font,
                      RenderContext rContext) {
        digitFractions = new float[]{
                0.2126f, 0.4018f, 0.5908f, 0.7789f, 0.9682f
        };
        digitCount = 5;
        backSprite = new RightClipSprite(w, h, bg, rContext);
        // The requested width and height only set the aspect ratio: with w 400 and h 100 the ratio
        // is 4, so totalWidth 800 gives an 800 by 200 actor.
        float ratio = backSprite.getWidth() / backSprite.getHeight();

        setWidth(totalWidth);
        setHeight(totalWidth / ratio);

        backSprite.setX(getWidth()*0.5f);
        backSprite.setY(getHeight()*0.5f);
        backSprite.setWidth(getWidth());
        backSprite.setHeight(getHeight());

        text = new LabelActor("0$", 32, font, rContext);

        // digitsBox starts at the label's size; layoutCounter later resizes both groups around the
        // label.
        digitsBox = new SpriteGroup(0, 0, text.getWidth(), text.getHeight(), rContext);
        digitsBox.setColor(0,0,0);
        frame = new SpriteGroup(0, 0, text.getWidth(), text.getHeight(), rContext);


        digitsBox.addChild(text);
        frame.addChild(digitsBox);

        addChild(backSprite);
        addChild(frame);
    }

    /**
     * Adds a front image clipped to the other side of the background's boundary; it comes before
     * the background in child order.
     */
    public WinCounter(float w, float h,
                      float totalWidth,
                      RegionView bg,
                      RegionView hg,
                      IFont font,
                      RenderContext rContext) {
        digitFractions = new float[]{
                0.2126f, 0.4018f, 0.5908f, 0.7789f, 0.9682f
        };
        digitCount = 5;
        backSprite = new RightClipSprite(w, h, bg, rContext);
        frontSprite = new LeftClipSprite(w, h, hg, rContext);
        float ratio = backSprite.getWidth() / backSprite.getHeight();

        setWidth(totalWidth);
        setHeight(totalWidth / ratio);

        layoutSprites();

        text = new LabelActor("0$", 32, font, rContext);

        digitsBox = new SpriteGroup(0, 0, text.getWidth(), text.getHeight(), rContext);
        digitsBox.setColor(0,0,0);
        frame = new SpriteGroup(0, 0, text.getWidth(), text.getHeight(), rContext);


        digitsBox.addChild(text);
        frame.addChild(digitsBox);

        addChild(frontSprite);
        addChild(backSprite);
        addChild(frame);
    }

    /**
     * Stretches both images to fill the actor, with their centers at its middle. This requires
     * frontSprite, which only the two-image constructor creates.
     */
    private void layoutSprites() {
        backSprite.setX(getWidth()*0.5f);
        backSprite.setY(getHeight()*0.5f);
        backSprite.setWidth(getWidth());
        backSprite.setHeight(getHeight());

        frontSprite.setX(getWidth()*0.5f);
        frontSprite.setY(getHeight()*0.5f);
        frontSprite.setWidth(getWidth());
        frontSprite.setHeight(getHeight());
    }


    /**
     * frame wraps digitsBox with a border of 0.3 of the box height. Its X is a left edge at 0.042
     * of the width when reversed, or 0.798 otherwise, plus half the frame width; its Y is the
     * value passed to setValue. The inner groups and label are centered in their parents.
     */
    private void layoutCounter() {
        digitsBox.setWidth(text.getWidth());
        digitsBox.setHeight(text.getHeight());
        float border = 0.3f*digitsBox.getHeight();
        frame.setWidth(digitsBox.getWidth()+border);
        frame.setHeight(digitsBox.getHeight()+border);
        frame.setX(frame.getWidth()*0.5f + (reversed ? 0.042f*getWidth() : 0.798f*getWidth()));
        frame.setY(value);
        digitsBox.setX(frame.getWidth()*0.5f);
        digitsBox.setY(frame.getHeight()*0.5f);
        text.setX(digitsBox.getWidth()*0.5f);
        text.setY(digitsBox.getHeight()*0.5f);
    }

    public void setCounterVisible(boolean v) {
        counterVisible = v;
    }

    public void setText(String txt) {
        text.setText(txt);
        layoutCounter();
    }

    /**
     * value is used directly as the frame's Y position, not as a number shown in the label.
     */
    public void setValue(float val) {
        value = val;
        layoutCounter();
    }

    public void showDigits(int count) {
        showDigitsFrom(count, true);
    }

    /**
     * A count outside 1..5 makes the clip sprites index digitFractions out of range on their next
     * draw.
     */
    public void showDigitsFrom(int count, boolean reverse) {
        digitIndex = count-1;
        reversed = reverse;
        layoutCounter();
        setVisible(true);
    }

    /**
     * Tints only the text frame and label; the background images keep their colors.
     */
    @Override
    public void setColor(float r, float g, float b) {
        frame.setColor(r,g,b);
        text.setColor(r,g,b);
    }

    /**
     * When reversed, it keeps the part left of the chosen boundary; otherwise it keeps the part
     * right of the mirrored boundary 1 - fraction. For example, view width 1000 and digitIndex 2
     * give x 0..590 reversed, or x 409..1000 otherwise.
     */
    private class RightClipSprite extends ImageSprite {
        RightClipSprite(float w, float h,
                        RegionView region,
                        RenderContext rContext) {
            super(w,h, region, rContext);
        }

        @Override
        protected void draw(GlThread renderer, Viewport2 view) {
            renderer.pushState();
            if(reversed)
                GLES20.glScissor(0,0, (int) (view.getWidth() * digitFractions[digitIndex]), view.getHeight());
            else
                GLES20.glScissor((int) (view.getWidth() * (1.0f - digitFractions[digitIndex])),0,
                        view.getWidth(),
                        view.getHeight());
            super.draw(renderer, view);
            renderer.popState();
        }
    }

    /**
     * Keeps the opposite side of the boundary, widened by lineWidth so the two images overlap.
     * With width 1000 and digitIndex 2, lineWidth is 7, and the non-reversed clip spans x 0..417
     * against the background's 409..1000.
     */
    private class LeftClipSprite extends ImageSprite {
        LeftClipSprite(float w, float h,
                        RegionView region,
                        RenderContext rContext) {
            super(w,h, region, rContext);
        }

        @Override
        protected void draw(GlThread renderer, Viewport2 view) {
            renderer.pushState();

            int lineWidth = (int)(view.getWidth() * digitFractions[0] * 0.035f);

            if(reversed) {
                int fullWidth = view.getWidth();
                if(!counterVisible)
                    fullWidth = (int) (view.getWidth() * (digitFractions[digitCount-1]-digitFractions[digitIndex]));
                GLES20.glScissor((int) (view.getWidth()*digitFractions[digitIndex])-lineWidth, 0,fullWidth+lineWidth,view.getHeight());
            }
            else GLES20.glScissor(0,0, view.getWidth() - (int)(view.getWidth() - view.getWidth()*(1.0f - digitFractions[digitIndex]))+lineWidth, view.getHeight());
            super.draw(renderer, view);
            renderer.popState();
        }
    }
}
