/*
 * Response model for a post's detail page: the post itself plus its praise and comment lists.
 * PostDetail has the same fields as HomePageList.Post but is a separate class, so a change to one
 * does not carry over to the other.
 */
package com.quatenex.hanyuqiao.model;

import java.util.List;

public class PostAllInfo {

    /**响应码*/
    public int resultStatus;
    /**异常提醒*/
    public String resultMessage;

    /**
     * The single post being shown.
     */
    public PostDetail postInfo;

    public List<PraiseInfo> listPraise;

    public List<CommentInfo> listComment;

    public static class PostDetail {
        /**帖子ID*/
        public int postId;
        /**用户ID*/
        public int custId;
        /**用户头像URL*/
        public String portraitUrl;
        /**用户昵称*/
        public String nickName;
        /** 用户身份标示 */
        public String custIdentity;
        /** 用户所属地区 */
        public String custArea;
        /**帖子内容*/
        public String postContent;
        /**评论时间*/
        public String createTime;
        /**浏览数*/
        public int browseNumber;
        /**评论数*/
        public int commentNumber;
        /**收藏数*/
        public int collectNumber;
        /**转发数*/
        public int forwardNumber;
        /**赞数*/
        public int praiseNumber;
        /**图片数组*/
        public List<String> postImage;
        /**帖子标签*/
        public String postTag;
    }

    /**
     * One praise entry, holding the praising user's id, avatar, nickname, identity, area and the
     * time of the praise.
     */
    public static class PraiseInfo{
        /**赞ID*/
        public int praiseId;
        /**赞源*/
        public int praiseSource;
        /**用户ID*/
        public int custId;
        /**用户头像URL*/
        public String portraitUrl;
        /**用户昵称*/
        public String nickName;
        /** 用户身份标示 */
        public String custIdentity;
        /** 用户所属地区 */
        public String custArea;
        /**赞时间*/
        public String createTime;
    }

    /**
     * In a comment, custName holds the nickname of the user being replied to, while nickName is
     * the commenter. The field commnetSource is kept under that exact name.
     */
    public static class CommentInfo{
        /**评论ID*/
        public int commentId;
        /**评论源*/
        public int commnetSource;
        /**被评论用户昵称*/
        public String custName;
        /**评论内容*/
        public String commentContent;
        /**用户头像URL*/
        public String portraitUrl;
        /**用户昵称*/
        public String nickName;
        /**评论时间*/
        public String createTime;
    }
}
