package errors;

/** Stand-in for the 2D scene engine's texture atlas build failure. */
public class TextureAtlasBuilderException extends app.build.LayerBuilder.BuildException {
    public TextureAtlasBuilderException(String message) {
        super(message);
    }
}
