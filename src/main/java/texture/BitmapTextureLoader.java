package texture;

import glcore.GlContext;
import glcore.TextureOptions;

import app.layer.DelegatingLayer;

import atlas.TextureBuilder;

import format.TextureFormatInfo;

/**
 * Layer that delegates to a BitmapTextureUploader built with the same size, format and options.
 */
public class BitmapTextureLoader extends DelegatingLayer {

	public BitmapTextureLoader(GlContext pGlContext, int width,
			int height, TextureFormatInfo pTextureFormat, TextureOptions pTextureOptions) {
		// Without a callback, null is passed on as the load callback.
		this(pGlContext, width, height, pTextureFormat, pTextureOptions, null);
	}

	public BitmapTextureLoader(GlContext pGlContext, int width,
			int height, TextureFormatInfo pTextureFormat,
			TextureOptions pTextureOptions, TextureBuilder.LoadCallback pCallback) {
		super(new BitmapTextureUploader(pGlContext, width, height, pTextureFormat, pTextureOptions, pCallback));
	}
}
