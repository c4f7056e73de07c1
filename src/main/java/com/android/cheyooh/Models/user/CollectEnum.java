/*
 * Three collection kinds, each paired with a fixed lowercase string that getValue returns, such as
 * "news" for COLLECTION_NEWS.
 */
package com.android.cheyooh.Models.user;

public enum CollectEnum {
    COLLECTION_PRODUCT("product"),
    COLLECTION_STORE("store"),
    COLLECTION_NEWS("news");
    
    private final String value;
    
    private CollectEnum(String val) {
        value = val;
    }
    
    public String getValue() {
        return value;
    }
}
