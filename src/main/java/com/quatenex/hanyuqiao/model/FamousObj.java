/*
 * Response model listing users by id, nickname, avatar URL and area string.
 */
package com.quatenex.hanyuqiao.model;

import java.util.List;

public class FamousObj {
	/**响应码*/
	public int resultStatus;
	/**异常消息*/
	public String resultMessage;

	public List<FamousInfo> listData;

	public static class FamousInfo {
		/**用户ID*/
		public int custId;
		/**用户昵称*/
		public String nickName;
		/**用户头像URL*/
		public String portraitUrl;
		public String custArea;
	}
}
