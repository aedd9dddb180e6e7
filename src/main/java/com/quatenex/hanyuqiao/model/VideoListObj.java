/*
 * Holds a video list reply: status, message and VideoInfo entries made of ids, counters, text and
 * URLs.
 */
package com.quatenex.hanyuqiao.model;

import java.io.Serializable;
import java.util.List;

public class VideoListObj {

    public String resultMessage;
    public int resultStatus;
    public List<VideoInfo> listData;

    /**
     * Serializable, and every field is a String or int, so an instance passes whole through Java
     * serialization, for example as an Intent extra.
     */
    public static class VideoInfo implements Serializable {
        public String vedioTag;
        public int vedioId;
        public int categoryId;
        public String vedioUrl;
        public int browseNumber;
        public int praiseNumber;
        public int commentNumber;
        public String vedioTitle;
        public String vedioIntro;
        public int forwardNumber;
        public int collectNumber;
        public int custId;
        public String thumbUrl;
        public String createTime;

    }
}
