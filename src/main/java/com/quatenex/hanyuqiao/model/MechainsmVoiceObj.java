/*
 * Response model listing organisations with id, name and logo URL, plus enrolment, praise and
 * follow counts held as strings. The entry type also fills KongViceChineseDetailsObj.listOrg.
 */
package com.quatenex.hanyuqiao.model;

import java.util.List;

public class MechainsmVoiceObj {

    /**响应码*/
    public int resultStatus;
    /**异常信息*/
    public String resultMessage;

    public List<MechainsmVoiceInfo> listData;

    public static class MechainsmVoiceInfo{
        /**机构ID*/
        public int orgId;
        /**机构名称*/
        public String orgName;
        /**机构Logo URL*/
        public String logoUrl;
        /**招生数量*/
        public String enrollNumber;
        /**赞数量*/
        public String praiseNumber;
        /**机构关注数量*/
        public String attentionNumber;
    }
}
