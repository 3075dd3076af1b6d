/*
 * Lets the current user replace their phone number in two steps. The clock button checks the new
 * number, makes a code with RandomUtils.generateCode(6), starts a 60-second CountDownClock that
 * keeps the button disabled, and asks UserApi to send the code to that number. The confirm button
 * repeats the number checks and accepts only the code most recently made for the exact number now
 * in the field. It then calls UserApi.changeTelMobile and, on success, stores the new number in
 * the session user and the local database before returning it to the caller. captchaCode and
 * captchaPhone carry the state between the two steps.
 */
package com.fenbetor.easydm.profile;

import android.app.Activity;
import android.content.Intent;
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
import com.fenbetor.android.utils.BeanUtils;
import com.fenbetor.android.utils.ValidatorUtils;
import com.fenbetor.android.utils.RandomUtils;
import com.fenbetor.android.utils.ToastUtils;
import com.fenbetor.android.volley.BaseResponseListener;
import com.fenbetor.android.volley.ErrorMessages;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.api2.UserApi;
import com.fenbetor.easydm.dao.UserDao;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.model.EasyDMUser;
import com.fenbetor.easydm.model.User;

import java.util.HashMap;
import java.util.Map;

public class ChangePhoneActivity extends BaseActivity {
    @InjectView(R.id.editTxt_captcha)
    EditText mEditTxtCaptcha;
    @InjectView(R.id.editTxt_change_phone)
    EditText mEditTxtChangePhone;
    @InjectView(R.id.btn_clock)
    Button mBtnClock;

    private CountDownClock countDownTimer;
    /**
     * Set together with captchaPhone each time a code is sent; a later send overwrites both, so
     * only the newest code can pass confirm.
     */
    private String captchaCode = "";// 验证码
    private String captchaPhone = "";// 验证码发送的手机号
    /**
     * Read once in onCreate; a new number equal to it is rejected by both the send and confirm
     * handlers.
     */
    private String oldPhoneNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
        ButterKnife.inject(this);

