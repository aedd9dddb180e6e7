/*
 * Response model listing gallery categories as pairs of id and name.
 */
package com.quatenex.hanyuqiao.model;

import java.util.List;

public class GalleryCategory {

    /**响应码*/
    public int resultStatus;
    /**异常消息*/
    public String resultMessage;

    public List<CategoryList> listData;

    public static class CategoryList{
        /**图库分类ID*/
        public int categoryId;
        /**图库分类名称*/
        public String categoryName;
    }
}
