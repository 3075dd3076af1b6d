/*
 * Renders doctor rows with avatar, name, department, title, hospital, speciality and
 * recommendation text, and opens a doctor details screen when a row is tapped. With the
 * two-argument constructor the rows come straight from the caller's list. With the three-argument
 * one the doctors are copied into a full list, and rows appear only after filter picks those whose
 * names contain the query. Avatars load through Universal Image Loader with memory and disk
 * caching and a default picture for empty or failed addresses, and each avatar view's tag records
 * the address it was last given.
 */
package com.fenbetor.easydm.doctor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenbetor.android.utils.AppUtil;
import com.fenbetor.android.utils.StringUtils;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.doctor.DoctorInformationActivity;
import com.fenbetor.easydm.model.DoctorInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DoctorListAdapter extends BaseAdapter{

    private Context mContext;
    /**
     * Rows currently shown; getCount, getItem and getView read only this list.
     */
    private List<DoctorInfo> mDoctors;
    /**
     * Built by the two-argument constructor; in search mode this and mDefaultAvatar stay null
     * until the first getView builds them.
     */
    private DisplayImageOptions mImageOptions;
    private Drawable mDefaultAvatar;

    // 用于搜索的全部医生列表
    private List<DoctorInfo> mAllDoctors;

    public DoctorListAdapter(Context mContext, List<DoctorInfo> mDoctorInfoList) {
        this.mContext = mContext;
        this.mDoctors = mDoctorInfoList;
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true);
        mDefaultAvatar = mContext.getResources().getDrawable(R.drawable.img_doctor_avatar_default);
        builder.showImageForEmptyUri(mDefaultAvatar);
        builder.showImageOnFail(mDefaultAvatar);
        mImageOptions = builder.build();
    }

    /**
     * Search mode: the display list starts empty, so getCount is 0 until filter runs. mAllDoctors
     * holds its own copy, so later changes to the caller's list do not reach the search.
     */
    public DoctorListAdapter(Context mContext, List<DoctorInfo> mDoctorInfoList, Boolean isSearch) {
        this.mContext = mContext;

        mDoctors = new ArrayList<DoctorInfo>();
        mAllDoctors = new ArrayList<DoctorInfo>();
        mAllDoctors.addAll(mDoctorInfoList);
    }

    @Override
    public int getCount() {
        return mDoctors.size();
    }

    @Override
    public Object getItem(int position) {
        return mDoctors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are recycled: a new row is inflated only when none is offered, and its child views
        // are cached in a ViewHolder stored as the row's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_doctor_list, null);
            viewHolder = new ViewHolder();
            viewHolder.mLayout = (LinearLayout) convertView.findViewById(R.id.llyt_doctor_information);
            viewHolder.mAvatar = (ImageView) convertView.findViewById(R.id.img_doctor_avatar);
            viewHolder.mName = (TextView) convertView.findViewById(R.id.tv_doctor_name);
            viewHolder.mDepartment = (TextView) convertView.findViewById(R.id.tv_doctor_department);
            viewHolder.mJobTitle = (TextView) convertView.findViewById(R.id.tv_doctor_jobtitle);
            viewHolder.mHospital = (TextView) convertView.findViewById(R.id.tv_doctor_hospital);
            viewHolder.mSpeciality = (TextView) convertView.findViewById(R.id.tv_doctor_speciality);
            viewHolder.mRecommend = (TextView) convertView.findViewById(R.id.tv_doctor_recommend);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final DoctorInfo mDoctorInfo = mDoctors.get(position);

        // Builds the image options the search-mode constructor skips, with the same caching and
        // default avatar as the other constructor.
        if (mImageOptions == null || mDefaultAvatar == null) {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
            mDefaultAvatar = mContext.getResources().getDrawable(R.drawable.img_doctor_avatar_default);
            builder.showImageForEmptyUri(mDefaultAvatar);
            builder.showImageOnFail(mDefaultAvatar);
            mImageOptions = builder.build();
        }
        // 加载头像
        if (viewHolder.mAvatar.getTag() != null && viewHolder.mAvatar.getTag().toString().equals(mDoctorInfo.getAvatar())) {
            // 仍显示默认头像时按已记录的地址加载
            if (viewHolder.mAvatar.getDrawable().getCurrent().getConstantState().equals(mDefaultAvatar.getConstantState())) {
                ImageLoader.getInstance().displayImage(viewHolder.mAvatar.getTag().toString(), viewHolder.mAvatar, mImageOptions);
            } else {
                ImageLoader.getInstance().displayImage(mDoctorInfo.getAvatar(), viewHolder.mAvatar, mImageOptions);
            }
        } else {
            if (!StringUtils.isEmpty(mDoctorInfo.getAvatar())) {
                ImageLoader.getInstance().displayImage(mDoctorInfo.getAvatar(), viewHolder.mAvatar, mImageOptions);
                viewHolder.mAvatar.setTag(mDoctorInfo.getAvatar());
            } else {
                // An empty address cancels any load still pending for this recycled view, so that
                // load cannot overwrite the default picture set next.
                ImageLoader.getInstance().cancelDisplayTask(viewHolder.mAvatar);
                viewHolder.mAvatar.setImageDrawable(mDefaultAvatar);
            }
        }

        // 姓名
        viewHolder.mName.setText(mDoctorInfo.getName());
        // 科室
        viewHolder.mDepartment.setText(mDoctorInfo.getDepartment());
        // 职称
        viewHolder.mJobTitle.setText(mDoctorInfo.getJobTitle());
        // 医院
        viewHolder.mHospital.setText(mDoctorInfo.getHospitalName());
        // 擅长
        if (mDoctorInfo.getSpeciality() != null && mDoctorInfo.getSpeciality().length() != 0) {
            viewHolder.mSpeciality.setText(mDoctorInfo.getSpeciality());
        } else {
            viewHolder.mSpeciality.setText("");
        }
        // 推荐
        viewHolder.mRecommend.setText(mDoctorInfo.getRecommends());

        // A new listener is set on every bind so the tap always carries the doctor at the current
        // position.
        viewHolder.mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isRapidRepeat suppresses quick repeated taps; the doctor is passed as a
                // Serializable extra under the key doctorInfo.
                if (!AppUtil.isRapidRepeat()) {
                    Intent intent = new Intent(mContext , DoctorInformationActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("doctorInfo", mDoctorInfo);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            }
        });

        return convertView;
    }

    /**
     * Rebuilds the display list from mAllDoctors: the query is lowercased with the default locale,
     * and a doctor is kept when its lowercased name contains it. Example: query "Li" becomes "li"
     * and keeps "Li A" and "Keli B" but not "Wang C"; an empty query keeps nothing, so getCount
     * drops to 0.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        mDoctors.clear();
        if (charText.length() > 0) {
            for (DoctorInfo vo : mAllDoctors) {
                if (vo.getName().toString().toLowerCase(Locale.getDefault())
                        .contains(charText)) {
                    mDoctors.add(vo);
                }
            }
        }
        // Tells the list to redraw with the new rows.
        notifyDataSetChanged();
    }

    /**
     * Caches a row's child views so getView avoids repeated findViewById calls.
     */
    static class ViewHolder {
        public LinearLayout mLayout;
        public ImageView mAvatar;
        public TextView mName;
        public TextView mDepartment;
        public TextView mJobTitle;
        public TextView mHospital;
        public TextView mSpeciality;
        public TextView mRecommend;
    }
}
