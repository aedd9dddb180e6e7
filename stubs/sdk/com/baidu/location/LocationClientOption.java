/*
 * Stand-in for the Baidu location SDK (com.baidu.location.*), which no registry serves: how the
 * client locates. A scan span under 1000 ms means one fix only.
 */
package com.baidu.location;

public class LocationClientOption {

    String coorType = "bd09ll";
    int scanSpan;

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
