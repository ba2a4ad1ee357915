/*
 * Parcelable creator for GroupItem: both overrides forward to public helpers, one rebuilding a
 * GroupItem through its Parcel constructor, the other allocating an array of the given size.
 */
package com.syvetor.tempotouch.adapter;

import android.os.Parcel;
import android.os.Parcelable;

final class GroupItemCreator implements Parcelable.Creator<GroupItem> {

	@Override
	public GroupItem createFromParcel(Parcel in) {
		return readGroupItem(in);
	}

	@Override
	public GroupItem[] newArray(int size) {
		return newGroupItemArray(size);
	}

	public GroupItem readGroupItem(Parcel in) {
		return new GroupItem(in);
	}

	public GroupItem[] newGroupItemArray(int size) {
		return new GroupItem[size];
	}
}
