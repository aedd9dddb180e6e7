/*
 * Response model listing news organisations, each with an id, name, description, logo URL and
 * website URL.
 */
package com.quatenex.hanyuqiao.model;

import java.util.List;

public class PressObj {

    /**响应码*/
    public int resultStatus;
    /**异常信息*/
    public String resultMessage;

    public List<PressInfo> listData;

    public static class PressInfo{
        /**新闻机构ID*/
        public int pressId;
        /**机构名称*/
        public String pressName;
        /**机构简介*/
        public String pressDesc;
        /**机构Logo URL*/
        public String logoUrl;
        /**机构官方网址*/
        public String websiteUrl;
    }
}
