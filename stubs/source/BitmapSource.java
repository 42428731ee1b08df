package source;

import android.graphics.Bitmap;

/** Stand-in for the 2D scene engine's bitmap texture source: a picture that can be made as a Bitmap. */
public interface BitmapSource extends app.graphics.ImageSource {
    Bitmap createBitmap(Bitmap.Config config);
}
