/*
 * Shows a paged list of doctor evaluations, 20 per request, from DoctorApi.getDoctorEvaluation.
 * onCreate sets up the ProgressLayout's empty, error and retry behaviour, then calls
 * loadFirstPage. loadFirstPage turns each returned item map into a DoctorComment, builds the
 * adapter over the shared doctorComments list and installs the load-more listener. When the
 * EndlessListView asks for more, that listener calls loadNextPage, which appends to the same list
 * and notifies the adapter. nextPage and hasNextPage carry the server's paging state from each
 * response into the next request.
 */
package com.fenbetor.easydm.home;

import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.fenbetor.android.BaseActivity;
import com.fenbetor.android.model.ResponseEntity;
import com.fenbetor.android.utils.NetworkUtils;
import com.fenbetor.android.utils.BeanUtils;
import com.fenbetor.android.utils.ToastUtils;
import com.fenbetor.android.volley.BaseResponseListener;
import com.fenbetor.android.volley.ErrorMessages;
import com.fenbetor.android.widget.layout.ProgressLayout;
import com.fenbetor.android.widget.listview.EndlessListView;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.api2.DoctorApi;
import com.fenbetor.easydm.home.adapter.DoctorCommentAdapter;
import com.fenbetor.easydm.model.DoctorComment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查看全部推荐医生
 */
public class RecommendActivity extends BaseActivity{
    /**
     * Both views are assigned by ButterKnife.inject in onCreate, so they are null before that
     * call.
     */
    @InjectView(R.id.plyt_recommend_list)
    ProgressLayout mPlytRecommendList;
    @InjectView(R.id.lv_recommend_list)
    EndlessListView mLvRecommendList;

    /**
     * Created in loadFirstPage's success callback. loadNextPage calls notifyDataSetChanged on it,
     * and the load-more listener that leads there is only installed in that same callback.
     */
    private DoctorCommentAdapter adapter;
    /**
     * Page number sent with the next request. It starts at 1 and is overwritten by the server's
     * nextPage on each successful response: a first response with nextPage 2 makes the next
     * load-more request page 2.
     */
    private int nextPage = 1;
    /**
     * Single list backing the adapter. Pages are appended in arrival order and never cleared here.
     */
    private List<DoctorComment> doctorComments=new ArrayList<>();
    /**
     * Copied from the server's hasNextPage. When it is false, load-more on the list is switched
     * off.
     */
    private boolean hasNextPage = true;

    /**
     * Runs when the EndlessListView wants more rows. Offline, it calls onLoadMoreComplete instead
     * of sending a request, which ends the pending load.
     */
    private EndlessListView.OnLoadMoreListener loadMoreListener = new EndlessListView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            if(NetworkUtils.isNetworkAvailable()) {
                // 已经联网则加载下一页数据
                Map params = new HashMap();
                // Sends the page the last response pointed to, with the same fixed page size of 20
                // as the first request.
                params.put("page", nextPage);
                params.put("pageSize", 20);
                loadNextPage(params);
            } else {
                // 未联网则结束加载
                mLvRecommendList.onLoadMoreComplete();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before ButterKnife.inject, because inject looks up the
        // views inside it.
        setContentView(R.layout.activity_recommend_all);
        ButterKnife.inject(this);

        mPlytRecommendList.setEmptyLayout(R.layout.pl_empty_no_data);
        mPlytRecommendList.setEmptyHint("暂无医生评价,快去关注医生咨询吧");
        mPlytRecommendList.setCanEmptyRetry(false);
        // Retrying from the error view reruns loadFirstPage, which shows the loading view again
        // before it requests.
        mPlytRecommendList.setRetryListener(new ProgressLayout.OnRetryListener() {
            @Override
            public void onRetry() {
                loadFirstPage();
            }
        });

        loadFirstPage();
    }

