// Stand-in for the minified media library Metadata class that the metadata package names a4.a_2,
// with its entry interface b_2 (no registry serves the minified names): an entry may carry another
// format's metadata and add itself to a media metadata builder.
package a4;

import android.os.Parcelable;

public class a_2 {
    public interface b_2 extends Parcelable {
        /** The format of the metadata this entry wraps, or null. */
        I3.y0_2 k();

        /** Adds this entry's fields to the builder. */
        void p(I3.L0_2.b_2 builder);

        /** The bytes of the metadata this entry wraps, or null. */
        byte[] x();
    }
}
