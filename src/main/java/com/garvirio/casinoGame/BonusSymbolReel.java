package com.garvirio.casinoGame;

import android.animation.Animator;

import app.player.AnimationHelper;
import graphics.SpriteBatch;
import app.galtevex.SlotReels;
import render.RenderContext;
import sprites.ImageSprite;
import input.TouchEvent;

abstract class BonusSymbolReel
        extends SlotReels {
    private SymbolListener listener;
    private boolean holdEnabled = false;
    private boolean tapped = false;

    BonusSymbolReel(float f, float f2, int n, char[] arrc, RenderContext renderContext) {
        super(f, f2, arrc, n, 3, 24.0f, 3.0f, renderContext);
    }

    public boolean hasBonusSymbol() {
        if (this.blankSprites[0].getSymbol() == '\b') return true;
        if (this.blankSprites[1].getSymbol() == '\b') return true;
        if (this.blankSprites[2].getSymbol() == '\b') return true;
        return false;
    }

    public void holdBonusSymbols(boolean bl) {
        for (int i = 0; i < this.blankSprites.length; ++i) {
            if (this.blankSprites[i].getSymbol() != '\b') continue;
            ((BonusSymbol)this.blankSprites[i]).toggleFlip(bl);
        }
    }

    public boolean hasRevealedBonus() {
        SymbolSprite[] arrsymbolSprite = this.blankSprites;
        int n = arrsymbolSprite.length;
        for (int i = 0; i < n; ++i) {
            SymbolSprite symbolSprite = arrsymbolSprite[i];
            if (symbolSprite.getSymbol() != '\b' || !((BonusSymbol)symbolSprite).isUnlocked()) continue;
            return true;
        }
        return false;
    }

    public void resetSymbols() {
        SymbolSprite[] arrsymbolSprite = this.blankSprites;
        int n = arrsymbolSprite.length;
        for (int i = 0; i < n; ++i) {
            arrsymbolSprite[i].setIdleFrame();
        }
    }

    public void assignSymbols(SpriteBatch spriteBatch, char payValue) {
        SymbolSprite[] arrsymbolSprite = this.blankSprites;
        int n = arrsymbolSprite.length;
        for (int i = 0; i < n; ++i) {
            SymbolSprite symbolSprite = arrsymbolSprite[i];
            spriteBatch.add(symbolSprite);
            ((BonusSymbol)symbolSprite).setPayValue(payValue);
        }
    }

    public void startZenviTra() {
        this.holdEnabled = true;
        this.setShadesVisible(true);
        SymbolSprite[] arrsymbolSprite = this.blankSprites;
        int n = arrsymbolSprite.length;
        for (int i = 0; i < n; ++i) {
            SymbolSprite symbolSprite = arrsymbolSprite[i];
            if (symbolSprite.getSymbol() != '\b') continue;
            ((BonusSymbol)symbolSprite).unlock();
            symbolSprite.setSpinningFrame();
        }
    }

    public void setBonusSymbolValue(char bonusValue) {
        SymbolSprite[] arrsymbolSprite = this.blankSprites;
        int n = arrsymbolSprite.length;
        for (int i = 0; i < n; ++i) {
            SymbolSprite symbolSprite = arrsymbolSprite[i];
            if (symbolSprite.getSymbol() != '\b') continue;
            ((BonusSymbol)symbolSprite).setBonusValue(bonusValue);
        }
    }

    public void setHoldEnabled(boolean bl) {
        this.holdEnabled = bl;
    }

    public void setListener(SymbolListener symbolListener) {
        this.listener = symbolListener;
    }

    public void animateBonusSymbols(boolean bl) {
        for (int i = 0; i < this.blankSprites.length; ++i) {
            if (this.blankSprites[i].getSymbol() != '\b') continue;
            ((BonusSymbol)this.blankSprites[i]).animateFlip(true, bl);
        }
    }

    public void endZenviTra(boolean bl) {
        this.setShadesVisible(true);
        SymbolSprite[] arrsymbolSprite = this.blankSprites;
        int n = arrsymbolSprite.length;
        for (int i = 0; i < n; ++i) {
            SymbolSprite symbolSprite = arrsymbolSprite[i];
            if (symbolSprite.getSymbol() != '\b') continue;
            ((BonusSymbol)symbolSprite).finishBonus(bl);
        }
    }

    @Override
    protected SymbolSprite createSymbol(char c) {
        return new BonusSymbol(this, c, this.imageSource);
    }

    @Override
    protected void fireSpinStart() {
        SymbolSprite[] arrsymbolSprite = this.blankSprites;
        int n = arrsymbolSprite.length;
        for (int i = 0; i < n; ++i) {
            SymbolSprite symbolSprite = arrsymbolSprite[i];
            symbolSprite.setIdleFrame();
            symbolSprite.setAlpha(1.0f);
        }
    }

    @Override
    public void alignOffsets() {
        this.scrollOffset = this.offsetFor(0);
        this.stopOffset = this.offsetFor(2);
    }

    interface SymbolListener {
        public void onBonusFlipped(char payValue);

        public void onBonusTapped(char payValue);
    }

    private class BonusSymbol
            extends SymbolSprite {
        char bonusValue = '\b';
        char payValue = '\u0000';
        private final FlipAnimator flipAnimator;

        BonusSymbol(BonusSymbolReel reel, char c, RenderContext renderContext) {
            super(reel, BonusSymbolReel.this.manager.loadImage("images/jbsh_symbols.png"), renderContext);
            this.symbol = c;
            this.setFrame(c);
            this.flipAnimator = new FlipAnimator(this);
        }

        public void animateFlip(boolean bl, final boolean bl2) {
            if (bl) {
                this.flipAnimator.setCallback(new FlipAnimator.FlipCallback(){

                    @Override
                    public void onFinish() {
                        if (!bl2) return;
                        if (BonusSymbolReel.this.listener == null) return;
                        BonusSymbolReel.this.listener.onBonusFlipped(payValue);
                    }

                    @Override
                    public void onSwap() {
                        BonusSymbol.this.setFrame(BonusSymbol.this.bonusValue);
                    }
                });
                this.flipAnimator.startFlip(true);
                return;
            }
            this.setFrame(this.bonusValue);
            this.setDirection(-1.0f);
        }

        @Override
        public boolean onTouch(TouchEvent object, float f, float f2) {
            if (this.bonusValue == '\u0000') {
                if (object.isPressed()) {
                    if (BonusSymbolReel.this.tapped) return true;
                    BonusSymbolReel.this.tapped = true;
                    if (!BonusSymbolReel.this.holdEnabled) return true;
                    if (BonusSymbolReel.this.listener == null) return true;
                    BonusSymbolReel.this.listener.onBonusTapped(this.payValue);
                }
                return true;
            }
            return super.onTouch(object, f, f2);
        }

        public void toggleFlip(boolean bl) {
            if (bl && !this.flipAnimator.isAnimating()) {
                this.flipAnimator.setCallback(new FlipAnimator.FlipCallback(){

                    @Override
                    public void onFinish() {
                        if (BonusSymbol.this.getFrame() == '\u0000' || BonusSymbol.this.getFrame() > '\b') {
                            BonusSymbol.this.setFrame('\b');
                        }
                        BonusSymbolReel.this.tapped = false;
                        BonusSymbol.this.bonusValue = 8;
                        BonusSymbol.this.setIdleFrame();
                    }

                    @Override
                    public void onSwap() {
                        if (BonusSymbol.this.getFrame() <= '\b') {
                            BonusSymbol.this.flipAnimator.cancelAnimations();
                            return;
                        }
                        BonusSymbol.this.setFrame('\u0000');
                    }
                });
                this.flipAnimator.startFlip(false);
                return;
            }
            if (this.flipAnimator.isAnimating()) {
                this.flipAnimator.cancelAnimations();
                return;
            }
            this.setFrame('\b');
            BonusSymbolReel.this.tapped = false;
            this.bonusValue = 8;
            this.setIdleFrame();
            this.setDirection(1.0f);
        }

        public boolean isUnlocked() {
            return this.bonusValue == '\u0000';
        }

        public void unlock() {
            this.bonusValue = 0;
            this.setFrame('\u0000');
        }

        public void setBonusValue(char c) {
            this.bonusValue = c;
        }

        public void finishBonus(boolean bl) {
            this.setFrame(this.bonusValue);
            this.setDirection(-1.0f);
            if (bl) {
                this.setSpinningFrame();
            }
        }

        public void setPayValue(char c) {
            this.payValue = c;
        }

    }

    /**
     * Scales the view down to zero, then back out in the opposite direction.
     */
    private static class FlipAnimator {
        private AnimationHelper.Tween primaryAnimator;
        private AnimationHelper.Tween secondaryAnimator;
        private FlipCallback callback;
        private final ImageSprite view;

        public FlipAnimator(ImageSprite imageSprite) {
            this.view = imageSprite;
        }

        private void notifyFlipEnd() {
            if (this.callback == null) return;
            this.callback.onFinish();
        }

        private void runReturnAnimation(float f) {
            if (this.callback != null) {
                this.callback.onSwap();
            }
            this.secondaryAnimator = new AnimationHelper.Tween(this.view, 0.0f, f, 200L);
            this.secondaryAnimator.setEndListener(new Runnable(){

                @Override
                public void run() {
                    FlipAnimator.this.notifyFlipEnd();
                }
            });
            this.secondaryAnimator.start();
        }

        public boolean isAnimating() {
            Animator animator = this.primaryAnimator;
            if (animator != null && animator.isRunning()) {
                return true;
            }
            Animator animator2 = this.secondaryAnimator;
            if (animator2 == null) return false;
            if (!animator2.isRunning()) return false;
            return true;
        }

        public void setCallback(FlipCallback flipCallback) {
            this.callback = flipCallback;
        }

        public void startFlip(boolean bl) {
            float f = bl ? 1.0f : -1.0f;
            float f2 = bl ? -1.0f : 1.0f;
            this.primaryAnimator = new AnimationHelper.Tween(this.view, f, 0.0f, 200L);
            this.primaryAnimator.setEndListener(new Runnable(){

                @Override
                public void run() {
                    FlipAnimator.this.runReturnAnimation(f2);
                }
            });
            this.primaryAnimator.start();
        }

        public void cancelAnimations() {
            if (this.callback != null) {
                this.callback.onFinish();
                this.callback = null;
            }
            if (this.primaryAnimator != null) {
                this.primaryAnimator.cancel();
                this.primaryAnimator = null;
            }
            if (this.secondaryAnimator == null) return;
            this.secondaryAnimator.cancel();
            this.secondaryAnimator = null;
        }

        interface FlipCallback {
            public void onFinish();

            public void onSwap();
        }

    }

}
