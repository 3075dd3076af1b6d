/*
 * Sign-in screen. It prefills the phone field and avatar from the most recently updated
 * non-temporary local user, then checks that phone and password are present and well formed. It
 * sends the phone together with the encrypted, lowercased password to the server. On success the
 * returned user map, with that password added, goes to the application's onLoginSuccess and the
 * screen closes. The title bar's right button opens PhoneNumberActivity, and forgot-password opens
 * ForgetPwdActivity with the phone attached when it is valid.
 */
package com.fenbetor.easydm.profile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.fenbetor.android.BaseActivity;
import com.fenbetor.android.model.ResponseEntity;
import com.fenbetor.android.utils.BitmapUtil;
import com.fenbetor.android.utils.EncryptUtils;
import com.fenbetor.android.utils.ToastUtils;
import com.fenbetor.android.utils.ValidatorUtils;
import com.fenbetor.android.volley.BaseResponseListener;
import com.fenbetor.android.volley.ErrorMessages;
import com.fenbetor.android.widget.imageview.CircleImageView;
import com.fenbetor.android.widget.titlebar.TitleBarView;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.api2.UserApi;
import com.fenbetor.easydm.dao.UserDao;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.model.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity {

    @InjectView(R.id.editTxt_phone)
    EditText mEditTxtPhone;
    @InjectView(R.id.editTxt_password)
    EditText mEditTxtPassword;
    @InjectView(R.id.title_login)
    TitleBarView mTitleLogin;
    @InjectView(R.id.iv_user)
    CircleImageView mIvUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.inject(this);

        // This screen is finished after starting the next one, so it does not stay underneath it.
        mTitleLogin.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转至手机号界面
                Intent intent = new Intent(LoginActivity.this, PhoneNumberActivity.class);
                startActivity(intent);
                finish();
            }
        });

        //登录之前显示该手机号的头像
        UserDao userDao = DatabaseHelper.getInstance().getDaoSession().getUserDao();
        // Takes the most recently updated non-temporary user (IsTempUser "0") and shows that user's saved
        // avatar and phone.
        List<User> userList = userDao.queryBuilder().where(UserDao.Properties.IsTempUser.eq("0")).orderDesc
                (UserDao.Properties.UpdateDate).list();
        if(userList.size() > 0 ) {
            User user = userList.get(0);
            // The avatar is read from private storage under the username plus ".jpg"; when it is
            // missing, the view keeps its layout image.
            Bitmap userAvatar = BitmapUtil.loadFromPrivateStorage(this, user.getUsername() + ".jpg");
            if (userAvatar != null)
                mIvUser.setImageBitmap(userAvatar);
            mEditTxtPhone.setText(user.getTelMobile());
        }
    }

    // 忘记密码
    @OnClick(R.id.tv_forgetpwd)
    public void onForgetPwdClick(View v) {
        Intent intent = new Intent(this, ForgetPwdActivity.class);
        // The phone is forwarded only when it is non-blank and passes the phone check; otherwise
        // ForgetPwdActivity starts with no extras.
        if (mEditTxtPhone.getText().toString().trim().length() > 0 &&
            ValidatorUtils.isValidPhone(mEditTxtPhone.getText().toString())) {
            Bundle mbundle = new Bundle();
            mbundle.putString("telMobile", mEditTxtPhone.getText().toString());
            intent.putExtras(mbundle);
        }
        startActivity(intent);

    }

    // 登陆
    @OnClick(R.id.btn_login)
    public void onLoginClick(View v) {

        //用户名和密码不能为空
        if (mEditTxtPhone.getText().toString().length() == 0 ||
            mEditTxtPassword.getText().toString().length() == 0) {
            // The checks run in order (both fields present, then phone format, then password rule)
            // and stop at the first failure, so at most one toast is shown.
            ToastUtils.show("用户名和密码不能为空");
            return;
        }
        //验证手机格式和密码,用户密码6-18位

        if (!ValidatorUtils.isValidPhone(mEditTxtPhone.getText().toString())) {
            ToastUtils.show("手机号码格式错误");
            return;
        }
        if (!ValidatorUtils.isValidPassword(mEditTxtPassword.getText().toString())) {
            ToastUtils.show("登录密码应为6-18位");
            return;
        }

        //连接服务器进行登录
        Map paramsMap = new HashMap();
        final String telphone = mEditTxtPhone.getText().toString();
        // Only the encrypted, lowercased form is sent; the same string is later put into the
        // returned user map.
        final String password = EncryptUtils.encrypt(mEditTxtPassword.getText().toString()).toLowerCase();

        // The phone number is sent both as username and as telMobile.
        paramsMap.put("username", telphone);
        paramsMap.put("telMobile", telphone);
        paramsMap.put("password", password);

        //发起登录请求
        UserApi.login(paramsMap, new BaseResponseListener<Object>() {
            @Override
            public void onSuccess(ResponseEntity response) {
                if (response.isSuccess()) {
                    Map loginUser = (Map) response.getEntity();
                    // The encrypted password is added to the server's user map before the
                    // application receives it.
                    loginUser.put("password",password);

                    EasyDMApplication.getInstance().onLoginSuccess(loginUser);
                    // The screen closes only on a successful login; a rejected login leaves it
                    // open with the server's message or the fallback text.
                    finish();
                } else {
                    //显示返回的信息
                    ToastUtils.show(response.getMessage() == null ? "网络繁忙请稍后再试" : response.getMessage().toString());
                }
            }
            @Override
            public void onFailure(VolleyError error) {
                // Transport errors are shown through ErrorMessages, and the screen stays open.
                ErrorMessages.showError(error);
            }
        });
    }


}
