/*
 * Backs an expandable list of drug-use records grouped by day. The TreeMap's keys, in its sorted
 * order, become the groups, and each group's LinkedHashMap values, in insertion order, become its
 * children. The constructor and notifyDataSetChanged both snapshot the keys into mGroupKeys and
 * the matching maps into mGroupLists, and every position lookup goes through those two parallel
 * snapshots. Changes to the shared map therefore appear only after notifyDataSetChanged. Group
 * headers show the key as a date with a relative-day or weekday label and keep their group open,
 * while child cards list the record's drugs and open DrugUseAddActivity in edit mode when tapped.
 */
package com.fenbetor.easydm.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbetor.android.utils.DateUtils2;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.home.DrugUseAddActivity;
import com.fenbetor.easydm.model.DrugUse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** 用药历史的分组list*/
public class DrugUseAdapter extends BaseExpandableListAdapter implements ExpandableListAdapter {

    /** 上下文 */
	private Context mContext;
	/** 用药历史Map */
    private TreeMap<String, LinkedHashMap<String, DrugUse>> mDrugUseGroups;
    /** 用药历史分组Key集合 */
    private Object[] mGroupKeys;
    /** 用药历史分组List */
    private List<LinkedHashMap<String, DrugUse>> mGroupLists;
    /** 布局填充对象 */
    private LayoutInflater mInflater;
    
    /***********************************************************************
    /* 构造方法
     ***********************************************************************/
	public DrugUseAdapter(Context context, TreeMap<String, LinkedHashMap<String, DrugUse>> drugUseGroups) {
		this.mContext = context;
		this.mDrugUseGroups = drugUseGroups;
		// Keys are copied in the TreeMap's ascending order, so index i in mGroupKeys and in
		// mGroupLists refers to the same day.
		this.mGroupKeys = drugUseGroups.keySet().toArray();
		this.mGroupLists = new ArrayList<LinkedHashMap<String, DrugUse>>();
		for (Object group : mGroupKeys) {
			mGroupLists.add(drugUseGroups.get(group));
		}
	}

