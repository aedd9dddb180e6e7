/*
 * Response model for gallery images, each with an id, a full-size URL and a thumbnail URL;
 * PersonBean reuses the entry type.
 */
package com.quatenex.hanyuqiao.model;

import java.util.List;

public class GalleryBean {

    /**响应码*/
    public int resultStatus;
    /**异常信息*/
    public String resultMessage;

    public List<GalleryBeanInfo> listData;

    public static class GalleryBeanInfo{
        /**图库ID*/
        public int imageId;
        /**大图URL*/
        public String imageUrl;
        /**缩略图URL*/
        public String thumbUrl;
    }
}
