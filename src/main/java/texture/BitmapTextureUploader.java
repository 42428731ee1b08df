/*
 * Uploads bitmap sources placed in an atlas into one OpenGL texture. Each requested region becomes
 * a source at its position. On upload, the whole texture's storage is allocated empty in the
 * format's pixel layout and the texture is bound. Then every source's bitmap is written into its
 * sub-rectangle and recycled.
 */
package texture;

import glcore.GlContext;
import glcore.PixelFormat;
import glcore.TextureOptions;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import atlas.BaseTexture;
import atlas.TextureBuilder;

import errors.TextureLoadException;
import utils.TextureUtils;

import source.BitmapSource;
import source.ImageSize;

import format.TextureFormatInfo;

import render.GlThread;

import java.util.ArrayList;

public class BitmapTextureUploader extends BaseTexture {

	private final TextureFormatInfo textureFormat;

	public BitmapTextureUploader(GlContext pGlContext, int width,
			int height, TextureFormatInfo pTextureFormat, TextureOptions pTextureOptions,
			TextureBuilder.LoadCallback pCallback) {
		super(pGlContext, width, height, pTextureFormat.getPixelFormat(), pTextureOptions, pCallback);

		this.textureFormat = pTextureFormat;
	}

	@Override
	public void onTextureRequested(int pX, int pY, int pWidth, int pHeight) {
		addSource(new ImageSize(pWidth, pHeight), pX, pY);
	}

	@Override
	protected void uploadTexture(GlThread pGlThread) {
		// Allocate the texture storage in the texture's pixel format.
		PixelFormat pixelFormat = this.textureFormat.getPixelFormat();
		int pixelInternalFormat = pixelFormat.getInternalFormat();
		int pixelFormatInt = pixelFormat.getFormat();
		int pixelType = pixelFormat.getType();

		// Passing null data only allocates width by height storage, leaving each source to fill
		// its own sub-rectangle.
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, pixelInternalFormat, this.width, this.height, 0, pixelFormatInt, pixelType, null);
		
		final boolean useCustomConfig = GlFlags.useCustomConfig;
		// With the custom flag off, bitmaps are always decoded as ARGB_8888, whatever the
		// texture's format.
		final Bitmap.Config bitmapConfig = (useCustomConfig) ? this.textureFormat.getBitmapConfig() : Bitmap.Config.ARGB_8888;
		final ArrayList<BitmapSource> sources = this.sources;
		final int sourceCount = sources.size();

		// The sub-image uploads below write into the texture bound to GL_TEXTURE_2D.
		this.bind();

		for(int i = 0; i < sourceCount; i++) {
			final BitmapSource bitmapSource = sources.get(i);
			final Bitmap bitmap = bitmapSource.createBitmap(bitmapConfig);
			// A null bitmap aborts the upload with an exception naming the source class.
			if(bitmap == null) {
				throw new TextureLoadException("Caused by: " + bitmapSource.getClass().toString() + " --> " + bitmapSource.toString() + " returned a null Bitmap.");
			}

			// Only an RGBA_8888 bitmap with both sides powers of two keeps the default row
			// alignment of 4. For example, 64x32 keeps it, while 100x64 switches to alignment 1.
			final boolean textureSourcePowerOfTwo = TextureUtils.isPowerOfTwo(bitmap.getWidth()) && TextureUtils.isPowerOfTwo(bitmap.getHeight()) && pixelFormat == PixelFormat.RGBA_8888;
			if(!textureSourcePowerOfTwo) {
				/* Unpack rows byte by byte. */
				GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
			}

			/* Load the bitmap in the bound texture. */
			if ( useCustomConfig )
				GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, bitmapSource.getX(), bitmapSource.getY(), bitmap, pixelFormatInt, pixelType);
			else
				pGlThread.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, bitmapSource.getX(), bitmapSource.getY(), bitmap, mUploadType);

			if(!textureSourcePowerOfTwo) {
				/* Restore default value. */
				GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 4);
			}

			// The bitmap is freed right after upload because OpenGL keeps its own copy of the
			// pixels.
			bitmap.recycle();
		}
	}
}
