/*
 * Holds one feed entry's channel id, texts, timestamp and guid, and moves them through a Parcel.
 * Several getters are second names for one field, such as getUrl for link, getImageUrl for image
 * and getDate for timestamp. DATE_COMPARATOR is offered for sorting lists of these items.
 */
package com.syvetor.tempotouch.adapter;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

/**
 * One feed entry. The timestamp is in seconds; pubDate is the date text shown when it is 0. The
 * guid doubles as the item's id.
 */
public class RssItem implements Parcelable {
	private int channelId;
	private String title, link, image, description, pubDate, guid, video;
	private long timestamp;

	public static final Parcelable.Creator<RssItem> CREATOR = new RssItemCreator();
	public static final Comparator<RssItem> DATE_COMPARATOR = new RssItemDateComparator();

	/**
	 * Every field is set here, and the other two constructors pass their values into this one.
	 */
	public RssItem(int channelId, String title, String link, String image, String description, long timestamp,
			String pubDate, String guid, String video) {
		this.channelId = channelId;
		this.title = title;
		this.link = link;
		this.image = image;
		this.description = description;
		this.timestamp = timestamp;
		this.pubDate = pubDate;
		this.guid = guid;
		this.video = video;
	}

	/**
	 * Stored variant: the row id comes first and is not kept.
	 */
	public RssItem(int rowId, int channelId, String title, String link, String image, String description,
			long timestamp, String pubDate, String guid, String video) {
		this(channelId, title, link, image, description, timestamp, pubDate, guid, video);
	}

	/**
	 * Java evaluates arguments left to right, so the nine reads run in parameter order: an int,
	 * four strings, a long, then three strings. That matches writeToParcel. Reordering this
	 * constructor's parameters without changing writeToParcel would break every parcelled item.
	 */
	RssItem(Parcel in) {
		this(in.readInt(), in.readString(), in.readString(), in.readString(), in.readString(), in.readLong(),
				in.readString(), in.readString(), in.readString());
	}

	/**
	 * Returns the guid, so two items with the same guid have the same id.
	 */
	public String getId() {
		return guid;
	}

	public int getChannelId() {
		return channelId;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * The title is the only field that can change after construction.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public String getUrl() {
		return link;
	}

	public String getImage() {
		return image;
	}

	public String getImageUrl() {
		return image;
	}

	public String getDescription() {
		return description;
	}

	public String getExcerpt() {
		return description;
	}

	public String getCategory() {
		return description;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public long getDate() {
		return timestamp;
	}

	public String getPubDate() {
		return pubDate;
	}

	public String getDateString() {
		return pubDate;
	}

	public String getGuid() {
		return guid;
	}

	public String getVideo() {
		return video;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Same order as the RssItem(Parcel) constructor reads.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(channelId);
		dest.writeString(title);
		dest.writeString(link);
		dest.writeString(image);
		dest.writeString(description);
		dest.writeLong(timestamp);
		dest.writeString(pubDate);
		dest.writeString(guid);
		dest.writeString(video);
	}
}
