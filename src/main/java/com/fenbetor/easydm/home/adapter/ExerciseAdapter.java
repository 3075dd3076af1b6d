/*
 * Backs an expandable list of exercise records grouped by day. Sorted TreeMap keys become the
 * groups and each group's LinkedHashMap values become its children, read through key and map
 * snapshots that are refreshed only by notifyDataSetChanged. Each child is drawn in one of two
 * modes chosen by the record's sport id. A regular exercise row opens ExerciseAddActivity for
 * editing when tapped, while a sport id of "#" marks a step-count summary showing steps, distance
 * and calories. Group headers show the key as a dotted date and keep their group expanded.
 */
package com.fenbetor.easydm.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbetor.easydm.R;
import com.fenbetor.easydm.home.ExerciseAddActivity;
import com.fenbetor.easydm.model.Exercise;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeMap;

/** 运动记录的分组list*/
public class ExerciseAdapter extends BaseExpandableListAdapter implements ExpandableListAdapter {
	
	/** 上下文 */
	private Context mContext;
    /** 运动记录Map */
    private TreeMap<String, LinkedHashMap<String, Exercise>> mSportGroups;
    /** 运动记录分组Key集合 */
    private Object[] mGroupKeys;
    /** 运动记录分组List */
    private List<LinkedHashMap<String, Exercise>> mGroupLists;
    
    public ExerciseAdapter(Context context, TreeMap<String, LinkedHashMap<String, Exercise>> sportGroups) {
		mContext = context;
		this.mSportGroups = sportGroups;
		// Keys are snapshotted in the TreeMap's ascending order, so index i in mGroupKeys and in
		// mGroupLists refers to the same day.
		mGroupKeys = sportGroups.keySet().toArray();
		mGroupLists = new ArrayList<LinkedHashMap<String, Exercise>>();
		for (Object group : mGroupKeys) {
			mGroupLists.add(sportGroups.get(group));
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
		LinkedHashMap mExercise = (LinkedHashMap) mGroupLists.get(groupPosition);
		// Each call copies the group's values into a new array, so lookup time grows with group
		// size; order follows insertion into the LinkedHashMap.
		return mExercise.values().toArray()[childPosition];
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
		// Rows are not selectable as list items; the regular exercise row handles its own clicks
		// in getChildView.
		return false;
	}
	
	@Override
	public void notifyDataSetChanged() {
		// Both snapshots are rebuilt before observers are told to redraw; without this, added or
		// removed days would not change the group count.
		mGroupKeys = mSportGroups.keySet().toArray();
		mGroupLists.clear();
		for (Object group : mGroupKeys) {
			mGroupLists.add(mSportGroups.get(group));
		}
		
		super.notifyDataSetChanged();
	}
	
	/***********************************************************************
    /* 按组绘制运动记录的首项（时间）部分
     ***********************************************************************/
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
		
		ExerciseGroupViewHolder holder = null;
		
		if(view == null) {
			
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			view = inflater.inflate(R.layout.listview_sport_group, null);
			
			holder = new ExerciseGroupViewHolder();
			
			holder.dateText = (TextView)view.findViewById(R.id.tv_sportrecord_date);
			
			view.setTag(holder);
		} else {
			holder = (ExerciseGroupViewHolder)view.getTag();
		}
		
		String date = mGroupKeys[groupPosition].toString();
		// Keys must be at least eight characters in yyyyMMdd form and are shown as yyyy.MM.dd; a
		// shorter key makes substring throw.
		String dateInfo = date.substring(0, 4) + "." + date.substring(4, 6) + "." + date.substring(6, 8);
	
		holder.dateText.setText(dateInfo);
		
		//使组处于展开状态 
        ExpandableListView eLV = (ExpandableListView) parent;
        // The group is expanded on every header bind, which keeps all days open; the cast requires
        // the parent to be an ExpandableListView.
        eLV.expandGroup(groupPosition);
		
		return view;
	}

	/***********************************************************************
    /* 按运动数据子项绘制运动记录的子项部分
     ***********************************************************************/
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
		
        // The inflater is fetched on every call but used only when no recycled view is supplied.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		ExerciseChildViewHolder holder = null;
		
