/*
 * Shows up to ten recent roulette results as a column of rows, and places each label left, centre
 * or right by the colour that RouletteHelper gives its number. addScore puts the newest score
 * first, trims the list to ten, redraws every row through refreshDisplay and then pulses the
 * newest label. clearScores ends any pulse and empties the rows. scores and scoreLabels share
 * indices, so scores[0] is always drawn in scoreLabels[0].
 */
package com.garvirio.casinoGame;

import app.galtevex.LabelActor;
import app.galtevex.TimedAction;
import app.ui.align.TextAlignment;
import fonts.Font;
import render.RenderContext;
import scene.Layer;
import shapes.LineShape;
import text.TextStyle;
import app.util.AppHelper;

import java.util.Vector;

public class ScoreHistoryPanel extends Layer {

    private TimedAction.TweenAction animation;
    /**
     * scoreLabels and scoreBars are filled with add(0, ...), so index k holds the row built at
     * loop step 9 - k; index 0 is the row at 0.874 of the height.
     */
    private Vector scoreLabels;
    private Vector scoreBars;
    private Vector scores;

    ScoreHistoryPanel(float x, float y, float width, float height, Font font, Font font2, RenderContext renderContext) {
        super(x, y, width, height);
        TextStyle textStyle = new TextStyle(TextAlignment.CENTER);
        Layer labelActor = new LabelActor(String.format("%s\n%s", AppHelper.getString("last_score1"),
                AppHelper.getString("last_score2")), font, textStyle, renderContext);
        labelActor.setX(getWidth() * 0.5f);
        // Rows span 0 to 0.92 of the height, so the title at 1.01 sits just past the last row
        // band.
        labelActor.setY(getHeight() * 1.01f);
        addChild(labelActor);
        this.scores = new Vector();
        this.scoreLabels = new Vector();
        this.scoreBars = new Vector();
        int i;
        for (i = 0; i < 10; i++) {
            Layer labelActor2 = new LabelActor("000", font2, renderContext);
            // Each of the ten bands is 0.092 of the height, and the label sits at the band centre;
            // for example, row 2 is at 0.23 of the height.
            labelActor2.setY(getHeight() * ((i * 0.092f) + 0.046f));
            addChild(labelActor2);
            this.scoreLabels.add(0, labelActor2);
            // A vertical line at mid width spans the band; refreshDisplay hides it only for green
            // results.
            LineShape scoreBar = new LineShape(getWidth() * 0.5f, getHeight() * (i * 0.092f), getWidth() * 0.5f, getHeight() * (i * 0.092f + 0.092f), renderContext);
            scoreBar.setLineWidth(3.0f);
            scoreBar.setColor(-10845601);
            addChild(scoreBar);
            this.scoreBars.add(0, scoreBar);
            // Nine dividers lie on the borders between the ten bands, with none after the last
            // band.
            if (i < 9) {
                LineShape divider = new LineShape(0.0f, getHeight() * (i * 0.092f + 0.092f), getWidth(), getHeight() * (i * 0.092f + 0.092f), renderContext);
                divider.setLineWidth(3.0f);
                divider.setColor(-10845601);
                addChild(divider);
            }
        }
        refreshDisplay();
    }

    static Vector getScoreLabels(ScoreHistoryPanel scoreView) {
        return scoreView.scoreLabels;
    }

    static void onAnimationEnd(ScoreHistoryPanel scoreView) {
        scoreView.refreshDisplay();
    }

    private void startAnimation() {
        if (this.animation != null) {
            this.animation.end();
        }
        // With no scores every label is transparent, so no pulse is built.
        if (!this.scores.isEmpty()) {
            animation = new TimedAction.TweenAction(750L) {
                private LabelActor label;

                @Override
                protected void onStart() {
                    label = (LabelActor) getScoreLabels(ScoreHistoryPanel.this).firstElement();
                    // REVERSE repeat swings the alpha back and forth between 0.6 (progress 0) and
                    // 1.0 (progress 1).
                    setRepeatMode(TimedAction.RepeatMode.REVERSE);
                }

                @Override
                public void onEnd() {
                    // Redrawing at the end sets every shown label back to alpha 1, which undoes
                    // the pulse.
                    onAnimationEnd(ScoreHistoryPanel.this);
                }

                @Override
                public void onProgress(float progress) {
                    label.setAlpha((progress * 0.4f) + 0.6f);
                }
            };
            animation.start();
        }
    }

    private void refreshDisplay() {
        int i;
        // Only the first min(10, scores.size()) rows get text; with 3 scores, rows 0 to 2 are
        // drawn here and rows 3 to 9 are cleared by the second loop.
        for (i = 0; i < Math.min(this.scoreLabels.size(), this.scores.size()); i++) {
            ((LabelActor) this.scoreLabels.get(i)).setText(String.valueOf(this.scores.get(i)));
            ((LabelActor) this.scoreLabels.get(i)).setAlpha(1.0f);
            // A colour that matches none of the three cases leaves the row's position, colour and
            // bar as they were.
            switch (RouletteHelper.getColor((Integer) this.scores.get(i))) {
                case GREEN:
                    ((LabelActor) this.scoreLabels.get(i)).setX(getWidth() * 0.5f);
                    ((LabelActor) this.scoreLabels.get(i)).setColor(-16711936);
                    ((LineShape) this.scoreBars.get(i)).setAlpha(0.0f);
                    break;
                case RED:
                    ((LabelActor) this.scoreLabels.get(i)).setX(getWidth() * 0.75f);
                    ((LabelActor) this.scoreLabels.get(i)).setColor(-633523);
                    ((LineShape) this.scoreBars.get(i)).setAlpha(1.0f);
                    break;
                case BLACK:
                    ((LabelActor) this.scoreLabels.get(i)).setX(getWidth() * 0.25f);
                    ((LabelActor) this.scoreLabels.get(i)).setColor(-1972813);
                    ((LineShape) this.scoreBars.get(i)).setAlpha(1.0f);
                    break;
                default:
                    break;
            }
        }
        // Unused rows hide the label but keep the bar visible; after clearScores every row looks
        // like this.
        for (; i < this.scoreLabels.size(); i++) {
            ((LabelActor) this.scoreLabels.get(i)).setAlpha(0.0f);
            ((LineShape) this.scoreBars.get(i)).setAlpha(1.0f);
        }
    }

    public void addScore(int score) {
        this.scores.add(0, Integer.valueOf(score));
        // Removing from the end drops the oldest score, which keeps the list at ten entries.
        while (this.scores.size() > 10) {
            this.scores.remove(this.scores.size() - 1);
        }
        refreshDisplay();
        startAnimation();
    }

    public void clearScores() {
        if (this.animation != null) {
            this.animation.end();
        }
        this.scores.clear();
        refreshDisplay();
    }
}
