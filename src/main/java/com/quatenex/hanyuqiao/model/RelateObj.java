/*
 * Response model listing related articles, each with a category, time, title, thumbnail, a browse
 * count held as a string, and a URL. RelateInfo is also the article type in
 * CollectObj.listArticle.
 */
package com.quatenex.hanyuqiao.model;

import java.util.List;

public class RelateObj {

    /**响应码*/
    public int resultStatus;
    /**异常消息*/
    public String resultMessage;

    public List<RelateInfo> listData;

    public static class RelateInfo{
        /**帖子ID*/
        public int infoId;
        /**帖子标签*/
        public int categoryId;
        /**发布时间*/
        public String createTime;
        /**文章标题*/
        public String infoTitle;
        /**缩略图URL*/
        public String thumbUrl;
        /**浏览数*/
        public String browseCount;
        public String infoUrl;
    }
}
