/*
 * Response wrapper listing a topic's posts as HomePageList.Post entries.
 */
package com.quatenex.hanyuqiao.model;

import java.util.List;

public class TopicDetailObj {

    /**返回码*/
    public int resultStatus;
    /**异常消息*/
    public String resultMessage;

    public List<HomePageList.Post> listData;

}
