/*
 * Shows the user's collected articles in a list that pages further on pull-up but has no pull-down
 * refresh. parseResponse turns each returned item map into an Article, merges it by post id
 * through articleMap and adds it to articles, which the adapter shows. The load callbacks then
 * switch the progress layout between content, empty and error. A full reload, which clears both
 * collections first, also runs whenever a collect or cancel-collect event arrives over EventBus.
 */
package com.fenbetor.easydm.konwledge.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.InjectView;

import com.fenbetor.android.utils.BeanUtils;
import com.fenbetor.android.utils.NetworkUtils;
import com.fenbetor.android.utils.ToastUtils;
import com.fenbetor.android.widget.layout.ProgressLayout;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.api.ArticleApi;
import com.fenbetor.easydm.event.CollectEvent;
import com.fenbetor.easydm.konwledge.PostActivity;
import com.fenbetor.easydm.konwledge.adapter.ArticleAdapter;
import com.fenbetor.easydm.model.Article;
import com.fenbetor.easydm.widget.pulltorefresh.XListView;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CollectionsFragment extends KnowlBaseFragment implements
        XListView.XListViewListener {
    @InjectView(R.id.lv_post)
    XListView mLvPost;
    @InjectView(R.id.plyt_progress)
    ProgressLayout mProgressLayout;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    private ArticleAdapter articleAdapter;

    /**
     * This is the backing list handed to the adapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    ArrayList<Article> articles = new ArrayList<Article>();
    /**
     * Maps each post id to its article in articles. parseResponse uses it to drop repeats and
     * update the stored article instead.
     */
    private HashMap<String, Article> articleMap = new HashMap<String, Article>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        // This registration pairs with the unregister in onDestroyView, so events only reach the
        // fragment while its views exist.
        EventBus.getDefault().register(this);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
	protected int getLayoutId() {
		return R.layout.fragment_knowl_seventhings;
	}

	@Override
	protected void initViews(View rootView) {
		articleAdapter = new ArticleAdapter(getActivity(), articles);
		mLvPost.setAdapter(articleAdapter);

        mLvPost.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Article article = (Article) adapterView.getItemAtPosition(i);
                Intent intent = new Intent(getActivity(), PostActivity.class);
                intent.putExtra("URL", article.getPostUrl());
                intent.putExtra("TITLE",  article.getPostTitle());
                intent.putExtra("POST_ID", article.getPostId());
                startActivity(intent);
            }
        });
		// 是否需要下拉刷新
		mLvPost.setPullRefreshEnable(false);
		// 是否需要上拉加载更多
		mLvPost.setPullLoadEnable(true);
		mLvPost.setXListViewListener(this);
        
        new ArticleListLoader(this).execute();
	}

    @Override
    protected void onDataLoaded(List<?> entity) {
        if (entity != null) {
            ArrayList<Article> articleList = (ArrayList<Article>)entity;

            for (Article article : articleList) {
                if (!articleMap.containsKey(article.getPostId())) {
                    articleMap.put(article.getPostId(), article);
                }
            }
            articles.addAll(0, articleList);
            articleAdapter.notifyDataSetChanged();
            stopListRefresh();
        }
    }

    @Override
	protected Object parseResponse(Object entity) {
		// The paging fields are read first. "page" and "nextPage" arrive as strings and are
		// parsed, so "3" becomes 3, while hasNextPage is read as a Boolean.
		Map<String,Object> res = (Map<String,Object>)entity;
		
		currentPage = Integer.valueOf((String)res.get("page"));
		hasNextPage = (Boolean)res.get("hasNextPage");
		nextPage = Integer.valueOf((String)res.get("nextPage"));
		
		List<Map<String,Object>> itemMapList = (List<Map<String,Object>>)res.get("items");
		Article article;
		ArrayList<Article> articleList = new ArrayList<Article>();
		for (Map<String,Object> map : itemMapList) {			
			article = new Article();
			BeanUtils.copyProperties(map, article);
			// An item whose post id is already known is not added again. Its fields are copied
			// onto the stored article, so a row already shown is updated in place.
			if (!articleMap.containsKey(article.getPostId())) {
				articleList.add(article);
				articleMap.put(article.getPostId(), article);
			} else {
				BeanUtils.copyProperties(article, articleMap.get(article.getPostId()), true);
			}
		}
		
		// A load-more (loadType 2) appends the new page, and any other load puts it at the front.
		// With [A, B] shown and a page of [B, C], B is updated in place and the list becomes [A,
		// B, C] on load-more or [C, A, B] otherwise.
		if (loadType == 2) {
			articles.addAll(articles.size(), articleList);
		} else {
			articles.addAll(0, articleList);
		}
		
		return super.parseResponse(entity);
	}

	@Override
	protected void onLoadSucceeded() {
		articleAdapter.notifyDataSetChanged();
        if (articles.size() == 0) {
            mProgressLayout.showEmpty();
        } else {
            mProgressLayout.showContent();
        }
        stopListRefresh();
		super.onLoadSucceeded();
	}

	@Override
	protected void onRetry() {
		onRefresh();
	}
	
	@Override
	protected void onLoadFailed() {
        stopListRefresh();

        // The error state is only shown when nothing is listed, so a failed load-more keeps the
        // current rows visible.
        if (articles.size() == 0) {
            mProgressLayout.showError();
        }
	}
	
	private void requestArticles() {
		ArticleApi.requestCollectedArticles(nextPage, pageSize, getResponseCallback());
	}

    private void stopListRefresh() {
        mLvPost.stopRefresh();
        mLvPost.stopLoadMore();
    }

	@Override
	public void onRefresh() {
		loadType = 1;
		
		nextPage = 1;
		currentPage = 1;
		
		// Both collections are cleared before the request. If articleMap kept the old ids,
		// parseResponse would treat every returned item as a repeat and the cleared list would
		// stay empty.
		articles.clear();
		articleMap.clear();
		articleAdapter.notifyDataSetChanged();
		
		requestArticles();
		mLvPost.setRefreshTime(formatRefreshTime());
	}

	@Override
	public void onLoadMore() {
        // Without a network the footer is stopped at once. With a network, no request is made once
        // hasNextPage is false.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.show("请检查网络设置");
            stopListRefresh();
        } else {
            loadType = 2;
            if (hasNextPage) {
                requestArticles();
            } else {
                stopListRefresh();
            }
        }
	}
	
	private String formatRefreshTime() {
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)
		    .format(new Date());
	}

    /**
     * Any collect or cancel-collect event reloads the list from page 1, and other event types are
     * ignored.
     */
    public void onEventMainThread(CollectEvent event) {
        if ("CANCLE_COLLECT".equals(event.getType()) || "COLLECT".equals(event.getType())) {
            onRefresh();
        }
    }
}
