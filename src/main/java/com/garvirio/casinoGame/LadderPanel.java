package com.garvirio.casinoGame;

import android.animation.Animator;
import android.animation.ValueAnimator;

import app.galtevex.LabelActor;
import app.ui.align.TextAlignment;
import app.countries.EnumRegistry.Currency;
import fonts.Font;
import app.player.ValueFormat;
import render.RenderContext;
import scene.Layer;
import text.TextStyle;
import text.WrapMode;
import app.util.ColorPalette;
import group.SpriteGroup;

/**
 * Six stacked bars, one per rung; index 5 is the large top rung. rungHeights keeps the y each bar
 * was built at, which is its resting position.
 */
public class LadderPanel extends Layer {
    private SpriteGroup[] bars; // one bar per rung
    private LabelActor[] rungLabels; // this contains labels for each rung
    private float[] rungHeights;
    private int litStart; // first rung raised by reveal
    private boolean locked;

    private Font topFrame;
    private Font normalFrame;

    private RenderContext context;

    public LadderPanel(float x, float y, float width, float height, RenderContext context, Font nf, Font tf) {
        super(x, y, width, height);
        this.bars = new SpriteGroup[6];
        this.rungLabels = new LabelActor[6];
        this.rungHeights = new float[6];
        this.context = context;
        this.normalFrame = nf;
        this.topFrame = tf;
        locked = false;
        litStart = 0;
    }

    // gives every bar the dark colour and moves it above the top rung
    private void resetRungs() {
        for (SpriteGroup rung : bars) {
            rung.setColor(ColorPalette.darkPanelColor);
            // Parks the bar at 1.5 times the top rung's y. animateBarTo measures its timing from
            // this same point, so keep the two in step.
            rung.setPosition(0, 1.5f * this.rungHeights[5]);
        }
        locked = false;
    }

    private void lock() {
        locked = true;
    }

    private static void applyAnimatedY(SpriteGroup elem, ValueAnimator a) {
        float y = (float) a.getAnimatedValue();
        elem.setY(y);
    }

    // animates bar elem from its current position to dst y
    // after the animation is complete, it will execute onEnd runnable if provided
    private void animateBarTo(SpriteGroup elem, final float dst, final Runnable onEnd) {
        // src and dst1 bound the full travel range: from the parked position down to the lowest
        // rung.
        final float src = 1.5f * rungHeights[5];
        final float dst1 = rungHeights[0];
        final ValueAnimator a = new ValueAnimator();
        float y = elem.getY();
        a.setFloatValues(y, dst);

        // length is the distance relative to the full range
        // times 250 milliseconds
        a.setDuration((long) ((y - dst) / (src - dst1) * 250));
        a.setInterpolator(null);
        a.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Runnable tmp = onEnd;
                if (tmp != null)
                    tmp.run();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        a.addUpdateListener(animation -> applyAnimatedY(elem, animation));
        a.start();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        float layerWidth = getWidth(), layerHeight = getHeight();

        // first create line of rungs
        // then add them to self one by one
        int spacing = (int) (0.01 * layerHeight);
        float y = 0;
        for (int i = 0; i < 6; ++i) {
            // at position 5 is large final rung
            // other rungs slightly smaller
            // finally distribute them vertically and add to self
            SpriteGroup rung;
            LabelActor _label;
            if (i == 5) {
                // The top rung is 22.5% of the height. The other five are 14.37% each. With the
                // five gaps this fills about 99% of the height.
                rung = new SpriteGroup(0, y, layerWidth, (int) (0.225f * layerHeight), context);
                _label = new LabelActor("aaaaaaaaaaaaaaa", topFrame, context);

            } else {
                rung = new SpriteGroup(0, y, layerWidth, (int) (0.1437f * layerHeight), context);
                _label = new LabelActor("aaaaaaaaaaaaaaa", normalFrame, context);
            }
            rung.setOrigin(0, 0);
            rung.setColor(ColorPalette.darkPanelColor);
            addChild(rung);
            this.bars[i] = rung;
            // y is recorded before it is advanced, so this is the bar's own resting y. Origin is
            // (0,0).
            rungHeights[i] = y;

            // moves y coordinate by rung height
            // and add spacing below bar
            y += rung.getHeight() + spacing;
            //region Label
            // set needed properties
            _label.setStyle(new TextStyle(WrapMode.WORDS, 0, TextAlignment.CENTER, 0));
            // Centres the label horizontally and vertically inside its bar.
            _label.resize(rung.getWidth() * 0.5f, (rung.getHeight() - _label.getBounds().height()) * 0.5f);
            _label.setColor(ColorPalette.lightGrayColor);
            _label.setOrigin(0, 0);
            // add and attach to the bar
            rung.addChild(_label);
            rungLabels[i] = _label;
            _label.setText("0$");
            //endregion
        }
    }

    // resets all bars; if immediate is set, raises the top bar
    // and the last 'grade' bars back to their rung positions
    public void reveal(boolean immediate, int grade) {
        resetRungs();
        if (immediate) {
            // Example: grade 2 gives litStart 4, so bars 4 and 5 rise. grade 0 raises only the top
            // bar.
            litStart = bars.length - grade;
            for (int i = 5; i >= 0; --i) {
                if (i == 5) {
                    final LadderPanel lp = this;
                    // The panel locks only when the top bar finishes its animation, not when the
                    // call starts.
                    animateBarTo(bars[i], rungHeights[i], () -> lp.lock());
                } else if (i >= litStart) {
                    animateBarTo(bars[i], rungHeights[i], null);
                }
            }
        }
    }

    /**
     * After this the arrays are gone, so reveal, setRungValue and highlightRungs must not be
     * called again.
     */
    public void release() {
        bars = null;
        rungLabels = null;
    }

    //region ValueHandling
    public void setRungValue(long value, int index, Currency type) {
        rungLabels[index].setText(ValueFormat.formatByCurrencyType(value, type));
    }

    public void highlightRungs(int index) {
        // offset by the first rung raised in reveal
        index += litStart;
        for (int i = 0; i < 6; ++i) {
            if (i <= index - 1) {
                bars[i].setColor(ColorPalette.steelBlueColor);
                rungLabels[i].setColor(ColorPalette.charcoalColor);
            } else {
                bars[i].setColor(ColorPalette.darkPanelColor);
                rungLabels[i].setColor(ColorPalette.lightGrayColor);
            }
        }
    }
    //endregion
}
