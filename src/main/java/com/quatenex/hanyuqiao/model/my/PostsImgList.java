/*
 * Holds a single int field, posts_imgs, with no behavior.
 */
package com.quatenex.hanyuqiao.model.my;

public class PostsImgList {

    public int posts_imgs;
}
