/*
 * Fills a ListView with reminders, reusing row views through a ViewHolder kept in the view's tag.
 * Each row's label and icon are chosen by the type code "01", "02" or "03". Type "01" also shows
 * drug names built from JSON in the drug detail. The frequency line comes from fixed strings for
 * type "03", or from the frequency and times values for other types.
 */
package com.fenbetor.easydm.home.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.model.Remind;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemindAdapter extends BaseAdapter {

    private Context context;
    private List<Remind> reminds;
    /**
     * Overwritten on every getView call, so it only holds the remind of the row bound last.
     */
    private Remind currentRemind = new Remind();

    // 构造方法
    public RemindAdapter(Context context, List<Remind> mRemind) {
        super();

        this.context = context;
        this.reminds = mRemind;
    }


    /**
     * 设置适配器必须实现的四个方法
     */
    @Override
    public int getCount() {
        return reminds.size();
    }

    @Override
    public Object getItem(int position) {
        return reminds.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, not a stable identifier from the data.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        View view;

        if (convertView == null) {
            //获取每一个Item布局
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listview_remind_all, null);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) view.findViewById(R.id.iv_remind_item);
            viewHolder.typeText = (TextView) view.findViewById(R.id.tv_remind_type);
            viewHolder.drugNameText = (TextView) view.findViewById(R.id.tv_remind_drugname);
            viewHolder.freqText = (TextView) view.findViewById(R.id.tv_remind_freq);

            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }


        currentRemind = reminds.get(position);
        List<Map> drugs = new ArrayList<>();
        String drugname = "";//显示的用药名称
        Gson mGson = new Gson();
        // The detail must be a JSON array of objects, parsed into HashMaps. Every non-empty object
        // needs "drugName" and "spec", or toString throws. For example,
        // [{"drugName":"A","spec":"5mg"},{"drugName":"B","spec":"10mg"}] becomes "A  5mg;B  10mg".
        if ("01".equals(currentRemind.getType()) && !TextUtils.isEmpty(currentRemind.getDrugDetail())) {
            drugs = mGson.fromJson(currentRemind.getDrugDetail(),
                    new TypeToken<List<HashMap>>() {
                    }.getType());
            for (int i = 0; i < drugs.size(); i++) {
                Map drug = drugs.get(i);
                // Empty objects are skipped. A ";" is appended after every entry but the last, so
                // only the last entry has no trailing separator.
                if (drug.size() != 0) {
                    if (i == drugs.size() - 1) {
                        drugname += drug.get("drugName").toString() + "  " + drug.get("spec").toString();
                    } else {
                        drugname += drug.get("drugName").toString() + "  " + drug.get("spec").toString() + ";";
                    }
                }
            }
        }

        // Any other type code sets neither the label nor the icon, so a reused row keeps those
        // from its previous remind.
        if ("01".equals(currentRemind.getType())) {
            viewHolder.typeText.setText(R.string.drug_remind);
            viewHolder.icon.setImageResource(R.drawable.icon_item_drug);

        } else if ("02".equals(currentRemind.getType())) {
            viewHolder.typeText.setText(R.string.blood_pressure_remind);
            viewHolder.icon.setImageResource(R.drawable.icon_item_blood_pressure);

        } else if ("03".equals(currentRemind.getType())) {
            viewHolder.typeText.setText(R.string.blood_sugar_remind);
            viewHolder.icon.setImageResource(R.drawable.icon_item_blood_sugar);

        }
        // Non-drug reminders get an empty string here, which clears text left on a reused row.
        viewHolder.drugNameText.setText(drugname);
        // For blood sugar reminders, frequency codes "01" to "03" pick fixed strings. Any other
        // code, including null, shows the custom string.
        if ("03".equals(currentRemind.getType())) {
            if ("01".equals(currentRemind.getFreqCode())) {
                viewHolder.freqText.setText(R.string.meal_match_smbg);
            } else if ("02".equals(currentRemind.getFreqCode())) {
                viewHolder.freqText.setText(R.string.alternate_smbg);
            } else if ("03".equals(currentRemind.getFreqCode())) {
                viewHolder.freqText.setText(R.string.short_term_intensive_smbg);
            } else {
                viewHolder.freqText.setText(R.string.custom_smbg);
            }
        } else {
            // The frequency and times values are joined with the "次" suffix.
            viewHolder.freqText.setText(currentRemind.getFreq() + currentRemind.getTimes() + "次");
        }
        return view;
    }


    /**
     * 作用：主要用于获取视图对象的布局组件
     * ViewHolder 静态类
     */
    static class ViewHolder {
        public ImageView icon;
        public TextView typeText;
        public TextView drugNameText;
        public TextView freqText;

    }

}
