/*
 * Adapts a map of day keys to per-day blood-pressure records for an ExpandableListView, with one
 * group per key and one child per record. The constructor and notifyDataSetChanged copy the map's
 * keys into groupKeys and the matching inner maps into groupChildren, so list positions index
 * those two parallel structures and not the map itself. After changing the map, a caller must call
 * notifyDataSetChanged before the list shows the change. getGroupView labels each day with a
 * relative-day word or a weekday, getChildView colours the readings and sets the status through
 * applyStatusColor, and tapping a child opens BloodPressureAddActivity in edit mode for that
 * record.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbetor.android.utils.DateUtils2;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.bloodsugar.HealthIndicators;
import com.fenbetor.easydm.dict.HealthThresholds;
import com.fenbetor.easydm.home.BloodPressureAddActivity;
import com.fenbetor.easydm.model.BloodPressure;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeMap;

/**
 * 血压历史记录的adapter
 */
public class BloodPressureAdapter extends BaseExpandableListAdapter implements ExpandableListAdapter {

    /**
     * Caches the date TextView in the group view's tag, so a recycled group view skips
     * findViewById.
     */
    static class GroupViewHolder {
        public TextView dateText;

    }

    /**
     * Caches every child widget in the child view's tag, so a recycled row is rebound without
     * another findViewById lookup.
     */
    static class ChildViewHolder {
        public RelativeLayout itemLayout;
        public TextView sbpText;
        public TextView dbpText;
        public TextView statusText;
        public ImageView statusIcon;
        public TextView heartRateText;
        public TextView timeText;

    }

    private Context context;
    /**
     * Held by reference to the caller's map; it is read again only in notifyDataSetChanged.
     */
    private TreeMap<String, LinkedHashMap<String, BloodPressure>> bloodPressureGroups;
    private LayoutInflater inflater;
    /**
     * Keys in the map's iteration order; index i pairs with groupChildren.get(i).
     */
    private Object[] groupKeys;
    /**
     * Inner maps in the same order as groupKeys; each inner map's iteration order decides the
     * order of its children.
     */
    private List<LinkedHashMap<String, BloodPressure>> groupChildren;


    /**
     * Builds both snapshots from the given map; an empty map gives zero groups.
     */
    public BloodPressureAdapter(Context context, TreeMap<String, LinkedHashMap<String, BloodPressure>> mBloodPressureGroups) {
        this.context = context;
        bloodPressureGroups = mBloodPressureGroups;
        groupKeys = mBloodPressureGroups.keySet().toArray();
        groupChildren = new ArrayList<LinkedHashMap<String, BloodPressure>>();

        for (Object group : groupKeys) {
            groupChildren.add(mBloodPressureGroups.get(group));
        }
    }

