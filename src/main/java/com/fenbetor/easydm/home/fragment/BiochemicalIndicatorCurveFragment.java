package com.fenbetor.easydm.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenbetor.android.BaseFragment;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.home.BiochemicalIndicatorDetailActivity;
import com.fenbetor.easydm.model.LabItem;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 某项检验指标的曲线：按检查日期从早到晚画出数值，上下限画成参考线
 */
public class BiochemicalIndicatorCurveFragment extends BaseFragment {
    private LineChart chart;

    public BiochemicalIndicatorCurveFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        chart = new LineChart(getActivity());
        chart.setDescription("");
        chart.setNoDataText("暂无数据");
        chart.setScaleEnabled(false);
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.getAxisRight().setEnabled(false);
        chart.getLegend().setEnabled(false);
        refreshChart();
        return chart;
    }

    public void refreshChart() {
        // Calls made before the view exists or after detaching do nothing.
        if (chart == null || getActivity() == null) return;
        // The host must be BiochemicalIndicatorDetailActivity. Its items are read newest-first,
        // hence the reversed loop.
        List<LabItem> items = ((BiochemicalIndicatorDetailActivity) getActivity()).getItems();
        List<String> xVals = new ArrayList<String>();
        List<Entry> yVals = new ArrayList<Entry>();
        for (int i = items.size() - 1; i >= 0; i--) {
            LabItem item = items.get(i);
            try {
                // X is the label count, and a label is added only after a successful parse.
                // Non-numeric values are therefore skipped without leaving gaps.
                yVals.add(new Entry(Float.parseFloat(item.getValue()), xVals.size()));
            } catch (Exception e) {
                continue;
            }
            String d = item.getCheckDate();
            // A yyyyMMdd date is shown as "MM-dd". Shorter strings are shown unchanged.
            xVals.add(d.length() >= 8 ? d.substring(4, 6) + "-" + d.substring(6, 8) : d);
        }
        chart.getAxisLeft().removeAllLimitLines();
        if (items.size() > 0) {
            // Limits come from the newest item only.
            addLimit(items.get(0).getLowerLimit());
            addLimit(items.get(0).getUpperLimit());
        }
        if (yVals.isEmpty()) {
            chart.setData(null);
        } else {
            LineDataSet set = new LineDataSet(yVals, "");
            set.setColor(getResources().getColor(R.color.text_blue));
            set.setCircleSize(3f);
            chart.setData(new LineData(xVals, set));
        }
        chart.invalidate();
    }

    private void addLimit(String limit) {
        try {
            // A null or non-numeric limit throws and no line is drawn.
            LimitLine line = new LimitLine(Float.parseFloat(limit), limit);
            line.enableDashedLine(10f, 10f, 0f);
            chart.getAxisLeft().addLimitLine(line);
        } catch (Exception e) {
            // 无上/下限
        }
    }
}
