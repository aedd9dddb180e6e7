/*
 * Holds a video-detail reply: status, message, the main video, related videos, and praise and
 * comment lists that reuse PostAllInfo's types.
 */
package com.quatenex.hanyuqiao.model;

import java.util.List;

public class  VideoAllInfo {

    public String resultMessage;
    public int resultStatus;
    public VideoListObj.VideoInfo vedioData;
    public List<VideoListObj.VideoInfo> listVedio;
    public List<PostAllInfo.PraiseInfo> listPraise;
    public List<PostAllInfo.CommentInfo> listComment;
}
