/*
 * Response wrapper listing courses as MechainsmDetail.CurriculumInfo entries.
 */
package com.quatenex.hanyuqiao.model;

import java.util.List;

public class CourseObj {
		/**响应码*/
		public int resultStatus;
		/**异常信息*/
		public String resultMessage;
		
		
	public List<MechainsmDetail.CurriculumInfo> listData;
}
