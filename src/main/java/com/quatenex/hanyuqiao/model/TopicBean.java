/*
 * Response model listing topics, each with an id, title, description, logo URL and comment count;
 * the entry class implements Serializable.
 */
package com.quatenex.hanyuqiao.model;

import java.io.Serializable;
import java.util.List;

public class TopicBean {

    /**响应码*/
    public int resultStatus;
    /**异常信息*/
    public String resultMessage;

    public List<TopicBeanInfo> listData;

    public class TopicBeanInfo implements Serializable{
        /**专题ID*/
        public int topicId;
        /**专题标题*/
        public String topicTitle;
        /**专题描述*/
        public String topicDesc;
        /**专题Logo*/
        public String logoUrl;
        /**评论数量*/
        public int commentNumber;
    }
}
