/*
 * Draws a combined auto-mode toggle and start/stop button as one view made of bitmaps, and reports
 * taps to a listener. onMeasure scales all six bitmaps so the auto image fills the given height,
 * and onDraw paints the auto image over the full bounds and a square start or stop image at the
 * right edge. onTouchEvent splits the width at 55%: a down press marks the left or right part as
 * HOVER, and a matching up inside the view fires onAutoChanged, onStartClicked or onStopClicked.
 * An optional pulse animates the paint alpha, and hoverState and startAllowed are kept across
 * instance-state saving.
 */
package com.garvirio.gamecommon.baseGame.controls;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garvirio.gamecommon.baseGame.managers.GameResourceManager;

import app.player.AnimationHelper;
import app.util.AppHelper;

import java.lang.ref.WeakReference;

public class AutoStartStopControl extends View {

  /**
   * Tap callbacks; onAutoChanged receives the auto state after it has been toggled.
   */
  public interface AutoStartStopListener {
    void onStartClicked();
    void onStopClicked();
    void onAutoChanged(boolean isActive);
  }
  /**
   * ACTIVE is the idle look, HOVER marks a part pressed between down and up, and DISABLED blocks
   * new presses.
   */
  enum ButtonState {
    HOVER, ACTIVE, DISABLED
  }
  /**
   * Состояния кнопок Авто и Старт
   */
  private ButtonState hoverState, state;
  /**
   * autoEnabled gates the auto toggle, startAllowed gates the start/stop part, and stopLocked
   * makes the stop image depend on stopActive alone, ignoring auto mode.
   */
  private boolean autoEnabled, autoActive, startAllowed, stopActive, stopLocked;
  /**
   * Held weakly, so the caller must keep its own reference; once the listener is collected, taps
   * still reset the button states but fire nothing.
   */
  private WeakReference<AutoStartStopListener> listenerRef;
  private Bitmap autoActiveBitmap, autoInactiveBitmap,
      startActiveBitmap, startHoverBitmap,
      stopActiveBitmap, stopHoverBitmap;
  private Rect bounds;
  private Paint paint;
  /**
   * Paint opacity from 0 to 1, set by the pulse animator and by setDisabledFade and applied to
   * both images in onDraw.
   */
  private float alpha = 1f;
  private AnimationHelper.NumberAnimator pulseAnimator;

  private GameResourceManager resourceManager;

  public AutoStartStopControl(Context context, AttributeSet attrs) {
    super(context, attrs);
    initialize();
  }

  private void initialize() {
    bounds = new Rect();
    state = hoverState = ButtonState.ACTIVE;

    stopLocked = false;
    autoEnabled = true;
    startAllowed = true;
    autoActive = false;
    stopActive = false;

    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setStyle(Paint.Style.FILL);

    resourceManager = GameResourceManager.getInstance();
    loadBitmaps();
  }

  private void loadBitmaps() {
    autoActiveBitmap = resourceManager.loadBitmap("images/auto_active.png");
    autoInactiveBitmap = resourceManager.loadBitmap("images/auto_unactive.png");

    startHoverBitmap = resourceManager.loadBitmap("images/start_hover.png");
    startActiveBitmap = resourceManager.loadBitmap("images/start_active.png");

    stopHoverBitmap = resourceManager.loadBitmap("images/stop_hover.png");
    stopActiveBitmap = resourceManager.loadBitmap("images/stop_active.png");
  }

  private Bitmap scaleBitmap(Bitmap original, float scale) {
    // Scale 1 returns the same bitmap, which is the case on later onMeasure passes once the
    // bitmaps already match the height.
    if (scale != 1f) {
      return AppHelper.scaleBitmap(original,
          (int) (original.getWidth() * scale),
          (int) (original.getHeight() * scale));
    }

    return original;
  }

  private void rescaleBitmaps(float scale) {
    autoActiveBitmap = scaleBitmap(autoActiveBitmap, scale);
    autoInactiveBitmap = scaleBitmap(autoInactiveBitmap, scale);

    startHoverBitmap = scaleBitmap(startHoverBitmap, scale);
    startActiveBitmap = scaleBitmap(startActiveBitmap, scale);

    stopHoverBitmap = scaleBitmap(stopHoverBitmap, scale);
    stopActiveBitmap = scaleBitmap(stopActiveBitmap, scale);
  }

