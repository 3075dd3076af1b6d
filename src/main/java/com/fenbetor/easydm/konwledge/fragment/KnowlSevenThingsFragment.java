/*
 * Lists a category's articles with both pull-down refresh and pull-up paging. Each response passes
 * through parseResponse, which turns item maps into Articles, merges them by post id via
 * articleMap and adds new ones to articles, the list the adapter shows. A load-more appends and a
 * refresh prepends. A refresh restarts paging at page 1 without clearing the list, so rows already
 * shown are updated in place.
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
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.api.ArticleApi;
import com.fenbetor.easydm.konwledge.PostActivity;
import com.fenbetor.easydm.konwledge.adapter.ArticleAdapter;
import com.fenbetor.easydm.model.Article;
import com.fenbetor.easydm.widget.pulltorefresh.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class KnowlSevenThingsFragment extends KnowlBaseFragment implements
        XListView.XListViewListener {
    @InjectView(R.id.lv_post)
    XListView mLvPost;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    private ArticleAdapter articleAdapter;

    /**
     * Shared with the adapter, this list is changed in place and followed by notifyDataSetChanged.
     */
    ArrayList<Article> articles = new ArrayList<Article>();
    /**
     * Maps each post id to its entry in articles, so a page that repeats a post updates it instead
     * of adding a second row.
     */
    private HashMap<String, Article> articleMap = new HashMap<String, Article>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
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
		mLvPost.setPullRefreshEnable(true);
		// 是否需要上拉加载更多
		mLvPost.setPullLoadEnable(true);
		mLvPost.setXListViewListener(this);
        
        // Starts the first load once the list and its listeners are set.
        new ArticleListLoader(this).execute();
	}

    @Override
    protected void onDataLoaded(List<?> entity) {
        // A null list changes nothing, not even the pull states.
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
		Map<String,Object> res = (Map<String,Object>)entity;
		
		// "page" and "nextPage" come as strings, so "4" is parsed to 4. hasNextPage must be a
		// Boolean.
		currentPage = Integer.valueOf((String)res.get("page"));
		hasNextPage = (Boolean)res.get("hasNextPage");
		nextPage = Integer.valueOf((String)res.get("nextPage"));
		
		List<Map<String,Object>> itemMapList = (List<Map<String,Object>>)res.get("items");
		Article article;
		ArrayList<Article> articleList = new ArrayList<Article>();
		for (Map<String,Object> map : itemMapList) {			
			article = new Article();
			BeanUtils.copyProperties(map, article);
			if (!articleMap.containsKey(article.getPostId())) {
				articleList.add(article);
				articleMap.put(article.getPostId(), article);
			} else {
				BeanUtils.copyProperties(article, articleMap.get(article.getPostId()), true);
			}
		}
		
		// loadType 2 appends the page, and a refresh's 1 puts it first. With [A, B] shown, a
		// load-more page of [B, C] updates B and gives [A, B, C].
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
        stopListRefresh();
		super.onLoadSucceeded();
	}

	@Override
	protected void onRetry() {
		onRefresh();
	}
	
	@Override
	protected void onLoadFailed() {
        // The rows already listed stay, and only the pull header and footer are reset.
        stopListRefresh();
	}
	
	private void requestArticles() {
		ArticleApi.requestArticles(nextPage, pageSize, categoryId, getResponseCallback());
	}

    private void stopListRefresh() {
        mLvPost.stopRefresh();
        mLvPost.stopLoadMore();
    }

	@Override
	public void onRefresh() {
		// Only the paging state is reset. requestArticles then asks for page 1, and parseResponse
		// merges it into the existing list.
		loadType = 1;
		
		nextPage = 1;
		currentPage = 1;
		
		requestArticles();
		mLvPost.setRefreshTime(formatRefreshTime());
	}

	@Override
	public void onLoadMore() {
        // No network stops the footer straight away. With a network, loadType 2 is set before the
        // request so its page is appended, and nothing is requested once hasNextPage is false.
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
	
	/**
	 * Builds the label shown under the pull header: month, day, hours and minutes of the current
	 * time.
	 */
	private String formatRefreshTime() {
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)
		    .format(new Date());
	}
	
}
