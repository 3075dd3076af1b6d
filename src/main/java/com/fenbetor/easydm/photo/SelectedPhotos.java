package com.fenbetor.easydm.photo;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开相册前已选中的图片路径，相册页面据此预先勾选
 */
public class SelectedPhotos {
    /**
     * Read only when the gallery opens. Later changes do not reach an open gallery.
     */
    public static List<String> paths = new ArrayList<String>();
}
