/*
 * Groups local attachments under a date string, with their count held as text.
 */
package com.quatenex.hanyuqiao.model;

import java.util.List;

public class MyPhotoBean {
	public String date;
	/** 文件路径 */
	public List<AttachPostInfo> attachlist;
	/** 图片数量 */
	public String num;
}
