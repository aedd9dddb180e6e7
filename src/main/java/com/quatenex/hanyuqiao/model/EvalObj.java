/*
 * Response wrapper listing evaluations as MechainsmDetail.EvallInfo entries.
 */
package com.quatenex.hanyuqiao.model;

import java.util.List;

public class EvalObj {
		/**响应码*/
		public int resultStatus;
		/**异常信息*/
		public String resultMessage;
	public List<MechainsmDetail.EvallInfo> listData;
}
