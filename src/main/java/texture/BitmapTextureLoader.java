package texture;

import glcore.GlContext;
import glcore.TextureOptions;

import app.layer.DelegatingLayer;

import atlas.TextureBuilder;
import atlasbuilder.PackerSettings;
import atlasbuilder.TexturePacker;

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

	/**
	 * Places every pending source with the given packer; a source that fits nowhere throws,
	 * keeping the pending sources.
	 */
	public void pack(PackerSettings pPacker) throws TexturePacker.PackingException {
		try {
			applyTo(pPacker);
		} catch (app.build.LayerBuilder.BuildException e) {
			throw e instanceof TexturePacker.PackingException ? (TexturePacker.PackingException) e : new TexturePacker.PackingException(e.getMessage());
		}
	}

	/** Drops the placed and pending sources. */
	public void reset() {
		dispose();
	}

	/** Takes the atlas back from the texture manager. */
	public void clear() {
		hide();
	}

	/** Hands the built atlas to the texture manager. */
	public void finish() {
		show();
	}
}
