/*
 * Mutable record of one customer with 55 String fields. They cover identity, contact details,
 * home, work and mailing addresses, occupation, creation and modification stamps, status flags,
 * sync state and twelve remark slots. It is filled either all at once through the positional
 * constructor, or field by field after the no-arg constructor. Plain getters and setters store and
 * return values unchanged. Nothing is parsed or validated, so dates, times, codes and flags stay
 * text and any of them may be null. MyCursorAdapter reads cursor columns spelled like three of
 * these fields: Name, NamePinYin and CustomeFlag.
 */
package com.elrirel.citiproject.db;

public class Customer {


    /**
     * 客户号
     */
    private String CustomerNo;
    /**
     * 客户姓名
     */
    private String Name;
    /**
     * 客户拼音
     */
    private String NamePinYin;
    /**
     * 手机
     */
    private String MobilePhone;
    /**
     * 国籍/地区
     */
    private String CountryOrArea;
    /**
     * 证件类型
     */
    private String IDType;
    /**
     * 证件号码
     */
    private String IDNo;
    /**
     * 证件有效期
     */
    private String ValidityDate;
    /**
     * 性别
     */
    private String Sex;
    /**
     * 客户生日
     */
    private String Birthday;
    /**
     * 住宅地址(省) WS
     */
    private String HomeProvinceAddr;
    /**
     * 住宅地址(市)  WS
     */
    private String HomeCityAddr;
    /**
     * 住宅地址(县） WS
     */
    private String HomeCountyAddr;
    /**
     * 工作单位
     */
    private String GrpName;
    /**
     * 职业名称
     */
    private String OccupationName;
    /**
     * 职业代码
     */
    private String OccupationCode;
    /**
     * email
     */
    private String EMail;
    /**
     * 工作地址(省)
     */
    private String GrpProvinceAddr;
    /**
     * 工作地址(市)
     */
    private String GrpCityAddr;
    /**
     * 工作地址（县)
     */
    private String GrpCountyAddr;
    /**
     * 婚姻状况
     */
    private String Marriage;
    /**
     * 最高学历
     */
    private String Degree;
    /**
     * 年收入
     */
    private String YearSalary;
    /**
     * 固定电话
     */
    private String HomePhone;
    /**
     * 移动电话2
     */
    private String MobilePhone2;
    /**
     * 通讯地址选择 WS
     */
    private String AddrChoise;
    /**
     * 通讯地址（省）
     */
    private String CommProvinceAddr;
    /**
     * 通讯地址（市）
     */
    private String CommCityAddr;
    /**
     * 通讯地址（县)
     */
    private String CommCountyAddr;
    /**
     * 客户类型
     * 1表示TA客户，0为普通客户，2为签单后保留的客户
     */
    private String CustomeType;
    /**
     * 录入日期（创建日期）yyyy-MM-dd
     */
    private String MakeDate;
    /**
     * 录入时间 hh:mm:ss
     */
    private String MakeTime;
    /**
     * 修改日期 yyyy-MM-dd
     */
    private String ModifyDate;
    /**
     * 修改时间   hh:mm:ss
     */
    private String ModifyTime;
    /**
     * 操作人
     */
    private String Operator;
    /**
     * 客户类型（1本人类客户，0非本人类客户）
     */
    private String CustomeFlag;
    /**
     * 0正常，1为已删除
     */
    private String DeleteFlag;

    /**
     * 完整度
     */
    private String IntegrityFlag;
    /**
     * 是否同步完成
     */
    private String SyncFlag;
    /**
     * 同步日期
     */
    private String SyncDate;
    /**
     * 同步时间
     */
    private String SyncTime;
    /**
     * 邮编
     */
    private String CommZipCode;
    /**
     * 是否需要纸版保单
     */
    private String IsNeedPaperPolicy;

    /**
     * 备注：所属客户经理
     */
    private String Remark;
    /**
     * 备注1：TA客户同步到T项目平台的时间精确到毫秒，如果记录为空，这个时间无意义；如果不为空，那么在初次同步后就不应该更改
     */
    private String Remark1;
    /**
     * 备注2：渠道编码
     */
    private String Remark2;
    /**
     * 备注3：代理人编码
     */
    private String Remark3;
    /**
     * 备注4：所属展业组主管（暂不使用）
     */
    private String Remark4;
    /**
     * 备注5：所属代理人级别
     */
    private String Remark5;
    /**
     * 备注6：所属展业组
     */
    private String Remark6;
    /**
     * 备注7：客户来源及简单备注：要区分我推荐的客户和公司推荐的，所以配置一个4位数，
     * 1》1：我为客户经理 2：我为实习客户经理,3》1为自然客户 0为非自然客户，4》1为新分配的，0为重复分配的
     */
    private String Remark7;
    /**
     * 备注8：客户所属人的邮箱
     */

