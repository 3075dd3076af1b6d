/*
 * Binds the feedback screen: the text input is stored in the activity's field, and the submit
 * button forwards clicks to onFeedbackClick through a listener that ignores rapid repeats. The
 * lookup fails with the field or method description when an id is missing from the layout.
 */
package com.fenbetor.easydm.about;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenbetor.easydm.R;

public class FeedbackActivity$$ViewInjector<T extends FeedbackActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.editTxt_feedback, "field 'mEditTxtFeedback'");
    target.mEditTxtFeedback = finder.castView(view, R.id.editTxt_feedback, "field 'mEditTxtFeedback'");
    view = (View) finder.findRequiredView(source, R.id.btn_feedback, "method 'onFeedbackClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFeedbackClick(p0);
      }
    });
  }

  /**
   * Only the input field is cleared; the button keeps its listener.
   */
  @Override public void reset(T target) {
    target.mEditTxtFeedback = null;
  }
}
