/*
 * Holds values shared across the app: int codes, string operation names and mutable static state.
 * The int and string finals are compile-time constants, so callers copy their values at build time
 * and must be recompiled when one changes. The non-final statics are process-wide, start with the
 * defaults shown and are read and written by other code without synchronization. filePath is
 * computed when the class first loads, so MyApplication.getInstance() must already return an
 * instance by then.
 */
package com.elrirel.citiproject.plugin;

import com.elrirel.citiproject.MyApplication;

public class CPPluginNameSet {

    // 会议
    public static final int receiveMeetingMember = 100;
    /**
     * Together with receiveMeetingMember and meetingWithOther these form a block at 100 to 102,
     * kept apart from the small codes below.
     */
    public static final int meetingAppntorInsured = 101; //和投保人/被保人通话
    public static final int meetingWithOther = 102;


    /**
     * The small codes 1 to 13 are each used exactly once across this list, so a new code needs a
     * value outside that set.
     */
    public static final int sendMessageToJS= 12;

    public static final int showToast = 5;
    public static final int currentDeskShare = 4;
    public static final int currentCall = 6;
    public static final int hangUp = 7;//关闭当前通话
    public static final int stopDeskShare = 8;//关闭桌面共享
    public static final int marketerStatu = 9;
    public static final int isSign = 13;
    public static final int ringingCall = 11; //响铃
    public static final int getFromNickName = 1;
    public static final int getCustomSignComplet = 2;
    public static final int getInsuredSignComplet = 3;
    public static final int alertMessage = 10;

    /**
     * Sits at 200, away from both the 1 to 13 codes and the 100 to 102 block.
     */
    public static final int HANGUP_OTHER_DEVICE = 200;    //挂断其他设备

    /**
     * Every string constant from here on holds exactly its own field name, so the name and the
     * value can stand in for each other; new entries keep that pattern.
     */
    public static final String LivenessDetection = "LivenessDetection";
    public static final String OCRScan = "OCRScan";
    public static final String getPosition = "getPosition";
    public static final String checkUpdate = "checkUpdate";
    public static final String getVersion = "getVersion";
    public static final String logoutIM = "logoutIM";
    public static final String loginIM = "loginIM";
    public static final String setRegistrationId = "setRegistrationId";
    public static final String startContact = "startContact";
    public static final String speechRecognition = "speechRecognition";
    /**
     * getCallLog and getContacts are separate names from makePhone and makeCall; each value is
     * unique, so lookup by string never matches two entries.
     */
    public static final String getCallLog = "getCallLog";
    public static final String getContacts = "getContacts";
    public static final String launchMiniProgram = "launchMiniProgram";
    public static final String scanBankCard = "scanBankCard";
    public static final String checkBankCard = "checkBankCard";
    public static final String scanIDCard = "scanIDCard";
    public static final String shareMiniApp = "shareMiniApp";
    public static final String checkIDCard = "checkIDCard";
    public static final String scanVisitingCard = "scanVisitingCard";
    public static final String checkVisitingCard = "checkVisitingCard";
    public static final String entryPreservation = "entryPreservation";
    public static final String entryLocalSysFromOtherSys = "entryLocalSysFromOtherSys";
    public static final String makePhone = "makePhone";
    public static final String makeCall = "makeCall";
    public static final String mapPositioning = "mapPositioning";
    public static final String getManager = "getManager";
    public static final String createGroup = "createGroup";
    public static final String getGroupList = "getGroupList";
    public static final String getMessage = "getMessage";
    public static final String deleteConversation = "deleteConversation";
    public static final String markAllMessagesAsRead = "markAllMessagesAsRead";
    public static final String unreadMessageCount = "unreadMessageCount";
    public static final String saveCustomerInfo = "saveCustomerInfo";
    public static final String sendTencentContent = "sendTencentContent";
    public static final String openLocalURL = "openLocalURL";
    public static final String getConversationList = "getConversationList";
    public static final String getNativeVersion = "getNativeVersion";
    public static final String updateNativeVersion = "updateNativeVersion";
    public static final String getOfflineH5Version = "getOfflineH5Version";
    public static final String gotoPage = "gotoPage";
    public static final String openLockGesture = "openLockGesture";
    public static final String modifyLockGesture = "modifyLockGesture";
    public static final String remoteSendData = "remoteSendData";
    public static final String updateUserInfo = "updateUserInfo";
    public static final String startCapture = "startCapture";
    public static final String stopCapture = "stopCapture";
    public static final String goToVRMessage = "goToVRMessage";
    public static final String goToCaptureList = "goToCaptureList";
    public static final String isShowPosition = "isShowPosition";
    public static final String isSaveCapture = "isSaveCapture";
    public static final String isSynchroData = "isSynchroData";
    public static final String signatureView = "signatureView";
    public static final String requestCustomerData = "requestCustomerData";
    public static final String goTo = "goTo";
    public static final String imagesUpload = "imagesUpload";
    public static final String takePhotoOtherUpload = "takePhotoOtherUpload";
    public static final String download = "download";
    public static final String deleteCustomerInfo = "deleteCustomerInfo";
    public static final String share = "share";
    public static final String sendNonGifContent = "sendNonGifContent";
    public static final String getTabBarTag = "getTabBarTag";
    public static final String closePage = "closePage";
    public static final String takePhotos = "takePhotos";
    /**
     * takePhoto and takePhotos differ only by the trailing s, so comparisons must be exact rather
     * than prefix matches.
     */
    public static final String takePhoto = "takePhoto";
    public static final String gallaryView = "gallaryView";
    public static final String showSignViewController = "showSignViewController";
    public static final String showCameraViewController = "showCameraViewController";
    public static final String startBaiduAudio = "startBaiduAudio";
    public static final String sendXYTNewAddPlugin = "sendXYTNewAddPlugin";
    public static final String checkAppIndex = "checkAppIndex";



