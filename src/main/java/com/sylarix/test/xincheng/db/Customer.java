/*
 * Holds one customer record as a plain mutable object: a Long id plus fifty-five String fields,
 * each with a getter and a setter that read or write the field directly. DaoSession registers this
 * class against CustomerDao. Nothing here validates, trims, parses or copies a value, so dates,
 * times, flags, phone numbers and amounts all stay as raw Strings and null is accepted in every
 * field. Objects can be built empty, with only an id, or with every field at once, then changed
 * through the setters in any order.
 */
package com.sylarix.test.xincheng.db;

/**
 * equals and hashCode are inherited from Object, so two Customer objects with identical field
 * values are still unequal and act as different keys in a HashMap or HashSet; matching records by
 * content needs an explicit comparison of the fields that matter.
 */
public class Customer {

    /**
     * Boxed Long rather than long, so it can hold null; the no-argument constructor leaves it null
     * until setId or another constructor supplies a value.
     */
    private Long id;
    /**
     * From here to Remark11 every field is a String, declared in the same order as the parameters
     * of the full constructor; adding or moving a field means changing that parameter list and its
     * assignments in step, or values shift into the wrong fields.
     */
    private java.lang.String CustomerNo;
    private java.lang.String Name;
    private java.lang.String NamePinYin;
    private java.lang.String MobilePhone;
    private java.lang.String CountryOrArea;
    private java.lang.String IDType;
    private java.lang.String IDNo;
    /**
     * ValidityDate and Birthday are plain Strings, so any text is stored as given, and date
     * comparisons or age checks have to parse them first.
     */
    private java.lang.String ValidityDate;
    private java.lang.String Sex;
    private java.lang.String Birthday;
    /**
     * Address parts come in parallel Province, City and County triples for Home, Grp and Comm;
     * each part has its own setter, so a triple can be left partly filled.
     */
    private java.lang.String HomeProvinceAddr;
    private java.lang.String HomeCityAddr;
    private java.lang.String HomeCountyAddr;
    private java.lang.String GrpName;
    private java.lang.String OccupationName;
    private java.lang.String OccupationCode;
    private java.lang.String EMail;
    private java.lang.String GrpProvinceAddr;
    private java.lang.String GrpCityAddr;
    private java.lang.String GrpCountyAddr;
    private java.lang.String Marriage;
    private java.lang.String Degree;
    /**
     * Held as a String rather than a number, so sorting or summing values needs a conversion
     * first, and non-numeric text is stored without complaint.
     */
    private java.lang.String YearSalary;
    private java.lang.String HomePhone;
    private java.lang.String MobilePhone2;
    private java.lang.String AddrChoise;
    private java.lang.String CommProvinceAddr;
    private java.lang.String CommCityAddr;
    private java.lang.String CommCountyAddr;
    private java.lang.String CustomeType;
    /**
     * The Make and Modify pairs keep date and time as separate Strings; no setter here touches
     * them, so changing another field leaves ModifyDate and ModifyTime as they were until a caller
     * sets them.
     */
    private java.lang.String MakeDate;
    private java.lang.String MakeTime;
    private java.lang.String ModifyDate;
    private java.lang.String ModifyTime;
    private java.lang.String Operator;
    /**
     * CustomeFlag, DeleteFlag, IntegrityFlag and SyncFlag are Strings with no fixed set of allowed
     * values in this class; any text, or null, can be stored in each.
     */
    private java.lang.String CustomeFlag;
    private java.lang.String DeleteFlag;
    private java.lang.String IntegrityFlag;
    private java.lang.String SyncFlag;
    private java.lang.String SyncDate;
    private java.lang.String SyncTime;
    private java.lang.String CommZipCode;
    private java.lang.String IsNeedPaperPolicy;
    /**
     * Remark through Remark11 are twelve free-form String slots with no meaning assigned in this
     * class; they follow IsNeedPaperPolicy in the full constructor in numeric order.
     */
    private java.lang.String Remark;
    private java.lang.String Remark1;
    private java.lang.String Remark2;
    private java.lang.String Remark3;
    private java.lang.String Remark4;
    private java.lang.String Remark5;
    private java.lang.String Remark6;
    private java.lang.String Remark7;
    private java.lang.String Remark8;
    private java.lang.String Remark9;
    private java.lang.String Remark10;
    private java.lang.String Remark11;

