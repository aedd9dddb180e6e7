/*
 * Builds the absolute URLs for the app's server calls. Each method joins PREFIX to a fixed path of
 * the form hyq/client/<module>/<action>.do, but only while isTest is true; when it is false, each
 * of these methods returns an empty string instead. showYouku is the one method not built on
 * PREFIX. The two Weixin constants are assembled once at class load from their own property and
 * ignore isTest.
 */
package com.quatenex.hanyuqiao.net;

public class HttpApi {

    /**
     * Read once, when the class initializes, from the hyq.server system property with a built-in
     * fallback, so setting the property later changes nothing. The paths below have no leading
     * slash, so the value must end in "/": "host:9180" joined to "hyq/client/..." would give
     * "host:9180hyq/client/...".
     */
    public static final String PREFIX = System.getProperty("hyq.server", "http://203.0.113.1:9180/");
    /**
     * Not final and read on every call rather than cached, so changing it at runtime changes what
     * each later call returns; while it is false, every PREFIX-based method and showYouku yield ""
     * instead of a URL.
     */
    public static boolean isTest = true;

    /**
     * Account actions sit under the custom module: the SMS code, password reset and change,
     * registration, login, profile reads and updates, third-party login and version check.
     */
    public static String getSmsCode() {
        return isTest ? PREFIX + "hyq/client/custom/getSmsVerifycode.do" : "";
    }

    public static String resetPasswd() {
        return isTest ? PREFIX + "hyq/client/custom/resetPasswd.do" : "";
    }

    /**
     * The method name and the server action differ here: updatePasswd returns a path ending in
     * modiPasswd.do, so a search for the action name won't find this method.
     */
    public static String updatePasswd() {
        return isTest ? PREFIX + "hyq/client/custom/modiPasswd.do" : "";
    }

    public static String customRegist() {
        return isTest ? PREFIX + "hyq/client/custom/customRegist.do" : "";
    }

    public static String customLogin() {
        return isTest ? PREFIX + "hyq/client/custom/customLogin.do" : "";
    }

    public static String getCustom() {
        return isTest ? PREFIX + "hyq/client/custom/getCustom.do" : "";
    }

    public static String updateCustom() {
        return isTest ? PREFIX + "hyq/client/custom/updateCustom.do" : "";
    }

    public static String thirdLogin() {
        return isTest ? PREFIX + "hyq/client/custom/thirdLogin.do" : "";
    }

    public static String updateVersion() {
        return isTest ? PREFIX + "hyq/client/custom/updateVersion.do" : "";
    }

    /**
     * getCircleList and getTaglist are the only two paths under the category module.
     */
    public static String getCircleList() {
        return isTest ? PREFIX + "hyq/client/category/getCircleList.do" : "";
    }

    /**
     * The post module starts here; its paths are spread through the class rather than kept
     * together, so check the module segment in the string, not the method's position.
     */
    public static String getCustompostList() {
        return isTest ? PREFIX + "hyq/client/post/getCustompostList.do" : "";
    }

    public static String getCustompost() {
        return isTest ? PREFIX + "hyq/client/post/getCustompost.do" : "";
    }

    public static String publishPost() {
        return isTest ? PREFIX + "hyq/client/post/publishPost.do" : "";
    }

    /**
     * updatePortrait belongs to the custom module even though it sits among post paths.
     */
    public static String updatePortrait() {
        return isTest ? PREFIX + "hyq/client/custom/updatePortrait.do" : "";
    }

    /**
     * Four paths use the vedio module: this one, getVedioList, getVedioDetail and searchVedioList;
     * getOrgvedioList is under org instead.
     */
    public static String getVediocategory() {
        return isTest ? PREFIX + "hyq/client/vedio/getVediocategory.do" : "";
    }

    public static String getVedioList() {
        return isTest ? PREFIX + "hyq/client/vedio/getVedioList.do" : "";
    }

    /**
     * Returns a fixed Youku open API address ending in "?", so the caller appends its own
     * key=value query. It neither reads PREFIX nor depends on hyq.server, but it is still gated by
     * isTest.
     */
    public static String showYouku() {
        //        GET:https: // openapi.youku.com/v2/videos/show_basic.json
        return isTest ? "https://openapi.youku.com/v2/videos/show_basic.json?" : "";
    }

    /**
     * getKyProgramaList, getMjProgramaList, getOrgProgramaList and getProgramaCategory all sit
     * under the org module, which holds the most paths in this class.
     */
    public static String getKyProgramaList() {
        return isTest ? PREFIX + "hyq/client/org/getKyProgramaList.do" : "";
    }

    public static String praisePost() {
        return isTest ? PREFIX + "hyq/client/post/praisePost.do" : "";
    }

    public static String getMainpage() {
        return isTest ? PREFIX + "hyq/client/post/getMainpage.do" : "";
    }

