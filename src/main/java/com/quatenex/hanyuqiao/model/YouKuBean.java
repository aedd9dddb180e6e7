/*
 * Carries a single public id string and nothing else.
 */
package com.quatenex.hanyuqiao.model;

/**
 *
 * 优酷视频信息实体类
 */
public class YouKuBean {

    public String id;
}
