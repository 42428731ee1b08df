package atlasbuilder;

/** Stand-in for the 2D scene engine's texture atlas builder type, as the resource manager names it. */
public interface TexturePacker extends app.build.LayerBuilder {
    /** A source that fits nowhere in the atlas. */
    class PackingException extends errors.TextureAtlasBuilderException {
        public PackingException(String message) {
            super(message);
        }
    }
}