    public static String getCustomDetail() {
        return isTest ? PREFIX + "hyq/client/custom/getCustomDetail.do" : "";
    }

    public static String getVedioDetail() {
        return isTest ? PREFIX + "hyq/client/vedio/getVedioDetail.do" : "";
    }

    public static String publishComment() {
        return isTest ? PREFIX + "hyq/client/post/publishComment.do" : "";
    }

    /**
     * The gallery module has exactly three paths: this list, the per-user list and the category
     * list.
     */
    public static String getGalleryList() {
        return isTest ? PREFIX + "hyq/client/gallery/getGalleryList.do" : "";
    }

    public static String getCustomGalleryList() {
        return isTest ? PREFIX + "hyq/client/gallery/getCustomGalleryList.do" : "";
    }

    public static String getGalleryCategory() {
        return isTest ? PREFIX + "hyq/client/gallery/getGalleryCategory.do" : "";
    }

    public static String getHottopicList() {
        return isTest ? PREFIX + "hyq/client/post/getHottopicList.do" : "";
    }

    /**
     * The group module holds five paths: getGroupList, getCustomGroup, getGroupDetail,
     * applyJoingroup and getGroupMember.
     */
    public static String getGroupList() {
        return isTest ? PREFIX + "hyq/client/group/getGroupList.do" : "";
    }

    public static String customCollect() {
        return isTest ? PREFIX + "hyq/client/post/customCollect.do" : "";
    }

    public static String feedback() {
        return isTest ? PREFIX + "hyq/client/custom/feedback.do" : "";
    }

    public static String getPersonalcommentList() {
        return isTest ? PREFIX + "hyq/client/post/getPersonalcommentList.do" : "";
    }

    public static String getPersonalpostList() {
        return isTest ? PREFIX + "hyq/client/post/getPersonalpostList.do" : "";
    }

    /**
     * The follow actions are under custom, not post: addAttent and cancelAttent change the state,
     * while getAttentList and getFollowerList read it.
     */
    public static String addAttent() {
        return isTest ? PREFIX + "hyq/client/custom/addAttent.do" : "";
    }

    public static String cancelAttent() {
        return isTest ? PREFIX + "hyq/client/custom/cancelAttent.do" : "";
    }

    public static String getAttentList() {
        return isTest ? PREFIX + "hyq/client/custom/getAttentList.do" : "";
    }

    public static String getFollowerList() {
        return isTest ? PREFIX + "hyq/client/custom/getFollowerList.do" : "";
    }

    /**
     * getCollectList and deleteCollect pair with customCollect, and all three are under the post
     * module.
     */
    public static String getCollectList() {
        return isTest ? PREFIX + "hyq/client/post/getCollectList.do" : "";
    }

    public static String deleteCollect() {
        return isTest ? PREFIX + "hyq/client/post/deleteCollect.do" : "";
    }

    public static String getCustomGroup() {
        return isTest ? PREFIX + "hyq/client/group/getCustomGroup.do" : "";
    }

    public static String getGroupDetail() {
        return isTest ? PREFIX + "hyq/client/group/getGroupDetail.do" : "";
    }

    /**
     * The method name and the path differ: applyJoingroup returns a path ending in applyGroup.do.
     */
    public static String applyJoingroup() {
        return isTest ? PREFIX + "hyq/client/group/applyGroup.do" : "";
    }

    public static String getNearCustom() {
        return isTest ? PREFIX + "hyq/client/custom/getNearCustom.do" : "";
    }

    public static String getOrgProgramaList() {
        return isTest ? PREFIX + "hyq/client/org/getOrgProgramaList.do" : "";
    }

    public static String getOrgList() {
        return isTest ? PREFIX + "hyq/client/org/getOrgList.do" : "";
    }

    public static String getOrgDetail() {
        return isTest ? PREFIX + "hyq/client/org/getOrgDetail.do" : "";
    }

    public static String evalOrg() {
        return isTest ? PREFIX + "hyq/client/org/evalOrg.do" : "";
    }

    public static String getCurriculumList() {
        return isTest ? PREFIX + "hyq/client/org/getCurriculumList.do" : "";
    }

    public static String getEvalList() {
        return isTest ? PREFIX + "hyq/client/org/getEvalList.do" : "";
    }

    public static String getProductList() {
        return isTest ? PREFIX + "hyq/client/org/getProductList.do" : "";
    }

    public static String getEnrollList() {
        return isTest ? PREFIX + "hyq/client/org/getEnrollList.do" : "";
    }

    public static String getKyinfoList() {
        return isTest ? PREFIX + "hyq/client/org/getKyinfoList.do" : "";
    }

    public static String getProgramaCategory() {
        return isTest ? PREFIX + "hyq/client/org/getProgramaCategory.do" : "";
    }

