/*
 * Shows a doctor's profile and lets a logged-in user follow or unfollow the doctor and open a chat
 * with them. onCreate takes either a serialized DoctorInfo from the intent extras, which is shown
 * at once, or a username. In the username case, loadDoctor fetches the record through DoctorApi,
 * stores it through DoctorInfoDao and DoctorUserDao, and renders it, while the ProgressLayout
 * moves from loading to content or error. The attention flag starts from the record's
 * attentionCode and flips after each successful follow request. onConsultationClick and
 * toggleAttention then update the fan count, the button look and the local row, and post a
 * DOCTOR_ATTENTION BusEvent on the default EventBus.
 */
package com.fenbetor.easydm.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.fenbetor.android.BaseActivity;
import com.fenbetor.android.model.ResponseEntity;
import com.fenbetor.android.utils.BeanUtils;
import com.fenbetor.android.utils.NetworkUtils;
import com.fenbetor.android.utils.StringUtils;
import com.fenbetor.android.utils.ToastUtils;
import com.fenbetor.android.volley.BaseResponseListener;
import com.fenbetor.android.widget.dialog.ConfirmDialog;
import com.fenbetor.android.widget.dialog.ConfirmDialogListener;
import com.fenbetor.android.widget.layout.ProgressLayout;
import com.fenbetor.android.widget.textview.ExpandableTextView;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.api2.DoctorApi;
import com.fenbetor.easydm.bloodsugar.HealthIndicators;
import com.fenbetor.easydm.consultation.chatui.activity.ChatActivity;
import com.fenbetor.easydm.consultation.chatui.dao.DoctorUserDao;
import com.fenbetor.easydm.consultation.chatui.domain.DoctorUser;
import com.fenbetor.easydm.dao.DoctorInfoDao;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.event.BusEvent;
import com.fenbetor.easydm.model.DoctorInfo;
import com.fenbetor.easydm.profile.LoginActivity;

import de.greenrobot.event.EventBus;

import java.util.Map;

public class DoctorInformationActivity extends BaseActivity {

    /**
     * Shared by rendering and both click handlers. The handlers send its doctorId and rewrite its
     * fan count and attentionCode in place.
     */
    private DoctorInfo doctorInfo;//医生信息
    private DoctorInfoDao doctorInfoDao;
    /**
     * Changed by showDoctorInfo only when attentionCode is non-empty, and otherwise by a
     * successful follow request. It decides whether a click follows at once or asks before
     * unfollowing.
     */
    private boolean attention = false;//false没有关注，true已关注
    /**
     * Stays empty unless the intent supplies a username. The empty value is what tells onCreate to
     * skip the network load.
     */
    private String username = "";//环信用户名称
    /**
     * These fields are filled by ButterKnife.inject through the injector, which assigns them
     * directly, so they cannot be private.
     */
    @InjectView(R.id.civ_doctor_avatar)     ImageView mCivDoctorAvatar;
    @InjectView(R.id.tv_doctor_name)        TextView mTvDoctorName;
    @InjectView(R.id.tv_doctor_title)       TextView mTvDoctorTitle;
    @InjectView(R.id.tv_doctor_cetification)    TextView mTvDoctorCetification;
    @InjectView(R.id.btn_consultation)      Button mBtnConsultation;
    @InjectView(R.id.btn_fans)              Button mBtnFans;
    @InjectView(R.id.btn_attention)         Button mBtnAttention;
    @InjectView(R.id.tv_doctor_hospital)    TextView mTvDoctorHospital;
    @InjectView(R.id.tv_doctor_department)  TextView mTvDoctorDepartment;
    @InjectView(R.id.tv_text_expert)        ExpandableTextView mTvTextExpert;
    @InjectView(R.id.llyt_text_expert)        LinearLayout mLlytTextExpert;
    @InjectView(R.id.tv_text_introduce)     ExpandableTextView mTvTextIntroduce;
    @InjectView(R.id.llyt_text_introduce)     LinearLayout mLlytTextIntroduce;
    @InjectView(R.id.tv_doctor_recommends)  TextView mTvDoctorRecommends;
    @InjectView(R.id.tv_recommends_exceed)  TextView mTvRecommendsExceed;
    @InjectView(R.id.plyt_doctor_info)      ProgressLayout mPlytDoctorInfo;
    @InjectView(R.id.tv_doctor_attitudes)   TextView mTvDoctorAttitudes;
    @InjectView(R.id.tv_attitudes_exceed)   TextView mTvAttitudesExceed;
    @InjectView(R.id.tv_doctor_levels)      TextView mTvDoctorLevels;
    @InjectView(R.id.tv_levels_exceed)      TextView mTvLevelsExceed;

