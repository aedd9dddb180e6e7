/*
 * Holds Weixin OAuth token and user-info values; the field names match that API's snake_case JSON
 * keys, and every field is a String, expires_in included.
 */
package com.quatenex.hanyuqiao.model;

public class WeixinObj {

    public String access_token;
    public String expires_in;
    public String refresh_token;
    public String openid;
    public String scope;
    public String nickname;
    public String headimgurl;
    public String city;
    public String province;
    public String country;
    public String unionid;
}
