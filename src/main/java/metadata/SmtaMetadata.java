package metadata;

import I3.L0_2;
import I3.y0_2;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Capture frame rate and layer count, with value equality and Parcel support.
 */
public final class SmtaMetadata implements a4.a_2.b_2 {

  public final float captureFrameRate;

  public final int svcTemporalLayerCount;

  public SmtaMetadata(float captureFrameRate, int svcTemporalLayerCount) {
    this.captureFrameRate = captureFrameRate;
    this.svcTemporalLayerCount = svcTemporalLayerCount;
  }

  private SmtaMetadata(Parcel in) {
    // The float is read before the int, matching writeToParcel. Swapping either side corrupts both
    // values.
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
    // Float ==, so a NaN rate makes copies unequal, while 0.0 and -0.0 compare equal.
    return captureFrameRate == other.captureFrameRate
        && svcTemporalLayerCount == other.svcTemporalLayerCount;
  }

  @Override
  public int hashCode() {
    int result = 17;
    result = 31 * result + k6.b_2.a(captureFrameRate);
    result = 31 * result + svcTemporalLayerCount;
    return result;
  }

  // Delegates to the entry interface's default behaviour.
  @Override
  public y0_2 k() {
    return a4.b_2.b(this);
  }

  @Override
  public void p(L0_2.b_2 builder) {
    a4.b_2.c(this, builder);
  }

  @Override
  public byte[] x() {
    return a4.b_2.a(this);
  }

  @Override
  public String toString() {
    return "smta: captureFrameRate=" + captureFrameRate + ", svcTemporalLayerCount=" + svcTemporalLayerCount;
  }

  // Parcelable implementation.

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Write order must mirror the Parcel constructor: float first, then int.
    dest.writeFloat(captureFrameRate);
    dest.writeInt(svcTemporalLayerCount);
  }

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
