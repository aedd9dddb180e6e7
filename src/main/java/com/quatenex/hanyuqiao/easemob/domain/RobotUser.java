/*
 * An EaseUser built from a username alone, adding no fields.
 */
package com.quatenex.hanyuqiao.easemob.domain;

public class RobotUser extends EaseUser{

    public RobotUser(String username) {
        super(username);
    }

}
