/*
 * Response model holding the status, message and the list of circles, each an id and a name.
 */
package com.quatenex.hanyuqiao.model;

import java.util.List;

public class CircleBean {

    /**响应码*/
    public int resultStatus;
    /**异常信息*/
    public String resultMessage;

    public List<CircleObj> listData;

    public static class CircleObj{
        /**圈子ID*/
        public int circleId;
        /**圈子名称*/
        public String circleName;
    }
}
