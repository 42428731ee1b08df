/*
 * Draws a layer with one of three line graphics showing a partial fill, two side bars cropped to
 * that line's band, and an amount label inside two nested frames. onCreate builds every sprite and
 * hides them. applyState then picks the line from the slot index, turns the slot's hits and active
 * flag into leftFraction and widthFraction, and positions and tints the label. Each overlay reads
 * activeIndex and these fractions from the outer class at draw time and narrows the GL scissor to
 * them, so a change shows on the next frame without rebuilding sprites.
 */
package com.garvirio.casinoGame;

import sprites.ImageSprite;

import app.galtevex.CameraBounds;
import app.galtevex.LabelActor;
import app.countries.EnumRegistry;
import app.player.ValueFormat;
import app.sprite.FlippableRegion;
import app.sprite.RegionView;

import com.garvirio.gamecommon.baseGame.managers.GameResourceManager;

import group.SpriteGroup;

import layout.IFont;

import render.GlThread;

import scene.Layer;

import render.RenderContext;

import display.Viewport2;

public class LineCountView extends Layer {
    /**
     * The bar arrays hold per-line top and height fractions indexed by activeIndex;
     * emptyStartOffsets and fillEndScales are width fractions indexed from the hit count.
     */
    private static float[] barHeightFractions;
    private static float[] barTopFractions;
    private static float[] emptyStartOffsets;
    private static float[] fillEndScales;
    private SideBarOverlay leftBar;
    private SideBarOverlay rightBar;
    private SpriteGroup outerFrame = null;
    private SpriteGroup innerFrame = null;
    private LabelActor amountText = null;
    private int activeIndex = 0;
    /**
     * Both are fractions of an overlay's on-screen width: the fill starts at leftFraction and
     * spans widthFraction of the width.
     */
    private float leftFraction = 0.0f;
    private float widthFraction = 1.0f;
    private ImageSprite[] lineOnViews = new ImageSprite[3];
    private ImageSprite[] lineOffViews = new ImageSprite[3];
    private IFont font = null;
    private RenderContext textureLoader = null;

    static {
        barTopFractions = new float[]{0.45f, 0.77f, 0.18f};
        barHeightFractions = new float[]{0.09f, 0.115f, 0.09f};
        emptyStartOffsets = new float[]{0.0203125f, 0.2625f, 0.5046875f, 0.746875f};
        fillEndScales = new float[]{0.25390625f, 0.49609375f, 0.73828125f, 0.98046875f};
    }

    class LineFillOverlay extends ImageSprite {
        LineFillOverlay(float x, float y, float w, float h, RegionView texture, RenderContext textureManager) {
            super(x, y, w, h, texture, textureManager);
        }

        @Override
        protected void draw(GlThread gl, Viewport2 camera) {
            // The scissor-enabled state is saved and restored around the push and pop, so this
            // clip does not carry over to later drawing.
            boolean saveState = gl.isScissorEnabled();
            CameraBounds clip = new CameraBounds(camera);
            clip.setCorner1(localToScreen(0.0f, 0.0f));
            clip.setCorner2(localToScreen(0.0f, height));
            clip.setCorner3(localToScreen(width, height));
            clip.setCorner4(localToScreen(width, 0.0f));
            // only the filled part of the line is drawn
            gl.pushScissor(clip.getMinX() + ((int) (clip.getWidth() * LineCountView.this.leftFraction)), clip.getMinY(), (int) (clip.getWidth() * LineCountView.this.widthFraction), clip.getHeight());
            super.draw(gl, camera);
            gl.popScissor();
            gl.setScissorEnabled(saveState);
        }
    }

    class LineEmptyOverlay extends ImageSprite {
        LineEmptyOverlay(float x, float y, float w, float h, RegionView texture, RenderContext textureManager) {
            super(x, y, w, h, texture, textureManager);
        }

        @Override
        protected void draw(GlThread gl, Viewport2 camera) {
            boolean saveState = gl.isScissorEnabled();
            CameraBounds clip = new CameraBounds(camera);
            clip.setCorner1(localToScreen(0.0f, 0.0f));
            clip.setCorner2(localToScreen(0.0f, height));
            clip.setCorner3(localToScreen(width, height));
            clip.setCorner4(localToScreen(width, 0.0f));
            // the empty part is what the filled part leaves over
            int leftW = (int) (clip.getWidth() * LineCountView.this.leftFraction);
            int rightW = (int) (clip.getWidth() * LineCountView.this.widthFraction);
            int rightX = leftW == 0 ? rightW : 0;
            int rightRemaining = clip.getWidth() - (rightW - leftW);
            gl.pushScissor(clip.getMinX() + rightX, clip.getMinY(), rightRemaining, clip.getHeight());
            super.draw(gl, camera);
            gl.popScissor();
            gl.setScissorEnabled(saveState);
        }
    }