    /**
     * Delivery depends on the extras: a DoctorInfo is rendered immediately, while a username
     * triggers an asynchronous load with a retryable progress state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before inject runs, because inject looks up every bound view in
        // it and fails on a missing one.
        setContentView(R.layout.activity_doctor_information);
        ButterKnife.inject(this);
        // The DAO is fetched here so it exists before loadDoctor or any click handler writes to
        // it.
        doctorInfoDao = DatabaseHelper.getInstance().getDaoSession().getDoctorInfoDao();

        if (getIntent().getExtras().getSerializable("doctorInfo") != null)//当有医生信息实体类传入
        {
            // A DoctorInfo extra takes priority. The username extra is read only when that is
            // absent, so a network load happens only in that case.
            doctorInfo = (DoctorInfo) getIntent().getExtras().getSerializable("doctorInfo");
            showDoctorInfo();
        } else if (getIntent().getExtras().getSerializable("username") != null)//当有环信通信ID传入
        {
            username = getIntent().getExtras().getString("username");
        }

        // The retry listener reruns the same load with the same username whenever the error view
        // offers a retry.
        if (!username.equals("")) {
            mPlytDoctorInfo.setRetryListener(new ProgressLayout.OnRetryListener() {
                @Override
                public void onRetry() {
                    loadDoctor(username);
                }
            });
            // The loading state is shown before the request so that the callbacks can end it with
            // showContent or showError.
            mPlytDoctorInfo.showLoading();
            loadDoctor(username);
        }
    }

    /**
     * 获得医生信息，来源于环信通信ID
     */
    private void loadDoctor(String userName) {
        // The response listener handles three outcomes: a success response fills and shows the
        // record, a failed response shows its message, and a transport error shows the error view.
        DoctorApi.getDoctorInfo(userName, new BaseResponseListener() {
            @Override
            public void onSuccess(ResponseEntity response) {
                if (response.isSuccess()) {
                    // The entity is treated as a Map and copied field by field into a fresh
                    // DoctorInfo, replacing any record already held.
                    Map item = (Map) response.getEntity();
                    doctorInfo = new DoctorInfo();
                    BeanUtils.copyProperties(item, doctorInfo, true);
                    // The sort value is fixed to 0 before insertOrReplace, which overwrites any
                    // stored row with the same key.
                    doctorInfo.setSort(0);
                    doctorInfoDao.insertOrReplace(doctorInfo);
                    //存储明细数据库
                    DoctorUserDao doctorUserDao = new DoctorUserDao();
                    // The doctor is also saved as a DoctorUser keyed by the username, with fields
                    // copied from the record and the avatar set explicitly.
                    DoctorUser doctorUser = new DoctorUser(doctorInfo.getUsername());
                    BeanUtils.copyProperties(doctorInfo, doctorUser, false);
                    doctorUser.setAvatar(doctorInfo.getAvatar());
                    doctorUserDao.save(doctorUser);

                    // UI changes go through runOnUiThread, so they run on the main thread
                    // whichever thread delivers the callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showDoctorInfo();
                            mPlytDoctorInfo.showContent();
                        }
                    });
                } else//当返回值失败，提示信息
                {
                    // A failed response with no message falls back to the generic busy text.
                    ToastUtils.show(response.getMessage() == null ? "网络繁忙请稍后再试" : response.getMessage().toString());
                    // The error view re-enables the retry listener set in onCreate, which calls
                    // loadDoctor again.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mPlytDoctorInfo.showError();
                        }
                    });
                }
            }
            @Override
            public void onFailure(VolleyError error) {
                // A transport failure also ends in the error state, so the user can retry in the
                // same way.
                ToastUtils.show(error.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPlytDoctorInfo.showError();
                    }
                });
            }
        }, true);

    }

    /**
     * 显示医生信息
     */
    public void showDoctorInfo() {
        // The avatar is scaled to fit the view exactly and cached in memory and on disk. The
        // default doctor image is shown both when the URI is empty and when loading fails.
        DisplayImageOptions doctorImage = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.img_doctor_avatar_default)
                .showImageOnFail(R.drawable.img_doctor_avatar_default)
                .build();
        //显示医生头像
        ImageLoader.getInstance().displayImage(doctorInfo.getAvatar(), mCivDoctorAvatar, doctorImage);
        //显示医生姓名
        if (doctorInfo.getName() != null && doctorInfo.getName().length() != 0) {
            // Each text is set only when its value is non-empty. Otherwise the view keeps what it
            // already shows, such as the layout's default text.
            mTvDoctorName.setText(doctorInfo.getName());
        }
        //显示医生职称
        if (doctorInfo.getJobTitle() != null && doctorInfo.getJobTitle().length() != 0) {
            mTvDoctorTitle.setText(doctorInfo.getJobTitle());
        }
        //显示认证状态
        if (doctorInfo.getCertification() != null && doctorInfo.getCertification().length() != 0) {
            mTvDoctorCetification.setText(doctorInfo.getCertification());
            // The background is chosen by certificationCode, while the check above only tests
            // certification; a null code is treated like any code other than "00". "00" picks the
            // uncertified shape and any other code the certified one.
            if ("00".equals(doctorInfo.getCertificationCode()))
                mTvDoctorCetification.setBackgroundResource(R.drawable.shape_textview_uncertifacation);
            else
                mTvDoctorCetification.setBackgroundResource(R.drawable.shape_textview_certification);
        }
        //显示所属医院
        if (doctorInfo.getHospitalName() != null && doctorInfo.getHospitalName().length() != 0) {
            mTvDoctorHospital.setText(doctorInfo.getHospitalName());
        }
        //显示和医生人特长
        if (doctorInfo.getSpecial() != null && doctorInfo.getSpecial().length() != 0) {
            String special = "";
            String[] specialArray = doctorInfo.getSpecial().split(";");
            for (int i = 0; i < specialArray.length; i++) {
                if (i != specialArray.length - 1) {
                    special = special + specialArray[i] + ",";
                } else {
                    special = special + specialArray[i];
                }
            }
        }
        //所属科室
        if (doctorInfo.getDepartment() != null && doctorInfo.getDepartment().length() != 0) {
            mTvDoctorDepartment.setText(doctorInfo.getDepartment());
        }
        //擅长
        if (doctorInfo.getSpeciality() != null && doctorInfo.getSpeciality().length() != 0) {
            // Unlike most fields, speciality and introduction fall back to placeholder text, so
            // these two views are never left at the layout default.
            mTvTextExpert.setText(doctorInfo.getSpeciality());
        } else {
            mTvTextExpert.setText("暂时无该医生的擅长信息");
        }
        //简介
        if (doctorInfo.getIntroduce() != null && doctorInfo.getIntroduce().length() != 0) {
            mTvTextIntroduce.setText(doctorInfo.getIntroduce());
        } else {
            mTvTextIntroduce.setText("暂时无该医生的简介信息");
        }
        //推荐度
        if (doctorInfo.getRecommends() != null && doctorInfo.getRecommends().length() != 0) {
            mTvDoctorRecommends.setText(doctorInfo.getRecommends());
        }
        //推荐度超过
        if (doctorInfo.getRecommendExceed() != null && doctorInfo.getRecommendExceed().length() != 0) {
            // Each "exceed" value gets a percent sign appended. For example, "85" is shown as
            // "85%".
            mTvRecommendsExceed.setText(doctorInfo.getRecommendExceed() + "%");
        }
        //态度
        if (doctorInfo.getAttitudes() != null && doctorInfo.getAttitudes().length() != 0) {
            mTvDoctorAttitudes.setText(doctorInfo.getAttitudes());
        }
        //态度超过
        if (doctorInfo.getAttitudeExceed() != null && doctorInfo.getAttitudeExceed().length() != 0) {
            mTvAttitudesExceed.setText(doctorInfo.getAttitudeExceed() + "%");
        }
        //专业水平
        if (doctorInfo.getLevels() != null && doctorInfo.getLevels().length() != 0) {
            mTvDoctorLevels.setText(doctorInfo.getLevels());
        }
        //专业水平超过
        if (doctorInfo.getLevelExceed() != null && doctorInfo.getLevelExceed().length() != 0) {
            mTvLevelsExceed.setText(doctorInfo.getLevelExceed() + "%");
        }
        //判断是否关注
        if (doctorInfo.getAttentionCode() != null && doctorInfo.getAttentionCode().length()!=0)//判断是否有关注信息
        {
            // An attentionCode of "1" means followed, and any other non-empty value means not
            // followed. A null or empty code leaves both the flag and the button unchanged.
            if (doctorInfo.getAttentionCode().equals("1"))//已关注
            {
                mBtnAttention.setText("已关注");
                // The followed style uses an unselected button with gray text. The not-followed
                // style below uses a selected button with orange text.
                mBtnAttention.setSelected(false);
                mBtnAttention.setTextColor(getResources().getColor(R.color.text_gray_middle));
                mBtnAttention.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_button_attention));
                attention = true;
            } else //未关注
            {
                attention = false;
                mBtnAttention.setText("关注 +");
                mBtnAttention.setSelected(true);
                mBtnAttention.setTextColor(getResources().getColor(R.color.orange));
                mBtnAttention.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_button_unattention));
            }
        }
        //显示粉丝数量
        if (doctorInfo.getFansCount() != null && doctorInfo.getFansCount().length() != 0)
        {
            // For example, a fan count of "12" is shown as "粉丝数(12)".
            mBtnFans.setText("粉丝数("+ doctorInfo.getFansCount() + ")");
        }

        /**
         * 修改ExpandableTextView默认内容显示
         */
        mTvTextExpert.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Half a second after rendering, the expert view receives both performClick and a
                // direct onClick call. The introduction view below receives only onClick.
                mTvTextExpert.performClick();
                mTvTextExpert.onClick(mTvTextExpert);
            }
        }, 500);

        mTvTextIntroduce.postDelayed(new Runnable() {
            @Override
            public void run() {
                mTvTextIntroduce.onClick(mTvTextIntroduce);
            }
        }, 500);

        //点击外层布局时交给ExpandableTextView处理
        mLlytTextExpert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap anywhere on the surrounding layout is forwarded to the
                // ExpandableTextView's onClick, passing the layout as the clicked view.
                mTvTextExpert.onClick(view);
            }
        });
        mLlytTextIntroduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTvTextIntroduce.onClick(view);
            }
        });
    }

    /**
     * 医生资讯页面的聊天功能
     */
    @OnClick(R.id.btn_consultation)
    public void onConsultationClick(View view) {
        //判断是否登录
        if (!EasyDMApplication.getInstance().isLoggedIn()) {
            // Without a login, the user is sent to LoginActivity and nothing else happens.
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            ToastUtils.show("请先登录您的易糖帐号");
            return;
        } else if (!NetworkUtils.isNetworkAvailable())//判断是否联网
        {
            ToastUtils.show("当前网络不可用,请检查网络设置");
            return;
        } else if (!attention) {//当未关注的时候可以执行关注之后跳到聊天界面
            // If the doctor is not yet followed, the chat opens only after a successful follow
            // request ("1"). A failed or rejected request only shows a toast and stays on this
            // screen.
            DoctorApi.attentionDoctor(doctorInfo.getDoctorId(), "1", new BaseResponseListener() {
                @Override
                public void onSuccess(ResponseEntity response) {
                    if (response.isSuccess()) {
                        // The flag was false to reach this branch, so it becomes true.
                        attention = !attention;
                        mBtnAttention.setText("已关注");
                        mBtnAttention.setSelected(false);
                        mBtnAttention.setTextColor(getResources().getColor(R.color.text_gray_middle));
                        mBtnAttention.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_button_attention));
                        //刷新粉丝数
                        doctorInfo.setFansCount(String.valueOf((doctorInfo.getFansCount() == null || doctorInfo.getFansCount().length() == 0 ? 0 : Integer.valueOf(doctorInfo.getFansCount())) + 1));
                        mBtnFans.setText("粉丝数(" + doctorInfo.getFansCount() + ")");
                        doctorInfo.setAttentionCode("1");
                        // The local row is updated first, and then the same DoctorInfo object is
                        // posted so that subscribers see the followed state.
                        doctorInfoDao.update(doctorInfo);
                        BusEvent busEvent = new BusEvent<>();
                        busEvent.setType("DOCTOR_ATTENTION");
                        busEvent.setData(doctorInfo);
                        EventBus.getDefault().post(busEvent);
                        doctorInfo.setAttentionCode("1");//加入关注则设置为1
                        HealthIndicators.sendDoctorWelcome(DoctorInformationActivity.this,doctorInfo);
                        // The chat is started only when ChatActivity's static doctorInfo is null.
                        // In every case this screen then finishes.
                        if (ChatActivity.doctorInfo==null) {
                            startActivity(new Intent(DoctorInformationActivity.this, ChatActivity.class).putExtra("doctorInfo", doctorInfo));
                        }
                        finish();                    }else {
                        ToastUtils.show("网络繁忙请稍后再试");
                    }
                }
                @Override
                public void onFailure(VolleyError error) {
                    // The generic busy message is used when the error has no message or an empty
                    // one.
                    ToastUtils.show(error.getMessage() == null || StringUtils.isEmpty(error.getMessage().toString()) ? "网络繁忙请稍后再试" : error.getMessage().toString());
                }
                });
        } else {//直接跳转到聊天界面
            // Already following: the request is skipped and the code goes straight to the chat
            // under the same null check, then finishes.
            if (ChatActivity.doctorInfo==null)
            startActivity(new Intent(DoctorInformationActivity.this, ChatActivity.class).putExtra("doctorInfo", doctorInfo));
            finish();
        }
    }

    /**
     * 关注医生
     */
    @OnClick(R.id.btn_attention)
    public void onAttentionClick(View view) {
        //判断是否登录
        if (!EasyDMApplication.getInstance().isLoggedIn()) {
            // This uses the same login and network guards as onConsultationClick. Each guard
            // returns before any request is sent.
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            ToastUtils.show("请先登录您的易糖帐号");
            return;
        } else if (!NetworkUtils.isNetworkAvailable())//判断是否联网
        {
            ToastUtils.show("当前网络不可用,请检查网络设置");
            return;
        }
        // Following needs no confirmation. Unfollowing goes through a dialog that cannot be
        // cancelled or dismissed by an outside touch.
        if (!attention) {
            toggleAttention();
        } else {

            ConfirmDialog.create(DoctorInformationActivity.this, getSupportFragmentManager())
                    .setTitle("确定取消关注")
                    .setMessage("清除与该医生的历史会话记录?")
                    .setPositiveText("取消关注")
                    .setNegativeText("返回")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .show()
                    .setListener(new ConfirmDialogListener() {
                        // Only the positive button sends the unfollow request. The negative and
                        // neutral buttons do nothing.
                        @Override
                        public void onPositiveClick(int requestCode) {
                            toggleAttention();
                        }

                        @Override
                        public void onNegativeClick(int requestCode) {
                        }

                        @Override
                        public void onNeutralClick(int requestCode) {
                        }
                    });
        }
    }

    /**
     * 切换关注状态，已关注点击后取消已加那关注
     */
    private void toggleAttention() {
        // The request direction comes from the current flag: "1" asks to follow and "0" asks to
        // unfollow.
        String bool;
        if (!attention) {
            bool = "1";
        } else {
            bool = "0";
        }

        DoctorApi.attentionDoctor(doctorInfo.getDoctorId(), bool, new BaseResponseListener() {

            @Override
            public void onSuccess(ResponseEntity response) {
                if (response.isSuccess()) {
                    // The flag flips only after the server confirms, so a failed request leaves
                    // the button and the count as they were.
                    attention = !DoctorInformationActivity.this.attention;
                    if (attention) {
                        mBtnAttention.setText("已关注");
                        mBtnAttention.setSelected(false);
                        mBtnAttention.setTextColor(getResources().getColor(R.color.text_gray_middle));
                        mBtnAttention.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_button_attention));
                        // This uses the same increment as onConsultationClick: a null or empty
                        // count counts as 0, so "" becomes "1".
                        doctorInfo.setFansCount(String.valueOf((doctorInfo.getFansCount() == null || doctorInfo.getFansCount().length() == 0 ? 0 : Integer.valueOf(doctorInfo.getFansCount())) + 1));
                        mBtnFans.setText("粉丝数(" + doctorInfo.getFansCount() + ")");
                        doctorInfo.setAttentionCode("1");
                        HealthIndicators.sendDoctorWelcome(DoctorInformationActivity.this,doctorInfo);//当未关注状态被点击，发送关注科普
                    } else {
                        mBtnAttention.setText("+ 关注");
                        mBtnAttention.setSelected(true);
                        mBtnAttention.setTextColor(getResources().getColor(R.color.orange));
                        mBtnAttention.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_button_unattention));
                        // The count is lowered only when it is a non-empty value above 0. For
                        // example, "5" becomes "4", while "0" stays "0", so the count never goes
                        // negative.
                        if (doctorInfo.getFansCount() != null && doctorInfo.getFansCount().length() != 0 && Integer.valueOf(doctorInfo.getFansCount()) > 0) {
                            doctorInfo.setFansCount(String.valueOf(Integer.valueOf(doctorInfo.getFansCount()) - 1));
                            mBtnFans.setText("粉丝数(" + doctorInfo.getFansCount() + ")");
                            doctorInfo.setAttentionCode("0");
                        }

                    }

                    // Both branches end by saving the changed record and posting a
                    // DOCTOR_ATTENTION event that carries it.
                    doctorInfoDao.update(doctorInfo);
                    BusEvent busEvent = new BusEvent<>();
                    busEvent.setType("DOCTOR_ATTENTION");
                    busEvent.setData(doctorInfo);
                    EventBus.getDefault().post(busEvent);
                } else {
                    // A response that is not a success leaves the flag unchanged and shows only
                    // the generic busy message.
                    ToastUtils.show("网络繁忙请稍后再试");
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                // As in onConsultationClick, the generic message replaces an error message that is
                // null or empty.
                ToastUtils.show(error.getMessage() == null || StringUtils.isEmpty(error.getMessage().toString()) ? "网络繁忙请稍后再试" : error.getMessage().toString());
            }
        });
    }
}
