/*
 * Plays a timed win celebration in three phases. A big-win or jackpot banner fades in over half a
 * second; then a cash label counts up from zero while coins are launched from below the banner and
 * a light overlay cycles; finally everything fades out. startBigWin or startJackpot sets the
 * amount and timing and enters a fade-in state, after which the owner calls update every frame to
 * drive a small state machine through setState. Every state change resets all coins and the
 * ring-buffer indices, and rebases the shared elapsed clock that every phase timing reads.
 * preloadTextures registers the images that the constructor later fetches by path.
 */
package app.galtevex;

import app.core.GameApplication;
import sprites.ImageSprite;
import sprites.SpinningSprite;
import app.entity.Actor2;
import fonts.Font;
import app.countries.EnumRegistry.Currency;
import app.player.ValueFormat;
import render.RenderContext;
import app.sprite.FlippableRegion;
import text.TextStyle;
import text.WrapMode;
import app.ui.align.TextAlignment;
import app.util.AppHelper;
import app.util.Logger;
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager;

public class BigWinPanel extends Actor2 {
/**
 * The order matters: update moves from a fade-in state to its falling state by adding 2 to the
 * ordinal (JackpotFadein 1 to JackpotFalling 3, BigwinFadein 2 to BigwinFalling 4).
 */
private enum State {
    None,
    JackpotFadein,
    BigwinFadein,
    JackpotFalling,
    BigwinFalling,
    Fadeout
}
    private State state;

    private ImageSprite[] bigWinLayers;
    private ImageSprite[] jackpotLayers;
    /**
     * Three light overlays; update shows exactly one of them at a time and steps lightIndex every
     * 0.2 s of elapsed.
     */
    private ImageSprite[] lightLayers;
    private int lightIndex;

    /**
     * Physics unit for coins, 0.08 of the panel width: launch speeds and gravity scale with it,
     * while the drawn coin size is a separate 0.10 of the width.
     */
    private float coinSize;
    private float fallSpeed;
    /**
     * Height a rising coin must pass to move in front of the banner; it is set to half the panel
     * height above the middle of the actor.
     */
    private float centerY;
    private float centerX;
    /**
     * Launch point of every coin, 0.3 of the banner height below the middle.
     */
    private float bottomY;
    private Coin[] coins;
    // Active coins occupy the ring buffer from coinHead up to coinTail
    private int coinHead = 0;
    private int coinTail = 0;

    /**
     * Seconds counted by update in every state except None. setState subtracts lastFlickTime
     * instead of zeroing this value, so each phase timer starts from the time since the last light
     * flick.
     */
    private float elapsed = 0;
    private float lastSpawnTime = 0;
    private float lastFlickTime = 0;
    /**
     * These defaults are replaced by startBigWin and startJackpot. fadeEnd is the elapsed time in
     * a falling state at which fade-out begins, and it is always duration plus 1.5 s.
     */
    private float fadeEnd = 6.0f + 1.5f;
    /**
     * Set when a coin is spawned or rises past centerY, which are the two moments a coin's layer
     * changes; updateCoins then calls refreshVisuals once and clears the flag.
     */
    private boolean landed = false;
    private float duration = 6.0f;
    /**
     * Direction of the banner text alpha sway; true means the alpha is falling toward 0.6.
     */
    private boolean swayRight = false;
    private long cashValue = 100000000L;
    private Currency currency = Currency.DOLLARS;
    private LabelActor cashText;

    /**
     * Global coin animation frame in 0..53, advanced when frameTimer passes 0.02 s; each coin
     * offsets it by its own phase.
     */
    private int spinFrame = 0;
    private float frameTimer = 0f;

    /**
     * A pooled coin. Every coin gets the same upward speed and gravity, so its vertical path
     * depends only on its age; only the sideways speed, spin and start angle are random.
     */
    private class Coin extends SpinningSprite {

        private float velocityX = 0, velocityY =0;
        private float spinSpeed = 0;
        private float age = 0;
        private boolean hasLanded = false;

        private int phase = 0;

        public Coin(float size, RenderContext rContext) {
            super(centerX, bottomY,size, size, GameResourceManager.getInstance().getCachedRegion("images/dolar_coin.png"),rContext);
            setLayer(1);
        }

