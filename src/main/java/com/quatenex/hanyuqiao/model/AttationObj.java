/*
 * Response model listing follow records, each with the followed user's profile fields and the time
 * of the follow.
 */
package com.quatenex.hanyuqiao.model;

import java.util.List;

public class AttationObj {
	/**响应码*/
	public int resultStatus;
	/**提示信息*/
	public String resultMessage;

	public List<AttationInfo> listData;

	public static class AttationInfo {
		/**关注记录ID*/
		public int attentId;
		/**关注用户ID*/
		public int followerId;
		/**关注的用户的自定义编号*/
		public int custId;
		/**用户头像URL*/
		public String portraitUrl;
		/**用户昵称*/
		public String nickName;
		public String custArea;
		/**用户身份标示*/
		public String custIdentity;
		/**关注时间*/
		public String createTime;
	}
}
