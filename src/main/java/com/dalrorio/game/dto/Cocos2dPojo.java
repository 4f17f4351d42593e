/*
 * Holds one JSON object of role, server and payment values, with getters only. A deserialiser has
 * to fill the fields by name, so each field name must match its JSON key exactly, including the
 * lower-case roleid and rolelevel. A key that is absent leaves an int at 0 and a String at null.
 */
package com.dalrorio.game.dto;

/**
 * The JSON that the native game passes to GameUtil, filled by Gson.
 */
public class Cocos2dPojo {
    private int roleid;
    private String roleName;
    private int rolelevel;
    private int vlevel;
    private String serviceCode;
    private String version;
    private int money;
    private String extraData;
    private String productName;

    public int getRoleid() {
        return roleid;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRolelevel() {
        return rolelevel;
    }

    public int getVlevel() {
        return vlevel;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public String getVersion() {
        return version;
    }

    public int getMoney() {
        return money;
    }

    public String getExtraData() {
        return extraData;
    }

    public String getProductName() {
        return productName;
    }
}
