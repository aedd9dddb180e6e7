/*
 * Response model listing organisation categories as pairs of id and name.
 */
package com.quatenex.hanyuqiao.model;

import java.util.List;

/** 机构等级 对象*/
public class MechanismMainObj {
	/** 返回码 */
	public int resultStatus;
	/** 提示信息 */
	public String resultMessage;
	
	public List<MechanismMainInfo> listData;
	
	public static class MechanismMainInfo{
		/**类别ID*/
		public int categoryId;
		/**类别名称*/
		public String categoryName;
	}
}
