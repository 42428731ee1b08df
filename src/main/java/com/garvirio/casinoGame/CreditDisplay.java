/*
 * A sprite group that shows a text label on the left and a currency amount right-aligned near the
 * right edge, with a highlight mode that swaps the background and text colors. The constructor
 * only stores fonts and default colors; onCreate builds and attaches both labels, so setLabel,
 * setAmount and setAmountText need onCreate to have run first. blink flips the highlight on a
 * timer and then forces it off.
 */
package com.garvirio.casinoGame;

import android.os.CountDownTimer;

import app.ui.align.TextAlignment;
import fonts.Font;
import app.player.ValueFormat;
import graphics.Color;
import group.SpriteGroup;
import app.countries.EnumRegistry;
import render.RenderContext;
import text.TextStyle;
import text.WrapMode;
import app.galtevex.LabelActor;
import app.util.ColorPalette;

public class CreditDisplay extends SpriteGroup
{

    private LabelActor labelText;
    private LabelActor amountText;

    private boolean highlighted;

    private Font labelFont;
    private Font amountFont;

    /**
     * Color of the group itself while not highlighted; setNormalColor only stores it, so it takes
     * effect at onCreate or at the next setHighlighted(false).
     */
    private Color normalColor;
    private Color labelColor;
    private Color amountColor;

    public PokerHands.PokerHandRank state;

    public CreditDisplay(Font labelFont, Font amountFont, float worldX, float worldY, float worldW, float worldH, RenderContext context)
    {
        super(worldX, worldY, worldW, worldH, context);
        this.labelFont = labelFont;
        this.amountFont = amountFont;
        this.normalColor = Color.DEFAULT;
        this.labelColor = ColorPalette.lightGrayColor;
        this.amountColor = ColorPalette.tanColor;
        this.state = PokerHands.PokerHandRank.UNDEFINDED;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        setColor(normalColor);

        // The placeholder text is replaced by setLabel.
        labelText = new LabelActor("aaaaaaaaaaaaaaaa", labelFont, getRenderContext());
        labelText.setPosition(width * 0.06f, height * 0.5f);
        labelText.setColor(labelColor);
        labelText.setAnchor(0.0f, 0.5f);
        attachChild(labelText);

        // WrapMode.NONE keeps the amount on one line, so getWidth reflects the whole string, which
        // setAmountText needs to right-align it.
        amountText = new LabelActor("0000000000000000", 36, amountFont, getRenderContext());
        amountText.setTextStyle(new TextStyle(WrapMode.NONE, 0.0f, TextAlignment.LEFT, 0.0f));
        amountText.setPosition(width * 0.94f, height * 0.5f);
        amountText.setColor(amountColor);
        amountText.setAnchor(0.0f, 0.5f);
        attachChild(amountText);
        
        // Replaces the placeholder and right-aligns the starting amount.
        setAmountText("0$");
    }

    public void blink()
    {
        setHighlighted(false);
        // Ticks every 150 ms for 750 ms, flipping the highlight on each tick; onFinish then forces
        // it off, so the display ends unhighlighted whatever the number of ticks.
        new CountDownTimer(750, 150)
        {
            @Override
            public void onFinish()
            {
                setHighlighted(false);
            }

            @Override
            public void onTick(long millisUntilFinished)
            {
                setHighlighted(!highlighted);
            }
        }.start();
    }

    public void setNormalColor(Color color)
    {
        normalColor = color;
    }

    /**
     * Also replaces amountColor; neither label is recolored until the next setHighlighted call.
     */
    public void setLabelColor(Color labelColor)
    {
        this.labelColor = labelColor;
        this.amountColor = labelColor;
    }

    public void setLabel(String text)
    {
        labelText.setText(text);
    }

    public void setAmount(long cash, EnumRegistry.Currency currencyType)
    {
        String str = ValueFormat.formatByCurrencyType(cash, currencyType);
        setAmountText(str);
    }

    /**
     * The amount's x anchor is 0, so X is its left edge; subtracting the text width makes the text
     * end at 94% of the group width. Example: width 500, text width 120 gives x = 470 - 120 = 350.
     */
    public void setAmountText(String text)
    {
        amountText.setText(text);
        float locY = amountText.getWidth();
        float pointX = (width * 0.94f) - locY;
        amountText.setX(pointX);
    }

    /**
     * Stores the flag that blink toggles, then picks the highlight colors or the stored normal,
     * label and amount colors.
     */
    public void setHighlighted(boolean isHighlighted)
    {
        this.highlighted = isHighlighted;
        setColor(isHighlighted ? ColorPalette.sepiaColor : normalColor);
        labelText.setColor(isHighlighted ? ColorPalette.charcoalColor : labelColor);
        amountText.setColor(isHighlighted ? ColorPalette.charcoalColor : amountColor);
    }
}
