/*
 * Supplies a list view with one row per DrugType, inflating listview_drug_type rows and reusing
 * them through a holder kept in each row's tag. The row at position 0 is drawn in blue and every
 * other row in light gray, so the first entry stands out.
 */
package com.fenbetor.easydm.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbetor.easydm.R;
import com.fenbetor.easydm.model.DrugType;

import java.util.List;

public class DrugTypeAdapter extends BaseAdapter {

	private Context mContext;
	private List<DrugType> mDrugTypes;
	private LayoutInflater mInflater;

	/**
	 * mInflater is not set here; getView creates it from the parent's context the first time a row
	 * has to be inflated.
	 */
	public DrugTypeAdapter(Context context, List<DrugType> mDrugTypes) {
		this.mContext = context;
		this.mDrugTypes = mDrugTypes;
	}

	public int getCount() {
		// The list is held by reference, so a null list makes this throw and an empty list gives
		// zero rows.
		return mDrugTypes.size();
	}

	public Object getItem(int position) {
		return mDrugTypes.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup viewGroup) {

		DrugTypeViewHolder holder = null;

		// A recycled view already carries its holder in the tag, so inflation and view lookups run
		// only for new rows.
		if (view == null) {

			mInflater = LayoutInflater.from(viewGroup.getContext());
			view = mInflater.inflate(R.layout.listview_drug_type, null);

			holder = new DrugTypeViewHolder();

			holder.layout = (RelativeLayout) view
					.findViewById(R.id.llyt_drug_type);
			holder.nameText = (TextView) view.findViewById(R.id.tv_drug_type);

			view.setTag(holder);

		} else {
			holder = (DrugTypeViewHolder) view.getTag();
		}

		// The color is set on every bind, not just at inflation, because a recycled row that last
		// showed position 0 would otherwise keep the blue at another position.
		if (position == 0) {
			holder.nameText.setTextColor(mContext.getResources().getColor(
					R.color.text_blue));
		} else {
			holder.nameText.setTextColor(mContext.getResources().getColor(
					R.color.text_gray_light));
		}

		holder.nameText.setText(mDrugTypes.get(position).getName());
		return view;
	}

	static class DrugTypeViewHolder {
		public RelativeLayout layout;
		public TextView nameText;
	}
}