    /**
     * Leaves every field, id included, null, so each getter returns null until its setter runs.
     */
    public Customer() {
    }

    /**
     * Sets only id; the other fifty-five fields stay null.
     */
    public Customer(Long id) {
        this.id = id;
    }

    /**
     * Takes id followed by the fifty-five String fields by position; because all those parameters
     * share the type String, passing two of them in swapped order still compiles and silently
     * stores each value in the other's field.
     */
    public Customer(Long id, java.lang.String CustomerNo, java.lang.String Name, java.lang.String NamePinYin, java.lang.String MobilePhone, java.lang.String CountryOrArea, java.lang.String IDType, java.lang.String IDNo, java.lang.String ValidityDate, java.lang.String Sex, java.lang.String Birthday, java.lang.String HomeProvinceAddr, java.lang.String HomeCityAddr, java.lang.String HomeCountyAddr, java.lang.String GrpName, java.lang.String OccupationName, java.lang.String OccupationCode, java.lang.String EMail, java.lang.String GrpProvinceAddr, java.lang.String GrpCityAddr, java.lang.String GrpCountyAddr, java.lang.String Marriage, java.lang.String Degree, java.lang.String YearSalary, java.lang.String HomePhone, java.lang.String MobilePhone2, java.lang.String AddrChoise, java.lang.String CommProvinceAddr, java.lang.String CommCityAddr, java.lang.String CommCountyAddr, java.lang.String CustomeType, java.lang.String MakeDate, java.lang.String MakeTime, java.lang.String ModifyDate, java.lang.String ModifyTime, java.lang.String Operator, java.lang.String CustomeFlag, java.lang.String DeleteFlag, java.lang.String IntegrityFlag, java.lang.String SyncFlag, java.lang.String SyncDate, java.lang.String SyncTime, java.lang.String CommZipCode, java.lang.String IsNeedPaperPolicy, java.lang.String Remark, java.lang.String Remark1, java.lang.String Remark2, java.lang.String Remark3, java.lang.String Remark4, java.lang.String Remark5, java.lang.String Remark6, java.lang.String Remark7, java.lang.String Remark8, java.lang.String Remark9, java.lang.String Remark10, java.lang.String Remark11) {
        this.id = id;
        this.CustomerNo = CustomerNo;
        this.Name = Name;
        this.NamePinYin = NamePinYin;
        this.MobilePhone = MobilePhone;
        this.CountryOrArea = CountryOrArea;
        this.IDType = IDType;
        this.IDNo = IDNo;
        this.ValidityDate = ValidityDate;
        this.Sex = Sex;
        this.Birthday = Birthday;
        this.HomeProvinceAddr = HomeProvinceAddr;
        this.HomeCityAddr = HomeCityAddr;
        this.HomeCountyAddr = HomeCountyAddr;
        this.GrpName = GrpName;
        this.OccupationName = OccupationName;
        this.OccupationCode = OccupationCode;
        this.EMail = EMail;
        this.GrpProvinceAddr = GrpProvinceAddr;
        this.GrpCityAddr = GrpCityAddr;
        this.GrpCountyAddr = GrpCountyAddr;
        this.Marriage = Marriage;
        this.Degree = Degree;
        this.YearSalary = YearSalary;
        this.HomePhone = HomePhone;
        this.MobilePhone2 = MobilePhone2;
        this.AddrChoise = AddrChoise;
        this.CommProvinceAddr = CommProvinceAddr;
        this.CommCityAddr = CommCityAddr;
        this.CommCountyAddr = CommCountyAddr;
        this.CustomeType = CustomeType;
        this.MakeDate = MakeDate;
        this.MakeTime = MakeTime;
        this.ModifyDate = ModifyDate;
        this.ModifyTime = ModifyTime;
        this.Operator = Operator;
        this.CustomeFlag = CustomeFlag;
        this.DeleteFlag = DeleteFlag;
        this.IntegrityFlag = IntegrityFlag;
        this.SyncFlag = SyncFlag;
        this.SyncDate = SyncDate;
        this.SyncTime = SyncTime;
        this.CommZipCode = CommZipCode;
        this.IsNeedPaperPolicy = IsNeedPaperPolicy;
        this.Remark = Remark;
        this.Remark1 = Remark1;
        this.Remark2 = Remark2;
        this.Remark3 = Remark3;
        this.Remark4 = Remark4;
        this.Remark5 = Remark5;
        this.Remark6 = Remark6;
        this.Remark7 = Remark7;
        this.Remark8 = Remark8;
        this.Remark9 = Remark9;
        this.Remark10 = Remark10;
        this.Remark11 = Remark11;
    }

