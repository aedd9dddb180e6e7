package com.quatenex.hanyuqiao.easemob.easeui;

/**
 * 聊天共用的常量
 */
public class EaseConstant {
    /** 单聊 */
    public static final int CHATTYPE_SINGLE = 1;
    /** 群聊 */
    public static final int CHATTYPE_GROUP = 2;
}
