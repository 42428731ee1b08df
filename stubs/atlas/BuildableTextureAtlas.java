package atlas;

/** Stand-in for the 2D scene engine's buildable texture atlas types, as its packer calls them. */
public interface BuildableTextureAtlas {
    /** A source waiting to be placed, with what to call once it is. */
    interface SourceWithCallback {
        atlas.TextureAtlasSource getTextureAtlasSource();
        Callback getCallback();
    }

    /** Told where a source was placed. */
    interface Callback {
        void onCallback(atlas.TextureAtlasSource source);
    }
}
