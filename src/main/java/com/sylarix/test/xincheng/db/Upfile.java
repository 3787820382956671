/*
 * Holds one Upfile record as a plain mutable object: a Long id plus fourteen String fields, each
 * with a getter and a setter that read or write the field directly. DaoSession registers this
 * class against UpfileDao. No value is checked, parsed or copied, so the success fields, UporNot
 * and the date and time fields all stay raw Strings and null is allowed in each.
 */
package com.sylarix.test.xincheng.db;

/**
 * equals and hashCode are inherited from Object, so two instances with the same field values are
 * still different keys in a HashMap or HashSet.
 */
public class Upfile {

    /**
     * Boxed so it can be null; stays null after the no-argument constructor until setId or a
     * constructor assigns it.
     */
    private Long id;
    private java.lang.String PrtNum;
    private java.lang.String PicNo;
    private java.lang.String PicType;
    private java.lang.String PicPath;
    private java.lang.String UserCode;
    private java.lang.String PdfSuccess;
    private java.lang.String PassSuccess;
    private java.lang.String MakeDate;
    private java.lang.String MakeTime;
    private java.lang.String ModifyDate;
    private java.lang.String ModifyTime;
    private java.lang.String UporNot;
    private java.lang.String BACKUP1;
    private java.lang.String BACKUP2;

    public Upfile() {
    }

    public Upfile(Long id) {
        this.id = id;
    }

    /**
     * Fourteen String parameters follow id in field order; since they share one type, swapped
     * arguments compile without error and land in each other's fields.
     */
    public Upfile(Long id, java.lang.String PrtNum, java.lang.String PicNo, java.lang.String PicType, java.lang.String PicPath, java.lang.String UserCode, java.lang.String PdfSuccess, java.lang.String PassSuccess, java.lang.String MakeDate, java.lang.String MakeTime, java.lang.String ModifyDate, java.lang.String ModifyTime, java.lang.String UporNot, java.lang.String BACKUP1, java.lang.String BACKUP2) {
        this.id = id;
        this.PrtNum = PrtNum;
        this.PicNo = PicNo;
        this.PicType = PicType;
        this.PicPath = PicPath;
        this.UserCode = UserCode;
        this.PdfSuccess = PdfSuccess;
        this.PassSuccess = PassSuccess;
        this.MakeDate = MakeDate;
        this.MakeTime = MakeTime;
        this.ModifyDate = ModifyDate;
        this.ModifyTime = ModifyTime;
        this.UporNot = UporNot;
        this.BACKUP1 = BACKUP1;
        this.BACKUP2 = BACKUP2;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public java.lang.String getPrtNum() {
        return PrtNum;
    }

    public void setPrtNum(java.lang.String PrtNum) {
        this.PrtNum = PrtNum;
    }

    public java.lang.String getPicNo() {
        return PicNo;
    }

    public void setPicNo(java.lang.String PicNo) {
        this.PicNo = PicNo;
    }

    public java.lang.String getPicType() {
        return PicType;
    }

    public void setPicType(java.lang.String PicType) {
        this.PicType = PicType;
    }

    public java.lang.String getPicPath() {
        return PicPath;
    }

    public void setPicPath(java.lang.String PicPath) {
        // Stores the path text only; nothing checks that a file exists there or that the text is a
        // well-formed path.
        this.PicPath = PicPath;
    }

    public java.lang.String getUserCode() {
        return UserCode;
    }

    public void setUserCode(java.lang.String UserCode) {
        this.UserCode = UserCode;
    }

    public java.lang.String getPdfSuccess() {
        return PdfSuccess;
    }

    /**
     * PdfSuccess and PassSuccess are set independently; writing one leaves the other as it was.
     */
    public void setPdfSuccess(java.lang.String PdfSuccess) {
        this.PdfSuccess = PdfSuccess;
    }

    public java.lang.String getPassSuccess() {
        return PassSuccess;
    }

    public void setPassSuccess(java.lang.String PassSuccess) {
        this.PassSuccess = PassSuccess;
    }

    public java.lang.String getMakeDate() {
        return MakeDate;
    }

    public void setMakeDate(java.lang.String MakeDate) {
        this.MakeDate = MakeDate;
    }

    public java.lang.String getMakeTime() {
        return MakeTime;
    }

    public void setMakeTime(java.lang.String MakeTime) {
        this.MakeTime = MakeTime;
    }

    public java.lang.String getModifyDate() {
        return ModifyDate;
    }

    public void setModifyDate(java.lang.String ModifyDate) {
        this.ModifyDate = ModifyDate;
    }

    public java.lang.String getModifyTime() {
        return ModifyTime;
    }

    public void setModifyTime(java.lang.String ModifyTime) {
        this.ModifyTime = ModifyTime;
    }

    public java.lang.String getUporNot() {
        return UporNot;
    }

    /**
     * UporNot is a String, so any text or null can be stored, and code reading it has to compare
     * strings rather than test a boolean.
     */
    public void setUporNot(java.lang.String UporNot) {
        this.UporNot = UporNot;
    }

    public java.lang.String getBACKUP1() {
        return BACKUP1;
    }

    public void setBACKUP1(java.lang.String BACKUP1) {
        this.BACKUP1 = BACKUP1;
    }

    public java.lang.String getBACKUP2() {
        return BACKUP2;
    }

    /**
     * BACKUP1 and BACKUP2 get no special handling and are read and written like every other field.
     */
    public void setBACKUP2(java.lang.String BACKUP2) {
        this.BACKUP2 = BACKUP2;
    }

}
