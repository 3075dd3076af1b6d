/*
 * Changes the current user's password, with all the work in OnConfirmClick while onCreate only
 * binds the views. The confirm handler checks the three fields, passes the old and new passwords
 * through EncryptUtils.encrypt and lower-casing, and sends both to UserApi.changePassword. On
 * success it logs the user out and opens LoginActivity.
 */
package com.fenbetor.easydm.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.fenbetor.android.BaseActivity;
import com.fenbetor.android.model.ResponseEntity;
import com.fenbetor.android.utils.EncryptUtils;
import com.fenbetor.android.utils.ToastUtils;
import com.fenbetor.android.volley.BaseResponseListener;
import com.fenbetor.android.volley.ErrorMessages;
import com.fenbetor.android.widget.titlebar.TitleBarView;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.api2.UserApi;

import java.util.HashMap;
import java.util.Map;

public class ChangePwdActivity extends BaseActivity {
    @InjectView(R.id.title_change_pwd)
    TitleBarView mTitleChangePwd;
    @InjectView(R.id.editTxt_changepwd_old)
    EditText mEditTxtChangepwdOld;
    @InjectView(R.id.editTxt_changepwd_new)
    EditText mEditTxtChangepwdNew;
    @InjectView(R.id.editTxt_changepwd_confirm)
    EditText mEditTxtChangepwdConfirm;
    @InjectView(R.id.btn_confirm)
    Button mBtnConfirm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        ButterKnife.inject(this);
    }

    @OnClick(R.id.btn_confirm)
    public void OnConfirmClick(final View target){
        // Each of the three fields needs at least 6 characters; for example, a 5-character old
        // password fails here even when the new entries match.
        if(mEditTxtChangepwdNew.getText().toString().length() < 6 || mEditTxtChangepwdConfirm.getText().toString().length() < 6 || mEditTxtChangepwdOld.getText().toString().length() < 6){
            ToastUtils.show("密码应为6-18位数字及字母");
        }else if(!mEditTxtChangepwdNew.getText().toString().equals(mEditTxtChangepwdConfirm.getText().toString())){
            ToastUtils.show("两次输入密码不一致");
        }else{
            Map<String, String> params = new HashMap<>();
            // Both passwords go through the same encrypt-and-lowercase step, so the request
            // carries them in one form.
            String password = EncryptUtils.encrypt(mEditTxtChangepwdNew.getText().toString()).toLowerCase();
            String oldPassword = EncryptUtils.encrypt(mEditTxtChangepwdOld.getText().toString()).toLowerCase();
            params.put("password",password);
            params.put("oldPassword",oldPassword);
            UserApi.changePassword(params,new BaseResponseListener<Object>(){
                @Override
                public void onSuccess(ResponseEntity response) {
                    if (response.isSuccess()) {
                        // After a successful change the session is ended and the user must sign in
                        // again; finish removes this screen so Back does not return to it.
                        EasyDMApplication.getInstance().logout();
                        Intent intent = new Intent(ChangePwdActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        // A reply that is not successful shows the server message, or a busy
                        // fallback when it has none, and the fields keep their input.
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
}
