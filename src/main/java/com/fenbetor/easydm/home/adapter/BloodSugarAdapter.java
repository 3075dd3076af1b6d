/*
 * Adapts a map of day keys to per-day blood-sugar records for an ExpandableListView, one group per
 * day and one child per measurement. The constructor and notifyDataSetChanged copy the keys into
 * groupKeys and the inner maps into groupChildren, and every position lookup goes through those
 * parallel copies, so changes to the map show only after notifyDataSetChanged. For each child,
 * applyMealType turns the record's monitor time code into an icon and a premeal or aftermeal type,
 * which then drives the value colour. Tapping a child opens BloodSugarAddActivity in edit mode
 * with the date, a point name, the meal type for codes 01 to 06, and the record.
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
import com.fenbetor.easydm.home.BloodSugarAddActivity;
import com.fenbetor.easydm.model.BloodSugar;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeMap;

/**
 * 血糖历史记录的adapter
 */
public class BloodSugarAdapter extends BaseExpandableListAdapter implements ExpandableListAdapter {

    /**
     * Caches the date TextView in the group view's tag for reuse on recycled views.
     */
    static class GroupViewHolder {
        public TextView dateText;
    }

    /**
     * Holds the row widgets in the row's tag; pointIcon is rewritten on every bind by
     * applyMealType.
     */
    static class ChildViewHolder {
        public RelativeLayout itemLayout;
        public TextView valueText;
        public TextView timeText;
        public TextView pointText;
        public ImageView pointIcon;

    }
    private Context context;
    /**
     * Held by reference to the caller's map; it is read again only in notifyDataSetChanged.
     */
    private TreeMap<String, LinkedHashMap<String, BloodSugar>> bloodSugarGroups;
    private LayoutInflater inflater;
    /**
     * Keys in the map's iteration order; index i pairs with groupChildren.get(i).
     */
    private Object[] groupKeys;
    private List<LinkedHashMap<String, BloodSugar>> groupChildren;

