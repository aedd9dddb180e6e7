package com.quatenex.hanyuqiao.model;

import android.graphics.Bitmap;

/**
 * One attachment on a post. fileData is a base64 data URI for Pic, or a media URL for Audio and
 * Video.
 */
public class AttachPostInfo {
    /**
     *文件类型
     * Pic  图片
     * Audio 音频
     * Video 视频
     * txt 文本
     * */
    public String fileType;
    /**文件数据
     *
     * 如果文件类型为Pic，
     * 参考fileData： data:image/jpeg;base64,/9j/4AAQS...
     *
     * 如果文件类型为Audio 或者Video，该值为媒体文件的URL*/
    public String fileData;
    /**文件名称*/
    public String aceName;
    /**文件本地路径*/
    public String aceAddr;

    /**
     * Decoded image kept in memory for local preview, alongside aceAddr.
     */
    public Bitmap aceBitmap;
}
