package com.quatenex.hanyuqiao.model;

/**
 * Status fields common to responses. statusCode is the HTTP status, or 0 when no request was made.
 */
public class BaseHttpBean {
	/** 错误码 */
	public int resultStatus;
	/** 错误信息 */
	public String resultMessage;
	/**
	 * 响应结果的HTTP状态码.<br/>
	 * 0表示获取失败，没有发起请求的情况等;<br/>
	 * 200 成功;304 无数据变化;401 鉴权失败;403非法请求;404 未找到;500 服务器内部错误;
	 */
	public int statusCode;
}