    private String Remark8;
    /**
     * 备注9：客户履历的 【WEBSERVICE_GETCUSRESUME】接口 调用时间
     */
    private String Remark9;
/**
 * 备注10：客户交汇信息的 【WEBSERVICE_GETCUSINFO】 接口 调用时间
 */

    private String Remark10;
    /**
     * 备注11：客户上次联系时间
     */

    private String Remark11;

    /**
     * Arguments are positional and all Strings, so their order must match the field list exactly;
     * the compiler cannot tell two swapped values apart, and each is stored as passed.
     */
    public Customer(String customerNo, String name, String namePinYin, String mobilePhone, String countryOrArea, String IDType, String IDNo, String validityDate, String sex, String birthday, String homeProvinceAddr, String homeCityAddr, String homeCountyAddr, String grpName, String occupationName, String occupationCode, String EMail, String grpProvinceAddr, String grpCityAddr, String grpCountyAddr, String marriage, String degree, String yearSalary, String homePhone, String mobilePhone2, String addrChoise, String commProvinceAddr, String commCityAddr, String commCountyAddr, String customeType, String makeDate, String makeTime, String modifyDate, String modifyTime, String operator, String customeFlag, String deleteFlag, String integrityFlag, String syncFlag, String syncDate, String syncTime, String commZipCode, String isNeedPaperPolicy, String remark, String remark1, String remark2, String remark3, String remark4, String remark5, String remark6, String remark7, String remark8, String remark9, String remark10, String remark11) {
        CustomerNo = customerNo;
        Name = name;
        NamePinYin = namePinYin;
        MobilePhone = mobilePhone;
        CountryOrArea = countryOrArea;
        // IDType, IDNo and EMail are spelled the same as their parameters, so this. is required
        // here. Without it the parameter would be assigned to itself and the field would stay
        // null.
        this.IDType = IDType;
        this.IDNo = IDNo;
        ValidityDate = validityDate;
        Sex = sex;
        Birthday = birthday;
        HomeProvinceAddr = homeProvinceAddr;
        HomeCityAddr = homeCityAddr;
        HomeCountyAddr = homeCountyAddr;
        GrpName = grpName;
        OccupationName = occupationName;
        OccupationCode = occupationCode;
        // Same shadowing as IDType: without this. the EMail field would stay null.
        this.EMail = EMail;
        GrpProvinceAddr = grpProvinceAddr;
        GrpCityAddr = grpCityAddr;
        GrpCountyAddr = grpCountyAddr;
        Marriage = marriage;
        Degree = degree;
        YearSalary = yearSalary;
        HomePhone = homePhone;
        MobilePhone2 = mobilePhone2;
        AddrChoise = addrChoise;
        CommProvinceAddr = commProvinceAddr;
        CommCityAddr = commCityAddr;
        CommCountyAddr = commCountyAddr;
        // The documented codes for CustomeType, CustomeFlag and DeleteFlag are not checked here or
        // in their setters, so any string or null is kept.
        CustomeType = customeType;
        // MakeDate and ModifyDate follow the zero-padded yyyy-MM-dd form in their field comments,
        // so plain string comparison of two well-formed values matches their date order.
        MakeDate = makeDate;
        MakeTime = makeTime;
        ModifyDate = modifyDate;
        ModifyTime = modifyTime;
        Operator = operator;
        CustomeFlag = customeFlag;
        DeleteFlag = deleteFlag;
        IntegrityFlag = integrityFlag;
        SyncFlag = syncFlag;
        SyncDate = syncDate;
        SyncTime = syncTime;
        CommZipCode = commZipCode;
        IsNeedPaperPolicy = isNeedPaperPolicy;
        Remark = remark;
        Remark1 = remark1;
        Remark2 = remark2;
        Remark3 = remark3;
        Remark4 = remark4;
        Remark5 = remark5;
        Remark6 = remark6;
        Remark7 = remark7;
        Remark8 = remark8;
        Remark9 = remark9;
        Remark10 = remark10;
        Remark11 = remark11;
    }

    /**
     * Leaves every field null; callers fill it through setters, and a getter for any field not yet
     * set returns null.
     */
    public Customer() {
    }

    /**
     * No uniqueness or non-null rule is kept for the customer number; two instances may hold the
     * same value.
     */
    public String getCustomerNo() {
        return CustomerNo;
    }

    public void setCustomerNo(String customerNo) {
        CustomerNo = customerNo;
    }

    /**
     * MyCursorAdapter shows a column named Name as each list row's label.
     */
    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    /**
     * MyCursorAdapter builds its A–Z section index from a column named NamePinYin, so the first
     * letter of this value decides which header a customer falls under. The setter stores the
     * value as given.
     */
    public String getNamePinYin() {
        return NamePinYin;
    }

