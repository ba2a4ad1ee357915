/*
 * Renders a navigation drawer list that mixes two kinds of rows. Entries of type 1 show a label
 * and an icon, and every other type is drawn as a section header with a title only. getView picks
 * a binder by type. Each binder inflates its layout only when no recycled view is supplied, and
 * stores a holder in the view's tag; otherwise it reuses the holder already in the tag.
 * getViewTypeCount and getItemViewType let the list recycle each kind separately. isEnabled turns
 * off taps for items that report false.
 */
package com.syvetor.tempotouch.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvetor.tempotouch.R;

import java.util.ArrayList;

public class NavDrawerAdapter extends ArrayAdapter<NavDrawerItem> {

     Context context;
     Typeface typeface;
     private LayoutInflater inflater;


     public NavDrawerAdapter(Context context, int layoutResourceId, ArrayList<NavDrawerItem> data) {
         super(context, layoutResourceId, data);
         this.context = context;

         inflater = LayoutInflater.from(this.context);
         // The font is loaded once per adapter and applied to each label the adapter inflates.
         typeface = Typeface.createFromAsset(this.context.getAssets(),"fonts/Roboto-Medium.ttf");
     }

     @Override
     public View getView(int position, View convertView, ViewGroup parent) {
         NavDrawerItem item = getItem(position);
         
         // type 1 is an entry, everything else is a section
         return item.getType() == 1 ? bindItemView(convertView, parent, item)
                 : bindSectionView(convertView, parent, item);
         
     }
     
     public View bindSectionView(View rowView, ViewGroup parent, NavDrawerItem item) {
         NavSectionEntry entry = (NavSectionEntry)item;
         
         final SectionViewHolder holder;
 		if (rowView == null) {
 			
 			rowView = inflater.inflate(R.layout.navdrawer_section, parent, false);
 			
 			final TextView sectionLabel = (TextView)rowView.findViewById(R.id.navmenusection_label);
 			sectionLabel.setTypeface(typeface);

 			holder = new SectionViewHolder(this);
 			holder.label = sectionLabel;
 			
 			rowView.setTag(holder);
 		} else {
 			holder = null;
 		}

 		// A fresh holder is used directly, while a recycled row supplies the one already stored in
 		// its tag.
 		SectionViewHolder vh = holder == null ? (SectionViewHolder) rowView.getTag() : holder;

 		vh.label.setText(entry.getTitle());
         
         return rowView;
     }
     
     public View bindItemView(View rowView, ViewGroup parent, NavDrawerItem item) {
    	 
    	 NavDrawerEntry entry = (NavDrawerEntry)item;
    	 EntryViewHolder holder = null;
    	 
    	 if (rowView == null) {
    		 
    		 rowView = inflater.inflate(R.layout.navdrawer_item, parent, false);
    		 TextView label = (TextView)rowView.findViewById(R.id.navmenuitem_label);
    		 ImageView icon = (ImageView)rowView.findViewById(R.id.navmenuitem_icon);
    		 
    		 label.setTypeface(typeface);
    		 
    		 holder = new EntryViewHolder();
    		 holder.label = label;
    		 holder.icon = icon;
    		 rowView.setTag(holder);
    		 
    	 }

    	 if (holder == null) {
    		 holder = (EntryViewHolder) rowView.getTag();
    	 }

    	 holder.label.setText(entry.getTitle());
    	 // The entry's icon is a drawable resource name looked up at runtime. getIdentifier
    	 // returns 0 when no drawable has that name.
    	 int id = context.getResources().getIdentifier(entry.getIcon(),"drawable",context.getPackageName());
    	 holder.icon.setImageResource(id);
    	 
    	 return rowView;
     }
     
    
     @Override
     public int getViewTypeCount() {
         return 2;
     }

     /**
      * The item's type doubles as the view type, so it must stay between 0 and getViewTypeCount()
      * - 1. That leaves only types 0 and 1 as valid.
      */
     @Override
     public int getItemViewType(int position) {
         return getItem(position).getType();
     }

     @Override
     public boolean isEnabled(int position) {
         return getItem(position).isEnabled();
     }

     
 }
