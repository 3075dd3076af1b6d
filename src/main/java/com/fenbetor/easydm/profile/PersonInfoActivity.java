/*
 * Shows the signed-in user's profile, lets the user edit it and uploads the result. onCreate binds
 * views, registers on the EventBus and calls refreshUserInfo, which copies the application's user
 * into the local user, fills the labels and counts the filled fields. Sex, type, height and weight
 * edits go straight into user; nickname, name, phone and the dates live only in labels until
 * saveUserInfo copies them back. Picker, chooser and edit-screen results set modified, which makes
 * confirmExit ask before leaving. A successful save overwrites the app-wide user and posts bus
 * events.
 */
package com.fenbetor.easydm.profile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.fenbetor.android.BaseActivity;
import com.fenbetor.android.task.BackgroundTask;
import com.fenbetor.android.task.TaskCallback;
import com.fenbetor.android.task.TaskRunner;
import com.fenbetor.android.model.ResponseEntity;
import com.fenbetor.android.utils.BeanUtils;
import com.fenbetor.android.utils.BitmapUtil;
import com.fenbetor.android.utils.ToastUtils;
import com.fenbetor.android.volley.BaseResponseListener;
import com.fenbetor.android.volley.ErrorMessages;
import com.fenbetor.android.volley.image.VolleyImageLoader;
import com.fenbetor.android.widget.actionsheet.ActionSheet;
import com.fenbetor.android.widget.dialog.ConfirmDialog;
import com.fenbetor.android.widget.dialog.ConfirmDialogListener;
import com.fenbetor.android.widget.imageview.CircleImageView;
import com.fenbetor.android.widget.titlebar.TitleBarView;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.api2.RecordSync;
import com.fenbetor.easydm.api2.UserApi;
import com.fenbetor.easydm.dict.CodeDictionary;
import com.fenbetor.easydm.event.BusEvent;
import com.fenbetor.easydm.model.BodyWeight;
import com.fenbetor.easydm.model.EasyDMUser;
import com.fenbetor.easydm.model.User;
import com.fenbetor.easydm.photo.GalleryGridActivity;
import com.fenbetor.easydm.photo.PhotoSelection;
import com.fenbetor.easydm.photo.ShowCropImageActivity;
import com.fenbetor.easydm.widget.DatePickerPopupWindow;
import com.fenbetor.easydm.widget.NumberPickerPopup;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PersonInfoActivity extends BaseActivity {

    @InjectView(R.id.title_persin_info)
    TitleBarView titlePersonInfo;

    @InjectView(R.id.tv_user_nickname)
    TextView mTvUserNickname;
    @InjectView(R.id.tv_user_phonenumber)
    TextView mTvUserPhonenumber;
    @InjectView(R.id.tv_user_name)
    TextView mTvUserName;
    @InjectView(R.id.tv_user_sex)
    TextView mTvUserSex;
    @InjectView(R.id.tv_user_birth)
    TextView mTvUserBirth;
    @InjectView(R.id.tv_user_height)
    TextView mTvUserHeight;
    @InjectView(R.id.tv_user_weight)
    TextView mTvUserWeight;
    @InjectView(R.id.tv_diabetes_type)
    TextView mTvDiabetesType;
    @InjectView(R.id.tv_confirm_date)
    TextView mTvConfirmDate;
    @InjectView(R.id.iv_user_avatar)
    CircleImageView mIvUserAvatar;

    /**
     * Only ever set to true, by the pickers, the chooser events and the edit-screen results; it
     * decides only whether confirmExit shows the save dialog.
     */
    private boolean modified; //是否有修改保存用户信息
    /**
     * Working copy that the screen edits; the application's user is overwritten from it only after
     * the server accepts a save.
     */
    private User user = new User();
    /**
     * Number of the seven completeness fields (name, sex, birthday, height, weight, diabetes type,
     * diagnosis date) found filled on load; nickname and phone are not counted. saveUserInfo
     * compares a recount against it.
     */
    private int filledFieldCount = 0;  //个人信息是否以填写的field数量

    /**
     * Static, so it is shared by all instances; it is built on the first camera pick and carried
     * through instance state so the camera result can still find the file.
     */
    public static Uri avatarUri = null;
    /**
     * Kept in a field so the back key can dismiss the sheet instead of leaving the screen.
     */
    public ActionSheet actionSheet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info);

        // Must follow setContentView, since the lookups search the inflated layout; every
        // @InjectView field is null before this call.
        ButterKnife.inject(this);

        // Paired with unregister in onDestroy; while the screen exists, posted BusEvents reach
        // onEventMainThread.
        EventBus.getDefault().register(PersonInfoActivity.this);

        //获取用户登录信息
        refreshUserInfo();

    }

    /**
     * 刷新内存中的用户信息
     */
    public void refreshUserInfo() {
        //获取本地用户信息
        BeanUtils.copyProperties(EasyDMApplication.getInstance().getDmUser(), user, true);
        // Nickname and phone are shown only when non-empty and do not add to filledFieldCount.
        // Name counts whenever it is non-null, even when empty, unlike the isEmpty test
        // saveUserInfo uses for its recount.
        if (user.getNickname() != null && user.getNickname().length() > 0) {
            mTvUserNickname.setText(user.getNickname());
        }
        if (user.getTelMobile() != null && user.getTelMobile().length() > 0) {
            mTvUserPhonenumber.setText(user.getTelMobile());
        }
        if (user.getName() != null) {
            // The counter is only ever incremented and never reset. It is right for one call per
            // instance, which is how onCreate uses it.
            filledFieldCount++;
            mTvUserName.setText(user.getName());
        }
        if (user.getSex() != null && user.getSex().length() > 0) {
            filledFieldCount++;
            mTvUserSex.setText(user.getSex());
        }

        if (user.getBirthday() != null && user.getBirthday().length() > 0) {
            filledFieldCount++;
            // Birthdays are stored as yyyyMMdd and shown as yyyy-MM-dd: "19850312" becomes
            // "1985"+"-"+"03"+"-"+"12". A stored value shorter than six characters would throw
            // here. saveUserInfo reverses this format.
            mTvUserBirth.setText(user.getBirthday().substring(0, 4)+"-"+user.getBirthday().substring(4, 6)+"-"+user.getBirthday().substring(6));
        }

        if(user.getOriginHeight() != null){
            filledFieldCount++;
            // The 厘米 (cm) and 公斤 (kg) suffixes are part of the label text, and the pickers are
            // later seeded from that same text.
            mTvUserHeight.setText(user.getOriginHeight().toString()+"厘米");
        }

        if(user.getOriginWeight() != null){
            filledFieldCount++;
            mTvUserWeight.setText(user.getOriginWeight().toString()+"公斤");
        }

        if(user.getDmType() != null && user.getDmType().length()>0){
            filledFieldCount++;
            mTvDiabetesType.setText(user.getDmType());
        }

        if(user.getDiagnoseDate() != null && user.getDiagnoseDate().length()>0){
            filledFieldCount++;
            mTvConfirmDate.setText(user.getDiagnoseDate().substring(0,4)+"-"+user.getDiagnoseDate().substring(4,6)+"-"+user.getDiagnoseDate().substring(6));
        }

        // The title bar's right text saves, and its left button runs the same exit check as the
        // back key.
        titlePersonInfo.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveUserInfo();
            }
        });
        titlePersonInfo.getLeftBtnImgView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });


        //获取用户头像
        Bitmap userAvatar = BitmapUtil.loadFromPrivateStorage(this,user.getUsername()+".jpg");
        // The avatar is taken from private storage as username.jpg first, and the server is asked
        // only when that file is missing. Download errors are ignored, leaving the layout's
        // default image.
        if(userAvatar != null){
            mIvUserAvatar.setImageBitmap(userAvatar);
        }else {
            UserApi.getPhoto(new VolleyImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }

                @Override
                public void onResponse(VolleyImageLoader.ImageContainer response, boolean isImmediate) {
                    if (response.getBitmap() != null) {
                        mIvUserAvatar.setImageBitmap(response.getBitmap());
                        // The downloaded bitmap is cached in private storage as JPEG at quality
                        // 100 under the username.
                        BitmapUtil.saveToPrivateStorage(PersonInfoActivity.this,
                                response.getBitmap(),
                                user.getUsername(),
                                BitmapUtil.Extension.jpg, 100);
                    }
                }
            });
        }

    }

    public void onEventMainThread(BusEvent event) {
        // greenrobot EventBus calls onEventMainThread on the main thread, so the views can be
        // updated directly.
        if (event.getType().equals("SINGLE_CHOOSE")) {
            // This is set before the map is inspected, so an empty map or an unknown code still
            // counts as a change.
            modified = true;
            Map selectdata = (Map) event.getData();
            // The map's "code" picks which field the choice is for, "value" is the code to store
            // and "text" is the label to show.
            if (selectdata.size() > 0 && selectdata.get("code").toString().equals("SEX")) {
                user.setSexCode(selectdata.get("value").toString());
                user.setSex(selectdata.get("text").toString());
                mTvUserSex.setText(selectdata.get("text").toString());
            } else if (selectdata.size() > 0 && selectdata.get("code").toString().equals("DIABETES_TYPE")) {
                user.setDmTypeCode(selectdata.get("value").toString());
                user.setDmType(selectdata.get("text").toString());
                mTvDiabetesType.setText(selectdata.get("text").toString());
            }
        } else if (event.getType().equals("AVATAR_CHANGE")) {
            //其他地方更换头像通知
            TaskRunner.execute(new BackgroundTask() {
                @Override
                public Object doInBackground() throws Exception {
                    // Decoding from storage runs off the main thread; onSuccess applies the bitmap
                    // only when one was found, and failures are ignored.
                    return loadAvatar();
                }

                public Bitmap loadAvatar() throws Exception {
                    Bitmap userAvatar = BitmapUtil.loadFromPrivateStorage(PersonInfoActivity.this, user.getUsername()+".jpg");
                    return userAvatar;
                }
            }, new TaskCallback<Bitmap>() {
                @Override
                public void onSuccess(Bitmap data) {
                    if(data != null){
                        mIvUserAvatar.setImageBitmap(data);
                    }
                }

                @Override
                public void onFailure(Exception e) {

                }
            });

        }
    }

    @OnClick(R.id.llyt_user_avatar)
    public void onUserAvatarClick(View view) {
        // Other-button index 0 is the camera and index 1 is the gallery. The sheet is kept in
        // actionSheet so onKeyDown can close it.
        actionSheet = ActionSheet.createBuilder(PersonInfoActivity.this,getDialogFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("拍照", "从相册选择")
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        // Both choices require mounted external storage and an external files dir,
                        // because the camera output file lives there; otherwise a storage-error
                        // toast is shown.
                        if (Environment.getExternalStorageState().equals(
                                Environment.MEDIA_MOUNTED)&&EasyDMApplication.getInstance().getExternalFilesDir(null)!=null) { // 判断sd卡是否挂载
                            if (index == 0) {
                                //若avatarURI为null,新建默认URI.
                                if (avatarUri == null) {
                                    EasyDMUser currentUser = EasyDMApplication.getInstance().getDmUser();
                                    // The capture file is username.jpg in the app's external files
                                    // dir. It is created once and then reused for every later
                                    // capture, across instances, because the field is static.
                                    avatarUri = Uri.fromFile(new File(EasyDMApplication.getInstance().getExternalFilesDir(null), currentUser.getUsername()+".jpg"));
                                }
                                //拍照
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                                        .putExtra(MediaStore.EXTRA_OUTPUT, avatarUri)
                                        .putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
                                        .putExtra("scale", true);
                                // Request 10001 comes back to onActivityResult, which sends
                                // avatarUri's path on to the crop screen.
                                startActivityForResult(intent, 10001);

                            } else {
                                //从相册选择
                                PhotoSelection.selectedPhotos.clear();
                                // The shared static selection is cleared first so earlier picks do
                                // not carry over; count 1 limits the gallery to a single photo,
                                // returned under request 10000.
                                Intent intent = new Intent(PersonInfoActivity.this, GalleryGridActivity.class);
                                intent.putExtra("count", 1);
                                startActivityForResult(intent, 10000);
                            }
                        } else {
                            ToastUtils.show("存储空间错误");
                        }

                    }
                }).show();
    }

    @OnClick(R.id.llyt_user_nickname)
    public void onNickNameClick(View view) {
        // The editor receives which field it edits ("type") and the current label text. Its answer
        // returns under request 10 (20 for name) as the "result" extra.
        Intent intent = new Intent(PersonInfoActivity.this, UserInfoEditActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type", "nickname");
        bundle.putString("data", mTvUserNickname.getText().toString());
        intent.putExtras(bundle);
        startActivityForResult(intent, 10);
    }

    @OnClick(R.id.llyt_user_name)
    public void onUserNameClick(View view) {
        Intent intent = new Intent(PersonInfoActivity.this, UserInfoEditActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type", "name");
        bundle.putString("data", mTvUserName.getText().toString());
        intent.putExtras(bundle);
        startActivityForResult(intent, 20);
    }

    @OnClick(R.id.llyt_user_sex)
    public void onChooseSexClick() {
        List<Map> data = CodeDictionary.getSexes();
        // Code "1" is preselected when no sex is set. The chooser is not started for a result;
        // onEventMainThread applies SINGLE_CHOOSE events whose code is SEX.
        String value = "1";
        if (user.getSex() != null) {
            value = user.getSexCode();
        }
        Intent intent = new Intent(PersonInfoActivity.this, DialogChooseActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", (Serializable) data);
        bundle.putString("selectValue", value);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @OnClick(R.id.llyt_diabetes_type)
    public void onChooseTypeClick() {
        List<Map> data = CodeDictionary.getDiabetesTypes();
        String value = "01";
        // The stored type code is preselected only when a type label exists; otherwise "01" is
        // used. Choices arrive as SINGLE_CHOOSE events with code DIABETES_TYPE.
        if (user.getDmType() != null) {
            value = user.getDmTypeCode();
        }
        Intent intent = new Intent(PersonInfoActivity.this, DialogChooseActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", (Serializable) data);
        bundle.putString("selectValue", value);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @OnClick(R.id.llyt_user_phonenumber)
    public void onUserPhonenumberClick(View view) {
        // The current number is handed over, and the changed number returns under request 30 as
        // "result".
        Intent intent = new Intent(PersonInfoActivity.this, ChangePhoneActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", mTvUserPhonenumber.getText().toString());
        intent.putExtras(bundle);
        startActivityForResult(intent, 30);
    }

    NumberPickerPopup heightPicker = null;
    @OnClick(R.id.llyt_user_height)
    public void onChooseHeightClick(View view) {
        // The popup is built once and reused. A click while it is already showing returns early,
        // so a second popup is never stacked on the first.
        if (heightPicker == null) {
            heightPicker = new NumberPickerPopup(getWindow(),
                    LayoutInflater.from(this).inflate(R.layout.ppw_numberpicker_float, null),
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            heightPicker.setType("HEIGHT");
            heightPicker.setTitle("身高");
            heightPicker.setUnit("厘米");
            heightPicker.setupPicker();
        } else if (heightPicker != null && heightPicker.isShowing()) {
            return;
        }
        // Each opening seeds the picker from the label text, such as "170厘米", and replaces the
        // previous selection listener.
        heightPicker.setValue(mTvUserHeight.getText().toString());
        heightPicker.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        heightPicker.setListener(new NumberPickerPopup.OnValueSelectedListener() {
            @Override
            public void onSelected(String value) {
                mTvUserHeight.setText(value + "厘米");
                // A selection of "170" becomes the label "170厘米" and the Integer 170 in user; a
                // value that is not plain digits would make parseInt throw.
                user.setOriginHeight(Integer.parseInt(value));
                modified = true;
            }
        });
    }

    NumberPickerPopup weightPicker = null;
    @OnClick(R.id.llyt_user_weight)
    public void onChooseWeightClick(View view) {
        if (weightPicker == null) {
            weightPicker = new NumberPickerPopup(getWindow(),
                    LayoutInflater.from(this).inflate(R.layout.ppw_numberpicker_float, null),
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            weightPicker.setType("WEIGHT");
            weightPicker.setTitle("体重");
            weightPicker.setUnit("公斤");
            weightPicker.setupPicker();
        } else if (weightPicker != null && weightPicker.isShowing()) {
            return;
        }
        weightPicker.setValue(mTvUserWeight.getText().toString());
        weightPicker.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        weightPicker.setListener(new NumberPickerPopup.OnValueSelectedListener() {
            @Override
            public void onSelected(String value) {
                mTvUserWeight.setText(value + "公斤");
                // The same as height: "65" becomes "65公斤" and 65 in user.
                user.setOriginWeight(Integer.parseInt(value));
                modified = true;
            }
        });
    }

    DatePickerPopupWindow birthPicker = null;
    @OnClick(R.id.llyt_user_birth)
    public void onChooseBirthClick(View view) {
        if (birthPicker == null) {
            birthPicker = new DatePickerPopupWindow(getWindow(),
                    LayoutInflater.from(this).inflate(R.layout.ppw_datepicker, null),
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            // Today is the latest selectable date, so no future birthday can be picked. The date
            // is seeded from the label both here and before every show.
            birthPicker.setMaxDate(new Date());
            birthPicker.setDate(mTvUserBirth.getText().toString());
        } else if (birthPicker != null && birthPicker.isShowing()) {
            return;
        }
        birthPicker.setDate(mTvUserBirth.getText().toString());
        birthPicker.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        birthPicker.setDateSelectListener(new DatePickerPopupWindow.OnDateSelectListener() {
            @Override
            public void onDateSelected(String time) {
                // Only the label changes; user's birthday is filled from this text in
                // saveUserInfo.
                mTvUserBirth.setText(time);
                modified = true;
            }
        });
    }

    DatePickerPopupWindow confirmDatePicker = null;
    @OnClick(R.id.llyt_confirm_date)
    public void onConfirmDateClick(View view) {
        if (confirmDatePicker == null) {
            confirmDatePicker = new DatePickerPopupWindow(getWindow(),
                    LayoutInflater.from(this).inflate(R.layout.ppw_datepicker, null),
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            confirmDatePicker.setMaxDate(new Date());
            confirmDatePicker.setDate(mTvConfirmDate.getText().toString());
        } else if (confirmDatePicker != null && confirmDatePicker.isShowing()) {
            return;
        }
        confirmDatePicker.setDate(mTvConfirmDate.getText().toString());
        confirmDatePicker.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        confirmDatePicker.setDateSelectListener(new DatePickerPopupWindow.OnDateSelectListener() {
            @Override
            public void onDateSelected(String time) {
                // As with the birthday, only the label changes until saveUserInfo converts it into
                // user's diagnosis date.
                mTvConfirmDate.setText(time);
                modified = true;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10002 is the crop screen's request; its result is not handled here, so a finished crop
        // does not set modified.
        if (resultCode == RESULT_OK && requestCode != 10002) {
            if (requestCode == 10000) {
                if (data != null && data.getExtras() != null) {
                    @SuppressWarnings("unchecked")
                    List<String> imgurls = (List<String>) data.getExtras().getSerializable("data");
                    if (imgurls != null) {
                        Intent intent = new Intent(PersonInfoActivity.this,ShowCropImageActivity.class);
                        intent.putExtra("data",imgurls.get(0));
                        intent.putExtra("type","GALLERY");
                        startActivityForResult(intent,10002);
                    }
                }
            } else if (requestCode == 10001) {
                // The camera wrote the photo to avatarUri. If that field is null, for example
                // after a process restart without restored state, cropping is skipped.
                if(avatarUri!=null){
                    Intent intent =new Intent(PersonInfoActivity.this, ShowCropImageActivity.class);
                    intent.putExtra("data",avatarUri.getPath());
                    intent.putExtra("type", "CAMERA");
                    startActivityForResult(intent, 10002);
                }
            } else {

                // The remaining codes 10, 20 and 30 carry the edited text under "result". modified
                // is set for any other code too, as long as extras are present.
                if (data != null && data.getExtras() != null) {
                    String result = data.getExtras().getString("result");

                    switch (requestCode) {
                        case 10:
                            mTvUserNickname.setText(result);
                            break;
                        case 20:
                            mTvUserName.setText(result);
                            break;
                        case 30:
                            mTvUserPhonenumber.setText(result);
                            break;
                    }
                    modified = true;
                }
            }
        }

    }

    @OnClick(R.id.btn_change_pwd)
    public void onChangePwdClick(View view) {
        // The password screen is opened and this screen closes without confirmExit, so unsaved
        // edits are dropped.
        Intent intent = new Intent(PersonInfoActivity.this, ChangePwdActivity.class);
        startActivity(intent);
        finish();
    }

    @OnClick(R.id.btn_logout)
    public void onLogoutClick(View view) {
        // The app-level logout runs first, then this screen closes; pending edits are not saved.
        EasyDMApplication.getInstance().logout();
        finish();
    }

    /**
     * 保存用户信息
     */
    public void saveUserInfo() {
        // An empty label leaves user's existing value as it was, so clearing a label never sends
        // an empty value for that field.
        if (mTvUserNickname.getText().toString().length() != 0) {
            user.setNickname(mTvUserNickname.getText().toString());
        }
        if (mTvUserName.getText().toString().length() != 0) {
            user.setName(mTvUserName.getText().toString());
        }
        user.setUpdateDate(new Date());

        if (mTvUserBirth.getText().toString().length() != 0) {
            // Reverses the display format: "1985-03-12" gives substring(0,4)="1985", (5,7)="03"
            // and (8)="12", so "19850312". The label must be in yyyy-MM-dd form.
            user.setBirthday(mTvUserBirth.getText().toString().substring(0, 4)+mTvUserBirth.getText().toString().substring(5, 7)+mTvUserBirth.getText().toString().substring(8));
        }
        if(mTvConfirmDate.getText().toString().length() != 0){
            user.setDiagnoseDate(mTvConfirmDate.getText().toString().substring(0, 4)+mTvConfirmDate.getText().toString().substring(5, 7)+mTvConfirmDate.getText().toString().substring(8));
        }
        if(mTvUserPhonenumber.getText().toString().length() != 0){
            user.setTelMobile(mTvUserPhonenumber.getText().toString());
        }


        // The whole user object is sent. The application's user stays untouched until onSuccess
        // sees isSuccess.
        UserApi.updateUserInfo(user, (new BaseResponseListener<Object>() {
            @Override
            public void onSuccess(ResponseEntity response) {
                if (response.isSuccess()) {
                    //更新身高或者体重时,新建一条数据.
                    EasyDMUser currentUser = EasyDMApplication.getInstance().getDmUser();
                    // A body-weight record is added when height or weight is missing, or differs
                    // from the application's stored values. The comparison must run before those
                    // values are overwritten below.
                    if (user.getOriginHeight() == null || user.getOriginWeight() == null
                            || !user.getOriginHeight().equals(currentUser.getOriginHeight()) || !user.getOriginWeight().equals(currentUser.getOriginWeight())) {
                        BodyWeight mBodyWeight;
                        mBodyWeight = new BodyWeight();
                        // One Date feeds everything: MeasureDate is yyyyMMddHHmmss, MeasureDay is
                        // its first eight characters (yyyyMMdd), and create and update dates are
                        // the same instant.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                        Date date = new Date();
                        mBodyWeight.setMeasureDate(simpleDateFormat.format(date));
                        mBodyWeight.setMeasureDay(simpleDateFormat.format(date).substring(0, 8));
                        // A missing height or weight is sent as an empty string. The units are
                        // fixed at CM and KG, the same units the pickers show.
                        mBodyWeight.setHeight((user.getOriginHeight() == null) ? "" : user.getOriginHeight().toString());
                        mBodyWeight.setWeight((user.getOriginWeight() == null) ? "" : user.getOriginWeight().toString());
                        mBodyWeight.setHeightUnit("CM");
                        mBodyWeight.setWeightUnit("KG");
                        mBodyWeight.setDataOriginCode("00");
                        mBodyWeight.setCreateDate(date);
                        mBodyWeight.setUpdateDate(date);
                        mBodyWeight.setIsDel("0");
                        mBodyWeight.setBodyWeightId(UUID.randomUUID().toString());
                        mBodyWeight.setUserId(currentUser.getId());

                        // The outcome of this upload is ignored; the profile save carries on
                        // either way.
                        RecordSync.saveBodyWeight(mBodyWeight, new BaseResponseListener<Object>() {
                            @Override
                            public void onSuccess(ResponseEntity response) {

                            }

                            @Override
                            public void onFailure(VolleyError error) {

                            }
                        });
                    }

                    //更新用户信息本地内存和存储
                    if (!mTvUserNickname.getText().toString().equals(currentUser.getNickname())) {
                        // The nickname label is compared with the application's copy before
                        // overwriting it. When they differ, NICKNAME_CHANGE goes out after the
                        // copy, so the application's user already holds the new nickname.
                        BeanUtils.copyProperties(user, currentUser, true);
                        //更新首页昵称显示
                        BusEvent event = new BusEvent();
                        event.setType("NICKNAME_CHANGE");
                        EventBus.getDefault().post(event);
                    } else {
                        BeanUtils.copyProperties(user, currentUser, true);
                    }

                    /**
                     * 当用户信息的所有fields被填满前,填写的field数量有变化时,通知首页更新用户信息完整度
                     */
                    if (filledFieldCount < 7) {
                        // Runs only if the profile was incomplete on load. The seven fields are
                        // recounted on the saved user: for example, 5 filled on load plus a newly
                        // set birthday gives 6 ≠ 5, so INTEGRITY_DEGREE_CHANGE is posted.
                        int tempIntegrityDegree = 0;
                        if (!TextUtils.isEmpty(user.getName()))
                            tempIntegrityDegree++;
                        if (!TextUtils.isEmpty(user.getBirthday()))
                            tempIntegrityDegree++;
                        if (!TextUtils.isEmpty(user.getSex()))
                            tempIntegrityDegree++;
                        if (user.getOriginHeight() != null)
                            tempIntegrityDegree++;
                        if (user.getOriginWeight() != null)
                            tempIntegrityDegree++;
                        if (!TextUtils.isEmpty(user.getDiagnoseDate()))
                            tempIntegrityDegree++;
                        if (!TextUtils.isEmpty(user.getDmType()))
                            tempIntegrityDegree++;

                        if (tempIntegrityDegree != filledFieldCount) {
                            BusEvent event = new BusEvent();
                            event.setType("INTEGRITY_DEGREE_CHANGE");
                            EventBus.getDefault().post(event);
                        }
                    }
                   // The screen closes only after an accepted save. A refusal or a network failure
                   // keeps it open, with both edits and modified intact.
                   finish();
                } else {
                    // Shows the server's message, or 网络繁忙请稍后再试 (network busy, try later) when the
                    // server sends none.
                    ToastUtils.show(response.getMessage() == null ? "网络繁忙请稍后再试" : response.getMessage().toString());
                }

            }

            @Override
            public void onFailure(VolleyError error) {
                // The Volley error is shown, and the screen stays open for another try.
                ErrorMessages.showError(error);
            }

        }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so no further events reach this instance.
        EventBus.getDefault().unregister(PersonInfoActivity.this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        /**
         *获取点击到了哪个按钮
         */
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Back first closes an open action sheet; otherwise confirmExit decides, and its
            // return value tells the framework whether the key was consumed.
            if(actionSheet!=null&&actionSheet.isShowing()){
                actionSheet.dismiss();
                return true;
            }
            return confirmExit();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The process may be killed while the camera app is in front. Without this saved copy the
        // static field would be null on return, and the 10001 branch would skip cropping.
        outState.putParcelable("IMAGE_URI",avatarUri);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Replaces the static field with the saved value, so the camera result reads the same file
        // path the capture wrote to.
        avatarUri = savedInstanceState.getParcelable("IMAGE_URI");
    }

    /**
     * 退出前确认是否需要保存
     */
    private boolean confirmExit() {
        // With edits pending, a three-button dialog appears: discard (放弃) finishes, save (保存) runs
        // saveUserInfo and cancel (取消) stays. Back and outside taps cannot dismiss it, so a button
        // must be chosen.
        if (modified) {
            ConfirmDialog.create(PersonInfoActivity.this,getDialogFragmentManager())
                    .setTitle("提示")
                    .setMessage("您修改了个人信息,还未提交保存")
                    .setNegativeText("放弃")
                    .setPositiveText("保存")
                    .setNeutralText("取消")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .show()
                    .setListener(new ConfirmDialogListener() {
                        @Override
                        public void onNegativeClick(int requestCode) {
                            finish();
                        }

                        @Override
                        public void onPositiveClick(int requestCode) {
                            // saveUserInfo closes the screen itself once the server takes the
                            // edits; a failure or refusal keeps them on screen.
                            saveUserInfo();
                        }

                        @Override
                        public void onNeutralClick(int requestCode) {
                        }
                    });
            // true tells onKeyDown that back was consumed while the dialog is open.
            return true;
        } else
            finish();
        // With no edits the screen has already been finished, and false is returned to onKeyDown.
        return false;
    }



}
