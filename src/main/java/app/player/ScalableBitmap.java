/*
 * Drawable that draws a bitmap centred at full size and reports an intrinsic size from a fixed
 * width or height, deriving the other side from the bitmap's aspect ratio. With neither side set,
 * both fall back to the text size of a weakly held TextView, or 64 when there is none.
 */
package app.player;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.widget.TextView;

import com.garvirio.gamecommon.baseGame.managers.GameResourceManager;

import app.core.GameApplication;

import java.lang.ref.WeakReference;

public class ScalableBitmap extends ScaleDrawable {
   private WeakReference textView;
   private float aspectRatio;
   private int width;
   private int height;

   public ScalableBitmap(Bitmap bitmap, TextView view, int width, int height) {
      // 17 is Gravity.CENTER; the scale factors are 1.0 on both axes.
      super(new BitmapDrawable(GameApplication.getInstance().getResources(), bitmap), 17, 1.0F, 1.0F);
      this.textView = new WeakReference(view);
      this.aspectRatio = (float)bitmap.getWidth() / (float)bitmap.getHeight();
      this.width = width;
      this.height = height;
      // ScaleDrawable draws nothing at level 0; 10000 is the maximum level and gives the full-size
      // drawing.
      this.setLevel(10000);
   }

   public static ScalableBitmap create(Bitmap bitmap, int width, int height) {
      return new ScalableBitmap(bitmap, (TextView)null, width, height);
   }

   public static ScalableBitmap createAutoSized(String name) {
      Bitmap bitmap = GameResourceManager.getInstance().loadBitmap(name);
      // Width -1 with the bitmap's own height makes the width follow the aspect ratio.
      return create(bitmap, -1, bitmap.getHeight());
   }

   public static ScalableBitmap createWithHeight(String name, int height) {
      Bitmap bitmap = GameResourceManager.getInstance().loadBitmap(name);
      return create(bitmap, -1, height);
   }

   public static ScalableBitmap createWithWidth(String name, int width) {
      Bitmap bitmap = GameResourceManager.getInstance().loadBitmap(name);
      return create(bitmap, width, -1);
   }

   public int getTextSize() {
      TextView view = (TextView)this.textView.get();
      return view != null ? (int)view.getTextSize() : 64;
   }

   @Override
   public int getIntrinsicHeight() {
      if (this.height > 0) {
         return this.height;
      } else if (this.width > 0) {
         // Height from width: width 100 with aspect 2.0 (a 200x100 bitmap) gives 50, and the cast
         // truncates.
         return (int)((float)this.width / this.aspectRatio);
      } else {
         return this.getTextSize();
      }
   }

   @Override
   public int getIntrinsicWidth() {
      if (this.width > 0) {
         return this.width;
      } else {
         return this.height > 0 ? (int)((float)this.height * this.aspectRatio) : this.getTextSize();
      }
   }
}
