/*
 * Holds a capture frame rate (a float) and an SVC temporal layer count (an int) as an ExoPlayer
 * Metadata.Entry that is also Parcelable. writeToParcel writes the float and then the int, and the
 * private Parcel constructor, reached through CREATOR, reads them back in the same order. Equality
 * and hashing use both fields.
 */
package metadata;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.metadata.Metadata;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.primitives.Floats;

public final class SmtaMetadata implements Metadata.Entry {

  public final float captureFrameRate;

  public final int svcTemporalLayerCount;

  public SmtaMetadata(float captureFrameRate, int svcTemporalLayerCount) {
    this.captureFrameRate = captureFrameRate;
    this.svcTemporalLayerCount = svcTemporalLayerCount;
  }

  /**
   * Reads the float before the int, mirroring writeToParcel; reversing the order would misread
   * both values.
   */
  private SmtaMetadata(Parcel in) {
    this.captureFrameRate = in.readFloat();
    this.svcTemporalLayerCount = in.readInt();
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    SmtaMetadata other = (SmtaMetadata) obj;
    // The frame rate is compared with primitive float ==, not through a tolerance.
    return captureFrameRate == other.captureFrameRate
        && svcTemporalLayerCount == other.svcTemporalLayerCount;
  }

  @Override
  public int hashCode() {
    // Floats.hashCode uses the float's bit pattern. For example, a frame rate of 0.0f has bits 0,
    // so with a layer count of 2 the result is 31*17+0 = 527, then 31*527+2 = 16339.
    int result = 17;
    result = 31 * result + Floats.hashCode(captureFrameRate);
    result = 31 * result + svcTemporalLayerCount;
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
    // Shows both fields, with the frame rate printed in Java's default float format.
    return "smta: captureFrameRate=" + captureFrameRate + ", svcTemporalLayerCount=" + svcTemporalLayerCount;
  }

  // Parcelable implementation.

  @Override
  public int describeContents() {
    // Returns 0 because the parcel holds only a float and an int, with no file descriptors.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeFloat(captureFrameRate);
    dest.writeInt(svcTemporalLayerCount);
  }

  /**
   * Android requires this public static CREATOR to rebuild instances; newArray returns an array
   * whose slots are all null.
   */
  public static final Parcelable.Creator<SmtaMetadata> CREATOR =
      new Parcelable.Creator<SmtaMetadata>() {

        @Override
        public SmtaMetadata createFromParcel(Parcel in) {
          return new SmtaMetadata(in);
        }

        @Override
        public SmtaMetadata[] newArray(int size) {
          return new SmtaMetadata[size];
        }
      };
}
