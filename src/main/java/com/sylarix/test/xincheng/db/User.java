/*
 * Holds one user's account and profile values as plain strings plus a nullable Long id, with no
 * logic beyond construction and field access. All 27 text fields, including the dates and times,
 * are stored exactly as given, so nothing is parsed, trimmed or checked in this class.
 */
package com.sylarix.test.xincheng.db;

public class User {
    /**
     * Boxed Long, so a user can exist without an id, and null stays distinct from 0 for any caller
     * that checks it.
     */
    private Long id;
    private String UserCode;
    private String UserName;
    private String ComCode;
    private String Password;
    private String UserDescription;
    private String UserState;
    private String UserType;
    private String Sex;
    private String Phone;
    private String Mobile;
    private String EMail;
    private String Position;
    private String BranchCode;
    private String ZipCode;
    private String Address;
    private String Operator;
    /**
     * Creation date and time are two separate strings, so neither one alone orders two records
     * made on the same day.
     */
    private String MakeDate;
    private String MakeTime;
    /**
     * The validity bounds are stored as text, and nothing here compares the start with the end.
     */
    private String ValidEndDate;
    private String ValidStartDate;
    /**
     * The modify date and time are split into two strings in the same way as the make pair.
     */
    private String ModifyDate;
    private String ModifyTime;
    private String Channel;
    private String Source;
    private String RiskSaleGroupCode;
    private String UserNo;
    private String SynCusTime;
    /**
     * Assigns each argument to the field of the same name. All 28 parameters except the leading
     * Long are Strings, so two swapped text arguments still compile and land in each other's
     * fields; keep the order in line with the field list.
     */
    public User(Long id, String UserCode, String UserName, String ComCode,
            String Password, String UserDescription, String UserState,
            String UserType, String Sex, String Phone, String Mobile,
            String EMail, String Position, String BranchCode, String ZipCode,
            String Address, String Operator, String MakeDate, String MakeTime,
            String ValidEndDate, String ValidStartDate, String ModifyDate,
            String ModifyTime, String Channel, String Source,
            String RiskSaleGroupCode, String UserNo, String SynCusTime) {
        this.id = id;
        this.UserCode = UserCode;
        this.UserName = UserName;
        this.ComCode = ComCode;
        this.Password = Password;
        this.UserDescription = UserDescription;
        this.UserState = UserState;
        this.UserType = UserType;
        this.Sex = Sex;
        this.Phone = Phone;
        this.Mobile = Mobile;
        this.EMail = EMail;
        this.Position = Position;
        this.BranchCode = BranchCode;
        this.ZipCode = ZipCode;
        this.Address = Address;
        this.Operator = Operator;
        this.MakeDate = MakeDate;
        this.MakeTime = MakeTime;
        this.ValidEndDate = ValidEndDate;
        this.ValidStartDate = ValidStartDate;
        this.ModifyDate = ModifyDate;
        this.ModifyTime = ModifyTime;
        this.Channel = Channel;
        this.Source = Source;
        this.RiskSaleGroupCode = RiskSaleGroupCode;
        this.UserNo = UserNo;
        this.SynCusTime = SynCusTime;
    }
    /**
     * Leaves every field null, including id, for callers that fill the object through setters.
     */
    public User() {
    }
    /**
     * Sets only the key; every other field stays null until its setter is called.
     */
    public User(Long id) {
        this.id = id;
    }
    /**
     * Returns null for a user built without an id.
     */
    public Long getId() {
        return this.id;
    }
    /**
     * Accepts null, which clears the key.
     */
    public void setId(Long id) {
        this.id = id;
    }
    public String getUserCode() {
        return this.UserCode;
    }
    public void setUserCode(String UserCode) {
        this.UserCode = UserCode;
    }
    public String getUserName() {
        return this.UserName;
    }
    public void setUserName(String UserName) {
        this.UserName = UserName;
    }
    public String getComCode() {
        return this.ComCode;
    }
    public void setComCode(String ComCode) {
        this.ComCode = ComCode;
    }
    /**
     * Returns the string exactly as it was passed to the constructor or setter; this class never
     * transforms it.
     */
    public String getPassword() {
        return this.Password;
    }
    public void setPassword(String Password) {
        this.Password = Password;
    }
    public String getUserDescription() {
        return this.UserDescription;
    }
    public void setUserDescription(String UserDescription) {
        this.UserDescription = UserDescription;
    }
    public String getUserState() {
        return this.UserState;
    }
    public void setUserState(String UserState) {
        this.UserState = UserState;
    }
    public String getUserType() {
        return this.UserType;
    }
    public void setUserType(String UserType) {
        this.UserType = UserType;
    }
    public String getSex() {
        return this.Sex;
    }
    public void setSex(String Sex) {
        this.Sex = Sex;
    }
    /**
     * Phone and Mobile are separate fields, and each setter changes only its own field.
     */
    public String getPhone() {
        return this.Phone;
    }
    public void setPhone(String Phone) {
        this.Phone = Phone;
    }
    public String getMobile() {
        return this.Mobile;
    }
    public void setMobile(String Mobile) {
        this.Mobile = Mobile;
    }
    public String getEMail() {
        return this.EMail;
    }
    public void setEMail(String EMail) {
        this.EMail = EMail;
    }
    public String getPosition() {
        return this.Position;
    }
    public void setPosition(String Position) {
        this.Position = Position;
    }
    public String getBranchCode() {
        return this.BranchCode;
    }
    public void setBranchCode(String BranchCode) {
        this.BranchCode = BranchCode;
    }
    /**
     * Held as a string, so leading zeros in the code are kept.
     */
    public String getZipCode() {
        return this.ZipCode;
    }
    public void setZipCode(String ZipCode) {
        this.ZipCode = ZipCode;
    }
    public String getAddress() {
        return this.Address;
    }
    public void setAddress(String Address) {
        this.Address = Address;
    }
    public String getOperator() {
        return this.Operator;
    }
    public void setOperator(String Operator) {
        this.Operator = Operator;
    }
    public String getMakeDate() {
        return this.MakeDate;
    }
    public void setMakeDate(String MakeDate) {
        this.MakeDate = MakeDate;
    }
    public String getMakeTime() {
        return this.MakeTime;
    }
    public void setMakeTime(String MakeTime) {
        this.MakeTime = MakeTime;
    }
    public String getValidEndDate() {
        return this.ValidEndDate;
    }
    public void setValidEndDate(String ValidEndDate) {
        this.ValidEndDate = ValidEndDate;
    }
    public String getValidStartDate() {
        return this.ValidStartDate;
    }
    public void setValidStartDate(String ValidStartDate) {
        this.ValidStartDate = ValidStartDate;
    }
    public String getModifyDate() {
        return this.ModifyDate;
    }
    public void setModifyDate(String ModifyDate) {
        this.ModifyDate = ModifyDate;
    }
    public String getModifyTime() {
        return this.ModifyTime;
    }
    public void setModifyTime(String ModifyTime) {
        this.ModifyTime = ModifyTime;
    }
    public String getChannel() {
        return this.Channel;
    }
    public void setChannel(String Channel) {
        this.Channel = Channel;
    }
    public String getSource() {
        return this.Source;
    }
    public void setSource(String Source) {
        this.Source = Source;
    }
    public String getRiskSaleGroupCode() {
        return this.RiskSaleGroupCode;
    }
    public void setRiskSaleGroupCode(String RiskSaleGroupCode) {
        this.RiskSaleGroupCode = RiskSaleGroupCode;
    }
    /**
     * Independent of id and UserCode; setting one of them never updates the others.
     */
    public String getUserNo() {
        return this.UserNo;
    }
    public void setUserNo(String UserNo) {
        this.UserNo = UserNo;
    }
    /**
     * Stored as text like the other time fields, and this class never parses it.
     */
    public String getSynCusTime() {
        return this.SynCusTime;
    }
    public void setSynCusTime(String SynCusTime) {
        this.SynCusTime = SynCusTime;
    }
}
