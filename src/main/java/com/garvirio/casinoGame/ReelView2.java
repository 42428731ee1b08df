package com.garvirio.casinoGame;

import com.garvirio.gamecommon.baseGame.managers.GameResourceManager;

import app.util.AppHelper;

import app.galtevex.CameraBounds;
import app.galtevex.SlotReels;
import app.galtevex.TimedAction;

import app.sprite.AnimatedRegion;

import animation.AnimatedSprite;

import containers.ActorContainer;

import render.GlThread;

import render.RenderContext;

import display.Viewport2;

import java.util.ArrayList;

class ReelView2 extends SlotReels {

    private Symbol10Cell[] firstSymbols;
    private Symbol11Cell[] secondSymbols;
    private PlugCell[] plugSymbols;

    ReelView2(float x, float y, int rowCount, char[] symbols, RenderContext renderContext) {
        super(x, y, symbols, rowCount, 3, 24.0f, 3.0f, renderContext);
        stopRatio = 0.16f;
    }

    private void dropCell(final AnimatedSprite cell) {
        int from = cell.getCurrentFrame();
        int to = cell.getFrameCount() - 1;
        if ((from + 1) > to) {
            cell.stopAnimation();
            cell.setVisible(false);
        }
        else {
            final long frameDuration = 40;
            int count = to - from + 1;
            long durations[] = new long[count];
            for (int i = 0; i < count; ++i) {
                durations[i] = frameDuration;
            }
            cell.playRange(durations, from, to, false, new AnimatedSprite.FrameListener() {
                @Override
                public void onStep(AnimatedSprite sprite, int step) {
                }

                @Override
                public void onLoop(AnimatedSprite sprite, int loop, int index) {
                }

                @Override
                public void onFinished(AnimatedSprite sprite) {
                    sprite.setVisible(false);
                }

                @Override
                public void onFrame(AnimatedSprite sprite, int before, int after) {
                }
            });
        }
    }

    public void resetSymbols() {
        if (plugSymbols != null) {
            for (int i = 0; i < rowCount; ++i) {
                if (firstSymbols[i].isAnimating()) {
                    firstSymbols[i].stopAnimation();
                }
                firstSymbols[i].setVisible(false);
                if (secondSymbols[i].isAnimating()) {
                    secondSymbols[i].stopAnimation();
                }
                secondSymbols[i].setVisible(false);
                if (plugSymbols[i].isAnimating()) {
                    plugSymbols[i].stopAnimation();
                }
                plugSymbols[i].setVisible(false);
            }
        }
    }

    public ArrayList getWinningPlugs() {
        ArrayList list = new ArrayList();
        for (int i = 0; i < rowCount; i++) {
            list.add(plugSymbols[rowCount - 1 - i]);
        }
        return list;
    }

    // symbol 11 on any of the first three reels
    public boolean hasPlugOnFirstThree() {
        return (blankSprites[0].getSymbol() == '\u000b' || blankSprites[1].getSymbol() == '\u000b' || blankSprites[2].getSymbol() == '\u000b');
    }

    public void startPlugsSpin() {
        if (plugSymbols != null) {
            for (int i = 0; i < rowCount; ++i) {
                PlugCell plug = plugSymbols[rowCount - 1 - i];
                plug.setVisible(true);
                plug.spinPlugs();
            }
        }
    }

    public int highlightStoppedReel() {
        int ret = -1;
        for (int row = 0; row < rowCount; ++row) {
            if (shades[row] != null) {
                if (blankSprites[row].getSymbol() == '\u000b') {
                    shades[row].setVisible(false);
                    ret = row;
                }
                else {
                    shades[row].setVisible(true);
                }
            }
        }
        return ret;
    }

    public void addCellsTo(ActorContainer target) {
        for (int i = 0; i < rowCount; ++i) {
            target.addChild(firstSymbols[i]);
            target.addChild(secondSymbols[i]);
            target.addChild(plugSymbols[i]);
        }
    }

