/*
 * Reel column that draws a char strip as frames of one symbol sheet. layoutSprites stacks the
 * symbol sprites one symbolHeight apart from the current scroll position, takes each one's char
 * from the strip walking backwards, and stacks the blank sprites after them; shiftSymbols fills
 * the blank sprites from the strip at an offset. A translucent coloured overlay, made in build(),
 * and an indicator given through setIndicator mark the feature state chosen with setFeatureType.
 */
package com.garvirio.casinoGame;

import app.galtevex.SlotReels;
import render.RenderContext;
import group.SpriteGroup;
import sprites.SpinningSprite;
import graphics.Color;
import app.util.ColorPalette;

/**
 * Slot machine reel strip using fruit symbol sprites.
 */
class ReelGameView extends SlotReels
{
    private SpriteGroup featureButton;
    private SpinningSprite featureIndicator;

    enum FeatureType
    {
        NONE,
        FRUIT,
        HOLD,
        WALL
    }

    ReelGameView(float width, float height, int columns, char[] symbols, RenderContext renderContext)
    {
        super(width, height, symbols, columns, 1, 14.0f, 1.5f, renderContext);
        stopRatio = 0.16f;
    }

    @Override
    protected void shiftSymbols(int extraScrolls)
    {
        char[] symbols = props; // the strip (GameScene's props)
        for (int i = 0; i < blankSprites.length; i++)
        {
            // Blank sprite i takes strip index (length - i + extraScrolls) mod length, e.g. length
            // 10 and extraScrolls 3 give 3, 2, 1 for i 0, 1, 2.
            char symbol = symbols[(symbols.length - i + extraScrolls) % symbols.length];
            blankSprites[i].setSymbol(symbol);
        }
    }

    @Override
    protected void layoutSprites()
    {
        char[] symbols = props; SymbolSprite[] symbolSprites = this.symbols; // strip and sprites
        // Starts half a symbol in, minus the scroll's fraction of a symbol and the stop offset, so
        // sprites move smoothly between whole-symbol steps.
        float layoutY = (symbolHeight / 2.0f) - scrollOffset % symbolHeight - stopOffset;
        for (int i = 0; i < symbolSprites.length; i++)
        {
            symbolSprites[i].setY(layoutY);
            // Strip index is (int)(scrollOffset / symbolHeight + length - i) mod length; e.g.
            // symbolHeight 100, scrollOffset 250 and length 10 give 2 for sprite 0 and 1 for
            // sprite 1.
            symbolSprites[i].setSymbol(symbols[(int) (scrollOffset / symbolHeight + (symbols.length - i)) % symbols.length]);
            layoutY += symbolHeight;
        }
        // Blank sprites continue the same column right after the last symbol sprite.
        for (int i = 0; i < blankSprites.length; i++)
        {
            blankSprites[i].setY(layoutY);
            layoutY += symbolHeight;
        }
    }

    public void setIndicator(SpinningSprite spinningSprite)
    {
        featureIndicator = spinningSprite;
    }

    /**
     * build() and setIndicator must have run, as both feature fields are used without null checks.
     * Each feature keeps the overlay at 0.3 alpha with its own colour and indicator frame: WALL
     * frame 0, FRUIT frame 1, HOLD frame 2; NONE hides both.
     */
    public void setFeatureType(FeatureType featureType)
    {
        switch (featureType)
        {
            case NONE:
                featureButton.setVisible(false);
                featureIndicator.setVisible(false);
                break;
            case WALL:
                featureButton.setColor(ColorPalette.tertiaryAccentColor);
                featureButton.setVisible(true);
                featureButton.setAlpha(0.3f);
                featureIndicator.setFrame(0);
                featureIndicator.setVisible(true);
                break;
            case FRUIT:
                featureButton.setColor(ColorPalette.secondaryAccentColor);
                featureButton.setVisible(true);
                featureButton.setAlpha(0.3f);
                featureIndicator.setFrame(1);
                featureIndicator.setVisible(true);
                break;
            case HOLD:
                featureButton.setColor(ColorPalette.accentColor);
                featureButton.setVisible(true);
                featureButton.setAlpha(0.3f);
                featureIndicator.setFrame(2);
                featureIndicator.setVisible(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void build()
    {
        // The overlay covers the whole reel and starts hidden; it is added before super.build(),
        // so it comes ahead of any children the base build adds.
        featureButton = new SpriteGroup(width * 0.5f, height * 0.5f, width, height, imageSource);
        featureButton.setColor(Color.DEFAULT);
        featureButton.setAlpha(0.3f);
        addChild(featureButton);
        featureButton.setVisible(false);

        super.build();
    }

    @Override
    protected SymbolSprite createSymbol(char symbol)
    {
        return new SymbolCell(this, symbol, imageSource);
    }

    @Override
    public void release()
    {
        // Only the indicator reference is dropped here; the overlay field is kept.
        super.release();
        featureIndicator = null;
    }

    private class SymbolCell
            extends SymbolSprite
    {
        SymbolCell(ReelGameView reelGameView, char symbol, RenderContext renderContext)
        {
            super(reelGameView, ReelGameView.this.manager.loadImage("images/jbhs_symbols.png"), renderContext);
            this.symbol = symbol;
            // The symbol char is widened to int and used directly as the sheet frame index.
            setFrame(symbol);
        }
    }
}