    private void loadFirstPage() {
        // Loading is shown first. Each branch below then replaces it with content, empty or error.
        mPlytRecommendList.showLoading();
        if(NetworkUtils.isNetworkAvailable()) {

            // 已经联网
            Map params = new HashMap();
            params.put("page", nextPage);
            params.put("pageSize", 20);
            DoctorApi.getDoctorEvaluation(params, new BaseResponseListener<Object>() {
                @Override
                public void onSuccess(ResponseEntity response) {
                    if(response.isSuccess()) {

                        Map entity = (Map)response.getEntity();
                        // Both paging values are parsed from their string form. A response missing
                        // either key throws here, before any item is added.
                        nextPage = Integer.valueOf(entity.get("nextPage").toString());
                        hasNextPage = Boolean.parseBoolean(entity.get("hasNextPage").toString());
                        List<Map> data = (List<Map>)entity.get("items");
                        for(int i=0;i<data.size();i++) {
                            DoctorComment doctorComment=new DoctorComment();
                            Map item = data.get(i);
                            // Copies matching entries from the item map onto the DoctorComment.
                            // entityJson is a JSON string, so it is parsed separately with Gson
                            // into a map and set on the comment.
                            BeanUtils.copyProperties(item, doctorComment);
                            HashMap<String,String>m=new HashMap<>();
                            Gson g = new Gson();
                            java.lang.reflect.Type type = new com.google.gson.reflect.TypeToken<HashMap>() {}.getType();
                            Map<String, String> serviceRating= g.fromJson((String)item.get("entityJson"), type);
                            doctorComment.setEntityJson(serviceRating);
                            doctorComments.add(doctorComment);
                        }
                        //设置下拉加载更多
                        mLvRecommendList.setOnLoadMoreListener(loadMoreListener);
                        //listview适配器绑定值
                        adapter = new DoctorCommentAdapter(RecommendActivity.this, doctorComments);
                        mLvRecommendList.setAdapter(adapter);
                        // With no further pages, load-more is disabled. Otherwise
                        // onLoadMoreComplete ends the loading state so the next scroll can request
                        // nextPage.
                        if(!hasNextPage){
                            mLvRecommendList.setCanLoadMore(false);
                        }else{
                            mLvRecommendList.onLoadMoreComplete();
                        }
                        // Content is shown first and then swapped for the empty view when no items
                        // came back.
                        mPlytRecommendList.showContent();
                        if(doctorComments.size()==0){
                            mPlytRecommendList.showEmpty();
                        }
                    }else{
                        // 如果请求失败,则显示失败视图
                        mPlytRecommendList.showContent();
                        // A response flagged as unsuccessful still installs the listener and an
                        // adapter over the current list. The toast falls back to a fixed message
                        // when the server's message is null.
                        mPlytRecommendList.showError();
                        //设置下拉加载更多
                        mLvRecommendList.setOnLoadMoreListener(loadMoreListener);
                        //listview适配器绑定值
                        adapter = new DoctorCommentAdapter(RecommendActivity.this, doctorComments);
                        mLvRecommendList.setAdapter(adapter);
                        ToastUtils.show(response.getMessage() == null ? "网络繁忙请稍后再试" : response.getMessage().toString());
                    }
                }
                @Override
                public void onFailure(VolleyError error) {
                    //请求失败,显示失败视图
                    mPlytRecommendList.showError();
                    // A Volley-level failure only shows the error view and the error message. No
                    // adapter or listener is installed on this path.
                    ErrorMessages.showError(error);
                }
            });
        } else {
            // 由于失败而显示未联网
            mPlytRecommendList.showError();
        }
    }

    /**
     * 加载下一页的数据
     * @param params 网络请求需要的参数
     */
    private void loadNextPage(Map params) {
        // Called only from loadMoreListener, after loadFirstPage has created the adapter.
        DoctorApi.getDoctorEvaluation(params, new BaseResponseListener<Object>() {
            @Override
            public void onSuccess(ResponseEntity response) {
                if(response.isSuccess()) {
                    // 请求成功,则更新数据
                    Map entity = (Map)response.getEntity();
                    nextPage = Integer.valueOf(entity.get("nextPage").toString());
                    hasNextPage = Boolean.parseBoolean(entity.get("hasNextPage").toString());
                    List<Map> data = (List<Map>)entity.get("items");
                    // An empty page ends paging whatever hasNextPage says. The list is left
                    // untouched.
                    if(data.size()<=0){
                        mLvRecommendList.setCanLoadMore(false);
                    }else{
                        // The page is built in a temporary list and added with a single addAll, so
                        // the adapter is notified once per page.
                        List<DoctorComment> mDoctorComments = new ArrayList<>();
                        for(int i=0;i<data.size();i++) {
                            DoctorComment doctorComment=new DoctorComment();
                            Map item = data.get(i);
                            BeanUtils.copyProperties(item, doctorComment);
                            java.lang.reflect.Type type = new com.google.gson.reflect.TypeToken<HashMap>() {}.getType();
                            doctorComment.setEntityJson((Map<String, String>) new Gson().fromJson((String) item.get("entityJson"), type));
                            mDoctorComments.add(doctorComment);
                        }
                        doctorComments.addAll(mDoctorComments);
                        adapter.notifyDataSetChanged();
                        if(!hasNextPage){
                            mLvRecommendList.setCanLoadMore(false);
                        }else{
                            mLvRecommendList.onLoadMoreComplete();
                        }
                        if(doctorComments.size()==0){
                            mPlytRecommendList.showEmpty();
                        }
                    }
                }else{
                    //请求失败,给出失败提示,不用更新
                    ToastUtils.show(response.getMessage() == null ? "网络繁忙请稍后再试" : response.getMessage().toString());
                    // nextPage is unchanged on failure, so the next load-more asks for the same
                    // page again.
                    mLvRecommendList.onLoadMoreComplete();
                }
            }
            @Override
            public void onFailure(VolleyError error) {
                // 请求失败,给出失败提示,不用更新
                ErrorMessages.showError(error);
                // Same as the failed-response case: existing rows stay, the pending load ends, and
                // the same page is requested next time.
                mLvRecommendList.onLoadMoreComplete();
            }
        });
    }

}