    public void showSecondSymbols() {
        if (plugSymbols != null) {
            for (int i = 0; i < rowCount; ++i) {
                if (blankSprites[i].getSymbol() == '\u000b') {
                    secondSymbols[i].setVisible(true);
                    secondSymbols[i].playAnimation(40L);
                }
            }
        }
    }

    public void showFirstSymbols(boolean... symbolsArray) {
        if (plugSymbols != null) {
            for (int i = 0; i < Math.min(rowCount, symbolsArray.length); ++i) {
                if (symbolsArray[i]) {
                    if (blankSprites[i].getSymbol() == '\n') {
                        firstSymbols[i].setVisible(true);
                        firstSymbols[i].playAnimation(40L);
                    }
                }
            }
        }
    }

    public void dropVisibleSymbols() {
        if (plugSymbols != null) {
            for (int i = 0; i < rowCount; ++i) {
                if (firstSymbols[i].isAnimating()) {
                    dropCell(firstSymbols[i]);
                }
                if (secondSymbols[i].isAnimating()) {
                    dropCell(secondSymbols[i]);
                }
            }
        }
    }

    @Override
    public void init() {
        super.init();

        firstSymbols = new ReelView2.Symbol10Cell[rowCount];
        secondSymbols = new ReelView2.Symbol11Cell[rowCount];
        plugSymbols = new ReelView2.PlugCell[rowCount];

        float startY = symbolHeight * 0.5f - (scrollOffset % symbolHeight) - stopOffset;

        for (int i = 0; i < rowCount; ++i) {
            firstSymbols[i] = new ReelView2.Symbol10Cell(imageSource);
            firstSymbols[i].setSize(width, width * 0.975945f);
            firstSymbols[i].setPosition(width * 0.5f, startY);
            firstSymbols[i].setPivot(0.5f, 0.5f);
            firstSymbols[i].setVisible(false);
            firstSymbols[i].setDepth(blankSprites[i].getDepth());
            addActor(firstSymbols[i]);

            secondSymbols[i] = new ReelView2.Symbol11Cell(imageSource);
            secondSymbols[i].setSize(width, width * 0.975945f);
            secondSymbols[i].setPosition(width * 0.5f, startY);
            secondSymbols[i].setPivot(0.5f, 0.5f);
            secondSymbols[i].setVisible(false);
            secondSymbols[i].setDepth(blankSprites[i].getDepth());
            addActor(secondSymbols[i]);

            plugSymbols[i] = new ReelView2.PlugCell(imageSource);
            plugSymbols[i].setSize(width, symbolHeight);
            plugSymbols[i].setPosition(width * 0.5f, startY);
            plugSymbols[i].setPivot(0.5f, 0.5f);
            plugSymbols[i].setVisible(false);
            plugSymbols[i].setDepth(blankSprites[i].getDepth());
            addActor(plugSymbols[i]);

            startY += symbolHeight;
        }

        setClipping(true);
    }

    @Override
    protected SymbolSprite createSymbol(char symbol) {
        return new ReelView2.JbgbSymbolCell(this, symbol, imageSource);
    }

    @Override
    public void destroy() {
        super.destroy();
        firstSymbols = null;
        secondSymbols = null;
        plugSymbols = null;
    }

    @Override
    public void stop() {
        super.stop();
        fireStop();
    }

    private static class JbgbSymbolCell extends SymbolSprite {
        JbgbSymbolCell(ReelView2 reel, char id, RenderContext renderContext) {
            super(reel, GameResourceManager.getInstance().loadRegion("images/jbgb_symbols.png"),
                    renderContext
            );
            setSymbol(id);
        }
    }

    private static class Symbol10Cell extends ReelView2.AnimatedSymbol {
        Symbol10Cell(RenderContext renderContext) {
            super(GameResourceManager.getInstance().loadRegion("images/gb_symbol_10_animation.png"),
                    renderContext
            );
        }

    }

