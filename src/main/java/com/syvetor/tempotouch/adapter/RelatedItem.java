package com.syvetor.tempotouch.adapter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The shorter constructors set the missing text fields to "", so those getters do not return null
 * unless a caller passes null.
 */
public class RelatedItem implements Parcelable, Cloneable {
	private String title, url, description, author, pubDate;

	public static final Parcelable.Creator<RelatedItem> CREATOR = new RelatedItemCreator();

	public RelatedItem(String title, String url) {
		this.title = title;
		this.url = normalizeUrl(url);
		this.description = "";
		this.author = "";
		this.pubDate = "";
	}

	public RelatedItem(String title, String url, String description) {
		this.title = title;
		this.url = normalizeUrl(url);
		this.description = description;
		this.author = "";
		this.pubDate = "";
	}

	public RelatedItem(String title, String url, String description, String pubDate, String author) {
		this.title = title;
		this.url = normalizeUrl(url);
		this.description = description;
		this.author = author;
		this.pubDate = pubDate;
	}

	// Makes relative and protocol-relative URLs absolute.
	private String normalizeUrl(String url) {
		if (url.indexOf("http://") == -1 && url.indexOf("https://") == -1) {
			if (url.indexOf("//") == -1) {
				url = "http://www.news.example" + url;
			} else {
				url = "http:" + url;
			}
		}
		return url;
	}

	/**
	 * Field order mirrors writeToParcel. url was normalized before it was written, so it is not
	 * normalized again.
	 */
	RelatedItem(Parcel in) {
		this.title = in.readString();
		this.url = in.readString();
		this.description = in.readString();
		this.author = in.readString();
		this.pubDate = in.readString();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public String getDescription() {
		return description;
	}
	
	public String getAuthor() {
		return author;
	}
	
	public String getPubDate() {
		return pubDate;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		return new com.google.gson.Gson().toJson(this);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.title);
		dest.writeString(this.url);
		dest.writeString(this.description);
		dest.writeString(this.author);
		dest.writeString(this.pubDate);
	}
}
