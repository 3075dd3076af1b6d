/*
 * Binds the blood glucose confirm dialog's layout views to its fields and click handlers. inject
 * looks up each view by id in the given source, checks its type, stores it in the dialog's field,
 * and attaches a debounced click listener. reset clears the fields again. The nine monitor-time
 * buttons all call the one handler onMonitorSelect with the clicked view. The confirm and cancel
 * buttons get listeners only and are not stored in fields.
 */
package com.fenbetor.easydm.device;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenbetor.easydm.R;

/**
 * 血糖仪确认量值页面数据绑定类
 */
public class BGConfirmDialog$$ViewInjector<T extends BGConfirmDialog> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // One local variable is reused for each lookup in turn. Each view is cast and stored
        // before the variable is reassigned.
        View view;
        // findRequiredView fails with an exception if the id is not found under the source, and
        // the quoted text names the field or method in that error. A layout without any of these
        // ids makes injection fail at once instead of leaving a null field.
        view = (View) finder.findRequiredView(source, R.id.tv_bs_value, "field 'mTvBsValue'");
        // castView fails if the view with this id is not a TextView, so the field's type and the
        // layout element must agree.
        target.mTvBsValue = (TextView) finder.castView(view, R.id.tv_bs_value, "field 'mTvBsValue'");
        view = (View) finder.findRequiredView(source, R.id.btn_monitor_one, "field 'mBtnMonitorOne' and method 'onMonitorSelect'");
        target.mBtnMonitorOne = (Button) finder.castView(view, R.id.btn_monitor_one, "field 'mBtnMonitorOne'");
        // The debouncing listener filters out rapid repeat clicks before handing the view to
        // doClick. This keeps a double tap from triggering the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // The captured target is the dialog being injected. It receives the clicked view,
                // so the handler can read that button's tag.
                target.onMonitorSelect(view);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.btn_monitor_two, "field 'mBtnMonitorTwo' and method 'onMonitorSelect'");
        target.mBtnMonitorTwo = (Button) finder.castView(view, R.id.btn_monitor_two, "field 'mBtnMonitorTwo'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onMonitorSelect(view);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.btn_monitor_three, "field 'mBtnMonitorThree' and method 'onMonitorSelect'");
        target.mBtnMonitorThree = (Button) finder.castView(view, R.id.btn_monitor_three, "field 'mBtnMonitorThree'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onMonitorSelect(view);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.btn_monitor_four, "field 'mBtnMonitorFour' and method 'onMonitorSelect'");
        target.mBtnMonitorFour = (Button) finder.castView(view, R.id.btn_monitor_four, "field 'mBtnMonitorFour'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onMonitorSelect(view);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.btn_monitor_five, "field 'mBtnMonitorFive' and method 'onMonitorSelect'");
        target.mBtnMonitorFive = (Button) finder.castView(view, R.id.btn_monitor_five, "field 'mBtnMonitorFive'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onMonitorSelect(view);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.btn_monitor_six, "field 'mBtnMonitorSix' and method 'onMonitorSelect'");
        target.mBtnMonitorSix = (Button) finder.castView(view, R.id.btn_monitor_six, "field 'mBtnMonitorSix'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onMonitorSelect(view);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.btn_monitor_seven, "field 'mBtnMonitorSeven' and method 'onMonitorSelect'");
        target.mBtnMonitorSeven = (Button) finder.castView(view, R.id.btn_monitor_seven, "field 'mBtnMonitorSeven'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onMonitorSelect(view);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.btn_monitor_eight, "field 'mBtnMonitorEight' and method 'onMonitorSelect'");
        target.mBtnMonitorEight = (Button) finder.castView(view, R.id.btn_monitor_eight, "field 'mBtnMonitorEight'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onMonitorSelect(view);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.btn_monitor_nine, "field 'mBtnMonitorNine' and method 'onMonitorSelect'");
        target.mBtnMonitorNine = (Button) finder.castView(view, R.id.btn_monitor_nine, "field 'mBtnMonitorNine'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onMonitorSelect(view);
            }
        });
        // The confirm and cancel buttons are only looked up to attach listeners. No dialog field
        // refers to them, so reset has nothing to clear for them.
        view = (View) finder.findRequiredView(source, R.id.btn_confirm_bg, "method 'onConfirm'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onConfirm(view);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.btn_cancel_bg, "method 'onCancel'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onCancel(view);
            }
        });
    }

    /**
     * Clears only the view fields. The click listeners stay attached to the views and still point
     * at the dialog.
     */
    @Override
    public void reset(T target) {
        target.mTvBsValue = null;
        target.mBtnMonitorOne = null;
        target.mBtnMonitorTwo = null;
        target.mBtnMonitorThree = null;
        target.mBtnMonitorFour = null;
        target.mBtnMonitorFive = null;
        target.mBtnMonitorSix = null;
        target.mBtnMonitorSeven = null;
        target.mBtnMonitorEight = null;
        target.mBtnMonitorNine = null;
    }
}
