/*
 * Holds a video-category reply: status, message and categories with an id, title, name and logo
 * URL.
 */
package com.quatenex.hanyuqiao.model;

import java.util.List;

public class VideoObj {

    public String resultMessage;
    public int resultStatus;
    public List<VideoCategory> listData;

    public static class VideoCategory {

        public int categoryId;
        public String categoryTitle;
        public String categoryName;
        public String logopicUrl;

    }
}
