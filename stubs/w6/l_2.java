// Stand-in for the minified Crashlytics user metadata that app/crash names w6.l_2 (no registry
// serves the minified name); app/crash only passes it on.
package w6;

public class l_2 {
}
