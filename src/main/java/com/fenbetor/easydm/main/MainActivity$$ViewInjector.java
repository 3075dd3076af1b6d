package com.fenbetor.easydm.main;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenbetor.easydm.R;

public class MainActivity$$ViewInjector<T extends com.fenbetor.easydm.main.MainActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.llyt_calendar_dlg, "field 'mLlytCalendarDlg' and method 'switchCalendar'");
    target.mLlytCalendarDlg = finder.castView(view, R.id.llyt_calendar_dlg, "field 'mLlytCalendarDlg'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.switchCalendar();
        }
      });
    view = finder.findRequiredView(source, R.id.flyt_calendar_bg, "field 'mFlytCalendarBg'");
    target.mFlytCalendarBg = finder.castView(view, R.id.flyt_calendar_bg, "field 'mFlytCalendarBg'");
    view = finder.findRequiredView(source, R.id.unread_msg_number, "field 'unreadLabel'");
    target.unreadLabel = finder.castView(view, R.id.unread_msg_number, "field 'unreadLabel'");
  }

  @Override public void reset(T target) {
    target.mLlytCalendarDlg = null;
    target.mFlytCalendarBg = null;
    target.unreadLabel = null;
  }
}
