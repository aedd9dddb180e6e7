/*
 * Response wrapper listing tags as TagInfo entries.
 */
package com.quatenex.hanyuqiao.model;

import java.util.List;

public class TagObj {
    /**响应码*/
    public int resultStatus;
    /**异常消息*/
    public String resultMessage;

    public List<TagInfo> listData;

}
