/*
 * Lets a user reset a password by phone. It prefills the phone from the telMobile extra. On the
 * clock button it requests a six-character code and runs a 60-second countdown that keeps that
 * button disabled. OnVerifyClick compares the typed code with the generated one and, on a match,
 * calls UserApi.resetPassword with the phone captured at send time. verifyCode and phone are
 * shared between the send handler and OnVerifyClick, so a code must be requested before any check
 * can succeed.
 */
package com.fenbetor.easydm.profile;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.fenbetor.android.BaseActivity;
import com.fenbetor.android.model.ResponseEntity;
import com.fenbetor.android.utils.RandomUtils;
import com.fenbetor.android.utils.ToastUtils;
import com.fenbetor.android.utils.ValidatorUtils;
import com.fenbetor.android.volley.BaseResponseListener;
import com.fenbetor.android.volley.ErrorMessages;
import com.fenbetor.android.widget.button.UIButton;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.api2.UserApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码界面
 */
public class ForgetPwdActivity extends BaseActivity {

    @InjectView(R.id.editTxt_forget_phone)
    EditText mEditTxtForgetPhone;
    @InjectView(R.id.editTxt_forget_verify)
    EditText mEditTxtForgetVerify;
    @InjectView(R.id.btn_forget_clock)
    Button mBtnForgetClock;
    @InjectView(R.id.btn_find_pwd)
    UIButton mBtnFindPwd;

    // 定时器
    private ResendCodeTimer resendTimer;
    /**
     * Null until a send passes phone validation, so before that OnVerifyClick reports any entry as
     * wrong.
     */
    private String verifyCode;
    /**
     * The number the code went to; the reset request uses this, so editing the field after sending
     * does not change the target.
     */
    private String phone;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpwd);
        ButterKnife.inject(this);
        // The field is filled only when both the bundle and the telMobile string exist; otherwise
        // it keeps its layout text.
        if(getIntent().getExtras()!=null&&getIntent().getExtras().getString("telMobile")!=null){
            String telMobile = getIntent().getExtras().getString("telMobile");
            mEditTxtForgetPhone.setText(telMobile);
        }

        mBtnForgetClock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 检测手机号码格式
                if (!ValidatorUtils.isValidPhone(mEditTxtForgetPhone.getText().toString())) {
                    ToastUtils.show("请输入正确手机号码");
                    return;
                }


                // Started before the request goes out, so the button stays locked even if sending
                // fails; 60000 ms in 1000 ms steps gives about sixty ticks.
                resendTimer = new ResendCodeTimer(60000, 1000);
                resendTimer.start();

                // Each send makes a new code and replaces the stored one, so only the most recent
                // code is accepted.
                verifyCode = RandomUtils.generateCode(6);
                phone = mEditTxtForgetPhone.getText().toString();
                UserApi.sendRegisterCode(phone, verifyCode, new BaseResponseListener<Object>() {
                    @Override
                    public void onSuccess(ResponseEntity response) {
                        ToastUtils.show("验证码将在1分钟内发送到您的手机");
                    }

                    @Override
                    public void onFailure(VolleyError error) {
                        ToastUtils.show("验证码重发失败");
                    }
                });
            }
        });

        // 按钮颜色监听
        mEditTxtForgetVerify.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String contents = mEditTxtForgetVerify.getText().toString();
                // Colors change only at exactly six characters. While a countdown runs, onTick
                // keeps the clock button disabled, so finding it enabled means no countdown is
                // running, and the toast asks for a resend. Example: five characters give the
                // silver colors, and six during a countdown give the turquoise ones.
                if (contents.length() == 6) {
                    if (mBtnForgetClock.isEnabled()) {
                        ToastUtils.show("验证码已经超时，请点击重新发送");
                    } else {
                        mBtnFindPwd.setUnPressedColor(getResources().getColor(R.color.fbutton_color_turquoise));
                        mBtnFindPwd.setPressedColor(getResources().getColor(R.color.fbutton_color_green_sea));
                    }
                } else {
                    mBtnFindPwd.setUnPressedColor(getResources().getColor(R.color.fbutton_color_silver));
                    mBtnFindPwd.setPressedColor(getResources().getColor(R.color.fbutton_color_asbestos));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @OnClick(R.id.btn_find_pwd)
    public void OnVerifyClick(View view){
        // An empty field stops here with a prompt, before the code comparison.
        if (mEditTxtForgetVerify.getText().toString().equals("")){
            ToastUtils.show("请输入验证码");
            return;
        }

        if (verifyCode != null && verifyCode.equals(mEditTxtForgetVerify.getText().toString())){
            Map<String,String> params = new HashMap<>();
            // Only the username is sent, set to the phone captured when the code was requested.
            params.put("username", phone);
            UserApi.resetPassword(params, new BaseResponseListener<Object>() {
                @Override
                public void onSuccess(ResponseEntity response) {
                    if (response.isSuccess()) {
                        ToastUtils.show("新密码将以短信形式发送到您的手机上");
                        finish();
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
        else {
            ToastUtils.show("验证码输入错误");
        }
    }


    // 定时器
    class ResendCodeTimer extends CountDownTimer {

        /**
         * @param millisInFuture
         *            The number of millis in the future from the call to start()
         *            until the countdown is done and onFinish() is called.
         * @param countDownInterval
         *            The interval along the way to receive onTick(long) callbacks.
         */
        public ResendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mBtnForgetClock.setText("点击发送");
            mBtnForgetClock.setClickable(true);
            mBtnForgetClock.setBackgroundColor(ForgetPwdActivity.this.getResources().getColor(R.color.bg_green));
            mBtnForgetClock.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mBtnForgetClock.setClickable(false);
            mBtnForgetClock.setEnabled(false);
            mBtnForgetClock.setBackgroundColor(ForgetPwdActivity.this.getResources().getColor(R.color.bg_gray_middle));
            mBtnForgetClock.setText("重发(" + millisUntilFinished / 1000 + "秒)");
        }
    }
}
