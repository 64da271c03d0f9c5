package app.util;

import android.os.Parcel;
import android.os.Parcelable;

public class FinishEventCreator implements Parcelable.Creator<FinishEvent> {
  @Override
  public FinishEvent createFromParcel(Parcel in) {
    return FinishEvent.readFromParcel(in);
  }

  @Override
  public FinishEvent[] newArray(int size) {
    return new FinishEvent[size];
  }
}