    /**
     * Getters hand back the stored reference as it is; Strings are immutable, so a caller cannot
     * alter the record through a returned value, only through a setter.
     */
    public java.lang.String getCustomerNo() {
        return CustomerNo;
    }

    /**
     * Each setter names its parameter exactly like the field it writes, so the this prefix is what
     * targets the field; without it the parameter would be assigned to itself and the field would
     * keep its old value.
     */
    public void setCustomerNo(java.lang.String CustomerNo) {
        this.CustomerNo = CustomerNo;
    }

    public java.lang.String getName() {
        return Name;
    }

    public void setName(java.lang.String Name) {
        this.Name = Name;
    }

    public java.lang.String getNamePinYin() {
        return NamePinYin;
    }

    public void setNamePinYin(java.lang.String NamePinYin) {
        this.NamePinYin = NamePinYin;
    }

    public java.lang.String getMobilePhone() {
        return MobilePhone;
    }

    public void setMobilePhone(java.lang.String MobilePhone) {
        this.MobilePhone = MobilePhone;
    }

    public java.lang.String getCountryOrArea() {
        return CountryOrArea;
    }

    public void setCountryOrArea(java.lang.String CountryOrArea) {
        this.CountryOrArea = CountryOrArea;
    }

    public java.lang.String getIDType() {
        return IDType;
    }

    public void setIDType(java.lang.String IDType) {
        this.IDType = IDType;
    }

    public java.lang.String getIDNo() {
        return IDNo;
    }

    public void setIDNo(java.lang.String IDNo) {
        this.IDNo = IDNo;
    }

    public java.lang.String getValidityDate() {
        return ValidityDate;
    }

    /**
     * Stores the text without checking it against any date format; a malformed or null value is
     * accepted and comes back unchanged from getValidityDate.
     */
    public void setValidityDate(java.lang.String ValidityDate) {
        this.ValidityDate = ValidityDate;
    }

    public java.lang.String getSex() {
        return Sex;
    }

    public void setSex(java.lang.String Sex) {
        this.Sex = Sex;
    }

    public java.lang.String getBirthday() {
        return Birthday;
    }

    public void setBirthday(java.lang.String Birthday) {
        this.Birthday = Birthday;
    }

    public java.lang.String getHomeProvinceAddr() {
        return HomeProvinceAddr;
    }

    public void setHomeProvinceAddr(java.lang.String HomeProvinceAddr) {
        this.HomeProvinceAddr = HomeProvinceAddr;
    }

    public java.lang.String getHomeCityAddr() {
        return HomeCityAddr;
    }

    public void setHomeCityAddr(java.lang.String HomeCityAddr) {
        this.HomeCityAddr = HomeCityAddr;
    }

    public java.lang.String getHomeCountyAddr() {
        return HomeCountyAddr;
    }

    public void setHomeCountyAddr(java.lang.String HomeCountyAddr) {
        this.HomeCountyAddr = HomeCountyAddr;
    }

    public java.lang.String getGrpName() {
        return GrpName;
    }

    public void setGrpName(java.lang.String GrpName) {
        this.GrpName = GrpName;
    }

    public java.lang.String getOccupationName() {
        return OccupationName;
    }

    public void setOccupationName(java.lang.String OccupationName) {
        this.OccupationName = OccupationName;
    }

