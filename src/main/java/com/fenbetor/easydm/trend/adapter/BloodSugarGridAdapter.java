/*
 * Supplies one row per key of the dates map: the key's characters 4–8 become a month and day
 * label, and the same key selects that day's readings from the blood sugar map. Each reading sits
 * under a two-character code, and each code has a fixed column among nine TextViews. The reading
 * is coloured by HealthIndicators.bloodSugarColor using either a "premeal" or an "aftermeal"
 * moment. Rows are driven by mDateKeys, an array snapshot of the keys that is refreshed only in
 * notifyDataSetChanged. ViewHolder keeps the looked-up views on each recycled row so getView finds
 * them once per inflation.
 */
package com.fenbetor.easydm.trend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenbetor.easydm.R;
import com.fenbetor.easydm.bloodsugar.HealthIndicators;
import com.fenbetor.easydm.model.BloodSugar;

import java.util.HashMap;
import java.util.TreeMap;

public class BloodSugarGridAdapter extends BaseAdapter {


    /**
     * Only the keys of this map are read here; its values are never used.
     */
    private TreeMap<String, String> mDates;
    /**
     * Day key → (code → reading); held by reference, so the caller's later edits show up on the
     * next getView.
     */
    private TreeMap<String, HashMap<String, BloodSugar>> mBloodSugars;
    private Context mContext;

    /**
     * Snapshot of mDates keys in the map's own order; adding or removing days in mDates is
     * invisible until notifyDataSetChanged runs.
     */
    private Object[] mDateKeys;

    public BloodSugarGridAdapter(Context context, TreeMap<String, String> dates,
                                 TreeMap<String, HashMap<String, BloodSugar>> bloodSugars) {
        this.mDates = dates;
        this.mBloodSugars = bloodSugars;
        this.mContext = context;
        mDateKeys = mDates.keySet().toArray();
    }

    @Override
    public int getCount() {
        // Counts the snapshot, not the live map, so a key added without notifying does not yet
        // produce a row.
        return mDateKeys.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the day key string for the row, not a reading.
        return mDateKeys[position];
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when days are inserted before a row.
        return position;
    }

