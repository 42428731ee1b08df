/*
 * Shows a label on the left and a money value placed against the right edge of a sprite group, and
 * can switch both texts and the background to fixed palette colours as a highlight. onCreate
 * builds the two text actors, so it must run before any setter that touches them. setTextColor and
 * setBaseColor only store colours, which appear on the next setHighlighted call. blinkHighlight
 * drives that call from a timer.
 */
package com.garvirio.casinoGame;

import app.galtevex.LabelActor;

import app.ui.align.TextAlignment;

import android.os.CountDownTimer;

import app.countries.EnumRegistry;

import fonts.Font;

import group.SpriteGroup;

import app.player.ValueFormat;

import render.RenderContext;

import graphics.Color;

import text.TextStyle;
import text.WrapMode;

import app.util.ColorPalette;

public class MoneyDisplay extends SpriteGroup {

    public JokerPokerHands.JokerHandRank displayMode;
    private boolean highlighted;
    private Color baseColor;
    private Color labelColor;
    private Color valueColor;
    private Font labelFont;
    private Font valueFont;
    private LabelActor labelText;
    private LabelActor valueText;

    public MoneyDisplay(Font labelFont, Font valueFont, float x, float y, float width, float height, RenderContext context) {
        super(x, y, width, height, context);
        this.labelFont = labelFont;
        this.valueFont = valueFont;
        this.baseColor = Color.DEFAULT;
        this.labelColor = ColorPalette.lightGrayColor;
        this.valueColor = ColorPalette.steelBlueAltColor;
        this.displayMode = JokerPokerHands.JokerHandRank.UNDEFINDED;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setColor(this.baseColor);
        // The actor starts from placeholder text and the stored label colour. setLabelText
        // replaces the text later.
        this.labelText = new LabelActor("aaaaaaaaaaaaaaaa", this.labelFont, this.getRenderContext());
        this.labelText.resize(this.width * 0.03f, this.height * 0.5f);
        this.labelText.setColor(this.labelColor);
        this.labelText.setAnchor(0.0f, 0.5f);
        this.attachChild(labelText);
        this.valueText = new LabelActor("0000000000000000", 36, this.valueFont, this.getRenderContext());
        this.valueText.setTextStyle(new TextStyle(WrapMode.NONE, 0.0f, TextAlignment.LEFT, 0.0f));
        this.valueText.resize(this.width * 0.97f, this.height * 0.5f);
        this.valueText.setColor(this.valueColor);
        // An x anchor of 0 makes setX place the left edge, which setValueText relies on when it
        // subtracts the text width from the right margin.
        this.valueText.setAnchor(0.0f, 0.5f);
        this.attachChild(valueText);
        // This first text goes straight to the actor, bypassing setValueText, so it is not moved
        // against the right edge until setValueText or setAmount runs.
        this.valueText.setText("0$");
    }

    /**
     * Starts unhighlighted and flips the state on each tick of a 750 ms timer that ticks every 150
     * ms, so the display flashes a few times. onFinish forces it off whatever the number of ticks,
     * so it always ends unhighlighted.
     */
    public void blinkHighlight() {
        this.setHighlighted(false);
        new CountDownTimer(750L, 150L) {
            @Override
            public void onFinish() {
                MoneyDisplay.this.setHighlighted(false);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                MoneyDisplay.this.setHighlighted(!MoneyDisplay.this.highlighted);
            }
        }.start();
    }

    /**
     * Only stored here; it shows once setHighlighted(false) runs, directly or at the end of a
     * blink.
     */
    public void setBaseColor(Color color) {
        this.baseColor = color;
    }

    /**
     * Both colours are only stored and take effect on the next unhighlighted setHighlighted call.
     */
    public void setTextColor(Color color) {
        this.labelColor = color;
        this.valueColor = color;
    }

    public void setLabelText(String text) {
        this.labelText.setText(text);
    }

    /**
     * The currency-specific string is then placed like any other value text.
     */
    public void setAmount(long amount, EnumRegistry.Currency currencyType) {
        this.setValueText(ValueFormat.formatByCurrencyType(amount, currencyType));
    }

    public void setValueText(String text) {
        this.valueText.setText(text);
        // Example: a group width of 400 and a text width of 80 give x = 400 * 0.97 - 80 = 308, so
        // the text ends at 388.
        float width = this.valueText.getWidth();
        // keep the value right-aligned against the right edge
        float valueX = this.width * 0.97f - width;
        this.valueText.setX(valueX);
    }

    /**
     * Highlighted uses fixed palette colours for the background and both texts; unhighlighted
     * restores the stored colours.
     */
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        this.setColor(this.highlighted ? ColorPalette.steelBlueColor : this.baseColor);
        this.labelText.setColor(this.highlighted ? ColorPalette.charcoalColor : this.labelColor);
        this.valueText.setColor(this.highlighted ? ColorPalette.charcoalColor : this.valueColor);
    }
}
