/*
 * Shows the consultation screen as an expandable list with up to three groups: a "我的咨询" group of
 * other conversations, present only when such conversations exist, then the exclusive doctors,
 * then a single assistant entry. initViews fills the two fixed groups from the cache or the code
 * dictionary. loadConversations then reads all chat conversations and inserts, updates or removes
 * the "我的咨询" group at index 0. groupTitles and groupData are kept parallel and changed in place,
 * so the exclusive group's index shifts by one depending on whether "我的咨询" exists. Tapping a child
 * opens a chat or the login page, and a swipe menu deletes a conversation.
 */
package com.fenbetor.easydm.main.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.VolleyError;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.fenbetor.android.BaseFragment;
import com.fenbetor.android.model.ResponseEntity;
import com.fenbetor.android.utils.BeanUtils;
import com.fenbetor.android.utils.DensityUtil2;
import com.fenbetor.android.utils.ToastUtils;
import com.fenbetor.android.volley.BaseResponseListener;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.api2.DoctorApi;
import com.fenbetor.easydm.bloodsugar.HealthIndicators;
import com.fenbetor.easydm.cache.ArticleCache;
import com.fenbetor.easydm.consultation.chatui.activity.ChatActivity;
import com.fenbetor.easydm.consultation.chatui.dao.DoctorUserDao;
import com.fenbetor.easydm.consultation.chatui.domain.DoctorUser;
import com.fenbetor.easydm.dao.DoctorInfoDao;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.dict.CodeDictionary;
import com.fenbetor.easydm.doctor.DoctorListActivity;
import com.fenbetor.easydm.main.guide.ConversationListAdapter;
import com.fenbetor.easydm.model.DoctorInfo;
import com.fenbetor.easydm.profile.LoginActivity;
import com.fenbetor.easydm.widget.swipemenu.SwipeMenu;
import com.fenbetor.easydm.widget.swipemenu.SwipeMenuItem;
import com.fenbetor.easydm.widget.expandablelistview.MenuCreator;
import com.fenbetor.easydm.widget.expandablelistview.SwipeMenuExpandableListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ConsultationFragment extends BaseFragment {

	private View rootView;

	@InjectView(R.id.lv_consultation_list)
	SwipeMenuExpandableListView mLvConsultationList;
	/**
	 * Inflated in initViews and added as the list header; both search areas open the doctor list,
	 * and the second one also sets the IS_GROUP_YLZ extra.
	 */
	LinearLayout headerView;

	/**
	 * 组别数据源列表
	 */
	private List<String> groupTitles = new ArrayList<>();
	/**
	 * 数据源列表
	 */
	private List<List<DoctorInfo>> groupData = new ArrayList<>();
	/**
	 * Adapter
	 */
	private ConversationListAdapter adapter;
	/**
	 * 存放会话
	 */
	private Hashtable<String, EMConversation> conversations = new Hashtable<>();
	/**
	 * Used as a set of exclusive doctor usernames: loadConversations keeps these out of "我的咨询",
	 * and opening one of them with no existing conversation calls sendExclusiveDoctorWelcome
	 * before the chat starts.
	 */
	private Map<String, Boolean> exclusiveUsernames = new HashMap<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_consultation, container, false);
		ButterKnife.inject(this, rootView);
		initViews();
		return rootView;
	}

	private void initViews() {
		headerView = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.listview_consultation_header, null, false);
		headerView.findViewById(R.id.ll_search_in_doctor).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), DoctorListActivity.class);
				startActivity(intent);
			}
		});
		headerView.findViewById(R.id.ll_search_in_hmd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), DoctorListActivity.class);
				intent.putExtra("IS_GROUP_YLZ", true);
				startActivity(intent);
			}
		});
		mLvConsultationList.addHeaderView(headerView);
		mLvConsultationList.setOnChildClickListener(childClickListener);
		// 初始化分组标题
		groupTitles.add("专属医生");
		groupTitles.add("我的助手");
		// 初始化专属医生
		List<DoctorInfo> exclusiveDoctorList = (List<DoctorInfo>)ArticleCache.get("EXCLUSIVE_DOCTOR");
		// When the cached list is missing or empty, defaults from the code dictionary fill it, and
		// needsReload is set so the server list is fetched at the end of initViews.
		if(exclusiveDoctorList == null || exclusiveDoctorList.size() == 0){
			List<Map> data = CodeDictionary.getExclusiveDoctors();
			if(exclusiveDoctorList == null){
				exclusiveDoctorList = new ArrayList<>();
			}
			for(Map m : data){
				DoctorInfo doctorInfo = new DoctorInfo();
				BeanUtils.copyProperties(m, doctorInfo);
				exclusiveDoctorList.add(doctorInfo);
			}
			needsReload = true;
		}
		for(DoctorInfo m : exclusiveDoctorList){
			exclusiveUsernames.put(m.getUsername(), true);
		}
		groupData.add(exclusiveDoctorList);
		// 初始化我的助手
		DoctorInfo doctorInfo = new DoctorInfo();
		doctorInfo.setName("易糖健康助手");
		doctorInfo.setUsername("10000");
		List<DoctorInfo> assistantDoctorList = new ArrayList<>();
		assistantDoctorList.add(doctorInfo);
		groupData.add(assistantDoctorList);

		// Conversations are loaded before the adapter is built, so "我的咨询" may already sit at index
		// 0 when the adapter first reads the groups.
		loadConversations();

		adapter = new ConversationListAdapter(getActivity(), conversations, groupTitles, groupData);
		mLvConsultationList.setAdapter(adapter);
		mLvConsultationList.setMenuCreator(menuCreator);
		mLvConsultationList.setOnMenuItemClickListener(new MenuItemClickListener());

		// Set before the reload request so that a later onVisible() call may refresh.
		initialized = true;
		if(needsReload){
			loadExclusiveDoctors();
		}
	}

	/**
	 * 加载专属医生数据
	 */
	private void loadExclusiveDoctors() {
		DoctorApi.getExclusiveDoctor(new BaseResponseListener() {
			@Override
			public void onSuccess(ResponseEntity response) {
				// On success each returned map becomes a DoctorInfo written to the local database
				// with insertOrReplace, and the list is cached. exclusiveUsernames is rebuilt from
				// scratch so that doctors no longer returned stop counting as exclusive.
				if(response.isSuccess()){
					ArrayList<HashMap> list = (ArrayList<HashMap>)response.getEntity();
					DoctorInfoDao doctorInfoDao = DatabaseHelper.getInstance().getDaoSession().getDoctorInfoDao();
					List<DoctorInfo> exclusiveDoctorList = new ArrayList<>();
					for(Map m : list){
						DoctorInfo doctorInfo = new DoctorInfo();
						BeanUtils.copyProperties(m, doctorInfo);
						exclusiveDoctorList.add(doctorInfo);
						doctorInfoDao.insertOrReplace(doctorInfo);
					}
					// 缓存一周
					ArticleCache.put("EXCLUSIVE_DOCTOR", exclusiveDoctorList, 604800000L, 1);
					exclusiveUsernames.clear();
					for(DoctorInfo m : exclusiveDoctorList){
						exclusiveUsernames.put(m.getUsername(), true);
					}
					// The exclusive group sits at index 1 when "我的咨询" exists (three groups) and at
					// index 0 otherwise; its list is refilled in place rather than replaced.
					if (groupTitles.size() == 3) {
						groupData.get(1).clear();
						groupData.get(1).addAll(exclusiveDoctorList);
					} else if (groupTitles.size() == 2) {
						groupData.get(0).clear();
						groupData.get(0).addAll(exclusiveDoctorList);
					}
					android.app.Activity activity = getActivity();
					// The response may arrive after the fragment is detached; the data lists are
					// still updated, but with no activity the adapter is not notified.
					if (activity == null) {
						return;
					}
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							adapter.notifyDataChanged(false);
						}
					});
				}
			}

			// A failed request leaves the exclusive group as initViews filled it.
			@Override
			public void onFailure(VolleyError volleyError) {

			}
		});
	}

	/**
	 * 未登录时进入登录页，否则进入与该医生的聊天
	 */
	private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
			if (!EasyDMApplication.getInstance().isLoggedIn()) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				getActivity().startActivity(intent);
			} else {
				DoctorInfo doctorInfo = (DoctorInfo) adapter.getChild(groupPosition, childPosition);
				if (doctorInfo != null) {
					String username = doctorInfo.getUsername();
					// The assistant entry built in initViews opens its chat directly with a
					// DoctorInfo that holds only a name and a username. Any other username is
					// first resolved to a full DoctorInfo, from local data or else from the
					// server.
					if (username.equals("10000")) { // 易糖健康助手
						Intent intent = new Intent(getActivity(), ChatActivity.class);
						intent.putExtra("doctorInfo", doctorInfo);
						startActivity(intent);
					} else {
						doctorInfo = HealthIndicators.findDoctorInfoByUsername(username);
						if(doctorInfo != null) {
							Hashtable<String, EMConversation> mConversations = EMChatManager.getInstance().getAllConversations();
							// sendExclusiveDoctorWelcome runs only for an exclusive doctor who has
							// no conversation yet, so it happens before the first chat and not on
							// later visits.
							if (exclusiveUsernames.containsKey(doctorInfo.getUsername()) && !mConversations.containsKey(doctorInfo.getUsername())) {
								HealthIndicators.sendExclusiveDoctorWelcome(getActivity(), doctorInfo);
							}
							Intent intent = new Intent(getActivity(), ChatActivity.class);
							intent.putExtra("doctorInfo", doctorInfo);
							startActivity(intent);
						}else {
							DoctorApi.getDoctorInfo(username, new BaseResponseListener() {
								@Override
								public void onSuccess(ResponseEntity response) {
									if (response.isSuccess()) {
										Map data = (Map) response.getEntity();
										DoctorInfo doctorInfo = new DoctorInfo();
										// The server record is saved both as a DoctorInfo, with
										// sort set to 0, and as a DoctorUser through
										// DoctorUserDao, before any chat opens.
										BeanUtils.copyProperties(data, doctorInfo, true);
										doctorInfo.setSort(0);
										DoctorInfoDao doctorInfoDao = DatabaseHelper.getInstance().getDaoSession().getDoctorInfoDao();
										doctorInfoDao.insertOrReplace(doctorInfo);
										DoctorUserDao doctorUserDao = new DoctorUserDao();
										DoctorUser doctorUser = new DoctorUser(doctorInfo.getUsername());
										BeanUtils.copyProperties(doctorInfo, doctorUser, false);
										doctorUser.setAvatar(doctorInfo.getAvatar());
										doctorUserDao.save(doctorUser);
										// The fragment may be detached by the time the response
										// arrives; the records are still saved, but no chat is
										// opened.
										if (getActivity() == null) {
											return;
										}
										Hashtable<String, EMConversation> mConversations = EMChatManager.getInstance().getAllConversations();
										if (exclusiveUsernames.containsKey(doctorInfo.getUsername()) && !mConversations.containsKey(doctorInfo.getUsername())) {
											HealthIndicators.sendExclusiveDoctorWelcome(getActivity(), doctorInfo);
										}
										Intent intent = new Intent(getActivity(), ChatActivity.class);
										intent.putExtra("doctorInfo", doctorInfo);
										startActivity(intent);
									} else {
										ToastUtils.show(response.getMessage() == null ? "网络繁忙请稍后再试" : response.getMessage().toString());
									}
								}

								@Override
								public void onFailure(VolleyError volleyError) {
									ToastUtils.show(volleyError.getMessage());
								}
							}, false);
						}
					}
				}
			}
			return true;
		}
	};

	MenuCreator menuCreator = new MenuCreator() {
		@Override
		public void createLeftMenu(SwipeMenu menu) {
			// do nothing.
		}
		@Override
		public void createRightMenu(SwipeMenu menu) {
			// Only one delete item is built for the right swipe menu, so onMenuItemClick handles
			// only index 0.
			SwipeMenuItem openItem = new SwipeMenuItem(
					getActivity());
			// set item background
			openItem.setBackground(new ColorDrawable(Color.rgb(0xf9,
					0x3f, 0x25)));
			// set item width
			openItem.setWidth(DensityUtil2.dip2px(getActivity(), 90.0F));
			// set item title
			openItem.setTitle("删除");
			// set item title fontsize
			openItem.setTitleSize(18);
			// set item title font color
			openItem.setTitleColor(Color.WHITE);
			// add to menu
			menu.addMenuItem(openItem);
		}
	};

	/**
	 * initialized turns true near the end of initViews, and onVisible refreshes only after that.
	 * needsReload is set in initViews when the exclusive doctors came from the dictionary rather
	 * than the cache.
	 */
	private boolean initialized = false;
	private boolean needsReload = false;

	class MenuItemClickListener implements SwipeMenuExpandableListView.OnMenuItemClickListener {
		@Override
		public boolean onMenuItemClick(int groupPosition, int childPosition, SwipeMenu menu, int index) {
			switch (index) {
				case 0 :
					Hashtable<String, EMConversation> mConversations = EMChatManager.getInstance().getAllConversations();
					DoctorInfo doctorInfo = (DoctorInfo) adapter.getChild(groupPosition, childPosition);
					// The conversation is looked up by the tapped child's username. A child with
					// no conversation, such as an exclusive doctor never chatted with, is left
					// untouched.
					EMConversation tobeDeleteCons = doctorInfo == null ? null : mConversations.get(doctorInfo.getUsername());
					if (tobeDeleteCons != null) {
						// The conversation is deleted from the chat manager first, so the refresh
						// that follows rebuilds "我的咨询" from what remains and removes the group if
						// it becomes empty.
						EMChatManager.getInstance().deleteConversation(tobeDeleteCons.getUserName(), tobeDeleteCons.isGroup(), true);

						// Only "我的咨询" (group 0 when there are 3 groups) lists conversations to remove.
						Iterator<DoctorInfo> it = groupTitles.size() == 3 ? groupData.get(0).iterator() : new ArrayList<DoctorInfo>().iterator();
						while (it.hasNext()) {
							if (it.next().getUsername().equals(doctorInfo.getUsername())) {
								it.remove();
							}
						}
						refresh();
					}
					break;
			}
			return false;
		}
	}

	@Override
	public void onVisible() {
		super.onVisible();
		// userVisible comes from BaseFragment; the list reloads only while the fragment is visible
		// and after initViews has built the adapter.
		if (userVisible) {
			if (initialized) {
				refresh();
			}
		}
	}

	/**
	 * 刷新对话列表
	 */
	public void refresh() {
		loadConversations();
	}

	/**
	 * Rebuilds "我的咨询" from every chat conversation that has messages, newest first, leaving out
	 * exclusive doctors and the assistant username 10000.
	 */
	private void loadConversations() {
		// 获取所有会话
		conversations.clear();
		conversations.putAll(EMChatManager.getInstance().getAllConversations());
		// 过滤掉messages size为0的conversation
        /**
		 * 如果在排序过程中有新消息收到，lastMsgTime会发生变化
         * 影响排序过程，Collection.sort会产生异常
         * 保证Conversation在Sort过程中最后一条消息的时间不变
         * 避免并发问题
         */
		List<Pair<Long, EMConversation>> sortList = new ArrayList<>();
		// Hashtable methods lock on the table itself, so holding this lock stops other threads
		// from changing conversations while its values are walked.
		synchronized (conversations) {
			for (EMConversation conversation : conversations.values()) {
				if (conversation.getAllMessages().size() != 0) {
					sortList.add(new Pair<>(conversation.getLastMessage().getMsgTime(), conversation));
				}
			}
		}
		try {
			sortConversations(sortList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 把非专属医生和助手的对话放到"我的咨询"里
		List<EMConversation> list = new ArrayList<>();
		for (Pair<Long, EMConversation> sortItem :sortList) {
			EMConversation conversation = sortItem.second;
			if (!exclusiveUsernames.containsKey(conversation.getUserName())
					&& !conversation.getUserName().equals("10000")) {
				list.add(conversation);
			}
		}
		if(list.size() > 0) {
			// These entries carry only a username; every other DoctorInfo field is left empty.
			List<DoctorInfo> doctorInfoList = new ArrayList<>();
			for (EMConversation conversation : list) {
				DoctorInfo doctorInfo = new DoctorInfo();
				doctorInfo.setUsername(conversation.getUserName());
				doctorInfoList.add(doctorInfo);
			}
			// Example: with groups [专属医生, 我的助手] and two other conversations, the title and list
			// are inserted at index 0, giving three groups. When those conversations are later
			// gone, index 0 is removed and the original two groups remain.
			if (groupTitles.size() >= 3) {
				// 更新我的咨询列表
				groupData.get(0).clear();
				groupData.get(0).addAll(doctorInfoList);
			} else {
				groupTitles.add(0, "我的咨询");
				groupData.add(0, doctorInfoList);
			}
		} else {
			if (groupTitles.size() >= 3) {
				// 删除我的咨询列表
				groupTitles.remove(0);
				groupData.remove(0);
			}
		}
		// On the first call from initViews the adapter is still null, so the posted notify does
		// nothing then.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (adapter != null) {
					adapter.notifyDataChanged(false);
				}
			}
		});
	}

	/**
	 * 根据消息的时间排序
	 *
	 */
	private void sortConversations(List<Pair<Long, EMConversation>> conversationList) {
		// Sorts newest first: for times 5 and 9, con2 > con1 returns 1, so 9 is placed before 5;
		// equal times compare as 0.
		Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
			@Override
			public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {

				if (con1.first.longValue() == con2.first.longValue()) {
					return 0;
				} else if (con2.first > con1.first) {
					return 1;
				} else {
					return -1;
				}
			}

		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
