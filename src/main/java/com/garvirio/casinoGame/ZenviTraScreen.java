/*
 * Builds an overlay layer for bonus-game messages and switches between its layouts. onCreate adds
 * a translucent backdrop, a centred image, three labels and a start button, then applies the
 * free-games layout. The show methods reuse those labels and change their text, their heights and
 * the button's visibility. Releasing a touch on the button calls the registered
 * BonusFinishListener.
 */
package com.garvirio.casinoGame;

import com.garvirio.gamecommon.baseGame.managers.GameResourceManager;

import app.galtevex.LabelActor;
import app.ui.align.TextAlignment;
import app.countries.EnumRegistry.Currency;
import fonts.Font;
import app.player.ValueFormat;
import input.TouchEvent;
import render.RenderContext;
import scene.Layer;
import sprites.ImageSprite;
import scene.Stage;
import text.TextStyle;
import app.sprite.FlippableRegion;
import app.util.AppHelper;

/**
 * Overlay shown when entering and leaving the bonus games
 */
public class ZenviTraScreen extends Layer {

    // game screen elements
    private LabelActor numberLbl;
    private LabelActor bigLbl;
    private LabelActor smallLbl;
    private StartButton startBtn;

    /**
     * Indexes 0, 1 and 2 give the fonts of the number, big and small labels, so onCreate needs at
     * least three entries.
     */
    private Font[] textures;

    // event handler
    private BonusFinishListener finishListener;

    // render context
    private RenderContext context;

    public ZenviTraScreen(float x, float y, float width, float height, Font[] textures, RenderContext context) {
        super(x, y, width, height);

        this.textures = textures;

        this.context = context;
    }

    // listener notification
    private void notifyFinished() {
        if (finishListener != null) {
            finishListener.onFinished();
        }
    }

    @Override
    public void onCreate() {
        // build common part
        super.onCreate();

        FlippableRegion gbFade = GameResourceManager.getInstance().getTexture("images/gb_game_fade.png");
        ImageSprite s1 = new ImageSprite(getWidth() * 0.5f, getHeight() * 0.5f, getWidth(), getHeight(), gbFade, context);
        // The backdrop spans the whole layer at 0.7 alpha, so whatever lies behind it stays partly
        // visible.
        s1.setAlpha(0.7f);
        addChild(s1);

        // center piece image
        FlippableRegion bunnyTexture = GameResourceManager.getInstance().getTexture("images/gb_bonus_enter_game.png");
        // The image is square, with its side a fixed fraction of layer width: about 406.6 on a
        // 1000-wide layer.
        float side = 0.40660226f * getWidth();
        ImageSprite s = new ImageSprite(getWidth() * 0.5f, getHeight() * 0.5f, side, side, bunnyTexture, context);
        addChild(s);

        // label elements
        numberLbl = new LabelActor("numberLbl", 64, this.textures[0], new TextStyle(TextAlignment.CENTER), context);
        addChild(numberLbl);
        bigLbl = new LabelActor("bigLbl", 64, this.textures[1], new TextStyle(TextAlignment.CENTER), context);
        addChild(bigLbl);
        smallLbl = new LabelActor("smallLbl", 64, this.textures[2], new TextStyle(TextAlignment.CENTER), context);
        addChild(smallLbl);

        numberLbl.setTextColor(-0xa0c5ec);
        bigLbl.setTextColor(-0xa0c5ec);
        smallLbl.setTextColor(-0xa0c5ec);

        // start button
        FlippableRegion btnTexture = GameResourceManager.getInstance().getTexture("images/gb_bonus_start.png");

        float width = 0.20531401f * getWidth();
        // Height keeps the texture's aspect ratio; on a 1000-wide layer with a 200 by 100 texture,
        // width is about 205.3 and height about 102.7.
        float height = width * btnTexture.getHeight() / btnTexture.getWidth();
        // The action only calls notifyFinished, which reads finishListener at press time, so
        // setFinishListener may come before or after onCreate.
        startBtn = new StartButton(getWidth() * 0.5f, getHeight() * 0.5f, width, height, btnTexture, context, () -> {
            notifyFinished();
        });
        addChild(startBtn);

        // Ending with this layout leaves the layer visible with the start button shown right after
        // creation.
        showFreeGamesScreen();
    }