    public void setNamePinYin(String namePinYin) {
        NamePinYin = namePinYin;
    }

    /**
     * Phone numbers, zip codes and ID numbers are kept as text. Text preserves leading zeros and
     * non-digit characters that a numeric type would drop or reject.
     */
    public String getMobilePhone() {
        return MobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        MobilePhone = mobilePhone;
    }

    public String getCountryOrArea() {
        return CountryOrArea;
    }

    public void setCountryOrArea(String countryOrArea) {
        CountryOrArea = countryOrArea;
    }

    public String getIDType() {
        return IDType;
    }

    public void setIDType(String IDType) {
        this.IDType = IDType;
    }

    public String getIDNo() {
        return IDNo;
    }

    public void setIDNo(String IDNo) {
        this.IDNo = IDNo;
    }

    public String getValidityDate() {
        return ValidityDate;
    }

    public void setValidityDate(String validityDate) {
        ValidityDate = validityDate;
    }

    public String getSex() {
        return Sex;
    }

    public void setSex(String sex) {
        Sex = sex;
    }

    /**
     * Birthday and ValidityDate have no stated format and are stored unparsed.
     */
    public String getBirthday() {
        return Birthday;
    }

    public void setBirthday(String birthday) {
        Birthday = birthday;
    }

    public String getHomeProvinceAddr() {
        return HomeProvinceAddr;
    }

    public void setHomeProvinceAddr(String homeProvinceAddr) {
        HomeProvinceAddr = homeProvinceAddr;
    }

    public String getHomeCityAddr() {
        return HomeCityAddr;
    }

    public void setHomeCityAddr(String homeCityAddr) {
        HomeCityAddr = homeCityAddr;
    }

    public String getHomeCountyAddr() {
        return HomeCountyAddr;
    }

    public void setHomeCountyAddr(String homeCountyAddr) {
        HomeCountyAddr = homeCountyAddr;
    }

    public String getGrpName() {
        return GrpName;
    }

    public void setGrpName(String grpName) {
        GrpName = grpName;
    }

    public String getOccupationName() {
        return OccupationName;
    }

    public void setOccupationName(String occupationName) {
        OccupationName = occupationName;
    }

    /**
     * OccupationName and OccupationCode are separate fields with no link kept between them;
     * setting one leaves the other as it was.
     */
    public String getOccupationCode() {
        return OccupationCode;
    }

    public void setOccupationCode(String occupationCode) {
        OccupationCode = occupationCode;
    }

    public String getEMail() {
        return EMail;
    }

    public void setEMail(String EMail) {
        this.EMail = EMail;
    }

    public String getGrpProvinceAddr() {
        return GrpProvinceAddr;
    }

    public void setGrpProvinceAddr(String grpProvinceAddr) {
        GrpProvinceAddr = grpProvinceAddr;
    }

    public String getGrpCityAddr() {
        return GrpCityAddr;
    }

    public void setGrpCityAddr(String grpCityAddr) {
        GrpCityAddr = grpCityAddr;
    }

    public String getGrpCountyAddr() {
        return GrpCountyAddr;
    }

    public void setGrpCountyAddr(String grpCountyAddr) {
        GrpCountyAddr = grpCountyAddr;
    }

    public String getMarriage() {
        return Marriage;
    }

    public void setMarriage(String marriage) {
        Marriage = marriage;
    }

    public String getDegree() {
        return Degree;
    }

    public void setDegree(String degree) {
        Degree = degree;
    }

    /**
     * Kept as text, so any arithmetic needs parsing first, and Integer or Double parsing throws on
     * an empty or non-numeric value.
     */
    public String getYearSalary() {
        return YearSalary;
    }

    public void setYearSalary(String yearSalary) {
        YearSalary = yearSalary;
    }

    public String getHomePhone() {
        return HomePhone;
    }

    public void setHomePhone(String homePhone) {
        HomePhone = homePhone;
    }

    public String getMobilePhone2() {
        return MobilePhone2;
    }

    public void setMobilePhone2(String mobilePhone2) {
        MobilePhone2 = mobilePhone2;
    }

    /**
     * Only a String selector; nothing in this class ties it to the Home, Grp or Comm address
     * groups, so callers decide which group it points to.
     */
    public String getAddrChoise() {
        return AddrChoise;
    }

    public void setAddrChoise(String addrChoise) {
        AddrChoise = addrChoise;
    }

    public String getCommProvinceAddr() {
        return CommProvinceAddr;
    }

    public void setCommProvinceAddr(String commProvinceAddr) {
        CommProvinceAddr = commProvinceAddr;
    }

