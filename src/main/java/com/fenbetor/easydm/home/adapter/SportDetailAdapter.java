/*
 * Lists sports as a name plus "calories/minutes" text. The three-argument constructor shows the
 * given list, cast per row to SportFreq or to Sport according to the flag. The two-argument
 * constructor starts with no visible rows, keeps a copy of all items, and relies on filter to fill
 * the visible list with matching Sport items.
 */
package com.fenbetor.easydm.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenbetor.easydm.R;
import com.fenbetor.easydm.model.Sport;
import com.fenbetor.easydm.model.SportFreq;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SportDetailAdapter extends BaseAdapter {

    private Context context;
    /**
     * The visible rows. In filter mode this is a list owned by the adapter, which filter clears
     * and refills.
     */
    private List items;
    /**
     * Set only by the two-argument constructor, so filter needs that constructor.
     */
    private ArrayList allItems;
    private LayoutInflater inflater;
    private boolean isFreq;


    public SportDetailAdapter(Context context, List<?> list, boolean isfreq) {
        super();

        this.context = context;
        this.items = list;
        this.isFreq = isfreq;
    }

    /**
     * isFreq keeps its default of false here, so rows are read as Sport, matching what filter
     * expects.
     */
    public SportDetailAdapter(Context context, List list) {
        super();

        this.context = context;
        this.items = new ArrayList();
        allItems = new ArrayList();
        allItems.addAll(list);
    }


    /**
     * 设置适配器必须实现的四个方法
     */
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
        ViewHolder viewHolder = null;

        if (convertView == null) {
            //获取每一个Item布局
            inflater = LayoutInflater.from(parent.getContext());
            // Inflated without a parent, so layout parameters come from the layout's defaults.
            convertView = inflater.inflate(R.layout.listview_sport_detail, null);
            viewHolder = new ViewHolder();
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_sportitem_name);
            viewHolder.valueText = (TextView) convertView.findViewById(R.id.tv_sportitem_value);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The flag decides the cast for every row. A list holding the other type throws
        // ClassCastException.
        if (!isFreq) {
            viewHolder.nameText.setText(((Sport) items.get(position)).getName());
            viewHolder.valueText.setText(((Sport) items.get(position)).getBurnCalories().toString()
                    + "千卡/" + ((Sport) items.get(position)).getSportTime().toString() + "分钟");
        } else {
            viewHolder.nameText.setText(((SportFreq) items.get(position)).getName());
            viewHolder.valueText.setText(((SportFreq) items.get(position)).getBurnCalories().toString()
                    + "千卡/" + ((SportFreq) items.get(position)).getSportTime().toString() + "分钟");
        }

        return convertView;
    }


    /**
     * 作用：主要用于获取视图对象的布局组件
     * ViewHolder 静态类
     */
    static class ViewHolder {
        public TextView nameText;
        public TextView valueText;
    }


    /**
     * Matches case-insensitively, using the default locale, against the name or the sport type
     * name. For example, "run" matches "Running". An empty query leaves the visible list empty
     * rather than showing all items.
     */
    public void filter(String charText) {
        String lowerText = charText.toLowerCase(Locale.getDefault());
        items.clear();
        if (lowerText.length() > 0) {
            for (Object item : allItems) {
                if (((Sport) item).getName().toLowerCase(Locale.getDefault()).contains(lowerText) ||
                        ((Sport) item).getSportTypeName().toLowerCase(Locale.getDefault())
                                .contains(lowerText)) {
                    items.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }
}
