package com.quatenex.hanyuqiao.model;

/**
 * 版本
 *
 */
public class Version {
	/** 响应码 */
	public int resultStatus;
	/** 消息提示 */
	public String resultMessage;

	/**
	 * A single version object rather than a list.
	 */
	public DownLoadInfo versionData;

	/**
	 * Non-static inner class, so each instance keeps a reference to its enclosing Version.
	 */
	public class DownLoadInfo {
		/**版本ID*/
		public int versionId ;
		/** 版本号 */
		public String versionNumber;
		/**版本类型*/
		public int versionType;
		/**版本状态*/
		public int versionStatus;
		/** 版本文件地址 */
		public String versionUrl;
	}
}
