package errors;

/** Stand-in for the 2D scene engine's texture load failure. */
public class TextureLoadException extends RuntimeException {
    public TextureLoadException(String message) {
        super(message);
    }
}
