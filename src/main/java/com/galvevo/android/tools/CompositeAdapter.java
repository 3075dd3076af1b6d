/*
 * Merges several list adapters into one sectioned list: each section is a header row showing its
 * caption, followed by that section's adapter rows. Sections keep their insertion order in the
 * LinkedHashMap, and headerAdapter gets the captions in the same order. A section's index found
 * while walking the map therefore also serves as its header position. Every position lookup walks
 * the sections, subtracting each section's size until the position falls inside one.
 */
package com.galvevo.android.tools;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class CompositeAdapter extends BaseAdapter {
	public static final int VIEW_TYPE_HEADER = 0;
	  
	public final ArrayAdapter<String> headerAdapter;
	public final Map<String, Adapter> sections = new LinkedHashMap<String, Adapter>();
	
	public CompositeAdapter(final Context context, final int headerTextViewResId) {
		headerAdapter = new ArrayAdapter<String>(context, headerTextViewResId);
	}
	
	/**
	 * Captions are map keys, so a repeated caption replaces the earlier adapter in the map while
	 * headerAdapter still gains another caption.
	 */
	public void addSection(final String caption, final Adapter adapter) {
		headerAdapter.add(caption);
		sections.put(caption, adapter);
	}
	
	public boolean isExpandable() { 
	    return false;
	}
	
	
	public int getCount() {
		int total = 0;
		for (Adapter adapter : sections.values()) {
			// Each section contributes one header row plus its adapter's rows; sections of 3 and 2
			// items give 4 + 3 = 7 rows.
			total += adapter.getCount() + 1;
		}
		return total;
	}
	
	public Object getItem(int position) {
		Iterator<String> iterator = sections.keySet().iterator();
		if (CounterView.debugMode || iterator.hasNext()) {
			do {
				Object sectionName = iterator.next();
				Adapter adapter = sections.get(sectionName);
				int size = adapter.getCount() + 1;
				
				// Relative position 0 is this section's header, and positions 1 to size-1 are
				// adapter items shifted down by one. With sections of 3 and 2 items, position 5
				// first drops the first section's 4 rows to become 1, which is item 0 of the
				// second section.
				if (position == 0) return sectionName;
				if (position < size) return adapter.getItem(position - 1);
				
				// Otherwise, jump into the next section.
				position -= size;
			} while (iterator.hasNext());
		}
		// this should never be reached
		return null;
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	public int getItemViewType(int position) {
		int type = 1;
		Iterator<String> iterator = sections.keySet().iterator();
		if (CounterView.debugMode || iterator.hasNext()) {
			do {
				Object sectionName = iterator.next();
				Adapter adapter = sections.get(sectionName);
				int size = adapter.getCount() + 1;
				
				if (position == 0) return VIEW_TYPE_HEADER;
				// Item types are offset past the header type and past every earlier section's
				// types. The first section's types therefore start at 1, and each later section
				// starts right after the previous one, keeping every returned type below
				// getViewTypeCount.
				if (position < size) return type + adapter.getItemViewType(position - 1);
				
				// Otherwise, jump into the next section.
				position -= size;
				type += adapter.getViewTypeCount();
			} while (iterator.hasNext());
		}
		return -1;
	}
	
	public int getViewTypeCount() {
		int total = 1;  // the '1' is for the header type
		for (Adapter adapter : sections.values()) {
			total += adapter.getViewTypeCount();
		}
		
		return total;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		int sectionnum = 0;
		Iterator<String> iterator = sections.keySet().iterator();
		if (CounterView.debugMode || iterator.hasNext()) {
			do {
				Object sectionName = iterator.next();
				Adapter adapter = sections.get(sectionName);
				int size = adapter.getCount() + 1;
				
				// sectionnum counts the sections passed so far and indexes the matching caption in
				// headerAdapter.
				if (position == 0) return headerAdapter.getView(sectionnum, convertView, parent);
				if (position < size) return adapter.getView(position - 1, convertView, parent);
				
				// Otherwise, jump into the next section.
				position -= size;
				sectionnum++;
			} while (iterator.hasNext());
		}
		return null;
	}
	
	public boolean isEnabled(int position) {
	      // Header rows are reported as disabled, so only section items can be selected.
	      return (getItemViewType(position) != VIEW_TYPE_HEADER);
	}

}
