/*
 * Pairs a file type with its data string, matching the first two fields of AttachPostInfo.
 */
package com.quatenex.hanyuqiao.model;

public class ImageFileBean {

    /**文件类型*/
    public String fileType;
    /**文件数据*/
    public String fileData;
}