        public void reset() {
            // Chooses phase so that (spinFrame + phase) % 54 is 0 right now: with spinFrame 10,
            // phase is 44 and the coin starts on frame 0 of its spin.
            phase = (54 - spinFrame)%54;
            setPosition(centerX, bottomY);
            age = 0;
            hasLanded = false;
            // Example with coinSize 80: the sideways speed is random in -240..240 and the upward
            // speed is 960. With gravity fallSpeed 1440, the coin peaks after about 0.67 s at 320
            // above bottomY.
            velocityX = AppHelper.randomFloat(-coinSize * 3, coinSize * 3);
            velocityY = coinSize * 12;
            spinSpeed = AppHelper.randomFloat(-90f, 90f);
            setRotation(AppHelper.randomFloat(0,360));
            setFrame(0);
            setLayer(1);
            setVisible(true);
        }

        /**
         * Moves the coin by one explicit Euler step. It returns false once the coin has fallen to
         * Y 0 or lived 4 s, which tells updateCoins to retire it.
         */
        public boolean advance(float dt) {
            age += dt;
            setRotation(getRotation() + spinSpeed*dt);
            setPosition(getX() + velocityX*dt,
                        getY() + velocityY*dt);

            velocityY -= dt*fallSpeed;

            // Only the first crossing of centerY counts. The coin moves to layer 3, above the
            // layer-2 banner and cash text, and stays there until reset puts it back on layer 1.
            if(!hasLanded && getY() > centerY) {
                setLayer(3);
                hasLanded = true;
                landed = true;
            }

            return (getY() > 0) && (4 > age);
        }
    }


    /**
     * Builds every sprite once. All banner and light images share one scale, chosen so the big-win
     * backing image is 0.6 of the given width wide.
     */
    public BigWinPanel(float w, float h, Font font, RenderContext rContext) {
        float hw = w*0.5f, hh = h*0.5f;
        setPosition(hw, hh);
        setSize(w,h);

        lightIndex = 0;

        FlippableRegion bigWinTxt = GameResourceManager.getInstance().getCachedEntry("images/win_bigwin.png");
        FlippableRegion bigwinTxtBack = GameResourceManager.getInstance().getCachedEntry("images/win_bigwin_back.png");
        FlippableRegion jackpotTxt =  GameResourceManager.getInstance().getCachedEntry("images/win_jackpot.png");
        FlippableRegion jackpotTxtBack = GameResourceManager.getInstance().getCachedEntry("images/win_jackpot_back.png");

        FlippableRegion light1 = GameResourceManager.getInstance().getCachedEntry("images/win_lights_1.png");
        FlippableRegion light2 = GameResourceManager.getInstance().getCachedEntry("images/win_lights_2.png");
        FlippableRegion light3 = GameResourceManager.getInstance().getCachedEntry("images/win_lights_3.png");


        float panelMaxWidth = 0.6f * w;
        float panelScale = panelMaxWidth / bigwinTxtBack.getWidth();
        float panelHeight = panelScale * bigwinTxtBack.getHeight();

        coinSize = 0.08f * w;
        fallSpeed = coinSize * 18;

        // The banner text sits 0.16 of the panel height above the middle, and the lights sit 0.065
        // above it.
        centerY = (h+ panelHeight)*0.5f;
        float textY = hh + 0.16f*panelHeight;

        bigWinLayers = new ImageSprite[2];
        bigWinLayers[0] = createLayerSprite(hw, hh, panelScale, bigwinTxtBack, rContext);
        bigWinLayers[1] = createLayerSprite(hw, textY, panelScale, bigWinTxt, rContext);

        jackpotLayers = new ImageSprite[2];
        jackpotLayers[0] = createLayerSprite(hw, hh, panelScale, jackpotTxtBack, rContext);
        jackpotLayers[1] = createLayerSprite(hw, textY, panelScale, jackpotTxt, rContext);

        lightLayers = new ImageSprite[3];
        float lightY = hh + 0.065f*panelHeight;
        lightLayers[0] = createLayerSprite(hw, lightY, panelScale, light1, rContext);
        lightLayers[1] = createLayerSprite(hw, lightY, panelScale, light2, rContext);
        lightLayers[2] = createLayerSprite(hw, lightY, panelScale, light3, rContext);


        // Add sprites in right order
        for(ImageSprite sprite : bigWinLayers) addChild(sprite);
        for(ImageSprite sprite : jackpotLayers) addChild(sprite);
        for(ImageSprite sprite : lightLayers) addChild(sprite);

        centerX = hw;
        bottomY = hh - bigwinTxtBack.getHeight() * panelScale * 0.3f;

        // Fixed pool of 40 coins used as a ring buffer; no coins are created later.
        coins = new Coin[40];
        float cSize = w*0.10f;
        for(int i=0; i<coins.length; ++i) {
            coins[i] = new Coin(cSize, rContext);
            addChild(coins[i]);
        }

        // The label starts with a formatted sample amount; the start methods replace it with zero
        // in the chosen currency.
        String test = ValueFormat.formatByCurrencyType(123456789000L, this.currency);
        cashText = new LabelActor(test, font, rContext);
        cashText.setStyle(new TextStyle(WrapMode.WORDS, 0, TextAlignment.CENTER, 0));
        cashText.resize(centerX, hh - 0.1f*panelHeight);
        cashText.setTextColor(0xffffdf93);
        cashText.setLayer(2);
        addChild(cashText);

        // The panel starts hidden, and update does nothing until a start method leaves State.None.
        setState(State.None);
    }


