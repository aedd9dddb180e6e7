/*
 * Response model listing nearby users with id, nickname, avatar, area, identity, name, age and a
 * time string.
 */
package com.quatenex.hanyuqiao.model;

import java.util.List;

public class NearByBean {

    public int resultStatus;
    public String resultMessage;

    public List<NearByBeanInfo> listData;

    public static class NearByBeanInfo{
    /**用户自定义编号*/
        public int custId;
    /**用户昵称*/
        public String nickName;
    /**用户头像*/
        public String portraitUrl;
        /**所在区域*/
        public String custArea;
    /**用户身份标示*/
        public String custIdentity;
    /**用户姓名*/
        public String custName;
    /**用户年龄*/
        public int custAge;
        public String createTime;
    }
}
