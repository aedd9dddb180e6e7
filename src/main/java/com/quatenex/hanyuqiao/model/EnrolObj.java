/*
 * Response wrapper listing enrolments as MechainsmDetail.EnrollInfo entries.
 */
package com.quatenex.hanyuqiao.model;

import java.util.List;

public class EnrolObj {
		/**响应码*/
		public int resultStatus;
		/**异常信息*/
		public String resultMessage;
	public List<MechainsmDetail.EnrollInfo> listData;
}