		if(view == null) {
			// One layout holds both the exercise row and the step summary, and visibility decides
			// which one shows.
			view = inflater.inflate(R.layout.listview_sport_item, null);
			
			holder = new ExerciseChildViewHolder();
			
			// 运动记录子项
			holder.itemLayout = (RelativeLayout)view.findViewById(R.id.rlyt_sport_item);
			holder.nameText = (TextView)view.findViewById(R.id.tv_sportitem_name);
			holder.durationText = (TextView)view.findViewById(R.id.tv_sportitem_timelong);
			holder.timeText = (TextView)view.findViewById(R.id.tv_sportitem_time);
			holder.caloriesText = (TextView)view.findViewById(R.id.tv_sportitem_burncalories);
			
			// 运动记步数
			holder.stepLayout = (LinearLayout)view.findViewById(R.id.llyt_step_item);
			holder.stepsText = (TextView)view.findViewById(R.id.tv_steps);
			holder.milesText = (TextView)view.findViewById(R.id.tv_step_miles);
			holder.stepCaloriesText = (TextView)view.findViewById(R.id.tv_steps_carlories);
			holder.dividerView = view.findViewById(R.id.view_dividing_line);
			
			view.setTag(holder);
			
		} else {
			holder = (ExerciseChildViewHolder)view.getTag();
		}
		
		// 取得对应的运动记录对象
		final Exercise record = (Exercise) getChild(groupPosition, childPosition);
        
		// Calling equals on the "#" literal means a null sport id takes the regular exercise
		// branch instead of throwing.
		if(!"#".equals(record.getSportId())) {
			String sportId = record.getExerciseId();
			
			// Both layouts' visibility is set in each branch because a recycled row may last have
			// shown the other mode.
			holder.itemLayout.setVisibility(View.VISIBLE);
			holder.stepLayout.setVisibility(View.GONE);
			
			holder.nameText.setText(record.getSportName());
			holder.nameText.setTag(sportId);
			
			// Duration and calories are passed to string resources used as format patterns, so
			// each value must suit its pattern's placeholder.
			holder.durationText.setText(String.format(mContext.getString(R.string.minutes), record.getSportDuration()));
			// sportDate must be at least twelve characters; characters 8–9 and 10–11 are joined
			// with a full-width colon.
			holder.timeText.setText(record.getSportDate().substring(8, 10) + "：" + record.getSportDate().substring(10, 12));
			holder.caloriesText.setText(String.format(mContext.getString(R.string.thousand_calorees), record.getBurnCalories()));
			
			//点击记录跳转到修改页面
			holder.itemLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					String sportId = (String) view.findViewById(R.id.tv_sportitem_name).getTag();
				 
					Intent intent = new Intent(mContext, ExerciseAddActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("OPERATION", "edit");
				    bundle.putSerializable("DATA", record);
				 
				    intent.putExtras(bundle);
				    mContext.startActivity(intent);
				}
			});
		} else {
			// The step branch sets no click listener, but a recycled row may keep one on the
			// hidden item layout.
			holder.itemLayout.setVisibility(View.GONE);
			holder.stepLayout.setVisibility(View.VISIBLE);
			
			// The divider shows only when the day has another record besides the step summary;
			// with a single child it is hidden.
			if(getChildrenCount(groupPosition) <= 1) {
				holder.dividerView.setVisibility(View.GONE);
			} else {
				holder.dividerView.setVisibility(View.VISIBLE);
			}
			
			holder.stepsText.setText(String.format(mContext.getString(R.string.steps), record.getSportSteps()));
			try {
				// The distance is converted to BigDecimal and rounded half-up to two places, so a
				// value of 3.456 shows as 3.46; any exception during conversion shows 0 instead.
				BigDecimal milesBigDecimal = new BigDecimal(record.getSportDistance());
				holder.milesText.setText(String.format(mContext.getString(R.string.steps_miles), milesBigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP)));
			} catch (Exception e){
				e.printStackTrace();
				holder.milesText.setText(String.format(mContext.getString(R.string.steps_miles), "0"));
			}
			
			
			try {
				// Calories are parsed as a float and truncated toward zero, so "152.8" shows as
				// 152; a null or non-numeric value throws and the catch shows 0.
				holder.stepCaloriesText.setText(String.format(mContext.getString(R.string.steps_calories), Integer.valueOf((int) Float.parseFloat(record.getBurnCalories()))));
			}catch (Exception e) {
				e.printStackTrace();
				holder.stepCaloriesText.setText(String.format(mContext.getString(R.string.steps_calories), 0));
			}
			
		}
		
		return view;
	}
	
	/***********************************************************************
    /* 运动记录列表中的组成员对象
     ***********************************************************************/
	static class ExerciseGroupViewHolder {
		public TextView dateText; // 日期
	}
	
	/***********************************************************************
     /* 运动记录列表中的运动记录子项对象
      ***********************************************************************/
	static class ExerciseChildViewHolder {
		/**
		 * Fields from here to caloriesText belong to the regular exercise row.
		 */
		public RelativeLayout itemLayout;
		public TextView nameText;
		public TextView durationText;
		public TextView timeText;
		public TextView caloriesText;
		
		/**
		 * Fields from here down belong to the step-count summary; dividerView separates it from
		 * the day's other records.
		 */
		public LinearLayout stepLayout;
		public TextView stepsText;
		public TextView milesText;
		public TextView stepCaloriesText;
		public View dividerView;
	}
}
