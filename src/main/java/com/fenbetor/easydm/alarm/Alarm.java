/*
 * Holds one reminder (id, reference id, type, time stamp and title) and converts it to and from a
 * Parcel, so a reminder can be marshalled into a byte array, put into an intent extra and rebuilt
 * on the alert screen through CREATOR.
 */
package com.fenbetor.easydm.alarm;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 提醒类
 */
public class Alarm implements Parcelable {

  private int id = 0;
  private String refId;
  private String type;
  private Long time; //时间戳
  private String title;

  public Alarm(int id, String refId, String type, long time, String title) {
    this.id = id;
    this.refId = refId;
    this.type = type;
    this.time = time;
    this.title = title;
  }

  /**
   * Fields must be read in exactly the order writeToParcel writes them, int id, refId, type, long
   * time, title; changing one side without the other rebuilds a garbled alarm.
   */
  public Alarm(Parcel p) {
    this.id = p.readInt();
    this.refId = p.readString();
    this.type = p.readString();
    this.time = p.readLong();
    this.title = p.readString();
  }

  public int getId() {
    return id;
  }

  public String getRefId() {
    return refId;
  }

  public String getType() {
    return type;
  }

  public Long getTime() {
    return time;
  }

  public String getTitle() {
    return title;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(id);
    dest.writeString(refId);
    dest.writeString(type);
    dest.writeLong(time);
    dest.writeString(title);
  }

  public static final Parcelable.Creator<Alarm> CREATOR = new Parcelable.Creator<Alarm>() {

    public Alarm createFromParcel(Parcel p) {
      return new Alarm(p);
    }

    public Alarm[] newArray(int size) {
      return new Alarm[size];
    }
  };

  /**
   * Serialises the given object into a fresh Parcel and returns its raw bytes; the alert screen
   * reverses this with unmarshall, setDataPosition(0) and CREATOR.
   */
  public static byte[] toByteArray(Parcelable parceable) {
    Parcel parcel = Parcel.obtain();
    parceable.writeToParcel(parcel, 0);
    byte[] bytes = parcel.marshall();
    return bytes;
  }
}
