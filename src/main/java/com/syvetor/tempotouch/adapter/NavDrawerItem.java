/*
 * Each drawer row supplies an id, a type (the shown entries use 1 and sections use 0), and whether
 * it can be tapped.
 */
package com.syvetor.tempotouch.adapter;

public interface NavDrawerItem {
	   public int getId();
	   public int getType();
	   public boolean isEnabled();
	}
