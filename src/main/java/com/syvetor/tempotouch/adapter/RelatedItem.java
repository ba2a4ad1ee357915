/*
 * Holds one related-article link with optional guid, excerpt and image URL, and can be passed
 * through a Parcel. Every public constructor runs the URL through normalizeUrl and fills omitted
 * fields with empty strings. The Parcel constructor stores the URL exactly as read, without
 * normalizing it again.
 */
package com.syvetor.tempotouch.adapter;

import android.os.Parcel;
import android.os.Parcelable;

public class RelatedItem implements Parcelable, Cloneable {
	private String title, url, guid, excerpt, imageUrl;

	public static final Parcelable.Creator<RelatedItem> CREATOR = new RelatedItemCreator();

	public RelatedItem(String title, String url) {
		this.title = title;
		this.url = normalizeUrl(url);
		this.guid = "";
		this.excerpt = "";
		this.imageUrl = "";
	}

	public RelatedItem(String title, String url, String guid) {
		this.title = title;
		this.url = normalizeUrl(url);
		this.guid = guid;
		this.excerpt = "";
		this.imageUrl = "";
	}

	public RelatedItem(String title, String url, String guid, String imageUrl, String excerpt) {
		this.title = title;
		this.url = normalizeUrl(url);
		this.guid = guid;
		this.excerpt = excerpt;
		this.imageUrl = imageUrl;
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

	RelatedItem(Parcel in) {
		this.title = in.readString();
		this.url = in.readString();
		this.guid = in.readString();
		this.excerpt = in.readString();
		this.imageUrl = in.readString();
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

	public String getGuid() {
		return guid;
	}
	
	public String getExcerpt() {
		return excerpt;
	}
	
	public String getImageUrl() {
		return imageUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		// Serializes the fields as a JSON object with Gson to give readable output.
		return new com.google.gson.Gson().toJson(this);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.title);
		dest.writeString(this.url);
		dest.writeString(this.guid);
		dest.writeString(this.excerpt);
		dest.writeString(this.imageUrl);
	}
}
