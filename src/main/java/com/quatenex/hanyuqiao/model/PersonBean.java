/*
 * Response model for a personal page: the user's profile, six counts, gallery images, and posts
 * split into those the user published and those the user commented on.
 */
package com.quatenex.hanyuqiao.model;

import java.util.List;

public class PersonBean {

    /**响应码*/
    public int resultStatus;
    /**提示信息*/
    public String resultMessage;

    /**
     * Same profile type as UserInfoObj.customInfo.
     */
    public UserInfoObj.UserInfo customInfo;
    /**发帖数*/
    public int postCount;
    /**评论数*/
    public int commentCount;
    /**关注数*/
    public int attentCount;
    /**鲜花数*/
    public int flowerCount;
    /**图库数*/
    public int galleryCount;
    /**群聊数量*/
    public int groupCount;


    public List<GalleryBean.GalleryBeanInfo> listGallery;

    public List<HomePageList.Post> listPublishPost;
    public List<HomePageList.Post> listCommentPost;

}
