/*
 * Checks a six-character SMS verification code before moving the user on to registration. onCreate
 * seeds the expected code from the launching intent, the countdown button sends a fresh code and
 * adopts it once the send succeeds, and a text watcher recolours the next button when six
 * characters are typed. ClockTimer, restarted on every onResume, keeps the resend button disabled
 * for sixty seconds, and its enabled state is what the watcher reads as "code expired".
 * OnVerifyClick compares the input with the stored code and, on a match, forwards all intent
 * extras to RegisterActivity.
 */
package com.fenbetor.easydm.profile;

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
import com.fenbetor.android.utils.RandomUtils;
import com.fenbetor.android.utils.StringUtils;
import com.fenbetor.android.utils.ToastUtils;
import com.fenbetor.android.volley.BaseResponseListener;
import com.fenbetor.android.widget.button.UIButton;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.api2.UserApi;

import java.util.HashMap;
import java.util.Map;

public class VerifyPhoneActivity extends BaseActivity {
    @InjectView(R.id.editTxt_captcha)
    EditText mEditTxtCaptcha;
    @InjectView(R.id.btn_clock)
    Button mBtnClock;
    @InjectView(R.id.btn_step_next)
    UIButton mBtnStepNext;
    /**
     * Code the input is compared against; empty means no code is known, which OnVerifyClick
     * reports as expired.
     */
    private String captcha;
    private ClockTimer clockTimer;
    private Bundle extras;
    private String phoneNumber;
    private String sentCaptcha;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verifyphone);
        ButterKnife.inject(this);
        // The intent must carry extras: they are read here, again on each resend for phoneNumber,
        // and passed on whole to RegisterActivity.
        this.extras = getIntent().getExtras();
        if (this.extras.get("captcha") != null) {
            this.captcha = this.extras.get("captcha").toString();
        } else {
            this.captcha = "";
        }
        this.mBtnClock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VerifyPhoneActivity.this.phoneNumber = VerifyPhoneActivity.this.extras.get("phoneNumber").toString();
                VerifyPhoneActivity.this.sentCaptcha = RandomUtils.generateCode(6);
                Map<String, String> Phonemessage = new HashMap();
                Phonemessage.put("telMobile", VerifyPhoneActivity.this.phoneNumber);
                Phonemessage.put("captcha", VerifyPhoneActivity.this.sentCaptcha);
                // The timer starts before the request so the button locks at once; clockTimer is
                // set by then because onResume has already run.
                VerifyPhoneActivity.this.clockTimer.start();
                UserApi.sendRegisterCode(VerifyPhoneActivity.this.phoneNumber, VerifyPhoneActivity.this.sentCaptcha, new BaseResponseListener<Object>() {
                    @Override
                    public void onSuccess(ResponseEntity responses) {
                        ToastUtils.show("验证码将在1分钟内发送到您的手机");
                        // Only a successful send replaces the expected code; on failure the
                        // previous captcha stays the one checked.
                        VerifyPhoneActivity.this.captcha = VerifyPhoneActivity.this.sentCaptcha;
                    }

                    @Override
                    public void onFailure(VolleyError volleyError) {
                        ToastUtils.show("验证码重发失败");
                    }
                });
            }
        });
        this.mEditTxtCaptcha.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Exactly six characters marks the input complete. Example: while the countdown
                // runs, typing the sixth character turns the next button turquoise; once the
                // resend button is enabled the timer has ended, so a toast is shown and the
                // colours are left as they were.
                if (VerifyPhoneActivity.this.mEditTxtCaptcha.getText().toString().length() == 6) {
                    if (VerifyPhoneActivity.this.mBtnClock.isEnabled()) {
                        ToastUtils.show("验证码已经超时，请点击重新发送");
                        return;
                    }
                    VerifyPhoneActivity.this.mBtnStepNext.setUnPressedColor(VerifyPhoneActivity.this.getResources().getColor(R.color.fbutton_color_turquoise));
                    VerifyPhoneActivity.this.mBtnStepNext.setPressedColor(VerifyPhoneActivity.this.getResources().getColor(R.color.fbutton_color_green_sea));
                    return;
                }
                // Any other length, including after deleting a character, returns the button to
                // the grey silver and asbestos pair.
                VerifyPhoneActivity.this.mBtnStepNext.setUnPressedColor(VerifyPhoneActivity.this.getResources().getColor(R.color.fbutton_color_silver));
                VerifyPhoneActivity.this.mBtnStepNext.setPressedColor(VerifyPhoneActivity.this.getResources().getColor(R.color.fbutton_color_asbestos));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // 60000 ms with 1000 ms ticks gives about sixty once-a-second label updates; a fresh timer
        // is built on every resume, so returning to the screen restarts the lockout.
        this.clockTimer = new ClockTimer(60000, 1000);
        this.clockTimer.start();
    }

    @OnClick(R.id.btn_step_next)
    public void OnVerifyClick(View view) {
        // Checks run in order: empty input, no known code, then exact string match; the timer
        // state is not consulted here.
        if (this.mEditTxtCaptcha.getText().toString().equals("")) {
            ToastUtils.show("请输入验证码");
        } else if (StringUtils.isEmpty(this.captcha)) {
            ToastUtils.show("验证码失效,请重新获取");
        } else if (this.captcha.equals(this.mEditTxtCaptcha.getText().toString())) {
            Intent intent = new Intent(this, RegisterActivity.class);
            // All original extras, including phoneNumber, travel on, and finish removes this
            // screen from the back stack.
            intent.putExtras(this.extras);
            startActivity(intent);
            finish();
        } else {
            ToastUtils.show("验证码输入错误");
        }
    }

    class ClockTimer extends CountDownTimer {
        public ClockTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Disabling on every tick keeps the button locked for the whole countdown. Example:
            // millisUntilFinished 42300 shows 42 seconds by integer division.
            VerifyPhoneActivity.this.mBtnClock.setClickable(false);
            VerifyPhoneActivity.this.mBtnClock.setEnabled(false);
            VerifyPhoneActivity.this.mBtnClock.setBackgroundColor(VerifyPhoneActivity.this.getResources().getColor(R.color.bg_gray_middle));
            VerifyPhoneActivity.this.mBtnClock.setText("重发(" + (millisUntilFinished / 1000) + "秒)");
        }

        @Override
        public void onFinish() {
            // Re-enabling the button here is the signal the text watcher uses to treat the current
            // code as expired.
            VerifyPhoneActivity.this.mBtnClock.setText("点击发送");
            VerifyPhoneActivity.this.mBtnClock.setClickable(true);
            VerifyPhoneActivity.this.mBtnClock.setBackgroundColor(VerifyPhoneActivity.this.getResources().getColor(R.color.bg_green));
            VerifyPhoneActivity.this.mBtnClock.setEnabled(true);
        }
    }
}