        // The launching intent must carry a "phoneNumber" extra; with no extras or no such key
        // this line throws a NullPointerException and the activity cannot start.
        oldPhoneNumber = getIntent().getExtras().get("phoneNumber").toString();
        mBtnClock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These are the same three number checks as OnConfirmClick, in the same order:
                // empty, bad format, then unchanged.
                if(mEditTxtChangePhone.getText().toString().length() == 0){
                    ToastUtils.show("请输入新手机号");
                }else if(!ValidatorUtils.isValidPhone(mEditTxtChangePhone.getText().toString())){
                    ToastUtils.show("手机号码格式错误");
                }else if(oldPhoneNumber.equals(mEditTxtChangePhone.getText().toString())){
                    ToastUtils.show("您输入的新手机号没有变化");
                }else{
                    // 生成验证码
                    captchaCode = RandomUtils.generateCode(6);
                    // Remembered so that confirm rejects the code if the number field is edited
                    // after sending.
                    captchaPhone = mEditTxtChangePhone.getText().toString();
                    // 开始倒计时
                    countDownTimer = new CountDownClock(60 * 1000, 1 * 1000);
                    countDownTimer.start();

                    // 发送验证码到手机
                    UserApi.sendRegisterCode(mEditTxtChangePhone.getText().toString(),captchaCode,new BaseResponseListener<Object>(){
                        @Override
                        public void onSuccess(ResponseEntity response) {
                            ToastUtils.show("验证码将在1分钟内发送到您的手机");
                        }

                        @Override
                        public void onFailure(VolleyError error) {
                            // Failure leaves the countdown running, and the button comes back only
                            // when onFinish fires.
                            ToastUtils.show("验证码重发失败");
                        }
                    });
                }
            }
        });


        mEditTxtCaptcha.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 倒计时已结束时输入完验证码，提示验证码已超时
                if(mEditTxtCaptcha.getText().toString().length() == 6 && mBtnClock.isEnabled()){
                    ToastUtils.show("验证码已经超时，请点击重新发送");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    // 验证码获取倒计时
    class CountDownClock extends CountDownTimer{

        /**
         * @param millisInFuture    The number of millis in the future from the call to {@link #start()}
         *                          until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public CountDownClock(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Restores the button's sendable text, colour and state; setEnabled(true) is also what the
         * captcha watcher reads as an expired code.
         */
        @Override
        public void onFinish() {
            mBtnClock.setText("点击发送");
            mBtnClock.setClickable(true);
            mBtnClock.setBackgroundColor(getResources().getColor(R.color.bg_green));
            mBtnClock.setEnabled(true);
        }

        /**
         * Runs about once per second with the time left. Integer division drops the fraction, so
         * 42300 ms left shows 42 seconds in the resend label.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            mBtnClock.setClickable(false);
            mBtnClock.setEnabled(false);
            mBtnClock.setBackgroundColor(getResources().getColor(R.color.bg_gray_middle));
            mBtnClock.setText("重发(" + (millisUntilFinished / 1000) + "秒)");
        }
    }

    /**
     * Validates in order and stops at the first failure with a toast: empty number, bad format,
     * unchanged number, empty code, then a code that differs from captchaCode or a number that
     * differs from captchaPhone.
     */
    @OnClick(R.id.btn_confirm)
    public void OnConfirmClick(final View target){
        if(mEditTxtChangePhone.getText().toString().length() == 0){
            ToastUtils.show("请输入新手机号");
        }else if(!ValidatorUtils.isValidPhone(mEditTxtChangePhone.getText().toString())){
            ToastUtils.show("手机号码格式错误");
        }else if(oldPhoneNumber.equals(mEditTxtChangePhone.getText().toString())){
            ToastUtils.show("您输入的新手机号没有变化");
        }else if(mEditTxtCaptcha.getText().toString().equals("")){
            ToastUtils.show("请输入验证码");
        }else if(!captchaCode.equals(mEditTxtCaptcha.getText().toString()) || !captchaPhone.equals(mEditTxtChangePhone.getText().toString())){
            ToastUtils.show("验证码输入错误");
        }else{
            Map<String, String> params = new HashMap<String, String>();
            // Captured as final so the callback stores exactly the number that was sent, even if
            // the field changes before the reply arrives.
            final String telMobile = mEditTxtChangePhone.getText().toString();
            params.put("telMobile",telMobile);
            UserApi.changeTelMobile(params, new BaseResponseListener<Object>() {
                @Override
                public void onSuccess(ResponseEntity response) {
                    // A reply that reaches onSuccess can still report a rejected change; the else
                    // branch then shows the server message, or a busy fallback when there is none.
                    if (response.isSuccess()) {
                        // Keeps the in-memory user and the database row in step with the server.
                        // The session user is updated, copied into a new User with
                        // BeanUtils.copyProperties, and written with UserDao.update.
                        EasyDMUser easyDMUser = EasyDMApplication.getInstance().getDmUser();
                        easyDMUser.setTelMobile(telMobile);
                        User user = new User();
                        BeanUtils.copyProperties(easyDMUser, user);
                        UserDao userDao = DatabaseHelper.getInstance().getDaoSession().getUserDao();
                        userDao.update(user);
                        Intent intent = new Intent();
                        intent.putExtra("result", telMobile);

                        // The caller receives the new number under the "result" extra with
                        // RESULT_OK, and finish returns to it.
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        ToastUtils.show("手机号修改成功");
                    } else {
                        ToastUtils.show(response.getMessage() == null ? "网络繁忙请稍后再试" : response.getMessage().toString());
                    }
                }

                @Override
                public void onFailure(VolleyError error) {
                    // Transport errors are shown through ErrorMessages, and the form stays open
                    // for another try.
                    ErrorMessages.showError(error);
                }
            });
        }
    }
}
