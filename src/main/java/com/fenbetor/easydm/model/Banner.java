package com.fenbetor.easydm.model;

import java.io.Serializable;

/**
 * 知识轮播图
 */
public class Banner implements Serializable {
    /**
     * Serializable with the default serial version, so changing a field makes older serialized
     * copies unreadable.
     */
    private String imgUrl;
    private String postId;
    private String url;

    public Banner() {
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
