package com.fenbetor.easydm.konwledge.fragment;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetor.easydm.R;
import com.fenbetor.easydm.cache.CacheStore;
import com.fenbetor.easydm.konwledge.PostActivity;
import com.fenbetor.easydm.main.fragment.KnowledgeFragment;
import com.fenbetor.easydm.TestSupport;
import com.fenbetor.easydm.model.Article;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import server.TestServer;

/** Knowledge pages against the stand-in server: article pages, cached page 1, collecting. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    /**
     * Hosts the fragment in a bare activity, with the catalog under BUNDLE_KEY_CATALOG (null is
     * passed for fragments that take none). commitNow makes the view exist on return.
     */
    private static <T extends Fragment> T show(T fragment, String catalog) {
        Bundle args = new Bundle();
        args.putString("BUNDLE_KEY_CATALOG", catalog);
        fragment.setArguments(args);
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * Counts every postList request recorded so far, so a later click can be shown to send none.
     */
    private static int postListRequests() {
        int n = 0;
        for (TestServer.Recorded r : TestServer.requests()) if (r.path.equals("/kl/posts/postList")) n++;
        return n;
    }

    @Test
    public void hotSpotListsArticlesLoadsPageTwoAndStopsAtTheEnd() {
        final KnowlHotSpotFragment f = show(new KnowlHotSpotFragment(), "hots");
        // Page one holds ten articles.
        TestSupport.until(() -> f.getView().findViewById(R.id.lv_hot_spot) != null && f.articles.size() == 10);
        assertEquals("血糖监测的五个时间点", f.articles.get(0).getPostTitle());
        TextView footer = (TextView) f.getView().findViewById(R.id.xlistview_footer_hint_textview);
        footer.performClick();
        // Page two adds only two more, after which the list is expected to be at its end.
        TestSupport.until(() -> f.articles.size() == 12);
        // The page number is sent as the JSON string "2".
        assertTrue(TestServer.lastRequest("/kl/posts/postList").body.contains("\"page\":\"2\""));
        // page 1 stays the cached page; past the last page no request goes out
        assertEquals(10, ((List<?>) CacheStore.load("KnowlHotSpotFragment_hots")).size());
        int sent = postListRequests();
        footer.performClick();
        // The footer falls back to its idle text without a new request.
        TestSupport.until(() -> "查看更多".contentEquals(footer.getText()));
        assertEquals(sent, postListRequests());
    }

    @Test
    public void cachedPageOneShowsFirstAndTheRefreshMergesById() {
        ArrayList<Article> cached = new ArrayList<Article>();
        cached.add(article("p3", "旧标题"));
        cached.add(article("gone", "缓存里的文章"));
        CacheStore.save("KnowlSevenThingsFragment_healthDiet", cached, 60000, 1);
        final KnowlSevenThingsFragment f = show(new KnowlSevenThingsFragment(), "healthDiet");
        // The cache and the refresh are merged by post id: the refreshed p3 replaces the cached
        // one, and the cached-only article stays. That makes three rather than the sum.
        TestSupport.until(() -> TestServer.lastRequest("/kl/posts/postList") != null && f.articles.size() == 3);
        List<String> titles = new ArrayList<String>();
        for (Article a : f.articles) titles.add(a.getPostTitle());
        assertTrue(titles.toString(), titles.contains("主食怎么吃才稳糖") && titles.contains("缓存里的文章"));
        assertFalse(titles.contains("旧标题"));
    }

    @Test
    public void pullHeaderHidesAtRestAndAPullPastItRefreshes() {
        final KnowlSevenThingsFragment f = show(new KnowlSevenThingsFragment(), "drug");
        TestSupport.until(() -> f.articles.size() == 2);
        final ListView list = (ListView) f.getView().findViewById(R.id.lv_post);
        final TextView hint = (TextView) list.findViewById(R.id.xlistview_header_hint_textview);
        // At rest the header has no visible area.
        assertFalse(hint.getGlobalVisibleRect(new Rect()));
        final int sent = postListRequests();
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The drag runs from y 10 to 400, far enough for the hint to switch to the release text.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10, 400, 0));
        TestSupport.until(() -> hint.getGlobalVisibleRect(new Rect()));
        assertEquals("松开刷新数据", hint.getText().toString());
        list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 400, 0));
        // Releasing sends a fresh request, and the header collapses again.
        TestSupport.until(() -> postListRequests() > sent && !hint.getGlobalVisibleRect(new Rect()));
    }

    @Test
    public void backToRecommendedAfterTheLastCategoryListsEachArticleOnce() {
        final FragmentActivity host = show(new KnowledgeFragment(), null).getActivity();
        TestSupport.until(() -> rows(host).size() == 10);
        TestSupport.clickText(host, "问题解决");
        TestSupport.until(() -> TestServer.lastRequest("/kl/posts/postList").body.contains("problemSolving"));
        TestSupport.clickText(host, "推荐");
        TestSupport.until(() -> TestServer.lastRequest("/kl/posts/postList").body.contains("hots"));
        assertEquals(10, rows(host).size());
        // The ids are all distinct, so returning to the recommended list did not append a second
        // copy.
        assertEquals(10, new HashSet<Object>(rows(host)).size());
    }

    /** The article ids the recommended list shows. */
    private static List<Object> rows(FragmentActivity host) {
        List<Object> ids = new ArrayList<Object>();
        ListView list = (ListView) host.findViewById(R.id.lv_hot_spot);
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof Article) ids.add(((Article) list.getAdapter().getItem(i)).getPostId());
        }
        return ids;
    }

    private static Article article(String id, String title) {
        Article a = new Article();
        a.setPostId(id);
        a.setPostTitle(title);
        return a;
    }

    @Test
    public void collectingOnThePostPageShowsItInCollections() {
        TestSupport.login("13900000101");
        final CollectionsFragment collections = show(new CollectionsFragment(), null);
        TestSupport.until(() -> TestServer.lastRequest("/kl/collect/collectList") != null);
        // TITLE is empty, so the heading has to come from the loaded page, which the wait below
        // checks.
        Intent intent = new Intent().putExtra("URL", TestServer.baseUrl() + "/kl/posts/page/p5")
                .putExtra("TITLE", "").putExtra("POST_ID", "p5");
        PostActivity post = Robolectric.buildActivity(PostActivity.class, intent).setup().get();
        final TextView collect = ((com.fenbetor.android.widget.titlebar.TitleBarView) post.findViewById(R.id.title_post)).getRightTextView();
        final TextView title = ((com.fenbetor.android.widget.titlebar.TitleBarView) post.findViewById(R.id.title_post)).getTitleText();
        TestSupport.until(() -> "餐后散步的好处".contentEquals(title.getText()));

        collect.performClick();
        // The collections page is already open and must pick up the new item without being
        // recreated.
        TestSupport.until(() -> collections.articles.size() == 1);
        assertEquals("已收藏", collect.getText().toString());
        assertEquals("p5", collections.articles.get(0).getPostId());

        collect.performClick();
        TestSupport.until(() -> collections.articles.isEmpty() && "收藏".contentEquals(collect.getText()));
        assertNotNull(TestServer.lastRequest("/kl/collect/cancleCollect"));
    }
}