    /**
     * The names in this group follow the same rule as above: each value equals its field name.
     */
    public static final String initCordova = "initCordova";
    public static final String initProject = "initProject";
    public static final String initPhotoView = "initPhotoView";
    public static final String signTakePhoto = "signTakePhoto";
    public static final String saveTheImageLocally = "saveTheImageLocally";
    public static final String receiveMessageNumber = "receiveMessageNumber";
    public static final String setMessageNumberIs0 = "setMessageNumberIs0";
    public static final String selectNotificationList = "selectNotificationList";
    public static final String setGuideFunction = "setGuideFunction";
    public static final String setNavigationStyle = "setNavigationStyle";
    public static final String cleanHistory = "cleanHistory";
    public static final String cleanSystemCache = "cleanSystemCache";

    /**
     * Declared static final with a constant value, so uses are inlined into callers at compile
     * time.
     */
    public final static int photoWH = 1080;


    /**
     * These three position strings start empty and are set at runtime; readers must allow for the
     * empty default.
     */
    public static String salesmanPosition = "";      //营销员
    public static String policyPosition = "";       //投保人
    public static String insuredPosition = "";      //被保人
    //百度的access_token
    public static String BaiduToken = "YOUR_BAIDU_ACCESS_TOKEN";
    //是否蓝牙；
    public static boolean isBluetooth = false;
    /**
     * The only flag here that starts true; the others default to false.
     */
    public static boolean isSaveVideo = true;
    public static String appName = "";
    public static String insureName = "";

    public static String fileName = "";
    public static String userName = "我";
    /**
     * Evaluated once at class load as the files directory path plus "/vr"; later changes to the
     * directory are not reflected unless the field is reassigned.
     */
    public static String filePath = MyApplication.getInstance().getFilesDir()+"/vr";
    /**
     * Process-wide login flag that starts false; code elsewhere must set and clear it.
     */
    public static boolean isLoginIM = false; //登录环信
    public static String huanXinToId = ""; //目标id
    public static String huanXinAppntID = ""; //投保人id
    public static String huanXinInsuredID = ""; //被保人id
    public static String hxAppntNickName = ""; //投保人昵称
    public static String hxInsureNickName = ""; //被保人昵称
    /**
     * Starts empty; code elsewhere must assign it before it is read.
     */
    public static String confId = ""; //会议id
    public static String showRole = "";

    /**
     * Mutable process-wide flag that starts false; nothing here resets it.
     */
    public static boolean huangupFlag = false;

    /**
     * Compile-time constant, copied into every caller like the finals above.
     */
    public final static String currentSystem = "XYT";

}
