package com.fenbetor.easydm.photo;

import java.util.Collection;

/**
 * 相册的预选图片（与 SelectedPhotos 为同一列表）
 */
public class PhotoSelection {
    /**
     * Holds the list object SelectedPhotos.paths referred to when this class was initialised.
     * Reassigning paths later does not change it.
     */
    public static Collection<String> selectedPhotos = SelectedPhotos.paths;
}