    /**
     * Besides switching state, this always clears the spawn and flicker timers, empties the coin
     * ring buffer, hides every coin and restarts the text sway downward.
     */
    private void setState(State state) {
        this.state = state;
        // Rebasing elapsed rather than zeroing it keeps the 0.2 s light flicker cadence across
        // state changes. Because lastFlickTime is reset together with it, update's flicker check
        // stays consistent.
        elapsed -= lastFlickTime;
        lastFlickTime = 0;
        lastSpawnTime = 0;
        coinHead = 0;
        coinTail = 0;
        landed = false;
        swayRight = true;

        // Reset elements
        for(Coin coin : coins) {
            // reset also makes the coin visible, so the coin is hidden straight after.
            coin.reset();
            coin.setVisible(false);
        }

        // Fadeout has no case: the visible layers stay as they were, and update only lowers their
        // alpha. The falling states do not touch the light layers, which update keeps flickering.
        switch(this.state) {
            case None:
                for(Coin coin : coins)
                    coin.setVisible(false);
                for(ImageSprite sprite : bigWinLayers) {
                    sprite.setVisible(false);
                    sprite.setAlpha(1.0f);
                }
                for(ImageSprite sprite : jackpotLayers) {
                    sprite.setVisible(false);
                    sprite.setAlpha(1.0f);
                }
                for(ImageSprite sprite : lightLayers) {
                    sprite.setVisible(false);
                    sprite.setAlpha(1.0f);
                }

                cashText.setAlpha(1.0f);
                cashText.setVisible(false);
                break;
            case JackpotFadein:
                for(Coin coin : coins)
                    coin.setVisible(false);
                for(ImageSprite sprite : bigWinLayers)
                    sprite.setVisible(false);
                for(ImageSprite sprite : jackpotLayers) {
                    sprite.setAlpha(0);
                    sprite.setVisible(true);
                }
                for(ImageSprite sprite : lightLayers)
                    sprite.setVisible(false);
                cashText.setAlpha(0);
                cashText.setVisible(false);
                break;
            case BigwinFadein:
                for(Coin coin : coins)
                    coin.setVisible(false);
                for(ImageSprite sprite : bigWinLayers) {
                    sprite.setAlpha(0);
                    sprite.setVisible(true);
                }
                for(ImageSprite sprite : jackpotLayers)
                    sprite.setVisible(false);
                for(ImageSprite sprite : lightLayers)
                    sprite.setVisible(false);

                cashText.setAlpha(0);
                cashText.setVisible(false);
                break;
            case BigwinFalling:
                for(ImageSprite sprite : bigWinLayers) {
                    sprite.setVisible(true);
                    sprite.setAlpha(1.0f);
                }
                for(ImageSprite sprite : jackpotLayers) {
                    sprite.setVisible(false);
                    sprite.setAlpha(1.0f);
                }
                cashText.setAlpha(1.0f);
                cashText.setVisible(true);
                break;
            case JackpotFalling:
                for(ImageSprite sprite : bigWinLayers) {
                    sprite.setVisible(false);
                    sprite.setAlpha(1.0f);
                }
                for(ImageSprite sprite : jackpotLayers) {
                    sprite.setVisible(true);
                    sprite.setAlpha(1.0f);
                }
                cashText.setAlpha(1.0f);
                cashText.setVisible(true);
                break;
        }

        // Called after the layer and visibility changes above, just as updateCoins calls it after
        // a coin changes layer.
        refreshVisuals();
    }