	@Override
	public int getGroupCount() {
		return mGroupKeys.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mGroupLists.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroupKeys[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		@SuppressWarnings("rawtypes")
		LinkedHashMap mDrugUse = (LinkedHashMap) mGroupLists
				.get(groupPosition);
		// The group's values are copied into a new array on each call, so a lookup costs time
		// linear in the group size; child order follows the LinkedHashMap's insertion order.
		return mDrugUse.values().toArray()[childPosition];
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable as list items; taps are handled by the click listener set on
		// each card in getChildView.
		return false;
	}
	
	@Override
	public void notifyDataSetChanged() {
		// Both snapshots are rebuilt before the base class tells observers to redraw, so added or
		// removed days are counted; without this the list would keep the old group count and could
		// index past the new data.
		mGroupKeys = mDrugUseGroups.keySet().toArray();
		mGroupLists.clear();
		for (Object group : mGroupKeys) {
			mGroupLists.add(mDrugUseGroups.get(group));
		}
		
		super.notifyDataSetChanged();
	}
	
	/***********************************************************************
	/* 按组绘制用药历史记录的组部分
	 ***********************************************************************/
	@Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {

		DrugUseGroupViewHolder holder = null;

		if (view == null) {

			mInflater = LayoutInflater.from(parent.getContext());
			view = mInflater.inflate(R.layout.listview_drug_group, null);
			holder = new DrugUseGroupViewHolder();

			holder.dateText = (TextView) view.findViewById(R.id.tv_drugitem_date);
			
			view.setTag(holder);

		} else {
			holder = (DrugUseGroupViewHolder) view.getTag();
		}
		
		String date = mGroupKeys[groupPosition].toString();
		// Group keys must be at least eight characters in yyyyMMdd form and are shown as
		// yyyy-MM-dd; a shorter key makes substring throw.
		String dateInfo = date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
		// A day difference of 0, 1 or 2 picks the today, yesterday or day-before-yesterday label;
		// any other value falls back to the weekday name from DateUtils2.
		int diff = DateUtils2.getDayDiff(date, "yyyyMMdd");
		if(diff == 0) {
			dateInfo += " 今天";
		} else if(diff == 1) {
			dateInfo += " 昨天";
		} else if(diff == 2) {
			dateInfo += " 前天";
		} else {
			dateInfo += " " + DateUtils2.getWeekDay(date, "yyyyMMdd");
		}
		holder.dateText.setText(dateInfo);
		
		//使组处于展开状态 
        ExpandableListView eLV = (ExpandableListView) parent;
        // Every group is expanded each time its header is bound, so days stay open; the cast
        // requires the parent to be an ExpandableListView.
        eLV.expandGroup(groupPosition);
        
		return view;
	}

	/***********************************************************************
    /* 按子项绘制用药历史记录的子项部分
     ***********************************************************************/
	@Override
	public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
		
		DrugUseChildViewHolder holder = null;
		
		if(view == null) {
			
			mInflater = LayoutInflater.from(parent.getContext());
			view = mInflater.inflate(R.layout.listview_drug_item, null);
			
			holder = new DrugUseChildViewHolder();
			
			holder.cardView = (CardView) view.findViewById(R.id.card_view_drug);
			holder.itemsLayout = (LinearLayout) view.findViewById(R.id.llyt_drug_item);
			holder.timeText = (TextView) view.findViewById(R.id.tv_drugitem_time);
			
			view.setTag(holder);
			
		} else {
			holder = (DrugUseChildViewHolder) view.getTag();
		}
		
		// 取得对应的用药记录对象
		final DrugUse record = (DrugUse) getChild(groupPosition, childPosition);
		String drugUseId = record.getDrugUseId();
		
		// useDate must be at least twelve characters; characters 8–9 and 10–11 are joined as
		// HH:mm.
		holder.timeText.setText(record.getUseDate().substring(8, 10) + ":" + record.getUseDate().substring(10, 12));
		// The record id is stored on the time view's tag so the card's click listener can find it
		// from the clicked view.
		holder.timeText.setTag(drugUseId);
		
		List<Map> drugs = record.getDrugs();
		if (drugs != null && drugs.size() > 0) {
			// 药品数量与已有子视图数量不一致时重新生成药品列表
			if (drugs.size() != holder.itemsLayout.getChildCount()) {
				holder.itemsLayout.removeAllViews();
			}
			for (int i=0; i<drugs.size(); i++) {
				View itemView;
				if(holder.itemsLayout.getChildAt(i) != null) {
					itemView = holder.itemsLayout.getChildAt(i);
				} else {
					// mInflater is assigned only when a card or group row is inflated, so a
					// recycled card relies on an inflater set by an earlier call.
					itemView = mInflater.inflate(R.layout.tpl_drug_use, null);
					holder.itemsLayout.addView(itemView);
				}
				@SuppressWarnings("rawtypes")
				Map drug = drugs.get(i);
				// An empty drug map leaves the reused row's previous text in place. drugName,
				// spec, usage and unit must be present, because calling toString on a missing
				// value throws; useMethod is optional and shows as empty when absent.
				if (drug.size() != 0) {
					TextView drugname = (TextView) itemView.findViewById(R.id.tv_drugitem_name);
					TextView useMethod = (TextView) itemView.findViewById(R.id.tv_drugitem_use_method);
					TextView drugdose = (TextView) itemView.findViewById(R.id.tv_drugitem_dose);
					
					drugname.setText(drug.get("drugName").toString() + "  " + drug.get("spec").toString());
					useMethod.setText(drug.containsKey("useMethod")?drug.get("useMethod").toString():"");
					drugdose.setText(drug.get("usage").toString() + drug.get("unit").toString());
					itemView.setTag(drug.get("drugName").toString());
				}              
			}
		}else{
			holder.itemsLayout.removeAllViews();
		}
		// A new listener is attached on every bind and captures this bind's record, which is
		// passed as the serializable DATA extra with OPERATION set to edit.
		holder.cardView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				String drugUseId = (String) view.findViewById(R.id.tv_drugitem_time).getTag();//用药记录ID
				
				Intent intent = new Intent(mContext, DrugUseAddActivity.class);
				Bundle bundle = new Bundle();
			 	bundle.putString("OPERATION", "edit");
			    bundle.putSerializable("DATA", record);
			 
			    intent.putExtras(bundle);
			    mContext.startActivity(intent);
			}
		});
		
		return view;
	}
	
	/***********************************************************************
    /* 用药历史记录列表中的组成员对象
     ***********************************************************************/
	static class DrugUseGroupViewHolder {
		/**
		 * Header text holding the formatted day with its relative-day or weekday label.
		 */
		public TextView dateText; //日期
	}
	
	/***********************************************************************
     /* 用药历史记录列表中的用药记录子项对象
      ***********************************************************************/
	static class DrugUseChildViewHolder {
		public CardView cardView;
		/**
		 * Container that holds one tpl_drug_use row per drug in the record.
		 */
		public LinearLayout itemsLayout;
		public TextView timeText;
	}
}