  private void startPulse() {
    // Calling this while a pulse is running does nothing.
    if (pulseAnimator == null) {
      // Animates alpha from 1 to 0.5 and back, one second each way, without end, redrawing on
      // every value.
      pulseAnimator = new AnimationHelper.NumberAnimator(1f, 0.5f) {
        @Override
        protected void onFloatValue(float value) {
          AutoStartStopControl.this.alpha = value;
          invalidate();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
          super.onAnimationCancel(animation);
          // Restores full opacity so a stopped pulse does not leave the view dimmed.
          AutoStartStopControl.this.alpha = 1f;
          invalidate();
        }
      };
      pulseAnimator.setDuration(1000);

      pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
      pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
      pulseAnimator.start();
    }
  }

  private void stopPulse() {
    if (pulseAnimator != null) {
      pulseAnimator.cancel();
      pulseAnimator = null;
    }
  }

  private void refresh() {
    invalidate();
  }

  public boolean isAutoActive() {
    return autoActive;
  }

  public void lockStop() {
    stopLocked = true;
  }

  @Override
  protected void onDetachedFromWindow() {
    stopPulse();
    super.onDetachedFromWindow();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    bounds.left = 0;
    bounds.top = 0;
    bounds.right = getWidth();
    bounds.bottom = getHeight();

    // Opacity maps onto 0..255, so the 0.2 from setDisabledFade becomes 51.
    paint.setARGB((int) (alpha * 255f), 255, 255, 255);

    if (autoActive) {
      canvas.drawBitmap(autoActiveBitmap, null, bounds, paint);
    } else {
      canvas.drawBitmap(autoInactiveBitmap, null, bounds, paint);
    }

    // The start/stop image fills a square as wide as the view is tall at the right edge; top,
    // right and bottom are kept from the full bounds.
    bounds.left = getWidth() - getHeight();
    // Example: with stopLocked false, auto mode alone shows the stop image; with stopLocked true,
    // only setStopActive(true) does.
    boolean isStopActive = stopLocked ? stopActive : autoActive || stopActive;

    switch (state) {
      case ACTIVE:
        if (pulseAnimator != null) {
          paint.setARGB((int) (alpha * 255f), 255, 255, 255);
        }
        canvas.drawBitmap(isStopActive ? stopActiveBitmap : startActiveBitmap, null, bounds, paint);
        break;
      case HOVER:
        canvas.drawBitmap(isStopActive ? stopHoverBitmap : startHoverBitmap, null, bounds, paint);
        break;
      // Disabled draws the same images as ACTIVE; any dimming comes from alpha.
      case DISABLED:
        canvas.drawBitmap(isStopActive ? stopActiveBitmap : startActiveBitmap, null, bounds, paint);
        break;
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Example: a 60 px height spec and a 120 px auto image give scale 0.5, so a 300 px wide image
    // measures 150 by 60.
    float scale = (float) MeasureSpec.getSize(heightMeasureSpec) / autoActiveBitmap.getHeight();

    rescaleBitmaps(scale);

    // The view sizes itself exactly to the scaled auto image, ignoring the width spec.
    super.onMeasure(
        MeasureSpec.makeMeasureSpec(autoActiveBitmap.getWidth(), MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(autoActiveBitmap.getHeight(), MeasureSpec.EXACTLY)
    );
  }

  @Override
  public void onRestoreInstanceState(Parcelable state) {
    // Expects the Parcelable built by onSaveInstanceState; only hoverState and startAllowed are
    // restored, while the auto and stop flags are not.
    SavedState savedState = (SavedState) state;
    super.onRestoreInstanceState(savedState.getSuperState());

    this.hoverState = savedState.hoverState;
    this.startAllowed = savedState.startAllowed;
  }

  @Override
  public Parcelable onSaveInstanceState() {
    Parcelable superState = super.onSaveInstanceState();
    SavedState ss = new SavedState(superState);

    ss.hoverState = hoverState;
    ss.startAllowed = startAllowed;

    return ss;
  }


  @Override
  public boolean onTouchEvent(MotionEvent event) {
    boolean hasTouched = false;
    // True only when the touch is strictly inside the view; an up outside skips the action but
    // still resets the states.
    boolean arg = 0f < event.getX() && event.getX() < getWidth()
        && 0f < event.getY() && event.getY() < getHeight();

    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
      // The left 55% of the width is the auto part and the rest is start/stop; down uses the same
      // split.
      if (event.getX() < (int) (getWidth() * .55f)) {
        // The up acts only if the same part was pressed on down, so a drag from one part to the
        // other fires nothing.
        if (autoEnabled && hoverState == ButtonState.HOVER) {
          // listenerRef is dereferenced here, so setOnAutoStartStopClickListener must be called
          // before the first tap reaches this point.
          if (listenerRef.get() != null && arg) {
            autoActive = !autoActive;

            listenerRef.get().onAutoChanged(autoActive);

            // Switching auto on also starts at once when start is allowed, no stop is pending, and
            // the view is enabled and visible.
            if (autoActive && startAllowed && !stopActive
                && isEnabled() && getVisibility() == View.VISIBLE) {
              listenerRef.get().onStartClicked();
            }
          }

          invalidate();
        }
      } else if (startAllowed && state == ButtonState.HOVER) {
        if (listenerRef.get() != null && arg
            && isEnabled() && getVisibility() == View.VISIBLE) {
          // Chooses by stopActive alone, while onDraw also counts auto mode when it picks the
          // image.
          if (stopActive) {
            listenerRef.get().onStopClicked();
          } else {
            listenerRef.get().onStartClicked();
          }
        }
      }

      // Every up clears both presses, whether or not a callback fired.
      state = hoverState = ButtonState.ACTIVE;

      refresh();
      hasTouched = true;
    } else if (event.getActionMasked() == MotionEvent.ACTION_DOWN
        && !state.equals(ButtonState.DISABLED)) {
      if (event.getX() < (int) (getWidth() * .55f)) {
        hoverState = ButtonState.HOVER;
      } else {
        state = ButtonState.HOVER;
      }

      refresh();
      hasTouched = true;
    }

    // Returning false for a down while DISABLED means Android delivers no further events of that
    // gesture to this view.
    return hasTouched;
  }

  public void setAutoActive(boolean autoActive) {
    this.autoActive = autoActive;
    invalidate();
  }

  public void setAutoEnabled(boolean enabled) {
    autoEnabled = enabled;
  }

  public void setDisabled(boolean isDisabled) {
    // Calls super directly; the override below would also reset hoverState.
    super.setEnabled(!isDisabled);

    if (isDisabled) {
      state = ButtonState.DISABLED;
    } else {
      state = ButtonState.ACTIVE;
    }

    refresh();
  }

  public void setDisabledFade(boolean isDisabled) {
    super.setEnabled(!isDisabled);

    if (isDisabled) {
      state = ButtonState.DISABLED;
      // Dims both images to 20% opacity; a running pulse overwrites this alpha on its next value.
      alpha = 0.2f;
    } else {
      state = ButtonState.ACTIVE;
      alpha = 1f;
    }

    refresh();
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);

    // Disabling through this method clears presses to ACTIVE, not DISABLED; setDisabled and
    // setDisabledFade set DISABLED.
    if (!enabled) {
      state = hoverState = ButtonState.ACTIVE;
    }
  }