    @Override
    public int getGroupCount() {
        return groupKeys.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groupChildren.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupKeys[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        LinkedHashMap<String, BloodPressure> mBloodPressure = groupChildren.get(groupPosition);
        // Copies the inner map's values into a new array on every call and picks by index, so each
        // call costs time in proportion to the group's size.
        return mBloodPressure.values().toArray()[childPosition];
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is only the index within its group, so children of different groups can share an
        // id.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are not selectable; taps are handled by the click listener that getChildView sets
        // on each row's layout.
        return false;
    }

    @Override
    public void notifyDataSetChanged() {
        // Both snapshots are rebuilt before super is called, so the counts the list asks for next
        // already match the map.
        groupKeys = bloodPressureGroups.keySet().toArray();
        groupChildren.clear();

        for (Object group : groupKeys) {
            groupChildren.add(bloodPressureGroups.get(group));
        }

        super.notifyDataSetChanged();
    }

    /**
     * 组布局初始化
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        GroupViewHolder viewHolder;


        // Inflates only when no recycled view is offered; otherwise the holder stored in the tag
        // is reused.
        if (convertView == null) {
            inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.listview_bloodpressure_group, null);

            viewHolder = new GroupViewHolder();
            viewHolder.dateText = (TextView) convertView.findViewById(R.id.tv_bprecord_date);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }

        //设置组布局的各种内容
        String date = groupKeys[groupPosition].toString();
        // The key must hold at least eight characters laid out as yyyyMMdd; characters 0–3, 4–5
        // and 6–7 are joined with hyphens, and a shorter key throws
        // StringIndexOutOfBoundsException.
        String dateInfo = date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);


        // A difference of 0, 1 or 2 picks the today, yesterday or day-before word; any other
        // value, including a negative one, gets the weekday name.
        int diff = DateUtils2.getDayDiff(date, "yyyyMMdd");
        if (diff == 0) {
            dateInfo = dateInfo + " 今天";
        } else if (diff == 1) {
            dateInfo = dateInfo + " 昨天";
        } else if (diff == 2) {
            dateInfo = dateInfo + " 前天";
        } else {
            dateInfo = dateInfo + " " + DateUtils2.getWeekDay(date, "yyyyMMdd");
        }

        viewHolder.dateText.setText(dateInfo);

        ExpandableListView eLV = (ExpandableListView) parent;
        // Expands the group each time it is drawn, so groups always show their children; this cast
        // needs the parent to be an ExpandableListView.
        eLV.expandGroup(groupPosition);
        return convertView;
    }

    /**
     * 子项布局初始化
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder viewHolder;


        if (convertView == null) {
            inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.listview_bloodpressure_item, null);

            viewHolder = new ChildViewHolder();
            viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rlyt_bloodpressure_item);
            viewHolder.statusIcon = (ImageView) convertView.findViewById(R.id.img_bp);
            viewHolder.statusText = (TextView) convertView.findViewById(R.id.tv_bp_status);
            viewHolder.sbpText = (TextView) convertView.findViewById(R.id.tv_sbp);
            viewHolder.dbpText = (TextView) convertView.findViewById(R.id.tv_dbp);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_bpitem_time);

            viewHolder.heartRateText = (TextView) convertView.findViewById(R.id.tv_heart_rate);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }

        //设置子项布局的各种内容
        final BloodPressure record = (BloodPressure) getChild(groupPosition, childPosition);
        String bloodPressureId = record.getBloodPressureId();
        // Readings are kept as strings and parsed to float for the colour lookup; the "SBP" and
        // "DBP" arguments choose which scale HealthIndicators applies, and non-numeric text throws
        // NumberFormatException.
        int sbpColor = HealthIndicators.bloodPressureColor(context.getResources(), Float.parseFloat(record.getSbp()), "SBP");
        int dbpColor = HealthIndicators.bloodPressureColor(context.getResources(), Float.parseFloat(record.getDbp()), "DBP");
        viewHolder.sbpText.setText(record.getSbp());
        viewHolder.sbpText.setTextColor(sbpColor);
        viewHolder.dbpText.setText(record.getDbp());
        viewHolder.dbpText.setTextColor(dbpColor);
        viewHolder.sbpText.setTag(bloodPressureId);
        // Characters 8–9 and 10–11 of the measure date become hour and minute, so a value whose
        // characters 8–11 are 0730 shows as 07:30.
        viewHolder.timeText.setText(record.getMeasureDate().substring(8, 10) + ":" + record.getMeasureDate().substring(10, 12));

        // A null or empty heart rate shows the fallback text instead of a count.
        if (record.getHeartRate() != null && record.getHeartRate().length() > 0) {
            viewHolder.heartRateText.setText(record.getHeartRate() + "次/分钟");
        } else {
            viewHolder.heartRateText.setText("未知");
        }

        // Status is decided on the integer values of both readings.
        applyStatusColor(viewHolder,Integer.parseInt(record.getSbp()),Integer.parseInt(record.getDbp()));

        //子项布局的点击事件  把记录传到编辑界面
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到血压编辑页面
                String mid = (String) v.findViewById(R.id.tv_sbp).getTag();
                Intent intent = new Intent(context, BloodPressureAddActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("OPERATION", "edit");
                mBundle.putSerializable("DATA",record);
                intent.putExtras(mBundle);
                context.startActivity(intent);
            }
        });
        return convertView;
    }


    /**
     * 颜色状态调整
     */
    private void applyStatusColor(ChildViewHolder viewHolder,int sbp,int dbp){
        // Either reading above its limit makes the status high; a reading equal to its limit still
        // counts as normal.
        if(sbp >  HealthThresholds.systolicBpLimit
                || dbp > HealthThresholds.diastolicBpLimit){
            viewHolder.statusText.setText("高");
            viewHolder.statusText.setTextColor(context.getResources().getColor(R.color.sugar_red));
            viewHolder.statusIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_bp_high));
        }else{
            viewHolder.statusText.setText("正常");
            viewHolder.statusText.setTextColor(context.getResources().getColor(R.color.sugar_green));
            viewHolder.statusIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_bp_normal));
        }
    }
}
