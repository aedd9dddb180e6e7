package com.quatenex.hanyuqiao.model;

/**
 * Share payload: ID, icon, title, content and target address.
 */
public class ShareObj {

    /**响应码*/
    public int resultStatus;
    /**异常信息*/
    public String resultMessage;

    /**分享ID*/
    public int forwardId;
    /**分享图片路径*/
    public String forwardIcon;
    /**分享标题*/
    public String forwardTitle;
    /**分享内容*/
    public String forwardContent;
    /**分享地址*/
    public String forwardUrl;
}