    /**
     * Builds both snapshots from the given map; an empty map gives zero groups.
     */
    public BloodSugarAdapter(Context context,TreeMap<String, LinkedHashMap<String, BloodSugar>> mBloodSugarGroups) {
        bloodSugarGroups =  mBloodSugarGroups;
        this.context = context;
        groupKeys = mBloodSugarGroups.keySet().toArray();
        groupChildren = new ArrayList<LinkedHashMap<String,BloodSugar>>();

        for (Object group : groupKeys) {
            groupChildren.add(mBloodSugarGroups.get(group));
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
        LinkedHashMap<String, BloodSugar> mBloodSugar =  groupChildren.get(groupPosition);
        // Copies the inner map's values into a new array on each call and picks by index, so child
        // order follows the inner map's iteration order.
        return mBloodSugar.values().toArray()[childPosition];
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup viewGroup) {

        GroupViewHolder viewHolder;


        if (convertView == null) {
            inflater = LayoutInflater.from(viewGroup.getContext());
            convertView = inflater.inflate(R.layout.listview_bloodsugar_group, null);

            viewHolder = new GroupViewHolder();
            viewHolder.dateText = (TextView) convertView.findViewById(R.id.tv_bloodsugar_date);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }

        //设置组布局的各种内容
        String date = groupKeys[groupPosition].toString();
        // The key must be at least eight characters in yyyyMMdd layout; characters 0–3, 4–5 and
        // 6–7 are joined with hyphens, and a shorter key throws StringIndexOutOfBoundsException.
        String dateInfo = date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);


        // A difference of 0, 1 or 2 picks the today, yesterday or day-before word; any other
        // value, negative ones included, gets the weekday name.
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

        ExpandableListView eLV = (ExpandableListView) viewGroup;
        // Expands each group as it is drawn, so days always show their readings; the cast needs an
        // ExpandableListView parent.
        eLV.expandGroup(groupPosition);
        return convertView;

    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup viewGroup) {

        ChildViewHolder viewHolder;

        if (convertView == null) {
            inflater = LayoutInflater.from(viewGroup.getContext());
            // Inflates only when no recycled view is offered; otherwise the holder from the tag is
            // reused.
            convertView = inflater.inflate(R.layout.listview_boodsugar_item, null);

            viewHolder = new ChildViewHolder();
            viewHolder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.rlyt_bloodsugar_item);
            viewHolder.valueText = (TextView) convertView.findViewById(R.id.tv_bloodsugar_value);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_measure_time);
            viewHolder.pointText = (TextView) convertView.findViewById(R.id.tv_measure_point);
            viewHolder.pointIcon = (ImageView) convertView.findViewById(R.id.iv_measure_point);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }

        //设置子项布局的各种内容
        final BloodSugar record = (BloodSugar) getChild(groupPosition, childPosition);
        String bloodSugarId = record.getBloodSugarId();
        // This also sets the icon as a side effect, so it must run for every bind to overwrite a
        // recycled icon.
        final String mealType = applyMealType(viewHolder,record);
        // The meal type from applyMealType picks the range used for colouring; a value that is not
        // numeric throws NumberFormatException.
        int color = HealthIndicators.bloodSugarColor(context.getResources(), Float.parseFloat(record.getMeasureValue()), mealType);
        viewHolder.valueText.setText(record.getMeasureValue());
        viewHolder.valueText.setTextColor(color);
        // Stores the record id on the value TextView as a tag.
        viewHolder.valueText.setTag(bloodSugarId);
        // Characters 8–9 and 10–11 of the measure date become hour and minute, so characters 8–11
        // of 1845 show as 18:45.
        viewHolder.timeText.setText(record.getMeasureDate().substring(8, 10) + ":" + record.getMeasureDate().substring(10, 12));
        // Shows the record's own monitor time text; the code is used only for the icon and for
        // what the click passes on.
        viewHolder.pointText.setText(record.getMonitorTime());

        //子项布局的点击事件  把记录传到编辑界面
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到血糖编辑页面
                String mid = (String) v.findViewById(R.id.tv_bloodsugar_value).getTag();
                Intent intent = new Intent(context, BloodSugarAddActivity.class);
                Bundle mBundle = new Bundle();
                // Rebuilds the date as year-month-day from the first eight characters of the
                // measure date.
                String date = record.getMeasureDate().substring(0, 4) + "-" + record.getMeasureDate().substring(4, 6) + "-" + record.getMeasureDate().substring(6, 8);
                mBundle.putString("DATE",date);

                String monitorTimeCode = record.getMonitorTimeCode();
                // Codes 01 and 02 map to breakfast, 03 and 04 to lunch, 05 and 06 to dinner, 07 to
                // bedtime, 08 to random and 11 to daybreak; any other code adds no POINT, and a
                // null code throws NullPointerException in a String switch.
                switch (monitorTimeCode){
                    case "01":
                        mBundle.putString("POINT","breakfast");
                        break;
                    case "02":
                        mBundle.putString("POINT","breakfast");
                        break;
                    case "03":
                        mBundle.putString("POINT","lunch");
                        break;
                    case "04":
                        mBundle.putString("POINT","lunch");
                        break;
                    case "05":
                        mBundle.putString("POINT","dinner");
                        break;
                    case "06":
                        mBundle.putString("POINT","dinner");
                        break;
                    case "07":
                        mBundle.putString("POINT","bedtime");
                        break;
                    case "08":
                        mBundle.putString("POINT","random");
                        break;
                    case "11":
                        mBundle.putString("POINT","daybreak");
                        break;
                }

                mBundle.putString("OPERATION", "edit");

                // MEAL only for the meal points 01–06; bedtime, random and daybreak go without it
                if(monitorTimeCode.compareTo("01") >= 0 && monitorTimeCode.compareTo("06") <= 0){
                    mBundle.putString("MEAL",mealType);
                }
                mBundle.putSerializable("DATA",record);

                intent.putExtras(mBundle);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are not selectable; taps are handled only by the layout's click listener.
        return false;
    }

    @Override
    public void notifyDataSetChanged() {
        // Both snapshots are rebuilt before super is called, so the counts the list asks for next
        // already match the map.
        groupKeys = bloodSugarGroups.keySet().toArray();
        groupChildren.clear();

        for(Object group : groupKeys) {
            groupChildren.add(bloodSugarGroups.get(group));
        }
        super.notifyDataSetChanged();
    }


    /**
     * Sets the point icon and returns the meal type used for colouring. Codes 01, 03 and 05 give
     * premeal, with 01 using its own icon; 02, 04, 06, 07, 08 and 11 give aftermeal. Any other
     * code falls to the last branch: premeal with the pre-meal icon. A null code throws
     * NullPointerException at the first equals.
     */
    private String applyMealType(ChildViewHolder viewHolder,BloodSugar record){
        String mealType;
        if(record.getMonitorTimeCode().equals("01")){
            viewHolder.pointIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_limosis));
            mealType = "premeal";
        }else if(record.getMonitorTimeCode().equals("03")
                    ||record.getMonitorTimeCode().equals("05")){
                viewHolder.pointIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_pre_meal));
                mealType = "premeal";
        }else if(record.getMonitorTimeCode().equals("02")
                ||record.getMonitorTimeCode().equals("04")
                ||record.getMonitorTimeCode().equals("06")){
            viewHolder.pointIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_after_meal));
            mealType = "aftermeal";
        }else if(record.getMonitorTimeCode().equals("08")){
                viewHolder.pointIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_random));
                mealType = "aftermeal";
        }else if(record.getMonitorTimeCode().equals("11")){
                viewHolder.pointIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_daybreak));
                mealType = "aftermeal";
        }else if(record.getMonitorTimeCode().equals("07")){
                viewHolder.pointIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_shuiqian));
                mealType = "aftermeal";
        }else{
            viewHolder.pointIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_pre_meal));
            mealType = "premeal";
        }
        return mealType;
    }


}
