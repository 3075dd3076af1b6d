package com.fenbetor.easydm.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbetor.android.BaseFragment;
import com.fenbetor.android.utils.BitmapUtil;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.about.AboutActivity;
import com.fenbetor.easydm.about.FeedbackActivity;
import com.fenbetor.easydm.event.BusEvent;
import com.fenbetor.easydm.home.BloodSugarActivity;
import com.fenbetor.easydm.home.BodyInfoActivity;
import com.fenbetor.easydm.home.ExercisePrecautionsActivity;
import com.fenbetor.easydm.home.FoodActivity;
import com.fenbetor.easydm.model.EasyDMUser;
import com.fenbetor.easydm.profile.BiochemicalIndexesActivity;
import com.fenbetor.easydm.profile.ComplicationActivity;
import com.fenbetor.easydm.profile.FamilyHistoryActivity;
import com.fenbetor.easydm.profile.LiveBehaviorActivity;
import com.fenbetor.easydm.profile.LoginActivity;
import com.fenbetor.easydm.profile.PastHistoryActivity;
import com.fenbetor.easydm.profile.PersonInfoActivity;
import com.fenbetor.easydm.profile.SyncDataActivity;

import de.greenrobot.event.EventBus;

/**
 * 我的
 */
public class ProfileFragment extends BaseFragment implements View.OnClickListener {

    /**
     * ROW_IDS and ROW_ACTIVITIES are paired by index. They must keep the same length and order, or
     * a row opens the wrong screen.
     */
    private static final int[] ROW_IDS = {R.id.tv_profile_past_history, R.id.tv_profile_family_history,
            R.id.tv_profile_complication, R.id.tv_profile_live_behavior, R.id.tv_profile_biochemical_indexes,
            R.id.tv_profile_body_info, R.id.tv_profile_food, R.id.tv_profile_blood_sugar,
            R.id.tv_profile_exercise_precautions, R.id.tv_profile_sync_data, R.id.tv_profile_feedback,
            R.id.tv_profile_about};
    private static final Class<?>[] ROW_ACTIVITIES = {PastHistoryActivity.class, FamilyHistoryActivity.class,
            ComplicationActivity.class, LiveBehaviorActivity.class, BiochemicalIndexesActivity.class,
            BodyInfoActivity.class, FoodActivity.class, BloodSugarActivity.class,
            ExercisePrecautionsActivity.class, SyncDataActivity.class, FeedbackActivity.class,
            AboutActivity.class};

    private ImageView mIvAvatar;
    private TextView mTvNickname;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime, so events can arrive before a view exists.
        // showUser returns early in that case.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        mIvAvatar = (ImageView) rootView.findViewById(R.id.iv_profile_avatar);
        mTvNickname = (TextView) rootView.findViewById(R.id.tv_profile_nickname);
        rootView.findViewById(R.id.llyt_profile_user).setOnClickListener(this);
        for (int id : ROW_IDS) {
            // Every id must exist in fragment_profile, or findViewById returns null and this
            // throws.
            rootView.findViewById(id).setOnClickListener(this);
        }
        showUser();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        Activity activity = getActivity();
        if (v.getId() == R.id.llyt_profile_user) {
            boolean loggedIn = EasyDMApplication.getInstance().isLoggedIn();
            startActivity(new Intent(activity, loggedIn ? PersonInfoActivity.class : LoginActivity.class));
            return;
        }
        // There is no break, so an id listed twice in ROW_IDS would start two activities.
        for (int i = 0; i < ROW_IDS.length; i++) {
            if (ROW_IDS[i] == v.getId()) {
                startActivity(new Intent(activity, ROW_ACTIVITIES[i]));
            }
        }
    }

    /**
     * 显示当前用户的昵称和头像
     */
    private void showUser() {
        // Null until the first onCreateView, so events before then change nothing.
        if (mTvNickname == null) {
            return;
        }
        EasyDMUser user = EasyDMApplication.getInstance().getDmUser();
        Bitmap avatar = null;
        if (EasyDMApplication.getInstance().isLoggedIn()) {
            String name = user.getNickname();
            // A null or empty nickname falls back to the username.
            mTvNickname.setText(name != null && name.length() > 0 ? name : user.getUsername());
            // The avatar is the file "<username>.jpg" in private storage. When nothing is loaded,
            // the default image is shown.
            avatar = BitmapUtil.loadFromPrivateStorage(getActivity(), user.getUsername() + ".jpg");
        } else {
            mTvNickname.setText("点击登录");
        }
        if (avatar != null) {
            mIvAvatar.setImageBitmap(avatar);
        } else {
            mIvAvatar.setImageResource(R.drawable.img_default_loading);
        }
    }

    /**
     * Only these five event types redraw the user row; all others are ignored.
     */
    public void onEventMainThread(BusEvent event) {
        String type = event.getType();
        if ("LOGIN".equals(type) || "AUTOLOGIN".equals(type) || "LOGOUT".equals(type)
                || "NICKNAME_CHANGE".equals(type) || "AVATAR_CHANGE".equals(type)) {
            showUser();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
