/*
 * Holds one notification row: type takes a constant such as INFORM_SYSTEM (0) or INFORM_USER (1),
 * INFORM_COUNT (2) is the number of those values, and system and user title/content pairs sit
 * alongside.
 */
package com.quatenex.hanyuqiao.model.my;

public class InformNotificationList {

    public static final int INFORM_SYSTEM = 0;
    public static final int INFORM_USER = 1;
    public static final int INFORM_COUNT = 2;
    public int type;
    public String system_Title;
    public String system_Content;
    public String user_Title;
    public String user_Content;
}