    @Override
    public void notifyDataSetChanged(){
        // The snapshot must be retaken before super notifies observers, because they call getCount
        // and getView right away and would otherwise see the old key set.
        mDateKeys = mDates.keySet().toArray();
        super.notifyDataSetChanged();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflating with a null parent means layout params from the row's root element are not
            // applied.
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.listview_bloodsugar_grid, null);
            viewHolder = new ViewHolder();
            viewHolder.tvMonth = (TextView) convertView.findViewById(R.id.tv_blsugar_grid_month);
            viewHolder.tvDay = (TextView) convertView.findViewById(R.id.tv_blsugar_grid_day);
            viewHolder.tvOne = (TextView) convertView.findViewById(R.id.tv_blsugar_grid_one);
            viewHolder.tvTwo = (TextView) convertView.findViewById(R.id.tv_blsugar_grid_two);
            viewHolder.tvThree = (TextView) convertView.findViewById(R.id.tv_blsugar_grid_three);
            viewHolder.tvFour = (TextView) convertView.findViewById(R.id.tv_blsugar_grid_four);
            viewHolder.tvFive = (TextView) convertView.findViewById(R.id.tv_blsugar_grid_five);
            viewHolder.tvSix = (TextView) convertView.findViewById(R.id.tv_blsugar_grid_six);
            viewHolder.tvSeven = (TextView) convertView.findViewById(R.id.tv_blsugar_grid_seven);
            viewHolder.tvEight = (TextView) convertView.findViewById(R.id.tv_blsugar_grid_eight);
            viewHolder.tvNine = (TextView) convertView.findViewById(R.id.tv_blsugar_grid_nine);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The row's key doubles as the lookup key into mBloodSugars, so both maps must use the
        // same day strings.
        String day = mDateKeys[position].toString();
        HashMap<String, BloodSugar> measures = mBloodSugars.get(day);
        // The key must be at least 8 characters long; a key "abcd0307" gives "03月" and "07日".
        viewHolder.tvMonth.setText(day.substring(4,6)+"月");
        viewHolder.tvDay.setText(day.substring(6,8)+"日");
        // measures is null when the day has a date key but no entry in the blood sugar map; in
        // that case every reading cell is cleared below.
        if(measures != null){
            // Column mapping: "11"→tvOne aftermeal, "01"→tvTwo premeal, "02"→tvThree aftermeal,
            // "03"→tvFour premeal, "04"→tvFive aftermeal, "05"→tvSix premeal, "06"→tvSeven
            // aftermeal, "07"→tvEight aftermeal, "08"→tvNine aftermeal.
            if(measures.get("11")!=null){
                BloodSugar bs = measures.get("11");
                // Text and colour are set each time, so a goal change recolours shown rows.
                // measureValue must parse as a float; a non-numeric value throws
                // NumberFormatException here.
                Float value = Float.parseFloat(bs.getMeasureValue());
                String moment = "aftermeal";
                // The colour comes from the parsed float, while the text shown is the raw string,
                // so "7.50" is coloured as 7.5 but displayed as "7.50".
                int color = HealthIndicators.bloodSugarColor(mContext.getResources(),value,moment);
                viewHolder.tvOne.setText(bs.getMeasureValue());
                viewHolder.tvOne.setTextColor(color);
            }else{
                // A recycled row may still hold another day's reading, so absent codes must be
                // blanked; only the text is reset, leaving the old colour, which shows nothing on
                // empty text.
                if(!viewHolder.tvOne.getText().toString().equals("")){
                    viewHolder.tvOne.setText("");
                }
            }
            // The same parse, colour and show steps repeat for each code; only the code, the
            // moment and the target TextView change.
            if(measures.get("01")!=null){
                BloodSugar bs = measures.get("01");
                Float value = Float.parseFloat(bs.getMeasureValue());
                String moment = "premeal";
                int color = HealthIndicators.bloodSugarColor(mContext.getResources(),value,moment);
                viewHolder.tvTwo.setText(bs.getMeasureValue());
                viewHolder.tvTwo.setTextColor(color);
            }else{
                if(!viewHolder.tvTwo.getText().toString().equals("")){
                    viewHolder.tvTwo.setText("");
                }
            }
            if(measures.get("02")!=null){
                BloodSugar bs = measures.get("02");
                Float value = Float.parseFloat(bs.getMeasureValue());
                String moment = "aftermeal";
                int color = HealthIndicators.bloodSugarColor(mContext.getResources(),value,moment);
                viewHolder.tvThree.setText(bs.getMeasureValue());
                viewHolder.tvThree.setTextColor(color);
            }else{
                if(!viewHolder.tvThree.getText().toString().equals("")){
                    viewHolder.tvThree.setText("");
                }
            }
            if(measures.get("03")!=null){
                BloodSugar bs = measures.get("03");
                Float value = Float.parseFloat(bs.getMeasureValue());
                String moment = "premeal";
                int color = HealthIndicators.bloodSugarColor(mContext.getResources(),value,moment);
                viewHolder.tvFour.setText(bs.getMeasureValue());
                viewHolder.tvFour.setTextColor(color);
            }else{
                if(!viewHolder.tvFour.getText().toString().equals("")){
                    viewHolder.tvFour.setText("");
                }
            }
            if(measures.get("04")!=null){
                BloodSugar bs = measures.get("04");
                Float value = Float.parseFloat(bs.getMeasureValue());
                String moment = "aftermeal";
                int color = HealthIndicators.bloodSugarColor(mContext.getResources(),value,moment);
                viewHolder.tvFive.setText(bs.getMeasureValue());
                viewHolder.tvFive.setTextColor(color);
            }else{
                if(!viewHolder.tvFive.getText().toString().equals("")){
                    viewHolder.tvFive.setText("");
                }
            }
            if(measures.get("05")!=null){
                BloodSugar bs = measures.get("05");
                Float value = Float.parseFloat(bs.getMeasureValue());
                String moment = "premeal";
                int color = HealthIndicators.bloodSugarColor(mContext.getResources(),value,moment);
                viewHolder.tvSix.setText(bs.getMeasureValue());
                viewHolder.tvSix.setTextColor(color);
            }else{
                if(!viewHolder.tvSix.getText().toString().equals("")){
                    viewHolder.tvSix.setText("");
                }
            }
            if(measures.get("06")!=null){
                BloodSugar bs = measures.get("06");
                Float value = Float.parseFloat(bs.getMeasureValue());
                String moment = "aftermeal";
                int color = HealthIndicators.bloodSugarColor(mContext.getResources(),value,moment);
                viewHolder.tvSeven.setText(bs.getMeasureValue());
                viewHolder.tvSeven.setTextColor(color);
            }else{
                if(!viewHolder.tvSeven.getText().toString().equals("")){
                    viewHolder.tvSeven.setText("");
                }
            }
            // Codes "06", "07" and "08" all use the aftermeal moment, unlike the alternating
            // pattern before them.
            if(measures.get("07")!=null){
                BloodSugar bs = measures.get("07");
                Float value = Float.parseFloat(bs.getMeasureValue());
                String moment = "aftermeal";
                int color = HealthIndicators.bloodSugarColor(mContext.getResources(),value,moment);
                viewHolder.tvEight.setText(bs.getMeasureValue());
                viewHolder.tvEight.setTextColor(color);
            }else{
                if(!viewHolder.tvEight.getText().toString().equals("")){
                    viewHolder.tvEight.setText("");
                }
            }
            if(measures.get("08")!=null){
                BloodSugar bs = measures.get("08");
                Float value = Float.parseFloat(bs.getMeasureValue());
                String moment = "aftermeal";
                int color = HealthIndicators.bloodSugarColor(mContext.getResources(),value,moment);
                viewHolder.tvNine.setText(bs.getMeasureValue());
                viewHolder.tvNine.setTextColor(color);
            }else{
                if(!viewHolder.tvNine.getText().toString().equals("")){
                    viewHolder.tvNine.setText("");
                }
            }
        }else{
            // With no readings for the day, all nine cells are blanked so a recycled row shows
            // only the new month and day.
            if(!viewHolder.tvOne.getText().toString().equals("")){
                viewHolder.tvOne.setText("");
            }
            if(!viewHolder.tvTwo.getText().toString().equals("")){
                viewHolder.tvTwo.setText("");
            }
            if(!viewHolder.tvThree.getText().toString().equals("")){
                viewHolder.tvThree.setText("");
            }
            if(!viewHolder.tvFour.getText().toString().equals("")){
                viewHolder.tvFour.setText("");
            }
            if(!viewHolder.tvFive.getText().toString().equals("")){
                viewHolder.tvFive.setText("");
            }
            if(!viewHolder.tvSix.getText().toString().equals("")){
                viewHolder.tvSix.setText("");
            }
            if(!viewHolder.tvSeven.getText().equals("")){
                viewHolder.tvSeven.setText("");
            }
            if(!viewHolder.tvEight.getText().toString().equals("")){
                viewHolder.tvEight.setText("");
            }
            if(!viewHolder.tvNine.getText().toString().equals("")){
                viewHolder.tvNine.setText("");
            }
        }
        return convertView;
    }

    /**
     * Created once per inflated row and stored as its tag; getView reads it back for recycled
     * rows.
     */
    static class ViewHolder{
        public TextView tvMonth;
        public TextView tvDay;
        public TextView tvOne;
        public TextView tvTwo;
        public TextView tvThree;
        public TextView tvFour;
        public TextView tvFive;
        public TextView tvSix;
        public TextView tvSeven;
        public TextView tvEight;
        public TextView tvNine;
    }
}