    private ImageSprite createLayerSprite(float x, float y, float scale, FlippableRegion texReg, RenderContext rContext) {
        float width = scale * texReg.getWidth();
        float height = scale * texReg.getHeight();
        ImageSprite layer =  new ImageSprite(x, y, width, height, texReg, rContext);
        layer.setVisible(false);
        layer.setLayer(2);
        return layer;
    }

    /**
     * Registers every image that the constructor and Coin fetch from the resource manager under
     * the same paths. The coin image is registered as an 8 by 7 tile grid, and Coin steps through
     * frames 0 to 53 of it.
     */
    public static void preloadTextures() {
        GameResourceManager.getInstance().registerTiledTexture("images/dolar_coin.png",8, 7);
        GameResourceManager.getInstance().registerTexture("images/win_bigwin.png");
        GameResourceManager.getInstance().registerTexture("images/win_bigwin_back.png");
        GameResourceManager.getInstance().registerTexture("images/win_jackpot.png");
        GameResourceManager.getInstance().registerTexture("images/win_jackpot_back.png");
        GameResourceManager.getInstance().registerTexture("images/win_lights_1.png");
        GameResourceManager.getInstance().registerTexture("images/win_lights_2.png");
        GameResourceManager.getInstance().registerTexture("images/win_lights_3.png");
    }

    /**
     * Applies one alpha to every banner, light and label sprite, whether visible or not; both
     * fades use it.
     */
    private void setLayersAlpha(float alpha) {
        for(ImageSprite sprite : bigWinLayers)
            sprite.setAlpha(alpha);
        for(ImageSprite sprite : jackpotLayers)
            sprite.setAlpha(alpha);
        for(ImageSprite sprite : lightLayers)
            sprite.setAlpha(alpha);

        cashText.setAlpha(alpha);
    }

    /**
     * Counts the displayed amount linearly from 0 to cashValue over duration seconds: with
     * cashValue 1000, duration 4 and elapsed 1, it shows the formatted 250. Once elapsed reaches
     * duration, or if duration is 0 or negative, the full amount shows.
     */
    private void updateCashText() {
        String textValue = "";
        try {
            if(duration > elapsed) {
                textValue = ValueFormat.formatByCurrencyType((long)(cashValue * (elapsed/duration)), this.currency);
            }
            else textValue = ValueFormat.formatByCurrencyType(cashValue, this.currency);
            cashText.setText(textValue);
        }
        catch(ArrayIndexOutOfBoundsException e) {
            GameApplication.reportExceptionWithMessage(e, "Cash text:" + textValue);
            Logger.logError("%s", e.getLocalizedMessage());
        }
    }

    private void updateCoins(float dt) {
        // Spawns at most one coin per call, and only when more than 0.05 s has passed since the
        // last spawn while the count-up is still running, which gives up to about 20 coins per
        // second.
        if(duration > elapsed && (elapsed-lastSpawnTime) > 0.05f) {
            coins[coinTail].reset();
            coinTail = (coinTail+1)%coins.length;
            lastSpawnTime = elapsed;
            landed = true;
        }

        // Frames are only pushed to active coins, between coinHead and coinTail. When coinHead >
        // coinTail, the active range wraps past the end of the array and is walked in two pieces.
        if(frameTimer > 0.02f) {
            spinFrame = (spinFrame + 1) % 54;
            frameTimer = 0;
            if(coinHead > coinTail) {
                for(int i=coinHead; i<coins.length; ++i) {
                    Coin coin = coins[i];
                    coin.setFrame((spinFrame + coin.phase)%54);
                }
                for(int i=0; i<coinTail; ++i) {
                    Coin coin = coins[i];
                    coin.setFrame((spinFrame + coin.phase)%54);
                }
            }
            else {
                for(int i=coinHead; i<coinTail; ++i) {
                    Coin coin = coins[i];
                    coin.setFrame((spinFrame + coin.phase)%54);
                }
            }
        }

        // Wrap around
        if(coinHead > coinTail) {

            for(int i=coinHead; i<coins.length; ++i) {
                if(!coins[i].advance(dt)) {
                    coins[i].setVisible(false);
                    coinHead = (coinHead+1)%coins.length;
                }
            }

            for(int i=0; i<coinTail; ++i) {
                if(!coins[i].advance(dt)) {
                    coins[i].setVisible(false);
                    coinHead = (coinHead+1)%coins.length;
                }
            }
        }
        else {
            for (int i = coinHead; i < coinTail; ++i) {
                if (!coins[i].advance(dt)) {
                    coins[i].setVisible(false);
                    coinHead = (coinHead + 1) % coins.length;
                }
            }
        }

        // Calls refreshVisuals at most once per frame, however many coins spawned or crossed
        // centerY.
        if(landed) {
            refreshVisuals();
            landed = false;
        }
    }

