// Stand-in for ML Kit's executor selector under the name app/languageid gives it; app/languageid
// only passes it on.
package mlcommon;

public interface ExecutorSource {
}