    public java.lang.String getOccupationCode() {
        return OccupationCode;
    }

    public void setOccupationCode(java.lang.String OccupationCode) {
        this.OccupationCode = OccupationCode;
    }

    public java.lang.String getEMail() {
        return EMail;
    }

    public void setEMail(java.lang.String EMail) {
        this.EMail = EMail;
    }

    public java.lang.String getGrpProvinceAddr() {
        return GrpProvinceAddr;
    }

    public void setGrpProvinceAddr(java.lang.String GrpProvinceAddr) {
        this.GrpProvinceAddr = GrpProvinceAddr;
    }

    public java.lang.String getGrpCityAddr() {
        return GrpCityAddr;
    }

    public void setGrpCityAddr(java.lang.String GrpCityAddr) {
        this.GrpCityAddr = GrpCityAddr;
    }

    public java.lang.String getGrpCountyAddr() {
        return GrpCountyAddr;
    }

    public void setGrpCountyAddr(java.lang.String GrpCountyAddr) {
        this.GrpCountyAddr = GrpCountyAddr;
    }

    public java.lang.String getMarriage() {
        return Marriage;
    }

    public void setMarriage(java.lang.String Marriage) {
        this.Marriage = Marriage;
    }

    public java.lang.String getDegree() {
        return Degree;
    }

    public void setDegree(java.lang.String Degree) {
        this.Degree = Degree;
    }

    public java.lang.String getYearSalary() {
        return YearSalary;
    }

    public void setYearSalary(java.lang.String YearSalary) {
        this.YearSalary = YearSalary;
    }

    public java.lang.String getHomePhone() {
        return HomePhone;
    }

    public void setHomePhone(java.lang.String HomePhone) {
        this.HomePhone = HomePhone;
    }

    public java.lang.String getMobilePhone2() {
        return MobilePhone2;
    }

    /**
     * Independent of MobilePhone; setting one never copies to, clears or checks the other.
     */
    public void setMobilePhone2(java.lang.String MobilePhone2) {
        this.MobilePhone2 = MobilePhone2;
    }

    public java.lang.String getAddrChoise() {
        return AddrChoise;
    }

    /**
     * Stores the value only; it does not pick, copy or clear any Home, Grp or Comm address field,
     * whatever the stored value is.
     */
    public void setAddrChoise(java.lang.String AddrChoise) {
        this.AddrChoise = AddrChoise;
    }

    public java.lang.String getCommProvinceAddr() {
        return CommProvinceAddr;
    }

    public void setCommProvinceAddr(java.lang.String CommProvinceAddr) {
        this.CommProvinceAddr = CommProvinceAddr;
    }

    public java.lang.String getCommCityAddr() {
        return CommCityAddr;
    }

    public void setCommCityAddr(java.lang.String CommCityAddr) {
        this.CommCityAddr = CommCityAddr;
    }

    public java.lang.String getCommCountyAddr() {
        return CommCountyAddr;
    }

    public void setCommCountyAddr(java.lang.String CommCountyAddr) {
        this.CommCountyAddr = CommCountyAddr;
    }

    public java.lang.String getCustomeType() {
        return CustomeType;
    }

    public void setCustomeType(java.lang.String CustomeType) {
        this.CustomeType = CustomeType;
    }

    public java.lang.String getMakeDate() {
        return MakeDate;
    }

    /**
     * Setting MakeDate does not set MakeTime; the two halves of the pair can disagree if only one
     * is written.
     */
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

    public java.lang.String getOperator() {
        return Operator;
    }

    public void setOperator(java.lang.String Operator) {
        this.Operator = Operator;
    }

    public java.lang.String getCustomeFlag() {
        return CustomeFlag;
    }

    public void setCustomeFlag(java.lang.String CustomeFlag) {
        this.CustomeFlag = CustomeFlag;
    }

    public java.lang.String getDeleteFlag() {
        return DeleteFlag;
    }

    /**
     * Changes only this field; the object keeps every other value, and nothing in this class skips
     * or hides it because of what DeleteFlag holds.
     */
    public void setDeleteFlag(java.lang.String DeleteFlag) {
        this.DeleteFlag = DeleteFlag;
    }

