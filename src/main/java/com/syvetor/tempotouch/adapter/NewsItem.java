package com.syvetor.tempotouch.adapter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel layout is positional: writeToParcel and the NewsItem(Parcel) constructor must handle the
 * same fields in the same order, or every later field reads the wrong bytes.
 */
public class NewsItem implements Parcelable, Cloneable {
	private String title, link, description, imageUrl, summary, source;
	private long timestamp, id;
	private int type;
	private Boolean featured;

	public static final Parcelable.Creator<NewsItem> CREATOR = new NewsItemCreator();

	/**
	 * timestamp is unboxed on assignment, so a null Long throws NullPointerException. summary is
	 * set to "" rather than left null.
	 */
	public NewsItem(long id, int type, String title, String link, String description, String imageUrl, Long timestamp,
			Boolean featured, String source) {
		this.type = type;
		this.title = title;
		this.link = link;
		this.description = description;
		this.imageUrl = imageUrl;
		this.timestamp = timestamp;
		this.summary = "";
		this.id = id;
		this.featured = featured;
		this.source = source;
	}

	/**
	 * Summary variant: timestamp is fixed at 0.
	 */
	public NewsItem(long id, int type, String title, String link, String description, String imageUrl, String summary,
			Boolean featured, String source) {
		this.type = type;
		this.title = title;
		this.link = link;
		this.description = description;
		this.imageUrl = imageUrl;
		this.timestamp = 0;
		this.summary = summary;
		this.id = id;
		this.featured = featured;
		this.source = source;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public long getId() {
		return id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getSummary() {
		return summary;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them.
	 */
	NewsItem(Parcel in) {
		this.id = in.readLong();
		this.type = in.readInt();
		this.title = in.readString();
		this.link = in.readString();
		this.description = in.readString();
		this.imageUrl = in.readString();
		this.timestamp = in.readLong();
		this.summary = in.readString();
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
		dest.writeString(this.description);
		dest.writeString(this.imageUrl);
		dest.writeLong(this.timestamp);
		dest.writeString(this.summary);
		// featured must be non-null here because it is unboxed. It comes back from the parcel as a
		// non-null true or false.
		dest.writeByte((byte) (this.featured ? 1 : 0));
		dest.writeString(this.source);
	}
}