    class SideBarOverlay extends ImageSprite {
        SideBarOverlay(float x, float y, float w, float h, RegionView texture, RenderContext textureManager) {
            super(x, y, w, h, texture, textureManager);
        }

        @Override
        protected void draw(GlThread gl, Viewport2 camera) {
            boolean saveState = gl.isScissorEnabled();
            CameraBounds clip = new CameraBounds(camera);
            clip.setCorner1(localToScreen(0.0f, 0.0f));
            clip.setCorner2(localToScreen(0.0f, height));
            clip.setCorner3(localToScreen(width, height));
            clip.setCorner4(localToScreen(width, 0.0f));
            // only the band of the active line is drawn
            gl.pushScissor(clip.getMinX(), clip.getMinY() + ((int) (clip.getHeight() * LineCountView.barTopFractions[LineCountView.this.activeIndex])), clip.getWidth(), (int) (clip.getHeight() * LineCountView.barHeightFractions[LineCountView.this.activeIndex]));
            super.draw(gl, camera);
            gl.popScissor();
            gl.setScissorEnabled(saveState);
        }
    }

    /**
     * Sprites are made in onCreate, not here, so setColor, hideAll and applyState need onCreate to
     * have run first.
     */
    LineCountView(float x, float y, float w, float h, IFont font, RenderContext textureManager) {
        super(x, y, w, h);
        this.textureLoader = textureManager;
        this.font = font;
    }

    /**
     * Tints the outer frame and the label; the inner frame keeps the black tint set in onCreate.
     */
    public void setColor(float r, float g, float b) {
        this.outerFrame.setTint(r, g, b);
        this.amountText.setTint(r, g, b);
    }

    private void applyColorForIndex(int idx) {
        // Each line index has its own colour as RGB fractions; other indices keep the current
        // tint.
        switch (idx) {
            case 0:
                setColor(0.19607843f, 0.5176471f, 0.70980394f);
                return;
            case 1:
                setColor(0.70980394f, 0.20784314f, 0.20784314f);
                return;
            case 2:
                setColor(0.34509805f, 0.8039216f, 0.22745098f);
                return;
            default:
                return;
        }
    }

    /**
     * Sizes the frames from the label: the inner frame matches the label, and the outer frame adds
     * 40% of that height in both directions, e.g. a 100 x 40 label gives a 116 x 56 outer frame.
     * Positions are centres, as the full-size sprites placed at half width in onCreate show. So x
     * puts the frame's left edge at 5% or 78% of the layer width, and each child sits at half its
     * parent's size to centre it.
     */
    private void layoutFrames(boolean isLeft, float yRatio) {
        this.innerFrame.setWidth(this.amountText.getWidth());
        this.innerFrame.setHeight(this.amountText.getHeight());
        float pad = this.innerFrame.getHeight() * 0.4f;
        this.outerFrame.setWidth(this.innerFrame.getWidth() + pad);
        this.outerFrame.setHeight(this.innerFrame.getHeight() + pad);
        if (isLeft) {
            this.outerFrame.setX((this.outerFrame.getWidth() * 0.5f) + (getWidth() * 0.05f));
        } else {
            this.outerFrame.setX((this.outerFrame.getWidth() * 0.5f) + (getWidth() * 0.78f));
        }
        this.outerFrame.setY(getHeight() * yRatio);
        this.innerFrame.setX(this.outerFrame.getWidth() * 0.5f);
        this.innerFrame.setY(this.outerFrame.getHeight() * 0.5f);
        this.amountText.setX(this.innerFrame.getWidth() * 0.5f);
        this.amountText.setY(this.innerFrame.getHeight() * 0.5f);
        this.outerFrame.setVisible(true);
    }

