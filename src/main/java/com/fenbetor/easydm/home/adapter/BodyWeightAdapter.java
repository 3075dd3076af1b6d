/*
 * Feeds an ExpandableListView with height and weight records grouped by day. Each group key is a
 * yyyyMMdd string from the caller's TreeMap, and each group's children are the records in its
 * LinkedHashMap, in insertion order. The constructor and notifyDataSetChanged copy the keys into
 * an array and the child maps into a parallel list. Callers must therefore change the shared
 * TreeMap and then call notifyDataSetChanged before the list reads it again. Group rows show the
 * date with a relative-day or weekday label and expand themselves; child rows show height/weight,
 * time and a colored BMI with icon and level, and open the edit screen on tap.
 */
package com.fenbetor.easydm.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbetor.android.utils.DateUtils2;
import com.fenbetor.android.utils.StringUtils;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.bloodsugar.HealthIndicators;
import com.fenbetor.easydm.dict.HealthThresholds;
import com.fenbetor.easydm.home.HeightWeightAddActivity;
import com.fenbetor.easydm.model.BodyWeight;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeMap;

public class BodyWeightAdapter extends BaseExpandableListAdapter implements ExpandableListAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * This is the caller's map itself, not a copy. It is sorted ascending by key string, which for
     * yyyyMMdd keys is chronological order.
     */
    private TreeMap<String, LinkedHashMap<String, BodyWeight>> groups;
    /**
     * Snapshot of the keys of groups: entry i pairs with entry i of childMaps. Only the
     * constructor and notifyDataSetChanged rebuild the two.
     */
    private Object[] groupKeys;
    private List<LinkedHashMap<String, BodyWeight>> childMaps;

    public BodyWeightAdapter(Context context, TreeMap<String, LinkedHashMap<String, BodyWeight>> mBodyWeightGroups){
        this.context = context;
        this.groups = mBodyWeightGroups;
        this.groupKeys = (mBodyWeightGroups.keySet().toArray());
        this.childMaps = new ArrayList<LinkedHashMap<String, BodyWeight>>();
        for(Object groupName : this.groupKeys){
            this.childMaps.add(mBodyWeightGroups.get(groupName));
        }
    }

    @Override
    public int getGroupCount() {
        return groupKeys.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        LinkedHashMap<String, BodyWeight> mBodyWeight = childMaps.get(groupPosition);
        return mBodyWeight.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupKeys[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        LinkedHashMap<String, BodyWeight> mBodyWeight = childMaps.get(groupPosition);
        // Copies the values into a new array on every call and indexes it, so childPosition
        // follows the map's insertion order. Each call costs time proportional to the group's
        // size.
        return mBodyWeight.values().toArray()[childPosition];
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just the group and child positions.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return  childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // No child is selectable; taps are handled by the click listener that getChildView puts on
        // each row's layout.
        return  false;
    }

    @Override
    public void notifyDataSetChanged() {
        // Rebuilds both snapshots from the shared TreeMap before the base class notifies
        // observers, so counts and positions read during the redraw match the current map
        // contents.
        this.groupKeys = this.groups.keySet().toArray();
        this.childMaps.clear();
        for(Object groupName : groupKeys){
            this.childMaps.add(groups.get(groupName));
        }
        super.notifyDataSetChanged();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder viewHolder;
        if(convertView == null){
            inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.listview_heightweight_group,null);
            viewHolder = new GroupViewHolder();
            viewHolder.dateText = (TextView)convertView.findViewById(R.id.tv_hwrecord_date);
            convertView.setTag(viewHolder);
        } else{
            viewHolder = (GroupViewHolder)convertView.getTag();
        }

        // Characters 0–3, 4–5 and 6–7 of the yyyyMMdd key are joined as yyyy-MM-dd. A key shorter
        // than 8 characters throws StringIndexOutOfBoundsException.
        String string = groupKeys[groupPosition].toString();
        //获取当前Group的数据（记录）的日期，和当前日期做比较
        string = string.substring(0,4) + "-" + string.substring(4,6) + "-" + string.substring(6,8);

        // A day difference of 0, 1 or 2 appends the today, yesterday or day-before-yesterday
        // label. Any other value appends the weekday name from DateUtils2.getWeekDay.
        int diffDay = DateUtils2.getDayDiff(groupKeys[groupPosition].toString(), "yyyyMMdd");
        if (diffDay == 0){
            string += " 今天";
        } else if(diffDay == 1){
            string += " 昨天";
        } else if(diffDay == 2){
            string += " 前天";
        } else{
            string += " " + DateUtils2.getWeekDay(groupKeys[groupPosition].toString(), "yyyyMMdd");
        }

        viewHolder.dateText.setText(string);

        // keep every group expanded
        ExpandableListView eLV = (ExpandableListView) parent;
        // This runs on every bind, so each group the list draws is expanded again. parent must be
        // an ExpandableListView or the cast throws.
        eLV.expandGroup(groupPosition);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildViewHolder viewHolder;
        if(convertView == null){
            inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.listview_heightweight_item,null);
            viewHolder = new ChildViewHolder();
            viewHolder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.llyt_hw_item);
            viewHolder.bmiIcon = (ImageView)convertView.findViewById(R.id.img_bmi);
            viewHolder.valueText = (TextView)convertView.findViewById(R.id.tv_hw_value);
            viewHolder.timeText = (TextView)convertView.findViewById(R.id.tv_hwitem_time);
            viewHolder.bmiText = (TextView)convertView.findViewById(R.id.tv_hwitem_bmi);
            viewHolder.bmiStatusText = (TextView)convertView.findViewById(R.id.tv_bmi_status);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ChildViewHolder)convertView.getTag();
        }

        final BodyWeight record = (BodyWeight)getChild(groupPosition, childPosition);
        String bodyWeightId = record.getBodyWeightId();

        // A missing value shows as 未知. Present values are parsed as doubles and truncated, so
        // height 175.8 with weight 70.6 reads 175厘米/70公斤.
        if(StringUtils.isEmpty(record.getWeight()) && StringUtils.isEmpty(record.getHeight())){
            viewHolder.valueText.setText("未知/未知");
        }else if( StringUtils.isEmpty(record.getHeight())){
            viewHolder.valueText.setText("未知/" + new Double(record.getWeight()).intValue() + "公斤");
        }else if(StringUtils.isEmpty(record.getWeight())) {
            viewHolder.valueText.setText( new Double(record.getHeight()).intValue() + "厘米/" + "未知");
        }
        else{
            viewHolder.valueText.setText( new Double(record.getHeight()).intValue() + "厘米/" + new Double(record.getWeight()).intValue() + "公斤");
        }
        // The record id rides on the value text's tag. The line below shows measureDate characters
        // 8–9 and 10–11 as HH:mm, so that string needs at least 12 characters, laid out as
        // yyyyMMddHHmm.
        viewHolder.valueText.setTag(bodyWeightId);
        //测量日期
        viewHolder.timeText.setText(record.getMeasureDate().substring(8,10).toString() + ":" + record.getMeasureDate().substring(10,12));
        //BMI
        Float BMI = 22.0f;
        // BMI stays at the 22.0 default when either value is missing. Otherwise it is weight in
        // kilograms over height in metres squared, with height entered in centimetres: 70 and 175
        // give 70 / (30625 / 10000) = 22.857….
        if(StringUtils.isEmpty(record.getWeight()) || StringUtils.isEmpty(record.getHeight())){

        }else{
            BMI = ( Float.parseFloat(record.getWeight()) ) / (Float.parseFloat(record.getHeight()) * Float.parseFloat(record.getHeight()) / 10000);
        }
        // Rounded half-up to one decimal, so 22.857… shows as 22.9 and the default shows as 22.0.
        viewHolder.bmiText.setText( new BigDecimal(BMI).setScale(1,BigDecimal.ROUND_HALF_UP).toString() );
        //BMI颜色
        int bmiColor = HealthIndicators.bmiColor (context.getResources(), BMI);
        // The same color is applied to the level text below, so value and level always match.
        viewHolder.bmiText.setTextColor(bmiColor);

       //BMI 图标
       setBmiIcon(viewHolder,BMI.floatValue());

       viewHolder.bmiStatusText.setText(HealthIndicators.bmiLevel(BMI));
       //BMI的文字颜色
       viewHolder.bmiStatusText.setTextColor(bmiColor);

        //Item的点击事件
        viewHolder.itemLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String reordId = (String)v.findViewById(R.id.tv_hw_value).getTag();
                // Opens HeightWeightAddActivity in edit mode. The record captured for this bind is
                // passed as a Serializable under DATA.
                Intent intent = new Intent(context, HeightWeightAddActivity.class);
                Bundle data = new Bundle();
                data.putString("OPERATION","edit");
                data.putSerializable("DATA",record);
                intent.putExtras(data);
                context.startActivity(intent);
            }
        });

        return  convertView;
    }

    /**
     * 设置图标
     */
    private void setBmiIcon(ChildViewHolder viewHolder, float BMI){
        // Values below bmiUnderweight, or at or above bmiOverweight, get the high-or-low icon.
        // Values from bmiNormalMax up to bmiOverweight get the higher icon, and all others get the
        // normal icon.
        if(BMI >= HealthThresholds.bmiOverweight || BMI < HealthThresholds.bmiUnderweight){
            viewHolder.bmiIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_bmi_high_or_low));
        }else if(BMI >= HealthThresholds.bmiNormalMax && BMI < HealthThresholds.bmiOverweight){
            viewHolder.bmiIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_bmi_higher));
        }else{
            viewHolder.bmiIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_bmi_normal));
        }
        return;
    }


    /**
     * Stored in the convertView tag so a recycled row skips findViewById.
     */
    static class GroupViewHolder{
        public TextView dateText;
    }

    /**
     * Same pattern for child rows; getChildView fills every field on each bind.
     */
    static class ChildViewHolder{
        public RelativeLayout itemLayout;
        public TextView valueText;
        public TextView timeText;
        public TextView bmiText;
        public TextView bmiStatusText;
        public ImageView bmiIcon;
    }
}
