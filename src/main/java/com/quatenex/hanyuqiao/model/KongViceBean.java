/*
 * Response model for the spoken-language submenu. Each category carries a logo URL, a categoryType
 * of 1, 2 or 3, and a browse count that is held as a string rather than a number.
 */
package com.quatenex.hanyuqiao.model;

import java.util.List;

/**
 * 口语副菜单页面
 */
public class KongViceBean {

    /**响应码*/
    public int resultStatus;
    /**异常信息*/
    public String resultMessage;

    public List<KongViceBeanInfo> listData;

    public static class KongViceBeanInfo{
        /**口语分类ID*/
        public int categoryId;
        /**口语分类名称*/
        public String categoryName;
        /**口语分类LOGO*/
        public String logoUrl;
        /**分类类型
         * 1表示中西方文化口语俱乐部;2表示场景实战训练;3表示口语通车道
         * */
        public int categoryType;
        /**文章浏览数*/
        public String browseNumber;
    }
}
