/*
 * Shows the app's about screen: it fills in the installed version name, routes taps on the
 * disclaimer, website, social account, phone, QR-code and update-check rows through one onClick,
 * and reports the result of a manual update check. The update listener is registered globally in
 * onCreate, fired after the check-version row calls the update agent, and removed in onStop once
 * the activity is finishing.
 */
package com.fenbetor.easydm.about;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.fenbetor.android.BaseActivity;
import com.fenbetor.android.utils.ToastUtils;
import com.fenbetor.android.widget.dialog.AlertDialogHelper;
import com.fenbetor.android.widget.dialog.DialogCallback;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.wxapi.WeiXinActivity;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity {

  @InjectView(R.id.tv_app_version)
  TextView mTvAppVersion;
  @InjectView(R.id.tv_check_app_version)
  TextView mTvCheckAppVersion;

  /**
   * Filled from the installed package info in onCreate; stays 0 if that lookup fails.
   */
  int versionCode;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_about);
    ButterKnife.inject(this);

    // Any failure here is swallowed, so both text views keep their layout text and versionCode
    // keeps 0 instead of crashing the screen.
    try {
      PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
      versionCode = pi.versionCode;
      mTvAppVersion.setText("版本:" + pi.versionName);
      mTvCheckAppVersion.setText("版本:" + pi.versionName);
    } catch (Exception e) {
    }

    //配置友盟版本更新
    UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
      // Status 1 also rewrites the check-version label, while statuses 2 and 3 only show a toast;
      // every other status is ignored, and the update details passed in are not read.
      @Override
      public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
		  switch (updateStatus) {
			  case 1: // has no update
				  mTvCheckAppVersion.setText("已是最新版本");
				  ToastUtils.show("已是当前最新版本");
				  break;
			  case 2: // none wifi
				  ToastUtils.show("没有wifi连接， 只在wifi下更新");
				  break;
			  case 3: // time out
				  ToastUtils.show("检查更新超时");
				  break;
			  default:
				  break;
		  }
      }
    });
  }


  /**
   * Every annotated row calls this method and the branch is chosen by the clicked view's id; ids
   * outside the listed six fall through to the empty default.
   */
  @OnClick({R.id.llyt_disclaimer, R.id.llyt_official_website, R.id.llyt_official_weibo, R.id.llyt_customer_service_phone, R.id.llyt_weixin, R.id.llyt_check_version})
  public void onClick(View v) {
    Intent intent;
    switch (v.getId()) {
      case R.id.llyt_disclaimer: //免责申明
        intent = new Intent(this, DisclaimerActivity.class);
        startActivity(intent);
        break;
      case R.id.llyt_official_website: //官方网站
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.official.example"));
        startActivity(intent);
        break;
      case R.id.llyt_official_weibo: //官方微博
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://weibo.com/example_official"));
        startActivity(intent);
        break;
      case R.id.llyt_customer_service_phone:
        //客服电话
        AlertDialogHelper.create(this, getDialogFragmentManager())
                .setTitle("确定").setMessage("拨打4000-000-000电话?")
                .setPositiveButton("拨打")
                .setNegativeButton("取消")
                .show().setCallback(new DialogCallback() {
          // The call is placed only when CALL_PHONE is already granted; if it is not, confirming
          // the dialog does nothing and no permission request is made.
          @Override
          public void onConfirm(int requestCode) {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
            //判断是否动态添加访问权限
	          int hasCallPhonePermission = android.support.v4.app.ActivityCompat.checkSelfPermission(AboutActivity.this, android.Manifest.permission.CALL_PHONE);
            if (hasCallPhonePermission == PackageManager.PERMISSION_GRANTED) {
              startActivity(intent);
            }
          }

          @Override
          public void onCancel(int requestCode) {

          }

          @Override
          public void onDismiss(int requestCode) {

          }
        });
        break;
      case R.id.llyt_weixin:
        //微信二维码
        intent = new Intent(this, WeiXinActivity.class);
        startActivity(intent);
        break;
      case R.id.llyt_check_version:
        //检查更新
        UmengUpdateAgent.update(this);
        break;
      default:
        break;
    }
  }

  /**
   * The listener is static on the update agent, so it is cleared once the activity is really
   * finishing; otherwise the agent would keep a callback that touches this activity's views.
   */
  @Override
  protected void onStop() {
    super.onStop();
    if (isFinishing()) {
      UmengUpdateAgent.setUpdateListener(null);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }
}