    private static class Symbol11Cell extends ReelView2.AnimatedSymbol {
        Symbol11Cell(RenderContext renderContext) {
            super(GameResourceManager.getInstance().loadRegion("images/gb_symbol_11_animation.png"),
                    renderContext
            );
        }

    }

    static class PlugCell extends ReelView2.AnimatedSymbol {
        TimedAction.TweenAction plugTween;
        private float plugProgress;

        PlugCell(RenderContext renderContext) {
            super(GameResourceManager.getInstance().loadRegion("images/gb_symbol_plug_animation.png"),
                    renderContext
            );
            plugProgress = 0.0f;
        }

        private void drawSegment(GlThread thread, Viewport2 viewport) {
            thread.pushMatrix();
            applyTransform(thread);
            applyColor(thread, viewport);
            drawSelf(thread, viewport);
            drawChildren(thread, viewport);
            thread.popMatrix();
        }

        static void setPlugProgress(ReelView2.PlugCell cell, float value) {
            cell.plugProgress = value;
        }

        public void startPlugAnimation(final long duration, final boolean fade) {
            if (plugTween != null) {
                plugTween.end();
            }
            plugTween = new TimedAction.TweenAction(duration) {
                @Override
                protected void onComplete() {
                    super.onComplete();
                    plugTween = new TimedAction.TweenAction(fade ? 100 : 300) {
                        @Override
                        protected void onComplete() {
                            super.onComplete();
                            PlugCell.this.setVisible(false);
                            setPlugProgress(PlugCell.this, 0.0f);
                            plugTween = null;
                        }

                        @Override
                        public void onProgress(float value) {
                            setPlugProgress(PlugCell.this, value);
                        }
                    };
                    plugTween.start();
                }
            };
            plugTween.start();
        }

        // draws the sprite as four clipped quadrants that move apart as the progress grows
        @Override
        protected void draw(GlThread thread, Viewport2 viewport) {
            boolean ctrans = thread.isScissorEnabled();
            CameraBounds cb = new CameraBounds(viewport);
            cb.setCorner1(localToScreen(0, 0));
            cb.setCorner2(localToScreen(0, height));
            cb.setCorner3(localToScreen(width, height));
            cb.setCorner4(localToScreen(width, 0));
            float s = (1.0f - plugProgress) / 2.0f;
            float ss = 1.0f - s;
            int swidth = (int) (cb.getWidth() * s);
            int sswidth = (int) (cb.getWidth() * ss);
            int sheight = (int) (cb.getHeight() * s);
            int ssheight = (int) (cb.getHeight() * ss);

            thread.pushScissor(cb.getMinX(), cb.getMinY(), swidth, ssheight);
            drawSegment(thread, viewport);
            thread.popScissor();

            thread.pushScissor(cb.getMinX() + swidth, cb.getMinY(), sswidth, sheight);
            drawSegment(thread, viewport);
            thread.popScissor();

            thread.pushScissor(cb.getMinX() + sswidth, cb.getMinY() + sheight, swidth, ssheight);
            drawSegment(thread, viewport);
            thread.popScissor();

            thread.pushScissor(cb.getMinX(), cb.getMinY() + ssheight, sswidth, sheight);
            drawSegment(thread, viewport);
            thread.popScissor();
            thread.setScissorEnabled(ctrans);
        }

        public void spinPlugs() {
            int size = getFrameCount();
            int startFrame = AppHelper.randomInt(0, size - 1);
            long durations[] = new long[size];
            int order[] = new int[size];
            for (int i = 0; i < size; ++i) {
                durations[i] = 100;
                order[i] = (i + startFrame) % size;
            }
            playSequence(durations, order, true);
        }

        public boolean isPlugAnimating() {
            return (plugTween != null && !plugTween.isEnded());
        }
    }

    private static abstract class AnimatedSymbol extends AnimatedSprite {
        AnimatedSymbol(AnimatedRegion region, RenderContext renderContext) {
            super(
                    0.0f,
                    0.0f,
                    region,
                    renderContext
            );
        }

        @Override
        public void init() {
            super.init();
            setFrame(0);
        }
    }

}
