/*
 * Response model listing members by id, avatar URL and nickname, plus an initial letter that is
 * stored and read through accessors.
 */
package com.quatenex.hanyuqiao.model;

import java.util.List;

public class MemberObj {
	public int resultStatus;
	public String resultMessage;

	public List<MemberInfo> listData;

	public static class MemberInfo {

		public int custId;
		public String portraitUrl;
		public String nickName;
		/**
		 * Unlike the public fields, this one is protected, so other packages reach it only through
		 * the getter and setter.
		 */
		protected String initialLetter;

		public String getInitialLetter() {
			return initialLetter;
		}

		public void setInitialLetter(String initialLetter) {
			this.initialLetter = initialLetter;
		}

	}

}
