// Stand-in for the minified Crashlytics session data class that app/crash names x6.G_2 (no registry
// serves the minified name); app/crash only passes it on.
package x6;

public class G_2 {
}
