// Stand-in for a minified ML Kit component type that app/telemetry names e7.l_2 (no registry serves
// the minified name); app/telemetry only looks it up and passes it on.
package e7;

public class l_2 {
}
