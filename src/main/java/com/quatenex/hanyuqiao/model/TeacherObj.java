/*
 * Response wrapper listing teachers as MechainsmDetail.TeacherInfo entries.
 */
package com.quatenex.hanyuqiao.model;

import java.util.List;

public class TeacherObj {

    /**响应码*/
    public int resultStatus;
    /**异常信息*/
    public String resultMessage;

    public List<MechainsmDetail.TeacherInfo> listData;

}
