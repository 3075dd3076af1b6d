/*
 * Collects a feedback text and submits it with the signed-in user's mobile number through the user
 * API. An empty input only shows a prompt; a submitted request finishes the screen when the
 * response reports success, and otherwise shows the server message or a network-failure message.
 */
package com.fenbetor.easydm.about;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.fenbetor.android.BaseActivity;
import com.fenbetor.android.model.ResponseEntity;
import com.fenbetor.android.utils.ToastUtils;
import com.fenbetor.android.volley.BaseResponseListener;
import com.fenbetor.android.volley.ErrorMessages;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.api2.UserApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {

  @InjectView(R.id.editTxt_feedback)
  EditText mEditTxtFeedback;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_feedback);
    ButterKnife.inject(this);
  }

  @OnClick(R.id.btn_feedback)
  public void onFeedbackClick(View v) {
    // Only a truly empty text is rejected; whitespace-only input differs from the empty string and
    // is still sent.
    if (mEditTxtFeedback.getText().toString().equals("")) {
      ToastUtils.show("请输入您宝贵的建议");
    } else {
      Map<String, String> params = new HashMap<>();
      // The number comes from the user held by the application singleton, so a signed-in user is
      // expected before this screen is used.
      params.put("telMobile", EasyDMApplication.getInstance().getDmUser().getTelMobile());
      params.put("feedbackContent", mEditTxtFeedback.getText().toString());
      UserApi.submitFeedback(params, new BaseResponseListener<Object>() {
        @Override
        public void onSuccess(ResponseEntity response) {
          // A reply can arrive yet still report failure; then the screen stays open and shows the
          // server message, or the fallback text when the message is null.
          if (response.isSuccess()) {
            ToastUtils.show("已完成反馈，衷心感谢您的宝贵建议");
            FeedbackActivity.this.finish();
          } else {
            ToastUtils.show(response.getMessage() == null ? "网络繁忙请稍后再试" : response.getMessage().toString());
          }
        }

        @Override
        public void onFailure(VolleyError error) {
          ErrorMessages.showError(error);
        }
      });
    }

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }
}