    public java.lang.String getIntegrityFlag() {
        return IntegrityFlag;
    }

    public void setIntegrityFlag(java.lang.String IntegrityFlag) {
        this.IntegrityFlag = IntegrityFlag;
    }

    public java.lang.String getSyncFlag() {
        return SyncFlag;
    }

    /**
     * Does not update SyncDate or SyncTime; each of the three is written by its own setter.
     */
    public void setSyncFlag(java.lang.String SyncFlag) {
        this.SyncFlag = SyncFlag;
    }

    public java.lang.String getSyncDate() {
        return SyncDate;
    }

    public void setSyncDate(java.lang.String SyncDate) {
        this.SyncDate = SyncDate;
    }

    public java.lang.String getSyncTime() {
        return SyncTime;
    }

    public void setSyncTime(java.lang.String SyncTime) {
        this.SyncTime = SyncTime;
    }

    public java.lang.String getCommZipCode() {
        return CommZipCode;
    }

    /**
     * No length or character check is made, so any text, or null, is stored.
     */
    public void setCommZipCode(java.lang.String CommZipCode) {
        this.CommZipCode = CommZipCode;
    }

    public java.lang.String getIsNeedPaperPolicy() {
        return IsNeedPaperPolicy;
    }

    /**
     * Holds a String rather than a boolean, so any text or null can be stored and callers test it
     * by String comparison instead of as true or false.
     */
    public void setIsNeedPaperPolicy(java.lang.String IsNeedPaperPolicy) {
        this.IsNeedPaperPolicy = IsNeedPaperPolicy;
    }

    /**
     * Remark and Remark1 to Remark11 are read and written exactly like every other field, with no
     * joining or ordering between the twelve slots.
     */
    public java.lang.String getRemark() {
        return Remark;
    }

    public void setRemark(java.lang.String Remark) {
        this.Remark = Remark;
    }

    public java.lang.String getRemark1() {
        return Remark1;
    }

    public void setRemark1(java.lang.String Remark1) {
        this.Remark1 = Remark1;
    }

    public java.lang.String getRemark2() {
        return Remark2;
    }

    public void setRemark2(java.lang.String Remark2) {
        this.Remark2 = Remark2;
    }

    public java.lang.String getRemark3() {
        return Remark3;
    }

    public void setRemark3(java.lang.String Remark3) {
        this.Remark3 = Remark3;
    }

    public java.lang.String getRemark4() {
        return Remark4;
    }

    public void setRemark4(java.lang.String Remark4) {
        this.Remark4 = Remark4;
    }

    public java.lang.String getRemark5() {
        return Remark5;
    }

    public void setRemark5(java.lang.String Remark5) {
        this.Remark5 = Remark5;
    }

    public java.lang.String getRemark6() {
        return Remark6;
    }

    public void setRemark6(java.lang.String Remark6) {
        this.Remark6 = Remark6;
    }

    public java.lang.String getRemark7() {
        return Remark7;
    }

    public void setRemark7(java.lang.String Remark7) {
        this.Remark7 = Remark7;
    }

    public java.lang.String getRemark8() {
        return Remark8;
    }

    public void setRemark8(java.lang.String Remark8) {
        this.Remark8 = Remark8;
    }

    public java.lang.String getRemark9() {
        return Remark9;
    }

    public void setRemark9(java.lang.String Remark9) {
        this.Remark9 = Remark9;
    }

    public java.lang.String getRemark10() {
        return Remark10;
    }

    public void setRemark10(java.lang.String Remark10) {
        this.Remark10 = Remark10;
    }

    public java.lang.String getRemark11() {
        return Remark11;
    }

    public void setRemark11(java.lang.String Remark11) {
        this.Remark11 = Remark11;
    }

    /**
     * getId returns null for an object built with the no-argument constructor until setId or the
     * id constructor has run.
     */
    public Long getId() {
        return id;
    }

    /**
     * Accepts null, which puts id back to the state the no-argument constructor leaves it in; the
     * String fields are untouched.
     */
    public void setId(Long id) {
        this.id = id;
    }

}
