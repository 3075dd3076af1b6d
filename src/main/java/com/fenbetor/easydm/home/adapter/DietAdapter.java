package com.fenbetor.easydm.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.fenbetor.easydm.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 推荐食谱：餐次为组，食物为子项。持有调用方的 map，数据变化后 notifyDataSetChanged 即可。
 */
public class DietAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * The caller's map is held by reference, so changing it and calling notifyDataSetChanged
     * updates the list.
     */
    private Map<String, List<String>> dietMap;

    public DietAdapter(Context context, Map<String, List<String>> dietMap) {
        this.context = context;
        this.dietMap = dietMap;
    }

    private String getMeal(int groupPosition) {
        // Group order follows the map's key iteration, so the caller's map type decides meal
        // order. A new list is built on every call.
        return new ArrayList<String>(dietMap.keySet()).get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return dietMap.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A meal key mapped to null throws here.
        return dietMap.get(getMeal(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getMeal(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return dietMap.get(getMeal(groupPosition)).get(childPosition);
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
        // The ids are plain positions, so they are not stable across data changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_diet_plan_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_diet_meal)).setText(getMeal(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_diet_plan_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_diet_food)).setText((String) getChild(groupPosition, childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
