package com.quatenex.hanyuqiao.easemob.domain;

/**
 * Plain public-field holder for a video's title, number, size, duration and path.
 */
public class VideoEntity {
    public String title;
    public int ID;//第几个视频
    public int size;
    public int duration;//时长
    public String filePath;
}
