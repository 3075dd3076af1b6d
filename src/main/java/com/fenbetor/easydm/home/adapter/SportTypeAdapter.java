/*
 * Lists sport type names in a ListView, reusing rows through a ViewHolder kept in the view's tag.
 * The first row's text is blue and every other row is light gray.
 */
package com.fenbetor.easydm.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenbetor.easydm.R;
import com.fenbetor.easydm.model.SportType;

import java.util.List;

public class SportTypeAdapter extends BaseAdapter {
    private Context context;
    private List<SportType> sportTypes;
    /**
     * Refreshed from the parent's context each time a new row is inflated.
     */
    private LayoutInflater inflater;

    public SportTypeAdapter (Context context, List<SportType> list) {
        super();

        this.context = context;
        this.sportTypes = list;
    }

    @Override
    public int getCount() {
        return sportTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return sportTypes.get(position);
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
            inflater= LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.listview_sport_type, null);
            viewHolder=new ViewHolder();
            viewHolder.nameText =(TextView)convertView.findViewById(R.id.tv_sport_type);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder) convertView.getTag();
        }

        // Both branches set a color, because a recycled row that once was row 0 would otherwise
        // stay blue.
        if (position == 0) {
            viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.text_blue));
        } else {
            viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.text_gray_light));
        }
        viewHolder.nameText.setText(sportTypes.get(position).getName());

        return convertView;
    }

    /**
     * 作用：主要用于获取视图对象的布局组件
     * ViewHolder 静态类
     */
    static class ViewHolder {
        public TextView nameText;
    }
}
