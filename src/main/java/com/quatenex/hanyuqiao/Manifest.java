/*
 * Declares one custom permission name as a compile-time string constant.
 */
package com.quatenex.hanyuqiao;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.easemob.chatuidemo.permission.C2D_MESSAGE";
    }
}
