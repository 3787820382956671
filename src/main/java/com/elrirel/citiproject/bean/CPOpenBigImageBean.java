/*
 * Plain mutable holder for six values: an id, action, image type, prtNum, a callback flag and a
 * value. All six are set together by the constructor and read or replaced one at a time through
 * getters and setters. Nothing is validated or defaulted, so any String may be null.
 */
package com.elrirel.citiproject.bean;

public class CPOpenBigImageBean {

    private String id;
    private String action;
    private String imgType;
    private String prtNum;
    private boolean callBackBigImage;
    private String value;

    /**
     * There is no no-arg constructor, so every instance starts with all six values, given in field
     * order.
     */
    public CPOpenBigImageBean(String id, String action, String imgType, String prtNum, boolean callBackBigImage, String value) {
        this.id = id;
        this.action = action;
        this.imgType = imgType;
        this.prtNum = prtNum;
        this.callBackBigImage = callBackBigImage;
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getImgType() {
        return imgType;
    }

    public void setImgType(String imgType) {
        this.imgType = imgType;
    }

    public String getPrtNum() {
        return prtNum;
    }

    public void setPrtNum(String prtNum) {
        this.prtNum = prtNum;
    }

    /**
     * The boolean field's getter uses the is prefix, while the String fields use get.
     */
    public boolean isCallBackBigImage() {
        return callBackBigImage;
    }

    public void setCallBackBigImage(boolean callBackBigImage) {
        this.callBackBigImage = callBackBigImage;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
