/*
 * Plain holder for one identity name, built either empty or with the name already set.
 */
package com.quatenex.hanyuqiao.entity.my;

/**
 * @Title: IdentityEntity
 * @Package com.quatenex.hanyuqiao.entity.my
 */
public class IdentityEntity {

    public String identityName;

    public IdentityEntity(String identityName) {
        this.identityName = identityName;
    }

    public IdentityEntity(){

    }

}
