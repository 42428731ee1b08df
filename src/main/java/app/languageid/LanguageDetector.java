package app.languageid;

import java.util.List;

import mlerrors.ModelException;

/**
 * Implement this to wrap a language detector model.
 */
public interface LanguageDetector {

    /**
     * Run any startup code here
     * @throws ModelException If initialization fails.
     */
    void init() throws ModelException;

    /**
     * Detect the possible languages of a message
     * @param message The message to detect
     * @param confidenceThreshold The confidence threshold passed to the model.
     * @return A list of possible languages
     */
    List detectLanguages(String message, float confidenceThreshold);

    /**
     * Run any cleanup code here.
     */
    void close();
}
