/*
 * Binds the choice dialog's list and title bar into the activity's fields and sets both to null on
 * reset. An id absent from the layout makes inject fail through findRequiredView.
 */
package com.fenbetor.easydm.profile;

import android.view.View;

import butterknife.ButterKnife;

import com.fenbetor.easydm.R;

public class DialogChooseActivity$$ViewInjector<T extends DialogChooseActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_dialog_list, "field 'lvDialogList'");
    target.lvDialogList = finder.castView(view, R.id.lv_dialog_list, "field 'lvDialogList'");
    view = finder.findRequiredView(source, R.id.title_dialog_list, "field 'titleDialogList'");
    target.titleDialogList = finder.castView(view, R.id.title_dialog_list, "field 'titleDialogList'");
  }

  /**
   * Clears both references so the activity stops holding its views.
   */
  @Override public void reset(T target) {
    target.lvDialogList = null;
    target.titleDialogList = null;
  }
}
