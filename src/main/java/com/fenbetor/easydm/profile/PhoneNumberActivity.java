/*
 * First registration step: the user enters a phone number, the server is asked whether it is
 * already registered, and if it is not, a code is sent and the flow moves to VerifyPhoneActivity.
 * A text watcher recolours the next button as the number becomes valid or invalid, while the click
 * handler validates again on its own. The click generates the code locally and keeps it, together
 * with the number, in fields so the nested callbacks can pass both on.
 */
package com.fenbetor.easydm.profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.fenbetor.android.BaseActivity;
import com.fenbetor.android.model.ResponseEntity;
import com.fenbetor.android.utils.ValidatorUtils;
import com.fenbetor.android.utils.RandomUtils;
import com.fenbetor.android.utils.ToastUtils;
import com.fenbetor.android.volley.BaseResponseListener;
import com.fenbetor.android.volley.ErrorMessages;
import com.fenbetor.android.widget.button.UIButton;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.api2.UserApi;

import java.util.Map;

public class PhoneNumberActivity extends BaseActivity {
    @InjectView(R.id.editTxt_register_phone)
    EditText mEditTxtRegisterPhone;
    @InjectView(R.id.btn_step_first)
    UIButton mBtnStepFirst;
    /**
     * Both are captured on click so the nested network callbacks use the values from that tap;
     * both are passed on to the next screen.
     */
    private String phoneNumber;
    private String captcha;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phonenumber);
        ButterKnife.inject(this);

        mEditTxtRegisterPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only changes the colours; the button stays clickable either way, so
                // OnSendMessageClick repeats the check.
                if (ValidatorUtils.isValidPhone(mEditTxtRegisterPhone.getText().toString())) {
                    mBtnStepFirst.setUnPressedColor(getResources().getColor(R.color.fbutton_color_turquoise));
                    mBtnStepFirst.setPressedColor(getResources().getColor(R.color.fbutton_color_green_sea));
                } else {
                    mBtnStepFirst.setUnPressedColor(getResources().getColor(R.color.fbutton_color_silver));
                    mBtnStepFirst.setPressedColor(getResources().getColor(R.color.fbutton_color_asbestos));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick(R.id.btn_step_first)
    public void OnSendMessageClick(View v) {
        // An invalid number shows a hint and sends nothing.
        if (!ValidatorUtils.isValidPhone(mEditTxtRegisterPhone.getText().toString())) {
            ToastUtils.show("请输入正确手机号码");
        } else {
            // The code is made here on the device, sent to the server with the number, and later
            // handed to VerifyPhoneActivity as well.
            captcha = RandomUtils.generateCode(6);
            phoneNumber = mEditTxtRegisterPhone.getText().toString();
            UserApi.checkPhone(mEditTxtRegisterPhone.getText().toString(), new BaseResponseListener<Object>() {
                @Override
                public void onSuccess(ResponseEntity response) {
                    // Expects the entity to be a map holding a Boolean under isExists; a missing
                    // key would fail when it is unboxed.
                    if ((Boolean) ((Map) response.getEntity()).get("isExists")) {
                        ToastUtils.show("该手机号码已注册过，请登录");
                    } else {
                        // Uses the number saved in the field rather than rereading the text box,
                        // whose contents may have changed while the check ran.
                        UserApi.sendRegisterCode(phoneNumber, captcha, new BaseResponseListener<Object>() {
                            @Override
                            public void onSuccess(ResponseEntity response) {
                                // The number and code travel as bundle extras named phoneNumber
                                // and captcha; finish removes this step from the back stack, so
                                // Back does not return to it.
                                Intent intent = new Intent(PhoneNumberActivity.this, VerifyPhoneActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("phoneNumber", phoneNumber);
                                bundle.putString("captcha", captcha);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            public void onFailure(VolleyError error) {
                                // Either network failure leaves the user on this screen to try
                                // again, and a new tap generates a new code.
                                ErrorMessages.showError(error);
                            }
                        });
                    }
                }

                @Override
                public void onFailure(VolleyError error) {
                    ErrorMessages.showError(error);
                }
            });
        }
    }
}
