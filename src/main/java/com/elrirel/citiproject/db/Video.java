/*
 * Holds one recorded video entry as a mutable bean: the user code, a file name, video, audio and
 * merged-file paths, three int status flags, an upload token, policy-related descriptive strings,
 * and total and current file sizes. It is filled either through the 22-argument constructor or
 * through the empty constructor and setters, and no value is validated. toString is the only
 * method that combines fields, rendering them all in declaration order.
 */
package com.elrirel.citiproject.db;

/**
 * 视频信息模板
 * */

public class Video {
    private Long id;
    private String UserCode;
    private String fileName;   // 文件名
    private String videoPath;   // 视频存储
    private String voicePath1;  // 音频1存储
    private String voicePath2;  // 音频2存储
    private String filePath;    // 合并后总存储
    /**
     * Primitive ints cannot be null, so a Video made with the no-argument constructor reads 0 in
     * isMerge, upLoadFileState and isOkState, which the field comments define as the not-merged,
     * not-uploaded and not-selected states.
     */
    private int isMerge;        // 0-未合并，1-已合并
    private int upLoadFileState;  // 0-未上传，1-已上传
    private String prtNum;   // 投保单号
    private int isOkState;   // 0-未选中，1-已选中正式合并
    private String token; //视频上传凭证

    /**
     * A field named Date obscures the type java.util.Date wherever this class uses the simple name
     * as an expression, so code here needing that class must write its qualified name.
     */
    private String Date; //拍摄日期
    private String policyHolder;//投保人
    private String InsuredPerson;//被保险人
    private String ProductName;//产品名称
    private String premium;//保费
    private String InsuredAmount;//保险金额
    private String PaymentCategory;//缴费类别
    private String PaymentPeriod;//交费期间
    /**
     * Both sizes are Strings, so ordering or progress checks must parse them first, since a text
     * comparison ranks "9" above "10" ("9".compareTo("10") is positive).
     */
    private String fileSize;//文件大小
    private String fileCurrentSize;//当前文件大小

    /**
     * The three int arguments come at positions 8, 9 and 11, with the prtNum String between them,
     * and most other arguments are Strings, so a shifted argument often still compiles and lands
     * in the wrong field.
     */
    public Video(Long id, String userCode, String fileName, String videoPath, String voicePath1, String voicePath2, String filePath, int isMerge, int upLoadFileState, String prtNum, int isOkState, String token, String date, String policyHolder, String insuredPerson, String productName, String premium, String insuredAmount, String paymentCategory, String paymentPeriod, String fileSize,String fileCurrentSize) {
        this.id = id;
        UserCode = userCode;
        this.fileName = fileName;
        this.videoPath = videoPath;
        this.voicePath1 = voicePath1;
        this.voicePath2 = voicePath2;
        this.filePath = filePath;
        this.isMerge = isMerge;
        this.upLoadFileState = upLoadFileState;
        this.prtNum = prtNum;
        this.isOkState = isOkState;
        this.token = token;
        // Without this., the capitalised Date names the field and the lower-case date names the
        // parameter, so the assignment depends on that case difference.
        Date = date;
        this.policyHolder = policyHolder;
        InsuredPerson = insuredPerson;
        ProductName = productName;
        this.premium = premium;
        InsuredAmount = insuredAmount;
        PaymentCategory = paymentCategory;
        PaymentPeriod = paymentPeriod;
        this.fileSize = fileSize;
        this.fileCurrentSize=fileCurrentSize;
    }

    /**
     * Leaves reference fields null and the three int flags at 0.
     */
    public Video() {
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

    public void setUserCode(String userCode) {
        UserCode = userCode;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVoicePath1() {
        return voicePath1;
    }

    public void setVoicePath1(String voicePath1) {
        this.voicePath1 = voicePath1;
    }

    public String getVoicePath2() {
        return voicePath2;
    }

    public void setVoicePath2(String voicePath2) {
        this.voicePath2 = voicePath2;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getIsMerge() {
        return isMerge;
    }

    /**
     * Accepts any int without a range check, so values other than the 0 and 1 the field comment
     * lists are stored as given; the same holds for the other two flag setters.
     */
    public void setIsMerge(int isMerge) {
        this.isMerge = isMerge;
    }

    public int getUpLoadFileState() {
        return upLoadFileState;
    }

    public void setUpLoadFileState(int upLoadFileState) {
        this.upLoadFileState = upLoadFileState;
    }

    public String getPrtNum() {
        return prtNum;
    }

    public void setPrtNum(String prtNum) {
        this.prtNum = prtNum;
    }

    public int getIsOkState() {
        return isOkState;
    }

    public void setIsOkState(int isOkState) {
        this.isOkState = isOkState;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getPolicyHolder() {
        return policyHolder;
    }

    public void setPolicyHolder(String policyHolder) {
        this.policyHolder = policyHolder;
    }

    public String getInsuredPerson() {
        return InsuredPerson;
    }

    public void setInsuredPerson(String insuredPerson) {
        InsuredPerson = insuredPerson;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getPremium() {
        return premium;
    }

    public void setPremium(String premium) {
        this.premium = premium;
    }

    public String getInsuredAmount() {
        return InsuredAmount;
    }

    public void setInsuredAmount(String insuredAmount) {
        InsuredAmount = insuredAmount;
    }

    public String getPaymentCategory() {
        return PaymentCategory;
    }

    public void setPaymentCategory(String paymentCategory) {
        PaymentCategory = paymentCategory;
    }

    public String getPaymentPeriod() {
        return PaymentPeriod;
    }

    public void setPaymentPeriod(String paymentPeriod) {
        PaymentPeriod = paymentPeriod;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileCurrentSize() {
        return fileCurrentSize;
    }

    public void setFileCurrentSize(String fileCurrentSize) {
        this.fileCurrentSize = fileCurrentSize;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and ints are not, and a null String prints as
        // 'null'. For example, a new Video() starts with Video{id=null, UserCode='null' and shows
        // isMerge=0. The token is included in full like every other field.
        return "Video{" +
                "id=" + id +
                ", UserCode='" + UserCode + '\'' +
                ", fileName='" + fileName + '\'' +
                ", videoPath='" + videoPath + '\'' +
                ", voicePath1='" + voicePath1 + '\'' +
                ", voicePath2='" + voicePath2 + '\'' +
                ", filePath='" + filePath + '\'' +
                ", isMerge=" + isMerge +
                ", upLoadFileState=" + upLoadFileState +
                ", prtNum='" + prtNum + '\'' +
                ", isOkState=" + isOkState +
                ", token='" + token + '\'' +
                ", Date='" + Date + '\'' +
                ", policyHolder='" + policyHolder + '\'' +
                ", InsuredPerson='" + InsuredPerson + '\'' +
                ", ProductName='" + ProductName + '\'' +
                ", premium='" + premium + '\'' +
                ", InsuredAmount='" + InsuredAmount + '\'' +
                ", PaymentCategory='" + PaymentCategory + '\'' +
                ", PaymentPeriod='" + PaymentPeriod + '\'' +
                ", fileSize='" + fileSize + '\'' +
                ", fileCurrentSize='" + fileCurrentSize + '\'' +
                '}';
    }
}