  public void setOnAutoStartStopClickListener(AutoStartStopListener listener) {
    listenerRef = new WeakReference<>(listener);
  }

  public void setPulse(boolean pulseIn) {
    if (pulseIn) {
      startPulse();
    } else {
      stopPulse();
      refresh();
    }
  }

  public void setStopActive(boolean active) {
    this.stopActive = active;
    refresh();
  }

  @Override
  public void setVisibility(int visibility) {
    // The pulse is paused while hidden and resumed when shown again, but only on an actual change
    // of visibility.
    if (pulseAnimator != null && visibility != getVisibility()) {
      if (visibility == View.VISIBLE) {
        pulseAnimator.resume();
      } else {
        pulseAnimator.pause();
      }
    }

    super.setVisibility(visibility);

    if (visibility != View.VISIBLE) {
      // Hiding clears any pending press back to ACTIVE.
      state = hoverState = ButtonState.ACTIVE;
    }
  }

  public static class SavedState extends BaseSavedState {

    public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
      public SavedState createFromParcel(Parcel in) {
        return new SavedState(in);
      }

      public SavedState[] newArray(int size) {
        return new SavedState[size];
      }
    };
    ButtonState hoverState;
    boolean startAllowed;

    SavedState(Parcel in) {
      super(in);
      // Read order must match writeToParcel: hoverState as an enum ordinal, then startAllowed as 0
      // or 1; reordering ButtonState changes what a saved ordinal restores to.
      hoverState = ButtonState.values()[in.readInt()];
      startAllowed = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
      super.writeToParcel(out, flags);
      out.writeInt(hoverState.ordinal());
      out.writeInt(startAllowed ? 1 : 0);
    }

    /**
     * Used when saving; the fields are filled in by onSaveInstanceState.
     */
    SavedState(Parcelable superState) {
      super(superState);
    }
  }
}
