/*
 * Shows a popup label over the selected chart point, centred horizontally and sitting just above
 * it. refreshContent picks the text by entry kind. Candle entries show their high, rounded. Other
 * entries are handled by the object attached to them: Exercise shows the value with no decimals,
 * BloodSugar shows a formatted time, reading label and mmol/L value, and LabItem shows its value
 * followed by its unit. Entries matching none of these keep whatever text was shown before.
 */
package com.fenbetor.easydm.trend;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.Utils;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.model.BloodSugar;
import com.fenbetor.easydm.model.Exercise;
import com.fenbetor.easydm.model.LabItem;

import java.math.BigDecimal;

/**
 * Custom implementation of the MarkerView.
 *
 */
public class TrendMarkerView extends MarkerView {

    private TextView tvContent;

    public TrendMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);

        // The layout passed to the constructor must contain a TextView with id tvContent, or later
        // setText calls fail on null.
        tvContent = (TextView) findViewById(R.id.tvContent);
    }

    // callbacks everytime the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, int dataSetIndex) {

        // The candle test comes first, so a candle entry carrying Exercise or other data still
        // shows its high.
        if (e instanceof CandleEntry) {

            CandleEntry ce = (CandleEntry) e;
            tvContent.setText("" + Utils.formatNumber(ce.getHigh(), 0, true));

        } else if (e.getData() instanceof Exercise) {
            BigDecimal val = new BigDecimal(e.getVal());
            tvContent.setText(val.setScale(0).toString());
        } else if (e.getData() instanceof BloodSugar) {
            BloodSugar mBloodSugar = (BloodSugar)e.getData();
            // With no attached date the label is left unchanged rather than cleared.
            if(mBloodSugar != null && mBloodSugar.getMeasureDate() != null){
                String bsDate =mBloodSugar.getMeasureDate();
                // measureDate needs at least 12 characters; "YYYYMMDDhhmm" is sliced into
                // "YYYY-MM-DD hh:mm".
                String timepoint = bsDate.substring(0,4) + "-" + bsDate.substring(4, 6) + "-" + bsDate.substring(6, 8) + " " + bsDate.substring(8,10) + ":" + bsDate.substring(10,12);
                String content = timepoint + "\n" + mBloodSugar.getMonitorTime() + "血糖" + "\n" + e.getVal() + " mmol/L";
                tvContent.setText(content);
            }
        }else if (e.getData() instanceof LabItem) {
            LabItem mLabItem = (LabItem) e.getData();
            String content = mLabItem.getValue() + mLabItem.getUnit();
            tvContent.setText(content);
        }
    }

    /**
     * For a marker 200 px wide this returns -100, putting the point under the marker's middle.
     */
    @Override
    public int getXOffset() {
        // this will center the marker-view horizontally
        return -(getWidth() / 2);
    }

    /**
     * For a height of 80 px this returns -80, so the marker's bottom edge rests on the point.
     */
    @Override
    public int getYOffset() {
        // this will cause the marker-view to be above the selected value
        return -getHeight();
    }
}
