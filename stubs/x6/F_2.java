// Stand-in for the minified Crashlytics report model that app/crash names x6.F_2, with the session
// type F_2.a_2 (no registry serves the minified names); app/crash only names the type.
package x6;

public class F_2 {
    public static class a_2 {
    }
}
