/*
 * Reads and writes user and app settings in one private SharedPreferences file named by
 * ConstantUtils.PREFERENCE_NAME, each value under a fixed string key with a save method and a get
 * method. The SharedPreferences handle sits in a static field that each constructor call replaces,
 * so all instances share the most recent handle. None of the methods work until some instance has
 * been built with a Context. Saves use commit, which writes to disk on the calling thread and
 * returns whether the write succeeded; getters return a default when the key is absent.
 */
package com.quatenex.hanyuqiao.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class HanYuQiaoPreference {
    /**
     * Static, so it outlives the instance that set it; while it is still null before the first
     * constructor call, every method throws NullPointerException.
     */
    private static SharedPreferences preferences;

    public HanYuQiaoPreference(Context context) {
        // Each new instance rebinds the shared field; because the file name and mode never change,
        // the handle always points at the same file.
        preferences = context.getSharedPreferences(ConstantUtils.PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 用户登录名
     */
    protected static final String LOGIN_NAME = "login_name";

    /**
     * 保存用户登录名
     */
    public boolean saveLoginName(String loginName) {
        // Each save builds a fresh Editor and commits one key, so several saves in a row mean
        // several separate disk writes.
        return preferences.edit().putString(LOGIN_NAME, loginName).commit();
    }

    /**
     * 获取用户登录Name
     */
    public String getLoginName() {
        // An absent login name reads as an empty string, not null.
        return preferences.getString(LOGIN_NAME, "");
    }

    /**
     * The caller chooses this key. Reusing one of this class's keys that already holds another
     * type makes the typed getter for that key throw ClassCastException.
     */
    public boolean putBoolean(String key, boolean b) {
        return preferences.edit().putBoolean(key, b).commit();
    }

    public boolean getBoolean(String key) {
        // Defaults to true when the key is missing, unlike getBoolean(key, defValue), so a flag
        // that was never written reads as on.
        return preferences.getBoolean(key, true);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    /**
     * 用户手机号码
     */
    protected static final String MOBILE_PHONE = "mobile";

    /**
     * 保存手机号码
     */
    public boolean saveMobilePhone(String mobile) {
        return preferences.edit().putString(MOBILE_PHONE, mobile).commit();
    }

    /**
     * 获取手机号码
     */
    public String getMobilePhone() {
        return preferences.getString(MOBILE_PHONE, "");
    }

    /**
     * 用户学号
     */
    protected static final String MOBILE_STUDENT = "student";

    /**
     * 保存学号
     */
    public boolean saveStudent(String student) {
        return preferences.edit().putString(MOBILE_STUDENT, student).commit();
    }

    /**
     * 获取学号
     */
    public String getStudent() {
        return preferences.getString(MOBILE_STUDENT, "");
    }

    /**
     * 用户身份标识
     */
    protected static final String USER_IDENTITY = "identity";

    /**
     * 保存身份
     */
    public boolean saveIdentity(int identity) {
        // Identity and the other int keys here read 0 when unset, except the circle id.
        return preferences.edit().putInt(USER_IDENTITY, identity).commit();
    }

    /**
     * 获取身份
     */
    public int getIdentity() {
        return preferences.getInt(USER_IDENTITY, 0);
    }

    /**
     * 注册机构
     */
    protected static final String REGISTER_ORG = "orgi";

    /**
     * 保存机构
     */
    public boolean saveOrg(String orgi) {
        return preferences.edit().putString(REGISTER_ORG, orgi).commit();
    }

    /**
     * 获取机构
     */
    public String getOrg() {
        return preferences.getString(REGISTER_ORG, "");
    }

    /**
     * 当前系统的版本号
     */
    protected static final String SYSTEM_VERSION = "system_version";

    /**
     * 保存系统版本号
     */
    public boolean saveSysVersion(String sys) {
        return preferences.edit().putString(SYSTEM_VERSION, sys).commit();
    }

    /**
     * 获取系统版本号
     */
    public String getSysVersion() {
        return preferences.getString(SYSTEM_VERSION, "");
    }

    /**
     * 当前应用程序的版本号
     */
    protected static final String VERSION = "version";

    /**
     * 保存应用程序的版本号
     */
    public boolean saveVersionNumber(String version) {
        return preferences.edit().putString(VERSION, version).commit();
    }

    /**
     * 获取应用程序的版本号
     */
    public String getVersionNumber() {
        return preferences.getString(VERSION, "");
    }

    /**
     * 客户端类型
     */
    protected static final String TERMINAL = "terminal";

    /**
     * 保存当前客户端类型
     */
    public boolean saveTerminalType(String terminal) {
        return preferences.edit().putString(TERMINAL, terminal).commit();
    }

    /**
     * 获取当前客户端类型
     */
    public String getTerminalType() {
        return preferences.getString(TERMINAL, "");
    }

    /**
     * 客户端唯一标识
     */
    protected static final String IDENT = "imei";

    /**
     * 保存客户端唯一标识
     */
    public boolean saveIdent(String imei) {
        return preferences.edit().putString(IDENT, imei).commit();
    }

    /**
     * 获取客户端的唯一标识
     */
    public String getIdent() {
        return preferences.getString(IDENT, "");
    }

    /**
     * 用户唯一标识
     */
    protected static final String USERID = "userid";

    /**
     * 保存用户唯一标识
     */
    public boolean saveUserId(int userid) {
        // Returns 0 when no user id was saved.
        return preferences.edit().putInt(USERID, userid).commit();
    }

    /**
     * 获取用户唯一标识
     */
    public int getUserId() {
        return preferences.getInt(USERID, 0);
    }

    /**
     * 性别
     */
    protected static final String CUSTOM_SEX = "sex";

    /**
     * 保存性别
     */
    public boolean saveCustSex(int sex) {
        return preferences.edit().putInt(CUSTOM_SEX, sex).commit();
    }

    /**
     * 获取性别
     */
    public int getCustSex() {
        return preferences.getInt(CUSTOM_SEX, 0);
    }

    /**
     * 昵称
     */
    protected static final String CUSTOM_NICKNAME = "nickname";

    /**
     * 保存昵称
     */
    public boolean saveCustNick(String nickname) {
        // Nickname, area and avatar URL each commit separately. A profile update that saves all
        // three does three writes, and a failure partway through leaves them mixed.
        return preferences.edit().putString(CUSTOM_NICKNAME, nickname).commit();
    }

    /**
     * 获取nickname
     */
    public String getCustNick() {
        return preferences.getString(CUSTOM_NICKNAME, "");
    }

    /**
     * 区域
     */
    protected static final String CUSTOM_AREA = "area";

    /**
     * 保存区域
     */
    public boolean saveCustArea(String area) {
        return preferences.edit().putString(CUSTOM_AREA, area).commit();
    }

    /**
     * 获取区域
     */
    public String getCustArea() {
        return preferences.getString(CUSTOM_AREA, "");
    }

    /**
     * 头像Url
     */
    protected static final String CUSTOM_PICURL = "picUrl";

    /**
     * 保存头像Url
     */
    public boolean saveCustPic(String picUrl) {
        return preferences.edit().putString(CUSTOM_PICURL, picUrl).commit();
    }

    /**
     * 获取头像Url
     */
    public String getCustPic() {
        return preferences.getString(CUSTOM_PICURL, "");
    }

    /**
     * 文件夹名字数据
     */
    protected static final String FILE = "fileData";

    /**
     * 保存文件夹数据
     */
    public boolean saveFileData(String fileData) {
        // File data is kept as one string; any structure inside it is left to the caller.
        return preferences.edit().putString(FILE, fileData).commit();
    }

    /**
     * 获取文件夹值
     */
    public String getFileData() {
        return preferences.getString(FILE, "");
    }

    /**
     * 文件夹类型
     */
    protected static final String FILETYPE = "fileType";

    /**
     * 保存文件夹类型
     */
    public boolean saveFileType(String fileType) {
        return preferences.edit().putString(FILETYPE, fileType).commit();
    }

    /**
     * 获取类型
     */
    public String getFileType() {
        return preferences.getString(FILETYPE, "");
    }

    /**
     * The key text, not the constant name, is what is stored in the file, so changing any key
     * string leaves values saved under the old string unread.
     */
    protected static final String NOT_UPDATE_TIME = "not_update_time";

    public void setNotUpdateTime(long time) {
        // Unlike the other setters, this one drops the commit result, so the caller cannot tell
        // whether the time was written.
        preferences.edit().putLong(NOT_UPDATE_TIME, time).commit();
    }

    public long getNotUpdateTime() {
        // Returns 0 when the time was never set.
        return preferences.getLong(NOT_UPDATE_TIME, 0);
    }

    /**
     * 圈子ID
     */
    protected static final String CIRCLEID = "circleId";

    /**
     * 保存圈子ID
     */
    public boolean saveCircleId(int circleId) {
        return preferences.edit().putInt(CIRCLEID, circleId).commit();
    }

    /**
     * 获取圈子ID
     */
    public int getCircleId() {
        // Falls back to 7 rather than 0, making this the only int getter here with a nonzero
        // default; getCircleName has its own nonzero default, and the two are read independently.
        return preferences.getInt(CIRCLEID, 7);
    }

    /**
     * 圈子name
     */
    protected static final String CIRCLE_NAME = "circleName";

    /**
     * 保存圈子name
     */
    public boolean saveCircleName(String circleName) {
        return preferences.edit().putString(CIRCLE_NAME, circleName).commit();
    }

    /**
     * 获取圈子name
     */
    public String getCircleName() {
        // Default name when nothing has been saved. Saving an id without a name, or a name without
        // an id, leaves the two keys out of step, since each is committed on its own.
        return preferences.getString(CIRCLE_NAME, "精华圈");
    }
    
    /**
     * 评论选中位置
     */
    protected static final String COMMENTPOSITION = "commentPosition";

    /**
     * 保存评论选中位置
     */
    public boolean saveCommentPosition(int position) {
        // Positions are stored as given; nothing here checks them against any list size.
        return preferences.edit().putInt(COMMENTPOSITION, position).commit();
    }

    /**
     * 获取评论选中位置
     */
    public int getCommentPosition() {
        return preferences.getInt(COMMENTPOSITION, 0);
    }

    /**
     * sign位置
     */
    protected static final String SIGNPOSTION = "signPosition";

    /**
     * 保存sign位置
     */
    public boolean saveSignPosition(int signPosition) {
        return preferences.edit().putInt(SIGNPOSTION, signPosition).commit();
    }

    /**
     * 获取sign位置
     */
    public int getSignPosition() {
        return preferences.getInt(SIGNPOSTION, 0);
    }

    /**
     * sign值
     */
    protected static final String SIGNVALUE = "signValue";

    /**
     * 保存sign的值
     */
    public boolean saveSignValue(String signValue) {
        return preferences.edit().putString(SIGNVALUE, signValue).commit();
    }

    /**
     * 获取sign的值
     */
    public String getSignValue() {
        return preferences.getString(SIGNVALUE, "");
    }

    /**
     * 省份位置
     */
    protected static final String PROVICEPOSITION = "provicePosition";

    /**
     * 保存省份位置
     */
    public boolean saveProvicePosition(int provicePosition) {
        return preferences.edit().putInt(PROVICEPOSITION, provicePosition).commit();
    }

    /**
     * 获取省份位置
     */
    public int getProvicePosition() {
        // Returns 0 when unset, like the other position getters.
        return preferences.getInt(PROVICEPOSITION, 0);
    }

    /**
     * 省份值
     */
    protected static final String PROVINCEvALUE = "provinceValue";

    /**
     * 保存省份值
     */
    public boolean saveProviceValue(String provinceValue) {
        // Stored under the key "provinceValue", even though the method and constant names spell it
        // differently.
        return preferences.edit().putString(PROVINCEvALUE, provinceValue).commit();
    }

    /**
     * 获取省份值
     */
    public String getProviceValue() {
        // Returns an empty string when unset.
        return preferences.getString(PROVINCEvALUE, "");
    }
}
