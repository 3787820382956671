/*
 * Holds one user's account and profile data as a mutable bean with no logic beyond storage. Every
 * field except the Long id is a free-form String, including dates, times, state, type and sex, so
 * no format or value set is enforced. An instance is built either by the 28-argument constructor
 * or by the empty constructor followed by setters. No equals, hashCode or toString is overridden,
 * so instances compare by identity and print with the default Object form.
 */
package com.elrirel.citiproject.db;

/**
 * 用户信息
 * */

public class User {
    /**
     * Boxed, so it stays null until assigned, and unboxing it to a long before then throws a
     * NullPointerException.
     */
    private Long id;
    private String UserCode;
    private String UserName;
    private String ComCode;
    /**
     * Stored and returned by getPassword exactly as given; this class applies no transformation to
     * the value.
     */
    private String Password;
    private String UserDescription;
    private String UserState;
    private String UserType;
    private String Sex;
    private String Phone;
    private String Mobile;
    private String EMail;//邮箱
    private String Position;
    private String BranchCode;
    private String ZipCode;
    private String Address;
    private String Operator;
    private String MakeDate;
    private String MakeTime;
    /**
     * ValidEndDate is declared, and taken by the constructor, before ValidStartDate, the reverse
     * of the usual start-then-end order, so positional callers must keep that order.
     */
    private String ValidEndDate;
    private String ValidStartDate;
    private String ModifyDate;
    private String ModifyTime;
    private String Channel;//对应哪个渠道
    private String Source;
    private String RiskSaleGroupCode;//组别码
    private String UserNo;
    /**
     * Kept as a String like the other time fields, so comparing two values is textual unless the
     * caller parses them first.
     */
    private String SynCusTime;//上次同步用户信息命令时间

    /**
     * Parameters after Address switch to lower-case names, so those assignments pair a lower-case
     * parameter with a capitalised field. Because nearly every argument is a String, a misordered
     * call still compiles, for example passing validStartDate in the validEndDate slot.
     */
    public User(Long id, String UserCode, String UserName, String ComCode, String Password, String UserDescription, String UserState, String UserType, String Sex, String Phone, String Mobile, String EMail, String Position, String BranchCode, String ZipCode, String Address, String operator, String makeDate, String makeTime, String validEndDate, String validStartDate, String modifyDate, String modifyTime, String Channel, String source, String riskSaleGroupCode, String userNo, String synCusTime) {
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
        // Case alone tells parameter operator apart from field Operator, and the same holds for
        // the other lower-case assignments below.
        this.Operator = operator;
        this.MakeDate = makeDate;
        this.MakeTime = makeTime;
        this.ValidEndDate = validEndDate;
        this.ValidStartDate = validStartDate;
        this.ModifyDate = modifyDate;
        this.ModifyTime = modifyTime;
        this.Channel = Channel;
        this.Source = source;
        this.RiskSaleGroupCode = riskSaleGroupCode;
        this.UserNo = userNo;
        this.SynCusTime = synCusTime;
    }
    /**
     * Leaves all 28 fields null until their setters are called.
     */
    public User() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserCode() {
        return UserCode;
    }

    public void setUserCode(String UserCode) {
        this.UserCode = UserCode;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public String getComCode() {
        return ComCode;
    }

    public void setComCode(String ComCode) {
        this.ComCode = ComCode;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String Password) {
        this.Password = Password;
    }

    public String getUserDescription() {
        return UserDescription;
    }

    public void setUserDescription(String UserDescription) {
        this.UserDescription = UserDescription;
    }

    public String getUserState() {
        return UserState;
    }

    public void setUserState(String UserState) {
        this.UserState = UserState;
    }

    public String getUserType() {
        return UserType;
    }

    public void setUserType(String UserType) {
        this.UserType = UserType;
    }

    public String getSex() {
        return Sex;
    }

    public void setSex(String Sex) {
        this.Sex = Sex;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String Phone) {
        this.Phone = Phone;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String Mobile) {
        this.Mobile = Mobile;
    }

    public String getEMail() {
        return EMail;
    }

    public void setEMail(String EMail) {
        this.EMail = EMail;
    }

    public String getPosition() {
        return Position;
    }

    public void setPosition(String Position) {
        this.Position = Position;
    }

    public String getBranchCode() {
        return BranchCode;
    }

    public void setBranchCode(String BranchCode) {
        this.BranchCode = BranchCode;
    }

    public String getZipCode() {
        return ZipCode;
    }

    public void setZipCode(String ZipCode) {
        this.ZipCode = ZipCode;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public String getOperator() {
        return Operator;
    }

    public void setOperator(String operator) {
        // The bare assignment works only because the parameter differs from the field by case.
        // Renaming the parameter to Operator would make this a self-assignment that leaves the
        // field unchanged, and the same applies to every setter below written this way.
        Operator = operator;
    }

    public String getMakeDate() {
        return MakeDate;
    }

    public void setMakeDate(String makeDate) {
        MakeDate = makeDate;
    }

    public String getMakeTime() {
        return MakeTime;
    }

    public void setMakeTime(String makeTime) {
        MakeTime = makeTime;
    }

    public String getValidEndDate() {
        return ValidEndDate;
    }

    public void setValidEndDate(String validEndDate) {
        ValidEndDate = validEndDate;
    }

    public String getValidStartDate() {
        return ValidStartDate;
    }

    public void setValidStartDate(String validStartDate) {
        ValidStartDate = validStartDate;
    }

    public String getModifyDate() {
        return ModifyDate;
    }

    public void setModifyDate(String modifyDate) {
        ModifyDate = modifyDate;
    }

    public String getModifyTime() {
        return ModifyTime;
    }

    public void setModifyTime(String modifyTime) {
        ModifyTime = modifyTime;
    }

    public String getChannel() {
        return Channel;
    }

    /**
     * Parameter and field share the exact name Channel, so this setter needs this. to reach the
     * field.
     */
    public void setChannel(String Channel) {
        this.Channel = Channel;
    }

    public String getSource() {
        return Source;
    }

    public void setSource(String source) {
        Source = source;
    }

    public String getRiskSaleGroupCode() {
        return RiskSaleGroupCode;
    }

    public void setRiskSaleGroupCode(String riskSaleGroupCode) {
        RiskSaleGroupCode = riskSaleGroupCode;
    }

    public String getUserNo() {
        return UserNo;
    }

    public void setUserNo(String userNo) {
        UserNo = userNo;
    }

    public String getSynCusTime() {
        return SynCusTime;
    }

    /**
     * Takes any String, null included, without checking its format.
     */
    public void setSynCusTime(String synCusTime) {
        SynCusTime = synCusTime;
    }
}
