package com.fenbetor.easydm.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetor.android.BaseFragment;
import com.fenbetor.easydm.home.BiochemicalIndicatorAddActivity;
import com.fenbetor.easydm.home.BiochemicalIndicatorDetailActivity;
import com.fenbetor.easydm.model.LabItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 某项检验指标的全部记录（新的在前），点击一条进入编辑
 */
public class BiochemicalIndicatorListViewFragment extends BaseFragment {
    private ListView listView;
    private BaseAdapter adapter;

    public BiochemicalIndicatorListViewFragment() {
    }

    /**
     * While the fragment is detached this returns an empty list, so the adapter reports zero rows
     * instead of failing. When attached, the host must be a BiochemicalIndicatorDetailActivity or
     * the cast throws.
     */
    private List<LabItem> getItems() {
        return getActivity() == null ? new ArrayList<LabItem>() : ((BiochemicalIndicatorDetailActivity) getActivity()).getItems();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        // The adapter keeps no copy of the records. Every call reads the activity's list again, so
        // refreshList after the activity changes that list is enough.
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return getItems().size();
            }

            @Override
            public Object getItem(int position) {
                return getItems().get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
                }
                LabItem item = getItems().get(position);
                // A check date of 8 or more characters is shown as yyyy-MM-dd from its first 8,
                // e.g. "20150312" becomes "2015-03-12". A shorter one is shown unchanged. A null
                // date throws here.
                String d = item.getCheckDate();
                ((TextView) convertView.findViewById(android.R.id.text1)).setText(
                        d.length() >= 8 ? d.substring(0, 4) + "-" + d.substring(4, 6) + "-" + d.substring(6, 8) : d);
                ((TextView) convertView.findViewById(android.R.id.text2)).setText(
                        item.getValue() + (item.getUnit() == null ? "" : " " + item.getUnit()));
                return convertView;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), BiochemicalIndicatorAddActivity.class);
                intent.putExtra("OPERATION", "edit");
                // The edit screen gets the tapped record itself under "item", and OPERATION "edit"
                // tells it not to add a new one.
                intent.putExtra("item", getItems().get(position));
                startActivity(intent);
            }
        });
        return listView;
    }

    public void refreshList() {
        // Before onCreateView there is no adapter yet, so an early call does nothing.
        if (adapter != null) adapter.notifyDataSetChanged();
    }
}