    public String getCommCityAddr() {
        return CommCityAddr;
    }

    public void setCommCityAddr(String commCityAddr) {
        CommCityAddr = commCityAddr;
    }

    public String getCommCountyAddr() {
        return CommCountyAddr;
    }

    public void setCommCountyAddr(String commCountyAddr) {
        CommCountyAddr = commCountyAddr;
    }

    public String getCustomeType() {
        return CustomeType;
    }

    public void setCustomeType(String customeType) {
        CustomeType = customeType;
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

    /**
     * Setters do not touch ModifyDate or ModifyTime themselves. A caller that changes a field must
     * also set these stamps if they are to stay current.
     */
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

    public String getOperator() {
        return Operator;
    }

    public void setOperator(String operator) {
        Operator = operator;
    }

    /**
     * MyCursorAdapter shows its mark only when a column named CustomeFlag holds exactly "0". Any
     * other value, including null or "0" with surrounding spaces, leaves the mark hidden.
     */
    public String getCustomeFlag() {
        return CustomeFlag;
    }

    public void setCustomeFlag(String customeFlag) {
        CustomeFlag = customeFlag;
    }

    /**
     * Flags here are Strings, so compare them with equals; == tests object identity and can be
     * false for equal text.
     */
    public String getDeleteFlag() {
        return DeleteFlag;
    }

    public void setDeleteFlag(String deleteFlag) {
        DeleteFlag = deleteFlag;
    }

    public String getIntegrityFlag() {
        return IntegrityFlag;
    }

    public void setIntegrityFlag(String integrityFlag) {
        IntegrityFlag = integrityFlag;
    }

    /**
     * SyncFlag, SyncDate and SyncTime have independent setters, so a caller recording a sync must
     * update all three itself; nothing keeps them consistent.
     */
    public String getSyncFlag() {
        return SyncFlag;
    }

    public void setSyncFlag(String syncFlag) {
        SyncFlag = syncFlag;
    }

    public String getSyncDate() {
        return SyncDate;
    }

    public void setSyncDate(String syncDate) {
        SyncDate = syncDate;
    }

    public String getSyncTime() {
        return SyncTime;
    }

    public void setSyncTime(String syncTime) {
        SyncTime = syncTime;
    }

    public String getCommZipCode() {
        return CommZipCode;
    }

    public void setCommZipCode(String commZipCode) {
        CommZipCode = commZipCode;
    }

    /**
     * A yes/no choice held as a String, so its encoding is up to callers; nothing here maps it to
     * a boolean.
     */
    public String getIsNeedPaperPolicy() {
        return IsNeedPaperPolicy;
    }

    public void setIsNeedPaperPolicy(String isNeedPaperPolicy) {
        IsNeedPaperPolicy = isNeedPaperPolicy;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    /**
     * The write-once rule in the field comment is not enforced here. This setter overwrites any
     * earlier value, so callers check for an existing one before setting it.
     */
    public String getRemark1() {
        return Remark1;
    }

    public void setRemark1(String remark1) {
        Remark1 = remark1;
    }

    public String getRemark2() {
        return Remark2;
    }

    public void setRemark2(String remark2) {
        Remark2 = remark2;
    }

    public String getRemark3() {
        return Remark3;
    }

    public void setRemark3(String remark3) {
        Remark3 = remark3;
    }

    public String getRemark4() {
        return Remark4;
    }

    public void setRemark4(String remark4) {
        Remark4 = remark4;
    }

    public String getRemark5() {
        return Remark5;
    }

    public void setRemark5(String remark5) {
        Remark5 = remark5;
    }

    public String getRemark6() {
        return Remark6;
    }

    public void setRemark6(String remark6) {
        Remark6 = remark6;
    }

    /**
     * The field comment numbers the four characters from 1, so the digit it describes at position
     * 3 is charAt(2); for "1010" that reads '1'. charAt on a null or shorter string throws.
     */
    public String getRemark7() {
        return Remark7;
    }

    public void setRemark7(String remark7) {
        Remark7 = remark7;
    }

    public String getRemark8() {
        return Remark8;
    }

    public void setRemark8(String remark8) {
        Remark8 = remark8;
    }

    /**
     * Remark9 and Remark10 hold call times as plain text with no stated format; this class neither
     * parses nor compares them.
     */
    public String getRemark9() {
        return Remark9;
    }

    public void setRemark9(String remark9) {
        Remark9 = remark9;
    }

    public String getRemark10() {
        return Remark10;
    }

    public void setRemark10(String remark10) {
        Remark10 = remark10;
    }

    public String getRemark11() {
        return Remark11;
    }

    public void setRemark11(String remark11) {
        Remark11 = remark11;
    }
}
