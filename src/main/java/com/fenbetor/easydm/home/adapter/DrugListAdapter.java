/*
 * Shows drugs as rows of name, common name and spec. The three-argument constructor displays the
 * given list directly and casts each item to DrugFreq when isFrequency is true, otherwise to Drug.
 * The two-argument constructor starts with an empty list and keeps a copy of all drugs. filter
 * then fills the displayed list from that copy with the Drug entries whose name or common name
 * contains the search text, ignoring case.
 */
package com.fenbetor.easydm.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenbetor.easydm.R;
import com.fenbetor.easydm.model.Drug;
import com.fenbetor.easydm.model.DrugFreq;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DrugListAdapter extends BaseAdapter {

	private Context context;
	private List items;
	/**
	 * Filled only by the two-argument constructor; filter reads it as its source.
	 */
	private ArrayList allItems;
	private boolean isFrequency;
	private LayoutInflater inflater;

	public DrugListAdapter(Context mContext, List mList,boolean isfreq) {
		context = mContext;
		items = mList;
		this.isFrequency = isfreq;
	}
	
	/**
	 * isFrequency stays false here, so rows cast items to Drug. Nothing is shown until filter adds
	 * matches.
	 */
	public DrugListAdapter(Context mContext, List mList) {
		context = mContext;
		items = new ArrayList();
		allItems = new ArrayList();
		// Copied into a new list, so later changes to the caller's list do not change what filter
		// searches.
		allItems.addAll(mList);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		DrugViewHolder viewHolder;

		if (convertView == null) {
			inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.listview_drug_detail, null);

			viewHolder = new DrugViewHolder();
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.tv_drugitem_name);
			viewHolder.commonName = (TextView) convertView
					.findViewById(R.id.tv_drugitem_commonname);
			viewHolder.spec = (TextView) convertView
					.findViewById(R.id.tv_drugitem_spec);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (DrugViewHolder) convertView.getTag();
		}

		if (!this.isFrequency) {
			viewHolder.name.setText(((Drug) items.get(position)).getName());
			viewHolder.commonName.setText(((Drug) items.get(position))
					.getCommonName());
			viewHolder.spec.setText(((Drug) items.get(position)).getSpec());
		} else {
			viewHolder.name.setText(((DrugFreq) items.get(position))
					.getName());
			viewHolder.commonName.setText(((DrugFreq) items.get(position))
					.getCommonName());
			viewHolder.spec.setText(((DrugFreq) items.get(position))
					.getSpec());
		}
		return convertView;
	}

	/**
	 * Both sides are lowercased with the default locale, so "abc" matches a name "xAbCy". Empty
	 * text clears the list and shows nothing rather than every drug.
	 */
	public void filter(String charText) {
		charText = charText.toLowerCase(Locale.getDefault());
		items.clear();
		if (charText.length() > 0) {
			for (Object mDrug : allItems) {
				
				if (((Drug) mDrug).getName().toLowerCase(Locale.getDefault())
						.contains(charText) || ((Drug) mDrug).getCommonName().toLowerCase(Locale.getDefault())
								.contains(charText)) {
					items.add(mDrug);
				}

			}
		}
		notifyDataSetChanged();
	}

	/**
	 * 用于视图重用，存储药品控件
	 */
	static class DrugViewHolder {
		// 药品名字
		public TextView name;
		// 药品通用名
		public TextView commonName;
		// 规格
		public TextView spec;

	}

}
