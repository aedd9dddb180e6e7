/*
 * Wraps a reply's status and message with a list of HomePageList.Post entries.
 */
package com.quatenex.hanyuqiao.model.my;

import com.quatenex.hanyuqiao.model.HomePageList;

import java.util.List;

public class MyPostBean {

    public String resultMessage;
    public int resultStatus;
    public List<HomePageList.Post> listData;
}
