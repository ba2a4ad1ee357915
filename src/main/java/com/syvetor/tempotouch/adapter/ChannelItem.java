/*
 * Holds a channel's id, title, url, last-update time and type, and carries those five through a
 * Parcel. The public constructor takes more arguments but stores only these five, so only they
 * survive a parcel round trip.
 */
package com.syvetor.tempotouch.adapter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the channel table. The id is also the channel key of its feed items.
 */
public class ChannelItem implements Parcelable {
	private int id;
	private String title, url, type;
	private long lastUpdate;

	public static final Parcelable.Creator<ChannelItem> CREATOR = new ChannelItemCreator();

	public ChannelItem(int id, String title, String url, long lastUpdate, long lastItem, long lastDate, String type,
			String icon, Boolean isMobile) {
		this.id = id;
		this.title = title;
		this.url = url;
		this.lastUpdate = lastUpdate;
		this.type = type;
	}

	/**
	 * Reads int, string, string, long, string, which is the order writeToParcel writes. Changing
	 * either side alone shifts every later field.
	 */
	ChannelItem(Parcel in) {
		id = in.readInt();
		title = in.readString();
		url = in.readString();
		lastUpdate = in.readLong();
		type = in.readString();
	}

	public int getId() {
		return id;
	}

	/**
	 * Returns the same id as getId.
	 */
	public int getChannel() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getName() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getType() {
		return type;
	}

	public long getLastUpdate() {
		return lastUpdate;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(title);
		dest.writeString(url);
		dest.writeLong(lastUpdate);
		dest.writeString(type);
	}
}
