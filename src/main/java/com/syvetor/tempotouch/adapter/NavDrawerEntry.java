/*
 * Holds a drawer entry's id, title and drawable icon name, built through the static create factory
 * because the constructor is private. The entry reports type 1 and is always enabled, so
 * NavDrawerAdapter binds it as an item row with a label and an icon.
 */
package com.syvetor.tempotouch.adapter;

import android.content.Context;

public class NavDrawerEntry implements NavDrawerItem {
	private int id;
	private String title;
	private String icon;
	private boolean selected;

	private NavDrawerEntry() {

	}

	public static NavDrawerEntry create(int id,String title, String icon, boolean selected, Context context) {
		
		NavDrawerEntry item = new NavDrawerEntry();
		item.setId(id);
		item.setTitle(title);
		item.setIcon(icon);
		item.setSelected(selected);
		return item;
	}

	@Override
	public int getType() {
		return 1;
	}
	@Override
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
	
	@Override
	public boolean isEnabled() {
		return true;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;		
	}

}
