package com.garvirio.casinoGame;

import android.animation.Animator;

import com.garvirio.gamecommon.baseGame.managers.GameResourceManager;

import app.galtevex.SlotReels;

import app.player.AnimationHelper;
import app.player.DelayedRunner;

import render.RenderContext;

/**
 * Reel with an extra row of symbol sprites that can be faded in to reveal them.
 */
class AnimatedReelView extends SlotReels {
    private boolean revealed;
    private SlotReels.SymbolSprite[] symbols2;

    AnimatedReelView(float dx, float dy, int w, char[] values, RenderContext context) {
        super(dx, dy, values, w, 3, 24.0F, 3.0F, context);
        this.revealed = false;
        this.symbols2 = new SlotReels.SymbolSprite[this.symbols.length];
    }

    public boolean isRevealed() {
        return this.revealed;
    }

    public void setRevealed(boolean reveal) {
        this.revealSymbols(reveal, false, null);
    }

    public void revealSymbols(boolean reveal, boolean animated, Runnable runnable) {
        if (!this.revealed && reveal) {
            this.revealed = true;
            SlotReels.SymbolSprite s1;
            SlotReels.SymbolSprite s2;
            if (this.symbols[2].getSymbol() == '\u0000') {
                s1 = this.symbols2[1];
                s2 = this.symbols2[0];
            } else if (this.symbols[1].getSymbol() == '\u0000') {
                s1 = this.symbols2[2];
                s2 = this.symbols2[0];
            } else {
                s1 = this.symbols2[2];
                s2 = this.symbols2[1];
            }

            if (animated) {
                final SlotReels.SymbolSprite firstAnim = s1;
                final SlotReels.SymbolSprite secondAnim = s2;
                DelayedRunner.post(new AnimationHelper.NumberAnimator(0.0f, 1.0f) {
                    @Override
                    protected void onValue(float value) {
                        firstAnim.setAlpha(value);
                    }

                    @Override
                    public void setup() {
                        this.setDuration(500L);
                        super.setup();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        DelayedRunner.postDelayed(new AnimationHelper.NumberAnimator(0.0f, 1.0f) {
                            
                            @Override
                            protected void onValue(float value) {
                                secondAnim.setAlpha(value);
                            }

                            @Override
                            public void setup() {
                                this.setDuration(500L);
                                super.setup();
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (runnable != null) {
                                    DelayedRunner.postDelayed(runnable, 500L);
                                }
                            }
                        }::start, 500L);
                    }
                }::start);
            } else {
                s1.setAlpha(1.0f);
                s2.setAlpha(1.0f);
                if (runnable != null) {
                    DelayedRunner.post(runnable);
                }
            }
        } else if (this.revealed && !reveal) {
            this.revealed = false;
            SlotReels.SymbolSprite[] sprites = this.symbols2;
            int count = sprites.length;

            for (int i = 0; i < count; ++i) {
                SlotReels.SymbolSprite sp = sprites[i];
                sp.setAlpha(0.0f);
            }
        }

    }

    @Override
    public void buildReel() {
        super.buildReel();
        long symbolHeight = this.symbolHeight;
        float startY = symbolHeight / 2.0F - this.scrollOffset % symbolHeight - this.stopOffset;

        for (int i = 0; i < this.symbols2.length; ++i) {
            this.symbols2[i] = this.createSymbol('\u0000');
            this.symbols2[i].setSize(getWidth(), this.symbolHeight);
            this.symbols2[i].setPosition(getWidth() * 0.5F, startY);
            this.symbols2[i].setAnchor(0.5F, 0.5F);
            this.symbols2[i].setAlpha(0.0F);
            this.addSprite(this.symbols2[i]);
            startY += (float) this.symbolHeight;
        }

    }

    @Override
    protected SlotReels.SymbolSprite createSymbol(char symbol) {
      return new CardSymbol(this, (char)this.visibleRows, symbol, this.imageSource);
    }

    @Override
    protected void fireSpinStart() {
        super.fireSpinStart();
        SlotReels.SymbolSprite[] sprites = this.symbols;
        int count = sprites.length;

        for (int i = 0; i < count; ++i) {
            SlotReels.SymbolSprite sp = sprites[i];
            sp.setIdleFrame();
            sp.setScale(1.0F);
        }

    }

    @Override
    public void release() {
        super.release();
        this.symbols2 = null;
    }

    private static class CardSymbol extends SlotReels.SymbolSprite {
        char symbolIndex;

        CardSymbol(AnimatedReelView slotReels, char index, char value, RenderContext renderContext) {
            super(slotReels, GameResourceManager.getInstance().loadImage("images/jbpj_symbols.png"), renderContext);
            this.symbol = value;
            this.symbolIndex = index;
            showSymbol(value);
        }
    }
}
