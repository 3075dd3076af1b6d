/*
 * Binds a list of doctor comments to list rows. Each row shows the commenter's avatar, name and
 * text, the time since the comment, up to three star ratings, and a detail block chosen by comment
 * type code ("03" drug, "01" food, "02" sport). Rows are reused through a CommentViewHolder kept
 * as the row's tag, and the avatar ImageView's tag holds the URL last requested so a recycled row
 * does not reload the same image. A slide-in animation runs only the first time a position is
 * bound, tracked in animatedPositions. The consult button checks login and network, then finds the
 * doctor in the local database or fetches it from the server and stores it. If the doctor is not
 * followed it sends a follow request first, and it opens ChatActivity only when no chat instance
 * is set.
 */
package com.fenbetor.easydm.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.fenbetor.android.model.ResponseEntity;
import com.fenbetor.android.utils.BeanUtils;
import com.fenbetor.android.utils.DateUtils2;
import com.fenbetor.android.utils.NetworkUtils;
import com.fenbetor.android.utils.StringUtils;
import com.fenbetor.android.utils.ToastUtils;
import com.fenbetor.android.volley.BaseResponseListener;
import com.fenbetor.android.widget.imagepreview.ImagePagerPreviewActivity;
import com.fenbetor.android.widget.layout.FlowLayout;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.api2.DoctorApi;
import com.fenbetor.easydm.consultation.chatui.activity.ChatActivity;
import com.fenbetor.easydm.dao.DoctorInfoDao;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.model.DoctorComment;
import com.fenbetor.easydm.model.DoctorInfo;
import com.fenbetor.easydm.model.FoodRecord;
import com.fenbetor.easydm.profile.LoginActivity;
import com.fenbetor.easydm.widget.AutoFitLinearLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class DoctorCommentAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference, not copied, so getCount and getItem always read the caller's current list
	 * contents.
	 */
	private List<DoctorComment> comments;
	/**
	 * Compared with getCmType() using equals. A comment whose type matches none of the three codes
	 * gets no detail block but still shows the rating rows.
	 */
	private final String drugTypeCode = "03";
	private final String foodTypeCode = "01";
	private final String sportTypeCode = "02";
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
	/**
	 * Serves both as the avatar placeholder and as the reference image in getView for checking
	 * whether an ImageView still shows the placeholder.
	 */
	private Drawable defaultAvatar;
	private DisplayImageOptions imageOptions;
	/**
	 * Kept as a builder rather than built options; build() is called for each food picture in
	 * getView.
	 */
	private DisplayImageOptions.Builder loadingOptions;
	// 创建动画标志位，防止重复创建
	private final HashSet<Integer> animatedPositions = new HashSet<Integer>();

	/**
	 * Prepares two option sets. Avatar options cache in memory and on disk and show the default
	 * avatar for an empty URI or a failed load. Food picture options scale EXACTLY and show the
	 * loading drawable while loading, for an empty URI and on failure.
	 */
	public DoctorCommentAdapter(Context context,
			List<DoctorComment> mDoctorCommentList) {
		this.context = context;
		this.comments = mDoctorCommentList;

		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true);

		defaultAvatar = context.getResources().getDrawable(
				R.drawable.img_doctor_avatar_default);
		builder.showImageForEmptyUri(defaultAvatar);
		builder.showImageOnFail(defaultAvatar);
		this.imageOptions = builder.build();

		this.loadingOptions = new DisplayImageOptions.Builder();
		loadingOptions.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true).cacheOnDisk(true)
				.showImageForEmptyUri(R.drawable.img_default_loading)
				.showImageOnLoading(R.drawable.img_default_loading)
				.showImageOnFail(R.drawable.img_default_loading);
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		CommentViewHolder viewHolder;

		// A fresh row is inflated and all its child views are looked up once. The holder is stored
		// as the row's tag, so recycled rows skip findViewById.
		if (convertView == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			convertView = layoutInflater.inflate(
					R.layout.listview_recommend_list, null);
			viewHolder = new CommentViewHolder();
			viewHolder.avatar = (ImageView) convertView
					.findViewById(R.id.img_doctor_avatar);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.tv_doctor_name);
			viewHolder.recommend = (TextView) convertView
					.findViewById(R.id.tv_doctor_recommend);
			viewHolder.starLayout1 = (LinearLayout) convertView
					.findViewById(R.id.star_layout_1);
			viewHolder.starLayout2 = (LinearLayout) convertView
					.findViewById(R.id.star_layout_2);
			viewHolder.starLayout3 = (LinearLayout) convertView
					.findViewById(R.id.star_layout_3);
			viewHolder.ratingLayout = (LinearLayout) convertView
					.findViewById(R.id.llyt_comment_weidu);
			viewHolder.drugLayout = convertView.findViewById(R.id.rl_drug_layout);
			viewHolder.foodsLayout = convertView.findViewById(R.id.rl_foods_layout);
			viewHolder.sportLayout = convertView.findViewById(R.id.rl_sport_layout);
			viewHolder.mealDetail = (TextView) convertView.findViewById(R.id.tv_meal_detail);
			viewHolder.timeName = (TextView) convertView.findViewById(R.id.tv_time_name);
			viewHolder.foodsDate = (TextView) convertView.findViewById(R.id.tv_foods_date);
			viewHolder.drugDate = (TextView) convertView.findViewById(R.id.tv_drug_date);
			viewHolder.sportDate = (TextView) convertView.findViewById(R.id.tv_sport_date);
			viewHolder.imageContainer = (AutoFitLinearLayout) convertView.findViewById(R.id.ll_image_container);
			viewHolder.drugContainer = (FlowLayout) convertView.findViewById(R.id.fl_drug_container);
			viewHolder.sportContainer = (FlowLayout) convertView.findViewById(R.id.fl_sport_container);
			viewHolder.commentDate = (TextView) convertView.findViewById(R.id.tv_comment_date);
			viewHolder.consultButton = (Button) convertView.findViewById(R.id.btn_consultation);
			viewHolder.star1Label = (TextView) convertView.findViewById(R.id.tv_star1);
			viewHolder.star2Label = (TextView) convertView.findViewById(R.id.tv_star2);
			viewHolder.star3Label = (TextView) convertView.findViewById(R.id.tv_star3);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CommentViewHolder) convertView.getTag();
		}

		final DoctorComment mDoctorComment = comments.get(position);

		// Runs only when either field is null. It rebuilds the avatar options and, unlike the
		// constructor, also uses the default avatar as the loading image.
		if (this.imageOptions == null || this.defaultAvatar == null) {
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true);

			defaultAvatar = context.getResources().getDrawable(
					R.drawable.img_doctor_avatar_default);
			builder.showImageForEmptyUri(defaultAvatar);
			builder.showImageOnFail(defaultAvatar);
			builder.showImageOnLoading(defaultAvatar);
			imageOptions = builder.build();

		}

		// 加载图片
		if (viewHolder.avatar.getTag() != null
				&& viewHolder.avatar.getTag().toString()
						.equals(mDoctorComment.getAvatar())) {
			// 当前ImageView已对应该头像，仅在仍显示默认图片时重新加载
			if (viewHolder.avatar.getDrawable().getCurrent().getConstantState()
					.equals(defaultAvatar.getConstantState())) {
				// Same URL as before, but the ImageView's current drawable shares its constant
				// state with the default avatar, meaning the earlier load has not replaced the
				// placeholder. The load is therefore requested again from the tagged URL.
				ImageLoader.getInstance().displayImage(viewHolder.avatar.getTag().toString(),
						viewHolder.avatar, imageOptions);
			}
		} else {
			// 当前ImageView设置的图片不是对应的图片
			if (mDoctorComment.getAvatar() != null) {
				ImageLoader
						.getInstance()
						.displayImage(mDoctorComment.getAvatar(), viewHolder.avatar,
								imageOptions);
				// The URL is recorded after the request, so a later bind of the same avatar to
				// this ImageView takes the first branch and skips the reload.
				viewHolder.avatar.setTag(mDoctorComment.getAvatar());
			} else {
				// 设置默认图片
				viewHolder.avatar.setImageDrawable(defaultAvatar);
			}
		}

		if (this.imageOptions == null || this.defaultAvatar == null) {
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true);

			defaultAvatar = context.getResources().getDrawable(
					R.drawable.img_doctor_avatar_default);
			builder.showImageForEmptyUri(defaultAvatar);
			builder.showImageOnFail(defaultAvatar);
			builder.showImageOnLoading(defaultAvatar);
			imageOptions = builder.build();

		}

		// 加载文本
		viewHolder.name.setText(mDoctorComment.getCommentUserName());
		// An empty recommendation hides the TextView entirely so the row collapses instead of
		// leaving a blank line.
		if (!StringUtils.isEmpty(mDoctorComment.getContentValue())) {
			viewHolder.recommend.setVisibility(View.VISIBLE);
			viewHolder.recommend.setText(mDoctorComment.getContentValue());
		}else{
			viewHolder.recommend.setVisibility(View.GONE);
		}

		/* 设置动画 */
		if (convertView != null
				&& !animatedPositions.contains(position)) {
			// Absolute pixel offsets: the row starts 150 px below its place and slides up to it
			// over 500 ms.
			Animation operatingAnim = new TranslateAnimation(0, 0, 150.0f, 0);
			operatingAnim.setDuration(500);
			convertView.startAnimation(operatingAnim);
		}
		// 改变标志位，防止重复创建动画
		animatedPositions.add(position);

		// 是否显示评论维度
		if (mDoctorComment.getCmType().equals(drugTypeCode)) {
			// Drug comments carry no ratings, so the rating block is hidden. Every other type sets
			// three star rows from the first, second and third values.
			viewHolder.ratingLayout.setVisibility(View.GONE);
		} else {
			viewHolder.ratingLayout.setVisibility(View.VISIBLE);
			this.setStars(viewHolder.starLayout1, mDoctorComment.getFirstValue());
			this.setStars(viewHolder.starLayout2, mDoctorComment.getSecondValue());
			this.setStars(viewHolder.starLayout3, mDoctorComment.getThirdValue());
		}

		// 设置评论时间
		Calendar calendar = Calendar.getInstance();
		// createDate must be a numeric string of epoch milliseconds; Long.valueOf throws
		// NumberFormatException otherwise. The resulting time and the current time go to
		// DateUtils2.formatTimeDiff for the text.
		calendar.setTimeInMillis(Long.valueOf(mDoctorComment.getCreateDate()));
		viewHolder.commentDate.setText(DateUtils2.formatTimeDiff(calendar.getTime(), new Date()));

		// All three detail blocks are hidden first because a recycled row may still show the
		// previous item's block. Exactly one branch below re-shows the block for this type.
		viewHolder.drugLayout.setVisibility(View.GONE);
		viewHolder.foodsLayout.setVisibility(View.GONE);
		viewHolder.sportLayout.setVisibility(View.GONE);
		// 设置详情
		// 用药评价
		if (mDoctorComment.getCmType().equals(drugTypeCode)) {
			viewHolder.drugLayout.setVisibility(View.VISIBLE);
			// Recycled rows keep the item views added for their previous comment, so the container
			// is emptied before refilling.
			viewHolder.drugContainer.removeAllViews();
			Map<String, String> entityJSON = mDoctorComment.getEntityJson();
			List<HashMap> drugList = new ArrayList<>();
			Gson mGson = new Gson();
			// The "drugDetail" entry is itself a JSON array string parsed into raw HashMaps. Gson
			// returns null when the entry is null, which the check below skips. The ArrayList
			// created above is replaced by this result.
			drugList = mGson.fromJson(entityJSON.get("drugDetail"),new TypeToken<List<HashMap>>() {}.getType());
			if (null != drugList) {
				for (int i = 0; i < drugList.size(); i++) {
					// Values arrive as Object under the raw HashMap. If usage is a JSON number,
					// Gson stores it as a Double, and the String cast needed for replaceAll
					// throws. In that case the catch prints it as-is, for example 2.0.
					Map<String, String> drugMap = drugList.get(i);
					View view = LayoutInflater.from(context).inflate(
							R.layout.textview_item_for_evaluation, null);
					TextView tv = (TextView) view.findViewById(R.id.tv_item);
					// Removes a zero decimal part of usage, e.g. "2.0" becomes "2" while "0.5" is
					// kept; when usage is missing the call throws, so the catch shows the raw
					// value.
					try {
						tv.setText(drugMap.get("drugName") + "  "
								+ drugMap.get("useMethod") + "  "
								+ drugMap.get("spec") + "  "
								+ drugMap.get("usage").replaceAll("\\.0+$", "")
								+ drugMap.get("unit"));
					} catch (Exception e) {
						tv.setText(drugMap.get("drugName") + "  "
							+ drugMap.get("useMethod") + "  "
							+ drugMap.get("spec") + "  "
							+ drugMap.get("usage")
							+ drugMap.get("unit"));						
					}
					viewHolder.drugContainer.addView(view);
				}
			}
			// A 14-digit yyyyMMddHHmmss string is rewritten in the 年月日 HH:mm pattern; a
			// ParseException leaves the text empty.
			viewHolder.drugDate.setText(formatDate(entityJSON.get("useDate"),"yyyyMMddHHmmss","yyyy年MM月dd日 HH:mm"));
		} else if (mDoctorComment.getCmType().equals(foodTypeCode)) {
			viewHolder.foodsLayout.setVisibility(View.VISIBLE);
			// Star labels are set only in the food and sport branches, so other types keep
			// whatever labels the recycled row last had.
			viewHolder.star1Label.setText("糖分");
			viewHolder.star2Label.setText("热量");
			viewHolder.star3Label.setText("均衡");
			Map<String, String> entityJSON = mDoctorComment.getEntityJson();
			FoodRecord mfoodRecord = new FoodRecord();
			// BeanUtils.copyProperties fills the FoodRecord from the entity map, letting the lines
			// below read typed getters instead of map keys.
			BeanUtils.copyProperties(entityJSON, mfoodRecord);

			viewHolder.timeName.setText(mfoodRecord.getTimeName() + ":");
			if (StringUtils.isEmpty(mfoodRecord.getDesc())) {
				viewHolder.mealDetail.setVisibility(View.GONE);
			} else {
				viewHolder.mealDetail.setVisibility(View.VISIBLE);
				viewHolder.mealDetail.setText(mfoodRecord.getDesc());
			}
			viewHolder.foodsDate.setText(formatDate(mfoodRecord.getEatTime(),"yyyyMMddHHmmss","yyyy年MM月dd日 HH:mm"));
			// Cleared and hidden first, so a recycled row whose new comment has no pictures shows
			// none.
			viewHolder.imageContainer.removeAllViews();
			viewHolder.imageContainer.setVisibility(View.GONE);
			// 图片
			if (!StringUtils.isEmpty(mfoodRecord.getPictureUrl())) {
				viewHolder.imageContainer.setVisibility(View.VISIBLE);
				// URLs are separated by ";". For example "a.jpg;b.jpg" yields two images with
				// indexes 0 and 1.
				final String[] imgUrls = mfoodRecord.getPictureUrl().split(";");
				viewHolder.imageContainer.setChildCount(4);
				for (int i = 0; i < imgUrls.length; i++) {
					LayoutInflater layoutInflater = LayoutInflater
							.from(context);
					// 添加图片
					View imageItemLayout = layoutInflater.inflate(
							R.layout.diet_img_show_item, null);
					final ImageView iv = (ImageView) imageItemLayout
							.findViewById(R.id.img_diet);
					// The index in the tag is read back on click, so the preview opens at the
					// tapped image while receiving the full imgUrls array.
					iv.setTag(Integer.valueOf(i));
					ImageLoader.getInstance().displayImage(imgUrls[i],
							iv, loadingOptions.build());

					iv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent i = new Intent(context,
									ImagePagerPreviewActivity.class);
							i.putExtra("image_urls", imgUrls);
							i.putExtra("image_index",
									((Integer) iv.getTag()).intValue());
							context.startActivity(i);
						}
					});
					viewHolder.imageContainer.addView(imageItemLayout);
				}
			}
		} else if (mDoctorComment.getCmType().equals(sportTypeCode)) {
			viewHolder.star1Label.setText("强度");
			viewHolder.star2Label.setText("类型");
			viewHolder.star3Label.setText("时常");
			viewHolder.sportLayout.setVisibility(View.VISIBLE);
			viewHolder.sportContainer.removeAllViews();
			Map<String, String> entityJSON = mDoctorComment
					.getEntityJson();
			View view = LayoutInflater.from(context).inflate(
					R.layout.textview_item_for_evaluation, null);
			TextView tv = (TextView) view.findViewById(R.id.tv_item);
			try {
			// Each substring cuts at the last '.', dropping the decimal part, so "30.5" becomes
			// "30". A value without a '.' makes lastIndexOf return -1 and substring throw, as does
			// a missing value; the catch then shows the raw values.
			tv.setText(entityJSON.get("sportName") + "  "
					+ entityJSON.get("sportDuration").substring(0, entityJSON.get("sportDuration").lastIndexOf("."))
					+ "分钟" + "  燃烧"
					+ entityJSON.get("burnCalories").substring(0, entityJSON.get("burnCalories").lastIndexOf("."))
					+ "卡路里");
			} catch (Exception e) {
				tv.setText(entityJSON.get("sportName") + "  "
						+ entityJSON.get("sportDuration")
						+ "分钟" + "  燃烧"
						+ entityJSON.get("burnCalories")
						+ "卡路里");						
			}
			viewHolder.sportContainer.addView(view);
			// Same conversion as the drug and food dates: an unparseable value gives an empty date
			// text.
			viewHolder.sportDate.setText(formatDate(entityJSON.get("sportDate"),"yyyyMMddHHmmss","yyyy年MM月dd日 HH:mm"));
		}

		// 在线咨询
		viewHolder.consultButton.setOnClickListener(new View.OnClickListener() {

			// The listener is attached on every bind, replacing the one from the row's previous
			// item, so a tap always acts on this position's mDoctorComment.
			@Override
			public void onClick(View v) {

				// 下面编写跳转聊天界面的方法
				if (!EasyDMApplication.getInstance().isLoggedIn()) {
					// Without a login the user is sent to LoginActivity and no doctor lookup or
					// request happens.
					Intent loginIntent = new Intent(context,
							LoginActivity.class);
					context.startActivity(loginIntent);
					ToastUtils.show("请先登录您的易糖帐号");
				} else {
					if (!NetworkUtils.isNetworkAvailable()) {
						ToastUtils.show("当前网络不可用,请检查网络设置");
					} else {
						// 先判断有没有关注，如果没关注，则关注
						DoctorInfoDao mInfoDao = DatabaseHelper
								.getInstance().getDaoSession()
								.getDoctorInfoDao();
						// The doctor is looked up in the local table by doctor id equal to the
						// commenter's user id; only the first match is used.
						List<DoctorInfo> mInfos = mInfoDao.queryBuilder()
								.where(DoctorInfoDao.Properties.DoctorId
										.eq(mDoctorComment
												.getCommentUserId()))
								.list();
						if (mInfos.size() > 0) {
							final DoctorInfo doctorInfo = mInfos.get(0);
							boolean bIsGuanzhu = false;
							// Attention code "1" skips the follow request and opens chat directly.
							// Any other code first sends attentionDoctor with "1", and chat opens
							// only after a successful response.
							if (doctorInfo.getAttentionCode().equals("1")) {
								bIsGuanzhu = true;
							}
							if (!bIsGuanzhu) {
								DoctorApi.attentionDoctor(
										mDoctorComment.getCommentUserId(),
										"1", new BaseResponseListener() {

											@Override
											public void onSuccess(
													ResponseEntity mResp) {

												if (mResp.isSuccess()) {
													// ChatActivity.instance is a static field. Chat is
													// started only while it is null, so a tap while a
													// chat instance is set starts nothing.
													if (ChatActivity.instance == null) {
														// 和医生聊天界面
														context.startActivity(new Intent(
																context,
																ChatActivity.class)
																.putExtra(
																		"doctorInfo",
																		doctorInfo));
													}

												} else {
													ToastUtils
															.show("网络繁忙请稍后再试");
												}

											}

											@Override
											public void onFailure(
													VolleyError e) {
												// Falls back to the generic busy message when the
												// error message is null or empty.
												ToastUtils
														.show(e.getMessage() == null
																|| StringUtils.isEmpty(e.getMessage()
																		.toString()) ? "网络繁忙请稍后再试"
																: e.getMessage()
																		.toString());
											}
										});
							} else {
								if (ChatActivity.instance == null) {
									// 和医生聊天界面
									context.startActivity(new Intent(context,
											ChatActivity.class).putExtra(
											"doctorInfo", doctorInfo));
								}
							}
						} else {
							// 去服务器获取医生信息
							DoctorApi
									.getDoctorInfo(
											mDoctorComment.getCommentUserId(),
											new BaseResponseListener() {
												@Override
												public void onSuccess(
														ResponseEntity mResp) {

													if (mResp.isSuccess()) {
														// The server entity is treated as a string map and
														// copied into a new DoctorInfo.
														Map<String, String> mDoctorInfoMap = (Map<String, String>) mResp
																.getEntity();
														final DoctorInfo doctorInfo = new DoctorInfo();
														BeanUtils
																.copyProperties(mDoctorInfoMap,
																		doctorInfo,
																		true);
														DoctorInfoDao mInfoDao = DatabaseHelper
																.getInstance()
																.getDaoSession()
																.getDoctorInfoDao();
														// Stored locally so the next tap for this doctor
														// finds it in the database and skips this server
														// fetch.
														mInfoDao.insertOrReplace(doctorInfo);

														// 先判断有没有关注，如果没关注，则关注

														boolean bIsGuanzhu = false;
														if (doctorInfo
																.getAttentionCode()
																.equals("1")) {
															bIsGuanzhu = true;
														}
														if (!bIsGuanzhu) {
															DoctorApi
																	.attentionDoctor(
																			mDoctorComment
																					.getCommentUserId(),
																			"1",
																			new BaseResponseListener() {

																				@Override
																				public void onSuccess(
																						ResponseEntity mResp) {
																					if (mResp
																							.isSuccess()) {
																						if (ChatActivity.instance == null) {
																							// 和医生聊天界面
																							context.startActivity(new Intent(
																									context,
																									ChatActivity.class)
																									.putExtra(
																											"doctorInfo",
																											doctorInfo));
																						}
																					} else {
																						ToastUtils
																								.show("网络繁忙请稍后再试");
																					}

																				}

																				@Override
																				public void onFailure(
																						VolleyError e) {

																					ToastUtils
																							.show(e.getMessage() == null
																									|| StringUtils.isEmpty(e.getMessage()
																											.toString()) ? "网络繁忙请稍后再试"
																									: e.getMessage()
																											.toString());
																				}
																			});
														} else {
															if (ChatActivity.instance == null) {
																// 和医生聊天界面
																context.startActivity(new Intent(
																		context,
																		ChatActivity.class)
																		.putExtra(
																				"doctorInfo",
																				doctorInfo));
															}
														}

													} else {
														// The server's own message is shown when the lookup
														// reports failure.
														ToastUtils.show(mResp
																.getMessage()
																.toString());
													}

												}

												@Override
												public void onFailure(
														VolleyError e) {

													ToastUtils
															.show(e.getMessage() == null
																	|| StringUtils.isEmpty(e.getMessage()
																			.toString()) ? "网络繁忙请稍后再试"
																	: e.getMessage()
																			.toString());
												}
											}, false);
						}
					}
				}

			}
		});

		return convertView;
	}

	/**
	 * Resets every child star to visible and unchecked, then checks the first value children. For
	 * example, "3" in a layout of five stars gives three checked and two unchecked. An empty value
	 * changes nothing, leaving the stars from the row's previous bind. A non-numeric value makes
	 * Integer.valueOf throw.
	 */
	private void setStars(LinearLayout starLayout, String strValue) {
		if (!StringUtils.isEmpty(strValue)) {
			int value = Integer.valueOf(strValue);
			for (int i = 0; i < starLayout.getChildCount(); i++) {
				starLayout.getChildAt(i).setVisibility(View.VISIBLE);
				((ImageView) starLayout.getChildAt(i))
						.setImageResource(R.drawable.big_star_nomal);
			}
			for (int i = 0; i < value; i++) {
				starLayout.getChildAt(i).setVisibility(View.VISIBLE);
				((ImageView) starLayout.getChildAt(i))
						.setImageResource(R.drawable.big_star_checked);
			}
		}
	}

	/**
	 * Parses strDate with the first pattern and formats the Date with the second, both in the
	 * default locale. A ParseException is printed and an empty string is returned.
	 */
	private String formatDate(String strDate, String formatBefore,String forMatAfter) {
		SimpleDateFormat sdf = new SimpleDateFormat(formatBefore);
		Date d;
		String newFormat = "";
		try {
			d = sdf.parse(strDate);
			SimpleDateFormat newSdf = new SimpleDateFormat(forMatAfter);
			newFormat = newSdf.format(d);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		return newFormat;

	}

	/**
	 * 用于视图重用，存储评价控件
	 */
	static class CommentViewHolder {
		// 头像
		public ImageView avatar;
		// 名称
		public TextView name;
		// 推荐语
		public TextView recommend;
		// 详细解读
		public TextView mealDetail;
		/**
		 * Shows the meal's time name followed by a colon before the meal description.
		 */
		public TextView timeName;
		// 餐食图片
		public AutoFitLinearLayout imageContainer;
		public TextView drugDate;
		public TextView sportDate;
		public TextView foodsDate;
		
		public FlowLayout drugContainer;
		public FlowLayout sportContainer;
		
		// 星级
		public LinearLayout starLayout1;
		public LinearLayout starLayout2;
		public LinearLayout starLayout3;
		/**
		 * Held as plain View because the adapter only toggles their visibility.
		 */
		public View ratingLayout;
		public View drugLayout;
		public View foodsLayout;
		public View sportLayout;
		public TextView commentDate;
		public Button consultButton;
		public TextView star1Label;
		public TextView star2Label;
		public TextView star3Label;

	}

}
