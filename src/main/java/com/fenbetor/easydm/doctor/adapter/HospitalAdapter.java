/*
 * Lists hospital names, one per row, and highlights one selected row. The caller's list is kept by
 * reference, and rows are recycled through a ViewHolder. The selection is a plain position index
 * set from outside and read in getView.
 */
package com.fenbetor.easydm.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenbetor.easydm.R;
import com.fenbetor.easydm.model.Hospital;

import java.util.List;

public class HospitalAdapter extends BaseAdapter {

    private Context mContext;
    private List<Hospital> mHospitals;

    /**
     * Defaults to 0, so the first row is highlighted until setSelectedPosition is called.
     */
    private int mSelectedPosition;
    @Override
    public Object getItem(int position) {
        return getHospital(position);
    }

    public HospitalAdapter(Context mContext, List<Hospital> mItemList) {
        this.mContext = mContext;
        this.mHospitals = mItemList;
    }

    @Override
    public int getCount() {
        return mHospitals.size();
    }

    public Hospital getHospital(int position) {
        return mHospitals.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        String item = getHospital(position).getHospitalName();
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ppw_item, null);
            viewHolder = new ViewHolder();
            viewHolder.mTextView = (TextView) convertView.findViewById(R.id.tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.mTextView.setText(item);
        // Both colors are set on every bind because a recycled row may still carry the highlight
        // from another position.
        if (mSelectedPosition == position) {
            viewHolder.mTextView.setBackgroundColor(mContext.getResources().getColor(R.color.list_selector));
        } else {
            viewHolder.mTextView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
        return convertView;
    }

    /**
     * Only stores the index; the list must be refreshed, for example with notifyDataSetChanged,
     * before the new highlight appears.
     */
    public void setSelectedPosition(int position) {
        this.mSelectedPosition = position;
    }

    class ViewHolder {
        TextView mTextView;
    }
}
