/*
 * Holds one news entry and lets Android pass it between components as a Parcel. One constructor
 * takes a numeric timestamp and leaves dateString empty, the other takes a preformatted date
 * string and leaves timestamp at 0. The Parcel constructor and writeToParcel must keep the same
 * field order, since the Parcel carries no field names.
 */
package com.syvetor.tempotouch.adapter;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsItem implements Parcelable, Cloneable {
	private String title, link, imageUrl, content, dateString, source;
	private long timestamp, id;
	private int type;
	private Boolean featured;

	/**
	 * Android's Parcelable contract looks up this public static field to recreate instances.
	 */
	public static final Parcelable.Creator<NewsItem> CREATOR = new NewsItemCreator();

	/**
	 * timestamp is unboxed on assignment, so a null Long throws NullPointerException. dateString is
	 * set to "" rather than left null.
	 */
	public NewsItem(long id, int type, String title, String link, String imageUrl, String content, Long timestamp,
			Boolean featured, String source) {
		this.type = type;
		this.title = title;
		this.link = link;
		this.imageUrl = imageUrl;
		this.content = content;
		this.timestamp = timestamp;
		this.dateString = "";
		this.id = id;
		this.featured = featured;
		this.source = source;
	}

	/**
	 * Date-string variant: timestamp is fixed at 0.
	 */
	public NewsItem(long id, int type, String title, String link, String imageUrl, String content, String dateString,
			Boolean featured, String source) {
		this.type = type;
		this.title = title;
		this.link = link;
		this.imageUrl = imageUrl;
		this.content = content;
		this.timestamp = 0;
		this.dateString = dateString;
		this.id = id;
		this.featured = featured;
		this.source = source;
	}

	public String getTitle() {
		return title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public long getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getDateString() {
		return dateString;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them: id, type, four strings,
	 * timestamp, dateString, featured, source; adding or moving a field needs the same change in
	 * both places.
	 */
	NewsItem(Parcel in) {
		this.id = in.readLong();
		this.type = in.readInt();
		this.title = in.readString();
		this.link = in.readString();
		this.imageUrl = in.readString();
		this.content = in.readString();
		this.timestamp = in.readLong();
		this.dateString = in.readString();
		// featured travels as one byte, so an item read back always has a non-null featured.
		this.featured = in.readByte() != 0;
		this.source = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.id);
		dest.writeInt(this.type);
		dest.writeString(this.title);
		dest.writeString(this.link);
		dest.writeString(this.imageUrl);
		dest.writeString(this.content);
		dest.writeLong(this.timestamp);
		dest.writeString(this.dateString);
		// Unboxes featured, so an item built with a null featured throws NullPointerException when
		// written.
		dest.writeByte((byte) (this.featured ? 1 : 0));
		dest.writeString(this.source);
	}
}
