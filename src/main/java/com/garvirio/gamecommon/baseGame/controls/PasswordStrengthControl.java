/*
 * Shows password strength as a bar in three colored segments and acts as a TextWatcher that
 * rescores the text after every edit. computeStrength scores the text from 0 to 1 from its number
 * of character runs and the kinds of characters present. setStrength then animates the drawn value
 * to the new score over 200 ms.
 */
package com.garvirio.gamecommon.baseGame.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PasswordStrengthControl extends View implements TextWatcher {

    /**
     * Reads the current strength when constructed, so a new score animates on from wherever the
     * bar is, even mid-animation.
     */
    public class StrengthAnimation extends Animation {

        private float targetStrength;
        private float startStrength;

        public StrengthAnimation(float strength) {
            targetStrength = strength;
            startStrength = PasswordStrengthControl.this.strength;
            setDuration(200);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            final PasswordStrengthControl control = PasswordStrengthControl.this;
            control.strength = startStrength + (targetStrength - startStrength) * interpolatedTime;
            control.invalidate();
        }
    }

    Paint weakPaint;
    Paint mediumPaint;
    Paint strongPaint;
    float strength = 0.0f;

    public PasswordStrengthControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * Counts maximal runs of equal adjacent characters, e.g. "aabccc" gives 3; null or empty input
     * gives 0.
     */
    public static int countCharRuns(String p) {
        if (p != null && p.length() > 0) {
            int runs = 0;
            char match = p.charAt(0);
            runs++;
            for (int i = 1; i < p.length(); i++) {
                final char currentChart = p.charAt(i);
                if (currentChart != match) {
                    runs++;
                    match = currentChart;
                }
            }
            return runs;
        } else {
            return 0;
        }
    }

    private void initPaints() {
        weakPaint = new Paint();
        weakPaint.setColor(Color.argb(255, 243, 61, 58));
        mediumPaint = new Paint();
        mediumPaint.setColor(Color.argb(255, 255, 170, 39));
        strongPaint = new Paint();
        strongPaint.setColor(Color.argb(255, 43, 194, 78));
        setPadding(2, 2, 2, 2);
    }

    @Override
    public void afterTextChanged(Editable s) {
        setStrength(computeStrength(s.toString()));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public float computeStrength(String p) {
        float cs = 0;
        int running = countCharRuns(p);
        if (running > 0) {
            // Each run adds 1.5625 points, so 64 runs alone reach the cap of 100. Run counts of
            // 8–15 and 16–32 earn an extra 10 or 15.
            cs += 100f * ((float) running / 2f) / 32f;
            if (running >= 8 && running <= 15) {
                cs += 10;
            }
            if (running >= 16 && running <= 32) {
                cs += 15;
            }
            // The text differs from its lower-case form only if it has an upper-case letter (+15);
            // differing from its upper-case form means it has a lower-case letter (+5).
            if (p.toLowerCase().compareTo(p) != 0) {
                cs += 15;
            }
            if (p.toUpperCase().compareTo(p) != 0) {
                cs += 5;
            }
            Pattern numPattern = Pattern.compile("[0-9]");
            Matcher mNum = numPattern.matcher(p);
            if (mNum.find()) {
                cs += 15;
            }
            String symbols = " !\"#$%&'()*+,-./:;<=>?@[\\]^_`{|}~";
            // Symbols add 20 once however many there are, since the loop stops at the first.
            for (int c = 0; c < p.length(); c++) {
                if (symbols.contains("" + p.charAt(c))) {
                    cs += 20;
                    break;
                }
            }
        } else {
            cs = 0;
        }
        if (cs > 100) {
            cs = 100;
        }
        // Example "Passw0rd!": 8 runs give 12.5, plus 10, 15, 5, 15 and 20, for 77.5, returned as
        // 0.775.
        return cs / 100.0f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int drawWidth = getWidth() - 2;
        int drawHeight = getHeight() - 2;
        // Segments span 0–0.33, 0.335–0.665 and 0.67–1 of the width, and each fills up to the
        // strength. For example, width 302 (drawWidth 300) at strength 0.5 draws red from x 2 to
        // 99 and orange from 102.5 to 150.
        if (strength > 0) {
            canvas.drawRect(2 + 0.00f * drawWidth, 2, drawWidth * (strength < 0.33f ? strength : 0.33f), drawHeight, weakPaint);
        }
        if (strength > 0.335f) {
            canvas.drawRect(2 + 0.335f * drawWidth, 2, drawWidth * (strength < 0.665f ? strength : 0.665f), drawHeight, mediumPaint);
        }
        if (strength > 0.67f) {
            canvas.drawRect(2 + 0.67f * drawWidth, 2, drawWidth * (strength < 1f ? strength : 1f), drawHeight, strongPaint);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * startAnimation replaces any animation already running on this view.
     */
    public void setStrength(float strength) {
        StrengthAnimation anim = new StrengthAnimation(strength);
        startAnimation(anim);
    }
}
