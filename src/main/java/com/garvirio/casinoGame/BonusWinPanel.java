/*
 * Shows a bonus result as a full-size fade image with a number, an x sign and a symbol centred in
 * a row, and makes those three pulse together while visible. The panel starts hidden. onCreate
 * builds the children, startBonus picks their frames and shows the panel, update drives the pulse
 * from elapsed time, and a touch release calls the listener's onFinished.
 */
package com.garvirio.casinoGame;

import sprites.ImageSprite;
import sprites.SpinningSprite;

import app.sprite.AnimatedRegion;
import app.sprite.FlippableRegion;

import com.garvirio.gamecommon.baseGame.managers.GameResourceManager;

import input.TouchEvent;
import render.RenderContext;
import scene.Layer;

public class BonusWinPanel extends Layer {
    private SpinningSprite numbers;
    private ImageSprite xSign;
    private SpinningSprite symbols;
    /**
     * Seconds since startBonus; update adds dt to it only while the panel is visible.
     */
    private float elapsed;
    private Listener listener;
    private RenderContext assets;

    public interface Listener {

        void onFinished();
    }

    public BonusWinPanel(float x, float y, float width, float height, RenderContext assets) {
        super(x, y, width, height);
        this.assets = assets;
        reset();
    }

    // Scale pulse that starts once t seconds have passed
    private float fadeFactor(float t) {
        if (elapsed < t) return 1;
        float o = elapsed - t;
        // The period is 1.5 s and the scale swings between 0.9 and 1.1; at elapsed 0.575 with t
        // 0.2, o is 0.375, the sine is 1 and the scale is 1.1.
        return 1 + 0.1f * (float)Math.sin(o * 1.3333334f * Math.PI);
    }

    public void update(float dt) {
        if(!isVisible()) return;
        elapsed += dt;
        // All three share one factor, so the row scales in step.
        numbers.setScale(fadeFactor(0.2f));
        xSign.setScale(fadeFactor(0.2f));
        symbols.setScale(fadeFactor(0.2f));

    }

    public void reset() {
        // Runs from the constructor, before onCreate, so the sprite fields are still null here;
        // startBonus and update need onCreate to have run.
        setShown(false);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        addChild(new ImageSprite(getWidth()/2, getHeight()/2,getWidth(), getHeight(), GameResourceManager.getInstance().getCachedEntry("images/lc_bonus_fade.png"), assets));
        AnimatedRegion numbersRegion = GameResourceManager.getInstance().getTiledTexture("images/lc_bonus_numbers.png");
        // Each child keeps its region's aspect ratio, with height set as a fraction of the panel
        // height: one third for numbers, a quarter for the x, 1/2.5 for symbols.
        float numberWidth = getHeight()/3 * numbersRegion.getWidth() / numbersRegion.getHeight();
        FlippableRegion xRegion = GameResourceManager.getInstance().getCachedEntry("images/lc_bonus_x.png");
        float xWidth = getHeight()/4 * xRegion.getWidth() / xRegion.getHeight();
        AnimatedRegion symbolRegion = GameResourceManager.getInstance().getTiledTexture("images/lc_symbols.png");
        float symbolWidth = (getHeight() / 2.5f) * symbolRegion.getWidth() / symbolRegion.getHeight();
        float centerX = getWidth()/2;
        float centerY = getHeight()/2;
        // The x sign ends at centerX and the number ends where the x begins, so the symbol starts
        // exactly at the centre.
        addChild(numbers = new SpinningSprite(centerX - xWidth - numberWidth/2, centerY, numberWidth, getHeight()/3, numbersRegion, assets));
        addChild(xSign = new ImageSprite(centerX - xWidth/2, centerY, xWidth, getHeight()/4, xRegion, assets));
        addChild(symbols = new SpinningSprite(centerX  + symbolWidth/2, centerY, symbolWidth, getHeight()/2.5f, symbolRegion, assets));

    }

    void setListener(Listener l) {
        listener = l;
    }

    public void startBonus(int bonusCount, int bonusType) {
        // Counts are one-based, so a count of 1 shows frame 0.
        numbers.setFrame(bonusCount - 1);
        symbols.setFrame(bonusType);
        // Resetting elapsed restarts the 0.2 s hold before pulsing.
        elapsed = 0;
        setShown(true);
    }

    @Override
    public boolean onTouchEvent(TouchEvent event, float x, float y) {
        // Returning false leaves the event to other layers when this panel can't take it.
        if (!isVisible() || !isTouchEnabled() || !getParent().isVisible())
            return false;
        // Down and move events are consumed, but only the release reports completion.
        if(!event.isReleased())
            return true;
        if(listener != null)
            listener.onFinished();
        return true;
    }
}
