/*
 * Holds app-wide constants: share-platform keys, the SharedPreferences file name used by
 * HanYuQiaoPreference, Activity request codes, content type codes and notice texts. Request codes
 * run from 11 to 23 with no repeats, so a result handler can tell them apart; type codes are the
 * strings "1" to "5". Several fields are non-final statics that any class can read and overwrite,
 * so they act as shared global state. screenWidth and screenHeight start at 1080x1920 until
 * something reassigns them, and praiselist stays null until assigned.
 */
package com.quatenex.hanyuqiao.utils;

import com.quatenex.hanyuqiao.model.PostAllInfo;

import java.util.List;

public class ConstantUtils {
	public static final String DESCRIPTOR = "com.umeng.share";

	public static final String QQ_APPID = "YOUR_QQ_APP_ID";
	public static final String QQ_KEY = "YOUR_QQ_APP_KEY";
	
	public static final String WEIXIN_APPID="YOUR_WEIXIN_APP_ID";
	public static final String WEIXIN_APPSECRET="YOUR_WEIXIN_APP_SECRET";
	
	public static final String YOUKU_CLIENTKEY = "YOUR_YOUKU_CLIENT_KEY";
	
	public static final String SOCIAL_TITLE = "友盟社会化组件帮助应用快速整合分享功能";
	public static final String SOCIAL_LINK = "http://www.umeng.com/social";
	
	/**
	 * HanYuQiaoPreference stores its keys in the file with this name, so changing it points the
	 * app at a new, empty preference file.
	 */
	public static final String PREFERENCE_NAME = "HanYuQiao";
	
	/** 一天的毫秒数*/
	public static long DAY_LONG_TIME = 24 * 60 * 60 * 1000;
	/** 是否配置更新首页数据*/
	public static String UPDATE_FIRSTPAGE_DATA = "";
	/** 微信授权码*/
	public static String WEIXIN_CODE = "";
	/** 微信分享状态*/
	public static int WEIXIN_SHARE_STATE = 0;
	
	/** 屏幕宽度*/
	public static int screenWidth = 1080;
	/** 屏幕高度*/
	public static int screenHeight = 1920;
	/** 赞集合*/
	public static List<PostAllInfo.PraiseInfo> praiselist;
	
	// request code
	/** 转登录页码*/
	public static final int TO_LOGIN_CODE = 11;
	/** 昵称码*/
	public static final int NICK_NAME = 12;
	/** 转发帖页码*/
	public static final int TO_SENDPOST_CODE = 13;
	/** 身份码*/
	public static final int IDENT_BACK_CODE = 14;
	/** 区域返回码*/
	public static final int AREA_BACK_CODE = 15;
	/** 退出返回码*/
	public static final int EXIT_BACK_CODE = 16;
	/** 权限申请*/
	public static final int PERMESSION_BACK_CODE = 17;
	/** 创建圈子选择图片码*/
	public static final int PERSONAL_BACK_IMAGEPIC_CODE = 18;
	/** 机构申请码*/
	public static final int MECHAINSM_BACK_CODE = 19;
	/** 更新手机码*/
	public static final int UPDATEPHONE_BACK_CODE = 20;
	/** 图片过滤*/
	public static final int GALLERYFILTER_BACK_CODE = 21;
	/** 发贴返回*/
	public static final int PUBLISH_POST_BACK_CODE = 22;
	/** 编辑器详情返回 */
	public static final int EIDT_BACK_DETAIL = 23;
	
	// type code
    /** 帖子*/
    public static final String POST_HANYUQIAO = "1";
    /** 热帖*/
    public static final String HOTTITLE_HANYUQIAO = "2";
    /** 视频*/
    public static final String VIDEO_HANYUQIAO = "3";
    /** 文章*/
    public static final String ARTICLE_HANYUQIAO = "4";
    /** 热帖*/
    public static final String SOURCE_HOTPOST = "5";
    
    /** 腾讯开放平台SDK说明提示*/
    public static final String TENCENT_OPEN_URL = "请移步官方网站 " + "http://wiki.connect.qq.com/android_sdk使用说明" + ", 查看相关说明.";
    /**
     * TIPS and END_TIPS wrap the address in PERMISSION_URL; TENCENT_OPEN_URL writes the same
     * wording inline.
     */
    private static final String TIPS = "请移步官方网站 ";
    private static final String END_TIPS = ", 查看相关说明.";
    /** 权限申请地址*/
    public static final String PERMISSION_URL = TIPS + "http://wiki.connect.qq.com/openapi" + "权限申请" + END_TIPS;
}