    /**
     * Per-frame driver, called by the owner with the frame time in seconds. The light flicker runs
     * in every state except None, before the state-specific step.
     */
    public void update(float dt) {
        if(state == State.None)
            return;

        elapsed += dt;
        frameTimer += dt;

        if((elapsed - lastFlickTime) > 0.2f) {
            lightIndex = (lightIndex+1)%lightLayers.length;
            for(int i=0; i<lightLayers.length; ++i)
                lightLayers[i].setVisible(i == lightIndex);
            lastFlickTime = elapsed;
        }

        switch(state) {
            case None:
                break;
            case JackpotFadein:
            case BigwinFadein:
                // Fade-in lasts 0.5 s of elapsed, so at elapsed 0.25 all layers have alpha 0.5.
                // After that, the matching falling state two ordinals later is entered.
                if(0.5f > elapsed) {
                    setLayersAlpha(elapsed / 0.5f);
                }
                else {
                    setState(State.values()[state.ordinal()+2]);
                }
                break;

            case JackpotFalling:
            case BigwinFalling:
                updateCashText();
                // Sways only the banner text image between alpha 0.6 and 1.0 at 0.6 per second, so
                // one sweep takes about 0.67 s; an overshoot is clamped and reverses the
                // direction.
                float targetAlpha = (state == State.JackpotFalling ? jackpotLayers[1] : bigWinLayers[1]).getAlpha()
                        + ((swayRight) ? -dt : dt) * 0.6f;
                if(0.6f > targetAlpha || targetAlpha > 1.0f) {
                    targetAlpha = Math.max(0.6f, Math.min(targetAlpha, 1.0f));
                    swayRight = !swayRight;
                }

                if(state == State.JackpotFalling)
                    jackpotLayers[1].setAlpha(targetAlpha);
                else bigWinLayers[1].setAlpha(targetAlpha);

                updateCoins(dt);

                // Fade-out starts once elapsed passes fadeEnd, 1.5 s after the count-up and coin
                // spawning stop.
                if(fadeEnd < elapsed)
                    setState(State.Fadeout);
                break;

            case Fadeout:
                // Alpha falls linearly to 0 over 0.5 s; then the panel returns to State.None and
                // stops updating.
                if(0.5f > elapsed) {
                    setLayersAlpha(1.0f - elapsed / 0.5f);
                }
                else {
                    setLayersAlpha(0.0f);
                    setState(State.None);
                }
                break;
        }
    }

    /**
     * Only affects amounts formatted afterwards, including the running count-up.
     */
    public void setCurrency(Currency cur) {
        this.currency = cur;
    }

    /**
     * timeMS covers the whole falling phase plus one second. With 5000 ms, the amount counts up
     * over 4 s and fade-out starts at 5.5 s, about 6.5 s overall with both fades. A timeMS of 1000
     * or less gives a duration of 0 or below, so the full amount shows at once and no coins spawn.
     */
    public void startBigWin(long value, long timeMS) {
        cashValue = value;
        cashText.setText(ValueFormat.formatByCurrencyType(0L, currency));
        duration = (timeMS / 1000.0f) - 1;
        fadeEnd = duration+1.5f;
        setState(State.BigwinFadein);
    }

    /**
     * Same timing as startBigWin, but shows the jackpot banner instead.
     */
    public void startJackpot(long value, long timeMS) {
        cashValue = value;
        cashText.setText(ValueFormat.formatByCurrencyType(0L, currency));

        duration = (timeMS / 1000.0f) - 1;
        fadeEnd = duration+1.5f;
        setState(State.JackpotFadein);
    }

    /**
     * Stops any running animation at once, without a fade, and clears the amount to zero.
     */
    public void reset() {
        cashValue = 0;
        cashText.setText(ValueFormat.formatByCurrencyType(0L, currency));
        setState(State.None);
    }

}
