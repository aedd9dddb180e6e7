/*
 * Response model for collected items, reusing the hot-item, post and article types from
 * HomePageList and RelateObj.
 */
package com.quatenex.hanyuqiao.model;

import java.util.List;

public class CollectObj {
	/** 响应码 */
	public int resultStatus;
	/** 异常信息 */
	public String resultMessage;
	/** 圈子热点内容 */
	public List<HomePageList.Hotpost> listHotpost;
	/** 圈子帖子内容 */
	public List<HomePageList.Post> listPost;
	/** 文体资源内容 */
	public List<RelateObj.RelateInfo> listArticle;

}
