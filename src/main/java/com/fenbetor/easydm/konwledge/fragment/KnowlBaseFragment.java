package com.fenbetor.easydm.konwledge.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.fenbetor.android.BaseFragment;
import com.fenbetor.android.model.ResponseEntity;
import com.fenbetor.android.task.ContextAsyncTask;
import com.fenbetor.android.utils.BeanUtils;
import com.fenbetor.android.utils.ToastUtils;
import com.fenbetor.android.volley.ErrorMessages;
import com.fenbetor.android.volley.RequestCallback;
import com.fenbetor.easydm.cache.CacheStore;
import com.fenbetor.easydm.model.Article;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base of the article lists: category from the arguments, paging state, page 1 kept in the cache
 * and shown first, then the first network load once the page is visible.
 */
public abstract class KnowlBaseFragment extends BaseFragment {
    protected int currentPage = 1;
    protected int nextPage = 1;
    protected int pageSize = 10;
    /** 1 refresh, 2 load more. */
    protected int loadType = 1;
    protected boolean hasNextPage = true;
    protected String categoryId;

    /**
     * Both are reset for every new view, so a rebuilt view shows the cache again and makes one new
     * first load.
     */
    private boolean cacheShown;
    private boolean requested;
    /** The list outlives a rebuilt view, so the cached page goes into it only once. */
    private boolean cacheLoaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments categoryId stays null, and the cache key then ends in "_null".
            categoryId = getArguments().getString("BUNDLE_KEY_CATALOG");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.inject(this, rootView);
        cacheShown = false;
        requested = false;
        initViews(rootView);
        return rootView;
    }

    protected abstract int getLayoutId();

    protected abstract void initViews(View rootView);

    /** Gets the cached page 1 (null when there is none). */
    protected void onDataLoaded(List<?> list) {
    }

    /** Turns the entity's items into articles; the result of page 1 is what gets cached. */
    @SuppressWarnings("unchecked")
    protected Object parseResponse(Object entity) {
        ArrayList<Article> list = new ArrayList<Article>();
        // The entity must be a Map whose "items" is a list of maps. Properties are copied by
        // matching names into Article.
        for (Map<String, Object> map : (List<Map<String, Object>>) ((Map<String, Object>) entity).get("items")) {
            Article article = new Article();
            BeanUtils.copyProperties(map, article);
            list.add(article);
        }
        return list;
    }

    protected void onLoadSucceeded() {
    }

    /** Loads from the network again (the lists refresh from page 1). */
    protected void onRetry() {
    }

    protected void onLoadFailed() {
    }

    protected String getCacheKey() {
        // Keyed by subclass and category, so each list and category caches its own page 1.
        return getClass().getSimpleName() + "_" + categoryId;
    }

    /** How long the cached page 1 stays valid, in ms. */
    protected long getCacheTag() {
        // 24 × 60 × 60 × 1000 = 86,400,000 ms, one day.
        return 24 * 60 * 60 * 1000L;
    }

    @Override
    public void onVisible() {
        super.onVisible();
        firstLoad();
    }

    /** The first network load waits until the cached page is shown and the page is visible. */
    private void firstLoad() {
        // Either onVisible or the cache loader may finish second, and whichever does triggers the
        // load. requested keeps it to one call per view.
        if (cacheShown && userVisible && !requested) {
            requested = true;
            onRetry();
        }
    }

    protected RequestCallback getResponseCallback() {
        return new RequestCallback() {
            @Override
            public void onResponse(ResponseEntity response) {
                if (response.isSuccess()) {
                    Object result = parseResponse(response.getEntity());
                    // Only page 1 is saved, which is the page ArticleListLoader reads back.
                    if (currentPage == 1) {
                        CacheStore.save(getCacheKey(), result, getCacheTag(), 1);
                    }
                    onLoadSucceeded();
                } else {
                    ToastUtils.show(String.valueOf(response.getMessage()));
                    onLoadFailed();
                }
            }

            @Override
            public void onError(VolleyError error) {
                ErrorMessages.showError(error);
                onLoadFailed();
            }
        };
    }

    /** Reads the cached page 1 off the main thread, shows it, then starts the first load. */
    static class ArticleListLoader extends ContextAsyncTask<Void, Void, List<?>, KnowlBaseFragment> {
        public ArticleListLoader(KnowlBaseFragment fragment) {
            super(fragment);
        }

        @Override
        protected List<?> doInBackground(KnowlBaseFragment fragment, Void... params) {
            // Runs off the main thread. With no fragment left there is nothing to read.
            return fragment == null ? null : (List<?>) CacheStore.load(fragment.getCacheKey());
        }

        @Override
        protected void onPostExecute(KnowlBaseFragment fragment, List<?> result) {
            super.onPostExecute(fragment, result);
            // If the view is gone, cacheShown stays false, so the first load waits for a later
            // loader run.
            if (fragment == null || fragment.getView() == null) return;
            // onDataLoaded may receive null when nothing is cached.
            if (!fragment.cacheLoaded) fragment.onDataLoaded(result);
            fragment.cacheLoaded = true;
            fragment.cacheShown = true;
            fragment.firstLoad();
        }
    }
}
