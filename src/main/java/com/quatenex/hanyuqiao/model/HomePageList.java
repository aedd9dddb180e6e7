/*
 * Response model for the home page: adverts, hot items and posts, plus int constants for picking a
 * row layout. Post is also the post type in KongPostObj, TopicDetailObj, PersonBean, CollectObj
 * and KongViceChineseDetailsObj.
 */
package com.quatenex.hanyuqiao.model;

import java.util.List;

/**
 * bean类
 */
public class HomePageList {

	// 论坛
	public final static int TYPE_POST = 1;
	// 大图
	public final static int TYPE_IMAGE = 2;
	// 资讯
	public final static int TYPE_INFO = 3;

	/**
	 * The value is 4 while the types run from 1 to 3. An Android adapter's view type count must be
	 * greater than the largest type it returns, because the types must fall in 0 to count-1.
	 */
	public final static int TYPE_COUNT = 4;
	/**
	 * 响应码
	 */
	public int resultStatus;
	/**
	 * 视图布局
	 */
	public int type;

	/**
	 * 广告数据结构
	 */
	public List<Advert> listAdvert;

	/**
	 * 热点数据结构
	 */

	public List<Hotpost> listHotpost;

	/**
	 * 帖子数据结构
	 */
	public List<Post> listPost;

	/**
	 * advertId is a String here, unlike the int ids in the other entry types.
	 */
	public static class Advert {
		/**
		 * 广告ID
		 */
		public String advertId;
		/**
		 * 广告名称
		 */
		public String advertName;
		/**
		 * 图片URL
		 */
		public String picUrl;
		/**
		 * 链接地址
		 */
		public String linkAddr;
	}

	/**
	 * Also used for CollectObj.listHotpost; hotFlag is kept as an int.
	 */
	public static class Hotpost {
		/**
		 * 资讯ID
		 */
		public int infoId;
		/**
		 * 资讯URL
		 */
		public String infoUrl;
		/**
		 * 资讯标题
		 */
		public String postTitle;
		/**
		 * 资讯缩略图URL
		 */
		public String thumbUrl;
		/**
		 * 热点标记
		 */
		public int hotFlag;
		/**
		 * 创建时间
		 */
		public String createTime;
	}

	/**
	 * Because several other response models share this class, adding, removing or renaming a field
	 * changes all of them.
	 */
	public static class Post {
		/**
		 * 帖子ID
		 **/
		public int postId;
		/**
		 * 用户自定义编号
		 **/
		public int custId;
		/**
		 * 用户头像URL
		 **/
		public String portraitUrl;
		/**
		 * 用户昵称
		 **/
		public String nickName;
		/**
		 * 用户身份标示
		 **/
		public String custIdentity;

		/**
		 * 用户所属地区
		 **/
		public String custArea;

		/**
		 * 帖子内容
		 **/
		public String postContent;
		/**
		 * 帖子时间
		 **/
		public String createTime;
		/**
		 * 浏览数
		 **/
		public int browseNumber;
		/**
		 * 评论数
		 **/
		public int commentNumber;
		/**
		 * 收藏数
		 **/
		public int collectNumber;
		/**
		 * 转发数
		 **/
		public int forwardNumber;
		/**
		 * 赞数
		 **/
		public int praiseNumber;
		/**
		 * 帖子标签
		 **/
		public String postTag;
		/**
		 * Image strings for the post, in the same form as PostAllInfo.PostDetail.postImage.
		 */
		public List<String> postImage;

	}
}
