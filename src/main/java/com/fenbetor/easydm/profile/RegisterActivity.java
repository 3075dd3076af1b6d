/*
 * Registers an account for a phone number passed in by the caller, using a nickname and a password
 * entered twice. onCreate binds the views, reads the phone number and sizes the agreement radio
 * button's icon. The agree toggle keeps that button's checked state. The register click checks the
 * inputs in a fixed order before sending the request through UserApi. On a successful reply the
 * returned user map gets the processed password and the phone number added. It is then handed to
 * the application as a login, and this screen closes.
 */
package com.fenbetor.easydm.profile;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.fenbetor.android.BaseActivity;
import com.fenbetor.android.model.ResponseEntity;
import com.fenbetor.android.utils.DensityUtil2;
import com.fenbetor.android.utils.EncryptUtils;
import com.fenbetor.android.utils.ToastUtils;
import com.fenbetor.android.volley.BaseResponseListener;
import com.fenbetor.android.volley.ErrorMessages;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.about.DisclaimerActivity;
import com.fenbetor.easydm.api2.UserApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册页
 */
public class RegisterActivity extends BaseActivity{
    @InjectView(R.id.editTxt_register_nickname) EditText mEditTxtRegisterNickname;
    @InjectView(R.id.editTxt_register_password) EditText mEditTxtRegisterPassword;
    @InjectView(R.id.editTxt_register_confirm) EditText mEditTxtRegisterConfirm;
    @InjectView(R.id.rb_service_agree) RadioButton mRbServiceAgree;

    private String nickname;
    private String phoneNumber;
    /**
     * Mirrors the agreement button's checked state; OnAgreeClick flips it and pushes the new value
     * to the button.
     */
    private Boolean agreeChecked=true; //是否同意 易糖协议

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.inject(this);
        // The launching intent must carry a "phoneNumber" extra; it is sent as the username at
        // registration.
        phoneNumber = getIntent().getExtras().getString("phoneNumber");

        Drawable drawable=getResources().getDrawable(R.drawable.selector_radiobutton);
        // 20dp converted to pixels for the current screen, e.g. 40 at a density of 2.0; the cast
        // drops any fraction.
        int imageSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20, getResources().getDisplayMetrics());
        // Bounds must be set explicitly because setCompoundDrawables draws the drawable at its
        // given bounds rather than its intrinsic size.
        drawable.setBounds(1, 1, imageSize, imageSize);
        mRbServiceAgree.setCompoundDrawables(drawable,null,null,null);
        mRbServiceAgree.setCompoundDrawablePadding(DensityUtil2.dip2px(this, 5.0f));
    }

    /**
     * 同意协议按钮
     * @param v
     */
    @OnClick(R.id.rb_service_agree)
    public void OnAgreeClick(View v){
        // The new state comes from this flag rather than from the button, so the display follows
        // the flag whatever the button's own click did; starting from true, the first tap unchecks
        // it.
        this.agreeChecked=!this.agreeChecked;
        mRbServiceAgree.setChecked(agreeChecked);
    }

    /**
     * 用户协议链接
     * @param v
     */
    @OnClick(R.id.tv_service_link)
    public void OnServiceLinkeClick(View v){
        Intent intent=new Intent(this, DisclaimerActivity.class);
        startActivity(intent);
    }

    /**
     * 注册按钮
     * @param v
     */
    @OnClick(R.id.btn_register)
    public void OnRegisterClick(View v){
        this.nickname=mEditTxtRegisterNickname.getText().toString();

        // Checks run in this order and only the first failure is shown, e.g. an empty nickname
        // hides a password mismatch.
        if(nickname==null||nickname.length()==0){
            ToastUtils.show("昵称不能为空");
        }
        else if(!mEditTxtRegisterPassword.getText().toString().equals(mEditTxtRegisterConfirm.getText().toString())){
            ToastUtils.show("两次输入密码不一致");
        }
        else if(mEditTxtRegisterPassword.getText().toString().length()<6||mEditTxtRegisterConfirm.getText().toString().length()<6){
            ToastUtils.show("密码应为6-18位数字或字母");
        }
        else if(mRbServiceAgree.isChecked()==false){
            ToastUtils.show("您尚未同意易糖用户协议");
        }
        else{
            final Map params=new HashMap();
            // Only the EncryptUtils result, lowercased, is sent; the same value is later stored
            // into the login map.
            final String password=EncryptUtils.encrypt(mEditTxtRegisterPassword.getText().toString()).toLowerCase();
            params.put("username", phoneNumber);
            params.put("password", password);
            params.put("nickname",nickname);

            UserApi.register(params, new BaseResponseListener<Object>() {
                @Override
                public void onSuccess(ResponseEntity response) {
                    if(response.isSuccess()){
                        Map loginUser= (Map)response.getEntity();
                        // The reply's entity is cast to a Map, and the password and phone number
                        // are added so the application receives them with the rest of the user
                        // data.
                        loginUser.put("password",password);
                        loginUser.put("telMobile",phoneNumber);

                        finish();
                        EasyDMApplication.getInstance().onLoginSuccess(loginUser);
                    }
                    else {
                        // A failed reply shows the server message, or a generic "network busy, try
                        // again later" text when it has none.
                        ToastUtils.show(response.getMessage() == null ? "网络繁忙请稍后再试" : response.getMessage().toString());
                    }
                }

                @Override
                public void onFailure(VolleyError error) {
                    // Request errors are passed to ErrorMessages for display.
                    ErrorMessages.showError(error);
                }
            });
        }
    }
}
