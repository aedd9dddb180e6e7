/*
 * Response model for one cultural spoken-language organisation's detail page, with a single
 * departInfo holding many page URLs, counts and three embedded lists. The lists reuse the teacher,
 * organisation and post types from MechainsmDetail, MechainsmVoiceObj and HomePageList, so any
 * change to those classes changes this model too.
 */
package com.quatenex.hanyuqiao.model;

import java.util.List;

/**
 * 中西方口语文化详情数据模型
 */
public class KongViceChineseDetailsObj {

    /**响应码*/
    public int resultStatus;
    /**异常信息*/
    public String resultMessage;

    public KongViceChinese departInfo;

    public static class KongViceChinese {
        /**机构ID*/
        public int departId;
        /**机构名称*/
        public String departName;
        /**Logo的URL*/
        public String logoUrl;
        /**机构级别*/
        public String departLevel;
        /**协议URL*/
        public String departIntro;
        /**简介URL*/
        public String departintroUrl;
        /**课程安排URL*/
        public String curriculumUrl;
        public String departTitle;
        /*并单线URL*/
        public String offerlineUrl;
        /*招生对象URL*/
        public String offerUrl;
        /*新闻URL*/
        public String departnewsUrl;

        /*测试URL*/
        public String testpaperUrl;

        /*测试结果URL*/
        public String resultUrl;
        /*入学评测URL*/
        public String histestUrl;
        /*官方网址URL*/
        public String websiteUrl;
        /*报名信息URL*/
        public String enrollUrl;
        /*招生通知URL*/
        public String recruitUrl;
        /*招生人数*/
        public String recruitNumber;
        /*订阅数量*/
        public int subscribeNumber;
        /*专题讨论ID*/
        public String topicId;
        
        /**
         * Teachers, in the same shape as MechainsmDetail's teacher list and TeacherObj.
         */
        public List<MechainsmDetail.TeacherInfo> listTeacher;
        /**
         * Related organisations, using the entry type from MechainsmVoiceObj's list.
         */
        public List<MechainsmVoiceObj.MechainsmVoiceInfo> listOrg;
        /**
         * Posts shown on the page, in the shared home-page post shape.
         */
        public List<HomePageList.Post> listPost;
    }
}
