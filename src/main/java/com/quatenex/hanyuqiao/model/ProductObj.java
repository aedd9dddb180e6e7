/*
 * Response wrapper listing features as MechainsmDetail.ProductInfo entries.
 */
package com.quatenex.hanyuqiao.model;

import java.util.List;

public class ProductObj {

    /**响应码*/
    public int resultStatus;
    /**异常信息*/
    public String resultMessage;

    public List<MechainsmDetail.ProductInfo> listData;

}
