package com.syvetor.tempotouch.adapter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds no fields; GroupItemCreator builds it from a Parcel.
 */
class GroupItem implements Parcelable {

	GroupItem(Parcel in) {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
