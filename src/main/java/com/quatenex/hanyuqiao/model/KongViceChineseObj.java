/*
 * Response model listing cultural spoken-language organisations with id, name, logo URL and a
 * follow count held as a string.
 */
package com.quatenex.hanyuqiao.model;

import java.util.List;

/**
 * 中西方口语文化数据模型
 */
public class KongViceChineseObj {

    /**响应码*/
    public int resultStatus;
    /**异常信息*/
    public String resultMessage;

    public List<KongViceChineseInfo> listData;

    public static class KongViceChineseInfo{
        /**机构ID*/
        public int departId;
        /**机构名称*/
        public String departName;
        /**Logo的URL*/
        public String logoUrl;
        /**机构关注数*/
        public String browseNumber;
    }
}