    private void layoutForEntry(DrawGameModel.Slot entry) {
        // Each line index has its own label height; other indices leave the frame where it was.
        switch (entry.index) {
            case 0:
                layoutFrames(entry.active, 0.64f);
                return;
            case 1:
                layoutFrames(entry.active, 0.95f);
                return;
            case 2:
                layoutFrames(entry.active, 0.32f);
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate() {
        int i = 0;
        super.onCreate();
        FlippableRegion reg = GameResourceManager.getInstance().getCachedEntry("images/lc_numbers.png");
        float height = getHeight();
        // The side bar keeps the lc_numbers image's aspect ratio at the layer's full height.
        float barWidth = (reg.getWidth() * height) / reg.getHeight();
        while (i < 3) {
            // Line images are numbered from 1, so index 0 uses images/lc_line_1.png and its _empty
            // variant; both are full size and centred.
            this.lineOnViews[i] = new LineFillOverlay(getWidth() / 2.0f, getHeight() / 2.0f, getWidth(), getHeight(), GameResourceManager.getInstance().getCachedEntry("images/lc_line_" + (i + 1) + ".png"), this.textureLoader);
            addChild(this.lineOnViews[i]);
            this.lineOffViews[i] = new LineEmptyOverlay(getWidth() / 2.0f, getHeight() / 2.0f, getWidth(), getHeight(), GameResourceManager.getInstance().getCachedEntry("images/lc_line_" + (i + 1) + "_empty.png"), this.textureLoader);
            addChild(this.lineOffViews[i]);
            i++;
        }
        this.leftBar = new SideBarOverlay(0.5f * barWidth, height * 0.5f, barWidth, height, reg, this.textureLoader);
        addChild(this.leftBar);
        this.rightBar = new SideBarOverlay(getWidth() - (barWidth * 0.5f), height * 0.5f, barWidth, height, reg, this.textureLoader);
        addChild(this.rightBar);
        this.amountText = new LabelActor("0$", 32, this.font, this.textureLoader);
        this.innerFrame = new SpriteGroup(0.0f, 0.0f, this.amountText.getWidth(), this.amountText.getHeight(), this.textureLoader);
        this.innerFrame.setTint(0.0f, 0.0f, 0.0f);
        this.outerFrame = new SpriteGroup(0.0f, 0.0f, this.amountText.getWidth(), this.amountText.getHeight(), this.textureLoader);
        this.innerFrame.addChild(this.amountText);
        this.outerFrame.addChild(this.innerFrame);
        addChild(this.outerFrame);
        hideAll();
    }

    public void hideAll() {
        setVisible(false);
        this.leftBar.setVisible(false);
        this.rightBar.setVisible(false);
        ImageSprite[] onViews = this.lineOnViews;
        // The arrays are null after releaseLineViews, which this check tolerates; the other
        // sprites must still exist.
        if (onViews != null && this.lineOffViews != null) {
            for (int i = 0; i < 3; i++) {
                onViews[i].setVisible(false);
                this.lineOffViews[i].setVisible(false);
            }
        }
        this.outerFrame.setVisible(false);
    }

    public void applyState(DrawGameModel.Slot slot, EnumRegistry.Currency currencyType) {
        // The shown line wraps with index % 3, but layout and colour use the raw index, so indices
        // 3 and above change neither.
        this.activeIndex = slot.index % 3;
        for (int i = 0; i < 3; i++) {
            this.lineOnViews[i].setVisible(i == this.activeIndex);
            this.lineOffViews[i].setVisible(i == this.activeIndex);
        }
        // Otherwise hits must be 1 to 3 to index the tables. Active fills from the left edge to
        // fillEndScales[hits-1]; inactive starts at emptyStartOffsets[4-hits] and runs to the
        // right edge. E.g. active with 1 hit fills about 25% of the width.
        if (slot.hits == 4) {
            this.leftFraction = 0.0f;
            this.widthFraction = 1.0f;
        } else {
            this.leftFraction = slot.active ? 0.0f : emptyStartOffsets[4 - slot.hits];
            this.widthFraction = slot.active ? fillEndScales[slot.hits - 1] : 1.0f;
        }
        this.leftBar.setVisible(true);
        this.rightBar.setVisible(true);
        this.amountText.setText(ValueFormat.formatByCurrencyType(slot.value, currencyType));
        layoutForEntry(slot);
        applyColorForIndex(slot.index);
        setVisible(true);
    }

    /**
     * Only drops the array references; the sprites stay children of the layer.
     */
    public void releaseLineViews() {
        this.lineOnViews = null;
        this.lineOffViews = null;
    }
}
