// Stand-in for the minified media library Format that the metadata package names I3.y0_2 (no
// registry serves the minified name); it is only named as a type.
package I3;

public class y0_2 {
}
