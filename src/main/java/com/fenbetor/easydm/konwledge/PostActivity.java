package com.fenbetor.easydm.konwledge;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fenbetor.android.BaseActivity;
import com.fenbetor.android.model.ResponseEntity;
import com.fenbetor.android.utils.ToastUtils;
import com.fenbetor.android.volley.BaseResponseListener;
import com.fenbetor.android.volley.ErrorMessages;
import com.fenbetor.android.widget.titlebar.TitleBarView;
import com.fenbetor.android.widget.webview.AdvancedWebView;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.api2.PostApi;
import com.fenbetor.easydm.event.CollectEvent;
import com.fenbetor.easydm.profile.LoginActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 文章页：网页正文、收藏/取消收藏（发出 CollectEvent）和评论。
 * Extras: URL, TITLE ("" for banners), POST_ID.
 */
public class PostActivity extends BaseActivity {
    private TitleBarView titleBar;
    private AdvancedWebView webView;
    private TextView commentCount;
    private EditText commentInput;
    private String postId;
    /**
     * Mirrors the server's isCollect once loadPost returns. Until then it is false, so a tap asks
     * to collect.
     */
    private boolean collected;
    private List<String> comments = new ArrayList<String>();
    private ArrayAdapter<String> commentAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);
        titleBar = (TitleBarView) findViewById(R.id.title_post);
        webView = (AdvancedWebView) findViewById(R.id.web_post);
        commentCount = (TextView) findViewById(R.id.tv_comment_count);
        commentInput = (EditText) findViewById(R.id.et_comment);
        commentAdapter = new ArrayAdapter<String>(this, R.layout.listview_comment, R.id.tv_comment, comments);
        ((ListView) findViewById(R.id.lv_comments)).setAdapter(commentAdapter);

        postId = getIntent().getStringExtra("POST_ID");
        // Banners pass an empty TITLE. loadPost then fills the title from postTitle.
        titleBar.setTitleText(getIntent().getStringExtra("TITLE"));
        titleBar.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCollect();
            }
        });
        findViewById(R.id.btn_comment_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishComment();
            }
        });
        webView.setJavaScriptEnabled(true);
        // The page load and the two requests below start together, and neither request waits for
        // the page.
        webView.loadUrl(getIntent().getStringExtra("URL"));
        loadPost();
        loadComments();
    }

    private void loadPost() {
        PostApi.getPost(postId, new BaseResponseListener() {
            @Override
            public void onSuccess(ResponseEntity response) {
                if (response.isSuccess()) {
                    Map post = (Map) response.getEntity();
                    // A title given in the extras wins. The server title is only used when the bar
                    // is still empty.
                    if (TextUtils.isEmpty(titleBar.getTitleText().getText())) {
                        titleBar.setTitleText((String) post.get("postTitle"));
                    }
                    // Only the string "1" counts as collected. Any other value, or a missing key,
                    // shows "收藏".
                    showCollected("1".equals(post.get("isCollect")));
                }
            }

            @Override
            public void onFailure(VolleyError error) {
            }
        });
    }

    private void showCollected(boolean collected) {
        this.collected = collected;
        titleBar.getRightTextView().setText(collected ? "已收藏" : "收藏");
    }

    private boolean checkLogin() {
        if (!EasyDMApplication.getInstance().isLoggedIn()) {
            startActivity(new Intent(this, LoginActivity.class));
            ToastUtils.show("请先登录您的易糖帐号");
            return false;
        }
        return true;
    }

    private void toggleCollect() {
        if (!checkLogin()) return;
        // Captured before the request, so the listener applies the state that was asked for and
        // not whatever collected holds when the reply comes.
        final boolean collect = !collected;
        BaseResponseListener listener = new BaseResponseListener() {
            @Override
            public void onSuccess(ResponseEntity response) {
                if (response.isSuccess()) {
                    showCollected(collect);
                    ToastUtils.show(collect ? "收藏成功" : "已取消收藏");
                    // The event carries exactly "COLLECT" or "CANCLE_COLLECT", spelled as written
                    // here.
                    EventBus.getDefault().post(new CollectEvent(collect ? "COLLECT" : "CANCLE_COLLECT"));
                } else {
                    // String.valueOf keeps a null message from throwing; it shows as "null".
                    ToastUtils.show(String.valueOf(response.getMessage()));
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                ErrorMessages.showError(error);
            }
        };
        if (collect) {
            PostApi.addCollect(postId, listener);
        } else {
            PostApi.cancelCollect(postId, listener);
        }
    }

    private void loadComments() {
        // Only page 1 with up to 50 comments is fetched, so the count shown never goes above 50.
        PostApi.getCommentList(postId, 1, 50, new BaseResponseListener() {
            @Override
            public void onSuccess(ResponseEntity response) {
                if (response.isSuccess()) {
                    List<Map> items = (List<Map>) ((Map) response.getEntity()).get("items");
                    // Filled in place because the adapter was built over this same list object.
                    comments.clear();
                    for (Map m : items) {
                        comments.add(m.get("commentUserName") + "：" + m.get("commentContent"));
                    }
                    commentAdapter.notifyDataSetChanged();
                    commentCount.setText("评论(" + comments.size() + ")");
                }
            }

            @Override
            public void onFailure(VolleyError error) {
            }
        });
    }

    private void publishComment() {
        if (!checkLogin()) return;
        String content = commentInput.getText().toString().trim();
        if (content.length() == 0) {
            ToastUtils.show("请输入评论内容");
            return;
        }
        PostApi.publishComment(postId, null, content, new BaseResponseListener() {
            @Override
            public void onSuccess(ResponseEntity response) {
                if (response.isSuccess()) {
                    commentInput.setText("");
                    // A new comment is not appended locally. The whole first page is fetched
                    // again, which also refreshes the count.
                    loadComments();
                } else {
                    ToastUtils.show(String.valueOf(response.getMessage()));
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                ErrorMessages.showError(error);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history first and only leaves the activity when there is none.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
