/*
 * Response model listing groups, each with an id, a name, an intro and a logo URL.
 */
package com.quatenex.hanyuqiao.model;

import java.util.List;

public class GroupBean {

    /**响应码*/
    public int resultStatus;
    /**异常信息*/
    public String resultMessage;

    public List<GroupBeanInfo> listData;

    public static class GroupBeanInfo{
        /**群组ID*/
        public int groupId;
        /**群组名称*/
        public String groupName;
        /**群组介绍*/
        public String groupIntro;
        /**群组头像URL*/
        public String logoUrl;
    }
}
