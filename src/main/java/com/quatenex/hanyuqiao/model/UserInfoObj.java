package com.quatenex.hanyuqiao.model;

public class UserInfoObj {
	/**响应码*/
	public int resultStatus;
	/**异常信息*/
	public String resultMessage;

	/**
	 * A single user object rather than a list.
	 */
	public UserInfo customInfo;

	/**
	 * Full user profile. Here custIdentity is an int code from 1 to 4, while other models carry it
	 * as a string.
	 */
	public static class UserInfo {
		/**用户自定义编号*/
		public int custId;
		/**用户昵称*/
		public String nickName;
		/**用户账号*/
		public String custAccount;
		/**手机号码*/
		public String mobileNo;
		/**移动端操作系统类型（Android、IOS)*/
		public String deviceType;
		/**移动推送通道远程ID*/
		public String bdChannelid;
		/**用户密码*/
		public String custPasswd;
		/**用户姓名*/
		public String custName;
		/**用户地区*/
		public String custArea;
		/**用户头像URL*/
		public String portraitUrl;
		/**用户身份证*/
		public String identNumber;
		/**用户性别*/
		public int custSex;
		/**用户年龄*/
		public int custAge;
		/**用户邮箱*/
		public String custEmail;
		/**用户QQ号码*/
		public String qqNumber;
		/**用户微信号*/
		public String weixinNumber;
		/**用户学校*/
		public String custSchool;
		/**用户身份标识: 1、家长；2、老师；3、学生；4其他*/
		public int custIdentity;
		/**用户登录次数*/
		public String loginCount;
		/**用户积分*/
		public String custScore;
		/**用户组织*/
		public String custOrg;
		/**用户注册时间*/
		public String createTime;

	}

}