    void attachStartButton(Stage stage) {
        // startBtn is assigned only in onCreate, so this must follow it; the stage then takes the
        // button as a touch target.
        stage.registerTouchTarget(startBtn);
    }

    public void clearCallbacks() {
        finishListener = null;
        // The null check covers calls made before onCreate. Clearing the action also makes
        // isEnabled false, so onTouch stops handling touches.
        if (startBtn != null) {
            startBtn.clearAction();
        }
    }

    void setFinishListener(BonusFinishListener listener) {
        finishListener = listener;
    }

    // layout display changes
    public void showAdditionalScreen() {
        this.setVisible(true);

        // The count is fixed text, the same figure as the 15 bonus games the win checker adds when
        // enough scatters land.
        numberLbl.setText("15");
        numberLbl.resize(getWidth() * 0.5f, getHeight() * 0.65f);

        bigLbl.setText(AppHelper.getString("gb_additional"));
        bigLbl.resize(getWidth() * 0.5f, getHeight() * 0.55f);

        smallLbl.setText(AppHelper.getString("gb_games"));
        smallLbl.resize(getWidth() * 0.5f, getHeight() * 0.48f);

        startBtn.setPosition(getWidth() * 0.5f, getHeight() * 0.35f);
        startBtn.setVisible(true);
    }

    public void showWinScreen(long win, Currency displayCurrency) {
        this.setVisible(true);

        // The title sits above the amount here and the button is hidden, so no press can reach the
        // finish listener.
        bigLbl.setText(AppHelper.getString("gb_win"));
        bigLbl.resize(getWidth() * 0.5f, getHeight() * 0.6f);

        numberLbl.setText(ValueFormat.formatByCurrencyType(win, displayCurrency));
        numberLbl.resize(getWidth() * 0.5f, getHeight() * 0.5f);

        smallLbl.setText(AppHelper.getString("gb_congratulations"));
        smallLbl.resize(getWidth() * 0.5f, getHeight() * 0.4f);

        startBtn.setVisible(false);
    }

    public void showFreeGamesScreen() {
        this.setVisible(true);

        numberLbl.setText("15");
        numberLbl.resize(getWidth() * 0.5f, getHeight() * 0.65f);

        bigLbl.setText(AppHelper.getString("gb_games_for_free"));
        bigLbl.resize(getWidth() * 0.5f, getHeight() * 0.55f);

        smallLbl.setText(AppHelper.getString("gb_wins"));
        smallLbl.resize(getWidth() * 0.5f, getHeight() * 0.48f);


        startBtn.setPosition(getWidth() * 0.5f, getHeight() * 0.35f);
        startBtn.setVisible(true);
    }

    // button that runs its action when touched
    private static class StartButton extends ImageSprite {

        private Runnable clickAction;

        StartButton(float x, float y, float width, float height, FlippableRegion texture, RenderContext context, Runnable action) {
            super(x, y, width, height, texture, context);

            this.clickAction = action;
        }

        @Override
        public boolean onTouch(TouchEvent event, float xLoc, float yLoc) {
            // disengage button when not visible, disabled or parent hidden
            if (!isVisible() || !isEnabled() || !getParent().isVisible()) {
                return false;
            }

            // Past the guard, every event is reported as handled, but the action runs only on
            // release.
            if (event.isUp() && clickAction != null) {
                clickAction.run();
            }

            return true;
        }

        public void clearAction() {
            clickAction = null;
        }

        // a button whose action was cleared is disabled
        boolean isEnabled() {
            // Enabled state follows the action alone, so clearAction is what disables the button.
            return clickAction != null;
        }
    }

    public interface BonusFinishListener {
        void onFinished();
    }
}