    public static String getChinesedepartList() {
        return isTest ? PREFIX + "hyq/client/org/getChinesedepartList.do" : "";
    }


    public static String getDepartDetail() {
        return isTest ? PREFIX + "hyq/client/org/getDepartDetail.do" : "";
    }

    /**
     * subscribeDepart and cancelDepart form a pair under org, and getSubscribeList, further down,
     * is under org too.
     */
    public static String subscribeDepart() {
        return isTest ? PREFIX + "hyq/client/org/subscribeDepart.do" : "";
    }

    public static String cancelDepart() {
        return isTest ? PREFIX + "hyq/client/org/cancelDepart.do" : "";
    }

    public static String getPressList() {
        return isTest ? PREFIX + "hyq/client/org/getPressList.do" : "";
    }

    /**
     * Search paths are split by module: searchCustompostList under post, searchVedioList under
     * vedio, and searchOrgList, searchKyList and searchFamousteacher under org.
     */
    public static String searchCustompostList() {
        return isTest ? PREFIX + "hyq/client/post/searchCustompostList.do" : "";
    }

    public static String getShareParameter() {
        return isTest ? PREFIX + "hyq/client/custom/getShareParameter.do" : "";
    }

    /**
     * getTextgameList is under org, not a game module of its own.
     */
    public static String getTextgameList() {
        return isTest ? PREFIX + "hyq/client/org/getTextgameList.do" : "";
    }

    public static String searchOrgList() {
        return isTest ? PREFIX + "hyq/client/org/searchOrgList.do" : "";
    }

    public static String searchKyList() {
        return isTest ? PREFIX + "hyq/client/org/searchKyList.do" : "";
    }

    public static String searchVedioList() {
        return isTest ? PREFIX + "hyq/client/vedio/searchVedioList.do" : "";
    }

    public static String getOrgteacherList() {
        return isTest ? PREFIX + "hyq/client/org/getOrgteacherList.do" : "";
    }

    public static String getOrgvedioList() {
        return isTest ? PREFIX + "hyq/client/org/getOrgvedioList.do" : "";
    }

    /**
     * Despite the "post" in their names, getAskpostList and askPost live under the org module.
     */
    public static String getAskpostList() {
        return isTest ? PREFIX + "hyq/client/org/getAskpostList.do" : "";
    }

    public static String askPost() {
        return isTest ? PREFIX + "hyq/client/org/askPost.do" : "";
    }

    public static String getGroupMember() {
        return isTest ? PREFIX + "hyq/client/group/getGroupMember.do" : "";
    }

    public static String getMjProgramaList() {
        return isTest ? PREFIX + "hyq/client/org/getMjProgramaList.do" : "";
    }

    public static String getFamousteacherList() {
        return isTest ? PREFIX + "hyq/client/org/getFamousteacherList.do" : "";
    }

    public static String searchFamousteacher() {
        return isTest ? PREFIX + "hyq/client/org/searchFamousteacher.do" : "";
    }

    public static String getTaglist() {
        return isTest ? PREFIX + "hyq/client/category/getTaglist.do" : "";
    }

    /**
     * The two filter paths go to different modules: filterFamousteacher to org and filterMainpage
     * to post.
     */
    public static String filterFamousteacher() {
        return isTest ? PREFIX + "hyq/client/org/filterFamousteacher.do" : "";
    }

    public static String filterMainpage() {
        return isTest ? PREFIX + "hyq/client/post/filterMainpage.do" : "";
    }

    public static String getSubscribeList() {
        return isTest ? PREFIX + "hyq/client/org/getSubscribeList.do" : "";
    }

    public static String enrollOrg() {
        return isTest ? PREFIX + "hyq/client/org/enrollOrg.do" : "";
    }

    /**
     * deleteCustompost and customReport close the post module; both take the post segment like
     * publishPost.
     */
    public static String deleteCustompost() {
        return isTest ? PREFIX + "hyq/client/post/deleteCustompost.do" : "";
    }

    public static String customReport() {
        return isTest ? PREFIX + "hyq/client/post/customReport.do" : "";
    }

    /**
     * Computed once at class load from the hyq.weixin property, or the public Weixin API base when
     * it is unset, plus the OAuth access-token path and a trailing "?" for the caller's query.
     * Being final and outside any isTest check, it stays a full URL even when isTest is false; a
     * property value also needs its trailing "/".
     */
    public static final String weixin_code = System.getProperty("hyq.weixin", "https://api.weixin.qq.com/") + "sns/oauth2/access_token?";
    /**
     * Reads hyq.weixin again, with the same fallback as weixin_code, and appends the user-info
     * path; the query after "?" is left to the caller.
     */
    public static final String weixin_info = System.getProperty("hyq.weixin", "https://api.weixin.qq.com/") + "sns/userinfo?";
}
