/*
 * Shows a category's article list with pull-down refresh and pull-up paging, headed by a carousel
 * of banners. On setup the article load starts alongside CachedBannerLoader, which reads saved
 * banners in the background and passes them to showBanners. An empty cache makes showBanners fetch
 * the banners from the network instead, and a fetched set is saved back to the cache.
 * parseResponse merges articles by post id through articleMap, so a refresh, which does not clear
 * the list, updates rows already shown and puts new ones at the front.
 */
package com.fenbetor.easydm.konwledge.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import butterknife.InjectView;

import com.android.volley.VolleyError;
import com.fenbetor.android.model.ResponseEntity;
import com.fenbetor.android.task.ContextAsyncTask;
import com.fenbetor.android.utils.BeanUtils;
import com.fenbetor.android.utils.NetworkUtils;
import com.fenbetor.android.utils.ToastUtils;
import com.fenbetor.android.volley.RequestCallback;
import com.fenbetor.android.volley.ErrorMessages;
import com.fenbetor.android.widget.viewpager.CarouselViewPager;
import com.fenbetor.android.widget.viewpager.slider.SliderPage;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.api.ArticleApi;
import com.fenbetor.easydm.cache.CacheStore;
import com.fenbetor.easydm.konwledge.PostActivity;
import com.fenbetor.easydm.konwledge.adapter.ArticleAdapter;
import com.fenbetor.easydm.model.Article;
import com.fenbetor.easydm.model.Banner;
import com.fenbetor.easydm.widget.pulltorefresh.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class KnowlHotSpotFragment extends KnowlBaseFragment implements XListView.XListViewListener {
	@InjectView(R.id.lv_hot_spot)
	XListView mLvHotSpot;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

	private ArticleAdapter articleAdapter;

	/**
	 * This is the backing list shared with the adapter. It is changed in place and followed by
	 * notifyDataSetChanged.
	 */
	ArrayList<Article> articles = new ArrayList<Article>();
	/**
	 * Maps each post id to its article in articles, used to skip repeats and update the stored
	 * article instead.
	 */
	private HashMap<String, Article> articleMap = new HashMap<String, Article>();

	/**
	 * Holds the current banner header, or null before the first one is built. It is kept so it can
	 * be removed before a replacement is added.
	 */
	CarouselViewPager bannerPager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_knowl_hotspot;
	}

	@Override
	protected void initViews(View rootView) {
		articleAdapter = new ArticleAdapter(getActivity(), articles);

		mLvHotSpot.setPullRefreshEnable(true);
		mLvHotSpot.setPullLoadEnable(true);
		mLvHotSpot.setXListViewListener(this);

		mLvHotSpot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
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
		mLvHotSpot.setAdapter(articleAdapter);
        
        new ArticleListLoader(this).execute();
        // Banners are first read from the cache, and showBanners goes to the network only when
        // nothing was cached.
        new CachedBannerLoader(this).execute();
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

	@SuppressWarnings("unchecked")
	@Override
	protected Object parseResponse(Object entity) {
		Map<String,Object> res = (Map<String,Object>)entity;

		// "page" and "nextPage" arrive as strings and are parsed, so "2" becomes 2. hasNextPage is
		// read as a Boolean.
		currentPage = Integer.valueOf((String)res.get("page"));
		hasNextPage = (Boolean)res.get("hasNextPage");
		nextPage = Integer.valueOf((String)res.get("nextPage"));

		List<Map<String,Object>> itemMapList = (List<Map<String,Object>>)res.get("items");
		Article article;
		ArrayList<Article> articleList = new ArrayList<Article>();
        for (Map<String,Object> map : itemMapList) {
			article = new Article();
			BeanUtils.copyProperties(map, article);
			// A known post id is not added twice. The new values are copied onto the stored
			// article, so the existing row changes in place.
			if (!articleMap.containsKey(article.getPostId())) {
				articleList.add(article);
				articleMap.put(article.getPostId(), article);
			} else {
				BeanUtils.copyProperties(article, articleMap.get(article.getPostId()), true);
			}
		}

        // Load-more (loadType 2) appends and a refresh prepends. Since onRefresh does not clear
        // the list, with [A, B] shown a refreshed page of [C, A] updates A and gives [C, A, B].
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
        // Only the pull header and footer are reset, and rows already shown stay.
        stopListRefresh();
	}

	private void requestArticles() {
		ArticleApi.requestArticles(nextPage, pageSize, categoryId, getResponseCallback());
	}

	private void loadBanners() {
		ArticleApi.requestBanners(categoryId, new RequestCallback() {
			@Override
			public void onResponse(ResponseEntity response) {
                // A response that is not a success leaves the current header untouched.
                if (response.isSuccess()) {
                    if (bannerPager != null) {
                        // The old carousel is removed first so a refresh never leaves two banner
                        // headers.
                        mLvHotSpot.removeHeaderView(bannerPager);
                    }
                    // The header is built only while the fragment is added, because
                    // getActivity() and getResources() are used to create views.
                    if (isAdded()) {
                        bannerPager = new CarouselViewPager(getActivity());
                        float scale = getResources().getDisplayMetrics().density;

                        // The header is 180 density-independent pixels tall. With a density of 2.0
                        // it gets 180 × 2.0 = 360 px, cast to int.
                        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (180 * scale));
                        bannerPager.setLayoutParams(layoutParams);
                        ArrayList<Map<String, String>> bannerMapList = (ArrayList<Map<String, String>>) response.getEntity();
                        ArrayList<Banner> banners = new ArrayList<>();
                        Banner banner;
                        // One listener serves every slide. It reads the Banner stored under
                        // "extra" in the slide's bundle and opens its post with an empty title.
                        SliderPage.OnSliderClickListener listener = new SliderPage.OnSliderClickListener() {
                            @Override
                            public void onSliderClick(SliderPage slider) {
                                Banner banner = (Banner) slider.getBundle().getSerializable("extra");
                                Intent intent = new Intent(getActivity(), PostActivity.class);
                                intent.putExtra("URL", banner.getUrl());
                                intent.putExtra("TITLE", "");
                                intent.putExtra("POST_ID", banner.getPostId());
                                startActivity(intent);
                            }
                        };
                        for (int i = 0; i < bannerMapList.size(); i++) {
                            banner = new Banner();
                            BeanUtils.copyProperties(bannerMapList.get(i), banner);
                            banners.add(banner);
                            SliderPage sliderPage = new SliderPage(getActivity());
                            sliderPage.
                                    setImageUrl(banner.getImgUrl())
                                    .setDefaultImage(R.drawable.img_default_loading_big)
                                    .setErrorImage(R.drawable.img_default_loading_big)
                                    .setEmptyImage(R.drawable.img_default_loading_big)
                                    .setOnSliderClickListener(listener);
                            sliderPage.getBundle().putSerializable("extra", banner);
                            bannerPager.addSlider(sliderPage);
                        }
                        // The fetched banners are saved under the same key that CachedBannerLoader
                        // reads, so the next setup can show them without a request.
                        CacheStore.save(getBannerCacheKey(), banners, getCacheTag(), 1);
                        bannerPager.setInterval(6000);
                        bannerPager.setIndicatorPosition(CarouselViewPager.IndicatorPosition.Right_Bottom);
                        bannerPager.startAutoScroll();
                        // The header is added only after all slides are in, and the adapter is
                        // then notified so the list redraws with it.
                        mLvHotSpot.addHeaderView(bannerPager);
                        articleAdapter.notifyDataSetChanged();
                    }
                }
			}

			@Override
			public void onError(VolleyError error) {
				// A network error only shows a message, and any existing header stays.
				ErrorMessages.showError(error);
			}
		});
	}

    private void stopListRefresh() {
        mLvHotSpot.stopRefresh();
        mLvHotSpot.stopLoadMore();
    }
	@Override
	public void onRefresh() {
		loadType = 1;

		nextPage = 1;
		currentPage = 1;

		// Banners and the first article page are requested together. The article list is not
		// cleared, so parseResponse merges the new page into it.
		loadBanners();
		requestArticles();
		mLvHotSpot.setRefreshTime(formatRefreshTime());
	}

	@Override
	public void onLoadMore() {
        // Without a network the footer stops at once. Otherwise loadType 2 makes parseResponse
        // append, and no request is made once hasNextPage is false.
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
     * This fixed key is shared by the cache write in loadBanners and the read in
     * CachedBannerLoader.
     */
    private String getBannerCacheKey() {
        return "Hots_Banner";
    }

    /**
     * A null list means nothing was cached, so the banners are fetched instead. A non-null list is
     * taken to hold Banner objects, as loadBanners saves them.
     */
    public void showBanners(List<?> list) {
        if (list == null) {
            loadBanners();
        } else {
            if (bannerPager != null) {
                mLvHotSpot.removeHeaderView(bannerPager);
            }

            // Call this only while the fragment is added, since getActivity and getResources are
            // used here; CachedBannerLoader checks isAdded before calling.
            bannerPager = new CarouselViewPager(getActivity());
            float scale = getResources().getDisplayMetrics().density;

            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (180 * scale));
            bannerPager.setLayoutParams(layoutParams);

            Banner banner;
            SliderPage.OnSliderClickListener listener = new SliderPage.OnSliderClickListener() {
                @Override
                public void onSliderClick(SliderPage slider) {
                    Banner banner = (Banner) slider.getBundle().getSerializable("extra");
                    Intent intent = new Intent(getActivity(), PostActivity.class);
                    intent.putExtra("URL", banner.getUrl());
                    intent.putExtra("TITLE", "");
                    intent.putExtra("POST_ID", banner.getPostId());
                    startActivity(intent);
                }
            };

            // Cached slides reuse the stored Banner objects directly rather than rebuilding them
            // from maps.
            ArrayList<Banner> bannerList = (ArrayList<Banner>) list;

            for (int i = 0; i < bannerList.size(); i++) {
                banner = bannerList.get(i);
                SliderPage sliderPage = new SliderPage(getActivity());
                sliderPage.
                        setImageUrl(banner.getImgUrl())
                        .setDefaultImage(R.drawable.img_default_loading_big)
                        .setErrorImage(R.drawable.img_default_loading_big)
                        .setEmptyImage(R.drawable.img_default_loading_big)
                        .setOnSliderClickListener(listener);
                sliderPage.getBundle().putSerializable("extra", banner);
                bannerPager.addSlider(sliderPage);
            }

            bannerPager.setInterval(6000);
            bannerPager.setIndicatorPosition(CarouselViewPager.IndicatorPosition.Right_Bottom);
            bannerPager.startAutoScroll();
            mLvHotSpot.addHeaderView(bannerPager);
            articleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Loads the cached banner list off the main thread and hands it to the fragment on completion.
     */
    static class CachedBannerLoader extends ContextAsyncTask<Void, Void, List<?>, KnowlHotSpotFragment> {
        public CachedBannerLoader(KnowlHotSpotFragment context) {
            super(context);
        }

        @Override
        protected List<?> doInBackground(KnowlHotSpotFragment context, Void... params) {
            List<?> result = null;

            // A null context or an empty key yields null, which showBanners treats as an empty
            // cache.
            if (context == null) {
                return result;
            }
            String cacheKey = context.getBannerCacheKey();
            if (TextUtils.isEmpty(cacheKey)) {
                return result;
            } else {
                result =  (List<?>)CacheStore.load(cacheKey);
                if (result == null) return null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(KnowlHotSpotFragment context, List<?> result) {
            super.onPostExecute(context, result);
            // A fragment that was detached in the meantime is skipped, since showBanners needs its
            // activity and resources.
            if (context == null || !context.isAdded()) return;
            context.showBanners(result);
        }
    }
}
