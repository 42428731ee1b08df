// Stand-in for ML Kit's model exception under the name app/languageid gives it: a model failed to
// start.
package mlerrors;

public class ModelException extends Exception {
    public ModelException(String message) {
        super(message);
    }
}
