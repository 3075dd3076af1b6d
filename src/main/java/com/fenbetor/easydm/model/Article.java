package com.fenbetor.easydm.model;

import java.io.Serializable;

/**
 * 知识文章
 */
public class Article implements Serializable {
    /**
     * Field names must match the server's item keys, because KnowlBaseFragment copies maps into
     * Article by property name.
     */
    private String postId;
    private String postTitle;
    private String postUrl;

    public Article() {
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public void setPostTitle(String postTitle) {
        this.postTitle = postTitle;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public void setPostUrl(String postUrl) {
        this.postUrl = postUrl;
    }
}
