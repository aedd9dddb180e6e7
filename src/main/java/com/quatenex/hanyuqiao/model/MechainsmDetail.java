/*
 * Response model for one organisation's detail page. orgInfo holds contact data, five double
 * scores, two int flags and six lists. The nested classes are reused elsewhere: CourseObj,
 * EnrolObj, EvalObj, ProductObj and TeacherObj each wrap a list of one of them, and
 * KongViceChineseDetailsObj embeds TeacherInfo.
 */
package com.quatenex.hanyuqiao.model;

import java.util.List;

/**
 * 机构详情
 */
public class MechainsmDetail {

    /**响应码*/
    public int resultStatus;
    /**异常信息*/
    public String resultMessage;

    public MechainsmDetailInfo orgInfo;

    public static class MechainsmDetailInfo{
        /**机构名称*/
        public String orgName;
        /**机构介绍基本信息*/
        public String orgIntro;
        /**机构Logo URL*/
        public String logoUrl;
        /**机构地址*/
        public String orgAddr;
        /**机构官方网址*/
        public String orgWebsite;
        /**机构电话*/
        public String orgTele;
        /**机构地址URL*/
        public String mapUrl;
        /**综合评分*/
        public double totalScore;
        /** 师资评分*/
        public double teacherScore;
        /** 环境评分*/
        public double envScore;
        /**价格评分*/
        public double priceSocre;
        /**教学成果评分*/
        public double resultScore;
        /**学生诚信度（最后一次参加该机构的课程的结业考试成绩）*/
        public int integrityFlag;
        /**甄别标签（指导老师是否有教学资格证）*/
        public int authFlag;

        /**
         * Features of the organisation; ProductObj lists the same type on its own.
         */
        public List<ProductInfo> listProduct;

        /**
         * Teachers; TeacherObj and KongViceChineseDetailsObj use the same entry type.
         */
        public List<TeacherInfo> listTeacher;

        /**
         * Courses; CourseObj lists the same type on its own.
         */
        public List<CurriculumInfo> listCurriculum;

        /**
         * Enrolment records; EnrolObj lists the same type on its own.
         */
        public List<EnrollInfo> listEnroll;

        /**
         * Evaluations; EvalObj lists the same type on its own.
         */
        public List<EvallInfo> listEval;

        /**
         * Videos, typed as VideoListObj.VideoInfo.
         */
        public List<VideoListObj.VideoInfo> listVedio;
    }

    public static class ProductInfo{
        /**  特色名称*/
        public String productName;
        /** 特色ID*/
        public int productId;
        /** 介绍资料URL*/
        public String productUrl;
        /** 特色简介*/
        public String productIntro;
    }

    public static class TeacherInfo{
        /**机构ID*/
        public int orgId;
        /** 用户自定义编号 */
        public int custId;
        /** 用户头像URL */
        public String portraitUrl;
        /** 用户昵称 */
        public String nickName;
        /** 用户所在区域 */
        public String custArea;
    }

    public static class CurriculumInfo{
        /** 课程ID */
        public int curriculumId;
        /** 课程标题 */
        public String curriculumName;
        /** 课程简介 */
        public String curriculumIntro;
    }

    public static class EnrollInfo{
        /**  招生记录ID */
        public int enrollId;
        /** 机构ID */
        public int orgId;
        /** 用户自定义编号 */
        public int custId;
        /** 用户头像URL */
        public String portraitUrl;
        /** 用户昵称 */
        public String nickName;
        /** 用户所在区域 */
        public String custArea;
    }

    /**
     * Each evaluation carries the same five score fields as the organisation's totals, using the
     * same field names, including priceSocre.
     */
    public static class EvallInfo{
        /** 评价ID */
        public int evalId;
        /** 评价内容 */
        public String evalContent;
        /** 综合评分 */
        public double totalScore;
        /** 师资评分 */
        public double teacherScore;
        /** 环境评分 */
        public double envScore;
        /** 价格评分 */
        public double priceSocre;
        /** 教学效果评分 */
        public double resultScore;
    }
}
