/*
 * A single tag that holds only its text; TagObj lists these.
 */
package com.quatenex.hanyuqiao.model;

public class TagInfo {
    /**标签内容*/
    public String tagName;
}
