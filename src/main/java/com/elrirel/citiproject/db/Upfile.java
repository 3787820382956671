/*
 * Holds one record of per-file state as a plain mutable bean with no behaviour beyond storage. It
 * has a numeric id, a picture's number, type and path, the owning user code, three text status
 * fields, and separate make and modify date and time strings. Instances are filled either in one
 * shot by the full constructor or field by field through the setters after the no-argument
 * constructor. No field is checked, converted or defaulted, and no equals, hashCode or toString is
 * overridden, so two instances compare by identity.
 */
package com.elrirel.citiproject.db;

public class Upfile {
    /**
     * Boxed Long rather than long, so an instance made with the no-argument constructor reports
     * null here until setId is called, and unboxing it before then throws a NullPointerException.
     */
    private Long id;
    private String PrtNum;
    private String PicNo;
    private String PicType;
    private String PicPath;
    private String UserCode;
    /**
     * PdfSuccess, PassSuccess and UporNot are stored as whatever String is passed, with no fixed
     * set of values enforced here, so callers comparing them must use equals and allow for null.
     */
    private String PdfSuccess;
    private String PassSuccess;
    private String MakeDate;
    private String MakeTime;
    private String ModifyDate;
    private String ModifyTime;
    private String UporNot;
    private String BACKUP1;
    private String BACKUP2;

    /**
     * Arguments are assigned in declaration order, and every one after id is a String, so two
     * swapped arguments compile without error and silently land in the wrong fields.
     */
    public Upfile(Long id, String PrtNum, String PicNo, String PicType, String PicPath, String UserCode, String PdfSuccess, String PassSuccess, String MakeDate, String MakeTime, String ModifyDate, String ModifyTime, String UporNot, String BACKUP1, String BACKUP2) {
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
    /**
     * Leaves every field null, so a caller using this form must set each needed field before
     * reading it back.
     */
    public Upfile() {
    }
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPrtNum() {
        return PrtNum;
    }

    public void setPrtNum(String PrtNum) {
        this.PrtNum = PrtNum;
    }

    public String getPicNo() {
        return PicNo;
    }

    public void setPicNo(String PicNo) {
        this.PicNo = PicNo;
    }

    public String getPicType() {
        return PicType;
    }

    public void setPicType(String PicType) {
        this.PicType = PicType;
    }

    public String getPicPath() {
        return PicPath;
    }

    public void setPicPath(String PicPath) {
        this.PicPath = PicPath;
    }

    public String getUserCode() {
        return UserCode;
    }

    public void setUserCode(String UserCode) {
        this.UserCode = UserCode;
    }

    public String getPdfSuccess() {
        return PdfSuccess;
    }

    public void setPdfSuccess(String PdfSuccess) {
        this.PdfSuccess = PdfSuccess;
    }

    public String getPassSuccess() {
        return PassSuccess;
    }

    public void setPassSuccess(String PassSuccess) {
        this.PassSuccess = PassSuccess;
    }

    public String getMakeDate() {
        return MakeDate;
    }

    public void setMakeDate(String MakeDate) {
        this.MakeDate = MakeDate;
    }

    public String getMakeTime() {
        return MakeTime;
    }

    public void setMakeTime(String MakeTime) {
        this.MakeTime = MakeTime;
    }

    public String getModifyDate() {
        return ModifyDate;
    }

    public void setModifyDate(String ModifyDate) {
        this.ModifyDate = ModifyDate;
    }

    public String getModifyTime() {
        return ModifyTime;
    }

    public void setModifyTime(String ModifyTime) {
        this.ModifyTime = ModifyTime;
    }

    public String getUporNot() {
        return UporNot;
    }

    public void setUporNot(String UporNot) {
        this.UporNot = UporNot;
    }

    public String getBACKUP1() {
        return BACKUP1;
    }

    public void setBACKUP1(String BACKUP1) {
        this.BACKUP1 = BACKUP1;
    }

    public String getBACKUP2() {
        return BACKUP2;
    }

    public void setBACKUP2(String BACKUP2) {
        this.BACKUP2 = BACKUP2;
    }
}
