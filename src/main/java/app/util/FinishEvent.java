/*
 * Carries the result of a network request (code, description and request statistics) and can be
 * sent through an Android Parcel. A missing description falls back to the message that
 * ErrorConstant maps to the code. The context object is held only in memory: writeToParcel never
 * writes it, so a copy read back from a parcel has a null context.
 */
package app.util;

import android.os.Parcel;
import android.os.Parcelable;

import anet.channel.util.ErrorConstant;

public class FinishEvent implements Parcelable, NetworkEvents.FinishData {
  /**
   * Parcelable CREATOR, which delegates to readFromParcel so that reading stays in one place.
   */
  public static final Creator<FinishEvent> CREATOR = new Creator<FinishEvent>() {
    @Override
    public FinishEvent createFromParcel(Parcel in) {
      return FinishEvent.readFromParcel(in);
    }

    @Override
    public FinishEvent[] newArray(int size) {
      return new FinishEvent[size];
    }
  };
  int code;
  String desc;
  RequestStats statisticData;
  Object context;

  public FinishEvent() {
  }

  public void setContext(Object context) {
    this.context = context;
  }

  @Override public int getCode() {
    return code;
  }

  @Override public String getDesc() {
    return desc;
  }

  @Override public RequestStats getStatisticData() {
    return statisticData;
  }

  public FinishEvent(int code) {
    this(code, null, null);
  }

  public FinishEvent(int code, String desc, RequestStats data) {
    this.code = code;
    // Example: new FinishEvent(code) passes a null desc, so desc becomes
    // ErrorConstant.getErrMsg(code).
    this.desc = desc == null ? ErrorConstant.getErrMsg(code) : desc;
    this.statisticData = data;
  }

  @Override public String toString() {
    StringBuilder sb = new StringBuilder("DefaultFinishEvent [");
    sb.append("code=").append(code);
    sb.append(", desc=").append(desc);
    sb.append(", context=").append(context);
    sb.append(", statisticData=").append(statisticData);
    sb.append("]");
    return sb.toString();
  }

  @Override public int describeContents() {
    return 0;
  }

  /**
   * Fields are written in the order code, desc, statisticData, which readFromParcel reads back in
   * the same order.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(code);
    dest.writeString(desc);
    // Written even when absent (as null), so the reader always finds what it reads after desc.
    dest.writeSerializable(statisticData);
  }

  /**
   * Does not go through the three-argument constructor, so a null desc read from the parcel stays
   * null. If a read throws, the exception is swallowed: fields read before the failure keep their
   * values and the rest stay at their defaults.
   */
  static FinishEvent readFromParcel(Parcel in) {
    FinishEvent event = new FinishEvent();
    try {
      event.code = in.readInt();
      event.desc = in.readString();
      event.statisticData = (RequestStats) in.readSerializable();
    } catch (Throwable e) {

    }
    return event;
  }
}
