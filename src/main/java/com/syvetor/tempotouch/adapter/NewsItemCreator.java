/*
 * Rebuilds NewsItem objects from a Parcel through the NewsItem(Parcel) constructor, and allocates
 * NewsItem arrays of the requested size for unparceling.
 */
package com.syvetor.tempotouch.adapter;

import android.os.Parcel;
import android.os.Parcelable;

final class NewsItemCreator implements Parcelable.Creator{

	@Override
	public Object createFromParcel(Parcel source) {
		return buildItem(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newItemArray(size);
	}
	
	public NewsItem buildItem(Parcel in) {
        return new NewsItem(in);
    }
    
    public NewsItem[] newItemArray(int size) {
        return new NewsItem[size];
    }
    

}
