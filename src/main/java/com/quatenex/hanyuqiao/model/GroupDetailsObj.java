/*
 * Response model for one group's details, with the member list nested inside groupInfo. Every
 * class here implements Serializable, so the object can be put into an Intent or a Bundle as a
 * whole. Any field whose runtime value is not serializable makes serialization throw at run time.
 */
package com.quatenex.hanyuqiao.model;

import java.io.Serializable;
import java.util.List;

public class GroupDetailsObj implements Serializable {

    /**响应码*/
    public int resultStatus;
    /**异常信息*/
    public String resultMessage;

    public GroupDeailInfo groupInfo;

    public static class GroupDeailInfo implements Serializable{
        /**群组ID*/
        public int groupId;
        /**群组名称*/
        public String groupName;
        /**群组头像URL*/
        public String logoUrl;
        /**群主昵称*/
        public String nickName;
        /**群主头像URL*/
        public String portraitUrl;
        /**群组等级*/
        public String groupLevel;
        /**群组成员数量*/
        public int memberCount;
        /**群组创建时间*/
        public String createTime;
        /**群组介绍*/
        public String groupIntro;
        public String groupHxid;

        /**
         * The list's runtime implementation must also be serializable for the enclosing object to
         * serialize.
         */
        public List<GroupMember> listMember;
    }

    public static class GroupMember implements Serializable{
        /**群组ID*/
        public int groupId;
        /**用户ID*/
        public int custId;
        /**用户昵称*/
        public String nickName;
        /**用户头像URL*/
        public String portraitUrl;
        public String custArea;
        /**用户身份标识*/
        public String custIdentity;
    }
}
