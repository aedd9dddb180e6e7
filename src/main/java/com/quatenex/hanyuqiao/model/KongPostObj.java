/*
 * Response wrapper listing posts with the shared HomePageList.Post type.
 */
package com.quatenex.hanyuqiao.model;

import java.util.List;

public class KongPostObj {
	/**响应码*/
	public int resultStatus;
	/**异常信息*/
	public String resultMessage;
	public List<HomePageList.Post> listData;
}
