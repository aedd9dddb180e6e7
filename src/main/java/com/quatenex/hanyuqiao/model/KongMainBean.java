/*
 * Response model for the spoken-language home page, listing its categories as pairs of id and
 * name.
 */
package com.quatenex.hanyuqiao.model;

import java.util.List;

/**
 * 口语主页
 */
public class KongMainBean {

    /**响应码*/
    public int resultStatus;
    /**异常信息*/
    public String resultMessage;

    public List<KongMainBeanInfo> listData;

    public static class KongMainBeanInfo{
        /**口语分类ID*/
        public int categoryId;
        /**口语分类名称*/
        public String categoryName;
    }
}
