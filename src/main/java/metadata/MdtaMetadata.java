/*
 * Carries one keyed metadata entry, made of a string key, raw value bytes and two integer
 * indicators, as an ExoPlayer Metadata.Entry that is also Parcelable. writeToParcel writes key,
 * value, type indicator and locale indicator in that order. The private Parcel constructor,
 * reached through CREATOR, reads them back in the same order, so the two must change together.
 * Equality and hashing cover all four fields, comparing the value bytes by content.
 */
package metadata;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.util.Util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class MdtaMetadata implements Metadata.Entry {

  /** The metadata key. */
  public final String key;

  public final byte[] value;

  public final int typeIndicator;

  public final int localeIndicator;

  /**
   * The key must be non-null, because equals and hashCode call methods on it directly.
   */
  public MdtaMetadata(String key, byte[] value, int typeIndicator, int localeIndicator) {
    this.key = key;
    this.value = value;
    this.typeIndicator = typeIndicator;
    this.localeIndicator = localeIndicator;
  }

  private MdtaMetadata(Parcel in) {
    // Reads the fields in exactly the order writeToParcel writes them; reading them in any other
    // order would assign the wrong data to each field.
    this.key = Util.castNonNull(in.readString());
    this.value = Util.castNonNull(in.createByteArray());
    this.typeIndicator = in.readInt();
    this.localeIndicator = in.readInt();
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    MdtaMetadata other = (MdtaMetadata) obj;
    // Arrays.equals compares the value bytes element by element, so two entries built from
    // separate but equal arrays are equal.
    return key.equals(other.key)
        && Arrays.equals(value, other.value)
        && typeIndicator == other.typeIndicator
        && localeIndicator == other.localeIndicator;
  }

  @Override
  public int hashCode() {
    // Folds the fields in the same order as equals. With a key hash of 1 and an empty value array
    // (Arrays.hashCode gives 1), the first two steps give 31*17+1 = 528, then 31*528+1 = 16369.
    int result = 17;
    result = 31 * result + key.hashCode();
    result = 31 * result + Arrays.hashCode(value);
    result = 31 * result + typeIndicator;
    result = 31 * result + localeIndicator;
    return result;
  }

  // Delegates to the entry interface's default behaviour.
  @Override
  public Format getWrappedMetadataFormat() {
    return Metadata.Entry.super.getWrappedMetadataFormat();
  }

  @Override
  public void populateMediaMetadata(MediaMetadata.Builder builder) {
    Metadata.Entry.super.populateMediaMetadata(builder);
  }

  @Override
  public byte[] getWrappedMetadataBytes() {
    return Metadata.Entry.super.getWrappedMetadataBytes();
  }

  @Override
  public String toString() {
    // Only the key is shown; the value bytes and both indicators are left out.
    return "mdta: key=" + key;
  }

  // Parcelable implementation.

  @Override
  public int describeContents() {
    // Returns 0 because the parcel holds only a string, bytes and ints, with no file descriptors.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(key);
    dest.writeByteArray(value);
    dest.writeInt(typeIndicator);
    dest.writeInt(localeIndicator);
  }

  /**
   * Android builds Parcelable instances from parcels through this public static CREATOR; newArray
   * returns an array whose slots are all null.
   */
  public static final Parcelable.Creator<MdtaMetadata> CREATOR =
      new Parcelable.Creator<MdtaMetadata>() {

        @Override
        public MdtaMetadata createFromParcel(Parcel in) {
          return new MdtaMetadata(in);
        }

        @Override
        public MdtaMetadata[] newArray(int size) {
          return new MdtaMetadata[size];
        }
      };
}
