/*
 * Offers two fixed sort choices, default order and order by recommendation index, as rows of the
 * same item layout the hospital list uses, and highlights the selected one.
 */
package com.fenbetor.easydm.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenbetor.easydm.R;

import java.util.ArrayList;
import java.util.List;

public class SortOptionAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mOptions;

    /**
     * Starts at 0, so the default-order row is highlighted at first.
     */
    private int mSelectedPosition;
    @Override
    public Object getItem(int position) {
        return getOption(position);
    }

    public SortOptionAdapter(Context mContext) {
        this.mContext = mContext;
        // Order matters: position 0 is default order and 1 is recommendation order, matching
        // getOption and the selection index.
        mOptions = new ArrayList<String>();
        mOptions.add("默认排序");
        mOptions.add("按推荐指数排序");
    }

    @Override
    public int getCount() {
        return mOptions.size();
    }

    public String getOption(int position) {
        return mOptions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        String item = getOption(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ppw_item, null);
            viewHolder = new ViewHolder();
            viewHolder.mTextView = (TextView) convertView.findViewById(R.id.tv);
            convertView.setTag(viewHolder);
            } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.mTextView.setText(item);
        // Both colors are set on every bind so a recycled row drops a stale highlight.
        if (mSelectedPosition == position) {
            viewHolder.mTextView.setBackgroundColor(mContext.getResources().getColor(R.color.list_selector));
        } else {
            viewHolder.mTextView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
        return convertView;
}

    /**
     * Only stores the index; the list must be redrawn before the highlight moves.
     */
    public void setSelectedPosition(int position) {
        this.mSelectedPosition = position;
    }

    class ViewHolder {
        TextView mTextView;
    }
}
