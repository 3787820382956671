/*
 * Maps an environment code string to server endpoints, version strings and page paths for the app.
 * Every public method takes the same dev argument and runs the same if/else chain over the codes
 * "clv", "cl5", "dev", "pro", "cl4" and "uat3", with a final else for anything else, including
 * null. Each method assigns its pick to a private static field and then returns that field, so the
 * field only holds the answer for the most recent call. None of the methods calls another, and no
 * call order is needed.
 */
package com.elrirel.citiproject.utils;

public class CPPropertiesUtils {

    /**
     * Written by both getSynCustomers and getCheckAppVersiom, so it holds whatever the last of
     * those two calls chose.
     */
    private static String syncData;//同步数据
    private static String downCustomer;//客户数据下载地址

    private static String checkResourceVersion;//www资源版本检查
    private static String upLog;//上传日志地址
    private static String deleteSysData;//删除数据地址
    //www版本
    private static String wwwVersion;
    /**
     * Holds a full base URL ending in a slash, while xinBaoTongSuggest, xinBaoTongRerurnIndex,
     * xinBaoTongHome and xinBaoTongUserHome hold relative paths or hash routes instead.
     */
    private static String xinBaoTongIP;
    // 推荐产品
    private static String xinBaoTongSuggest;
    // 返回index地址
    private static String xinBaoTongRerurnIndex;
    // 默认首页
    private static String xinBaoTongHome;
    // 用户默认页信息
    private static String xinBaoTongUserHome;
    // app请求处理页地址
    private static String xinBaoTongInitIndex;

    // OSS签名地址
    private static String urlConfigOSS;
    // 检查app版本
    private static String checkAppVersiom;

    /**
     * Every branch assigns the same URL, so the result is identical for any dev value, including
     * null or an unrecognised code.
     */
    public static String getcheckResourceVersion(String dev) {
        // The literal comes first in each equals call, so a null dev never throws and falls
        // through every test into the final else. Matching is case-sensitive, so "PRO" also lands
        // in the else.
        if ("clv".equals(dev)) {
            checkResourceVersion = "http://update.host-a.example/UpdateEciti/CheckVersion.do";
        } else if ("cl5".equals(dev)) {
            checkResourceVersion = "http://update.host-a.example/UpdateEciti/CheckVersion.do";
        } else if ("dev".equals(dev)) {
            checkResourceVersion = "http://update.host-a.example/UpdateEciti/CheckVersion.do";
        } else if ("pro".equals(dev)) {
            checkResourceVersion = "http://update.host-a.example/UpdateEciti/CheckVersion.do";
        } else if ("cl4".equals(dev)) {
            checkResourceVersion = "http://update.host-a.example/UpdateEciti/CheckVersion.do";
        } else if ("uat3".equals(dev)) {
            checkResourceVersion = "http://update.host-a.example/UpdateEciti/CheckVersion.do";
        } else {
            checkResourceVersion = "http://update.host-a.example/UpdateEciti/CheckVersion.do";
        }
        return checkResourceVersion;
    }

    public static String getSynCustomers(String dev) {
        if ("clv".equals(dev)) {
            syncData = "https://api.host-b.example/xyt/servlet/MobileAPI";
        } else if ("cl5".equals(dev)) {
            syncData = "https://api.host-b.example/xytpc/servlet/MobileAPI";
        } else if ("dev".equals(dev)) {
            syncData = "https://api.host-b.example/xyt_152/servlet/MobileAPI";
        } else if ("pro".equals(dev)) {
            syncData = "https://api.host-b.example/xyt_14/servlet/MobileAPI";
        } else if ("cl4".equals(dev)) {
            syncData = "https://api.host-b.example/xytcl4/servlet/MobileAPI";
        } else if ("uat3".equals(dev)) {
            syncData = "https://api.host-b.example/xyt3/servlet/MobileAPI";
        } else {
            // Reached by null, an empty string or any other spelling or case, so "Pro" yields the
            // xyt_file path rather than the xyt_14 one.
            syncData = "https://api.host-b.example/xyt_file/servlet/MobileAPI";
        }
        return syncData;
    }
// app版本检查
    public static String getCheckAppVersiom(String dev) {
        // Returns exactly the same URL as getSynCustomers for every dev value and stores it in the
        // shared syncData field.
        if ("clv".equals(dev)) {
            syncData = "https://api.host-b.example/xyt/servlet/MobileAPI";
        } else if ("cl5".equals(dev)) {
            syncData = "https://api.host-b.example/xytpc/servlet/MobileAPI";
        } else if ("dev".equals(dev)) {
            syncData = "https://api.host-b.example/xyt_152/servlet/MobileAPI";
        } else if ("pro".equals(dev)) {
            syncData = "https://api.host-b.example/xyt_14/servlet/MobileAPI";
        } else if ("cl4".equals(dev)) {
            syncData = "https://api.host-b.example/xytcl4/servlet/MobileAPI";
        } else if ("uat3".equals(dev)) {
            syncData = "https://api.host-b.example/xyt3/servlet/MobileAPI";
        } else {
            syncData = "https://api.host-b.example/xyt_file/servlet/MobileAPI";
        }
        return syncData;
    }

    private static String upFileUrl;
    public static String getUpFileUrl(String dev) {
        if ("clv".equals(dev)) {
            upFileUrl = "https://api.host-b.example/xyt/imagesUploadServlet";
        } else if ("cl5".equals(dev)) {
            upFileUrl = "https://api.host-b.example/xytpc/imagesUploadServlet";
        } else if ("dev".equals(dev)) {
            upFileUrl = "https://api.host-b.example/xyt_152/imagesUploadServlet";
        } else if ("pro".equals(dev)) {
            upFileUrl = "https://api.host-b.example/xyt_14/imagesUploadServlet";
        } else if ("cl4".equals(dev)) {
            upFileUrl = "https://api.host-b.example/xytcl4/imagesUploadServlet";
        } else if ("uat3".equals(dev)) {
            upFileUrl = "https://api.host-b.example/xyt3/imagesUploadServlet";
        } else {
            upFileUrl = "https://api.host-b.example/xyt_file/imagesUploadServlet";
        }
        return upFileUrl;
    }

    /**
     * Returns only the base address with no servlet path, which is the prefix that the other
     * api.host-b URLs share for the same code.
     */
    public static String getDownCustomer(String dev) {
        if ("clv".equals(dev)) {
            downCustomer = "https://api.host-b.example/xyt";
        } else if ("cl5".equals(dev)) {
            downCustomer = "https://api.host-b.example/xytpc";
        } else if ("dev".equals(dev)) {
            downCustomer = "https://api.host-b.example/xyt_152";
        } else if ("pro".equals(dev)) {
            downCustomer = "https://api.host-b.example/xyt_14";
        } else if ("cl4".equals(dev)) {
            downCustomer = "https://api.host-b.example/xytcl4";
        } else if ("uat3".equals(dev)) {
            downCustomer = "https://api.host-b.example/xyt3";
        } else {
            // The fallback differs from the named branches in two ways: it uses the files.host-c
            // host, and it ends with a trailing slash.
            downCustomer = "https://files.host-c.example/xyt_file/";
        }
        return downCustomer;
    }

    public static String getUpLog(String dev) {
        if ("clv".equals(dev)) {
            upLog = "https://api.host-b.example/xyt/ErrorLogUploadServlet";
        } else if ("cl5".equals(dev)) {
            upLog = "https://api.host-b.example/xytpc/ErrorLogUploadServlet";
        } else if ("dev".equals(dev)) {
            upLog = "https://api.host-b.example/xyt_152/ErrorLogUploadServlet";
        } else if ("pro".equals(dev)) {
            upLog = "https://api.host-b.example/xyt_14/ErrorLogUploadServlet";
        } else if ("cl4".equals(dev)) {
            upLog = "https://api.host-b.example/xytcl4/ErrorLogUploadServlet";
        } else if ("uat3".equals(dev)) {
            upLog = "https://api.host-b.example/xyt3/ErrorLogUploadServlet";
        } else {
            // As in getDownCustomer and getDeleteSysData, the fallback switches to the
            // files.host-c host while every named code stays on api.host-b.
            upLog = "https://files.host-c.example/xyt_file/ErrorLogUploadServlet";
        }
        return upLog;
    }

    public static String getDeleteSysData(String dev) {
        if ("clv".equals(dev)) {
            deleteSysData = "https://api.host-b.example/xyt/servlet/DeleteMobileAPI";
        } else if ("cl5".equals(dev)) {
            deleteSysData = "https://api.host-b.example/xytpc/servlet/DeleteMobileAPI";
        } else if ("dev".equals(dev)) {
            deleteSysData = "https://api.host-b.example/xyt_152/servlet/DeleteMobileAPI";
        } else if ("pro".equals(dev)) {
            deleteSysData = "https://api.host-b.example/xyt_14/servlet/DeleteMobileAPI";
        } else if ("cl4".equals(dev)) {
            deleteSysData = "https://api.host-b.example/xytcl4/servlet/DeleteMobileAPI";
        } else if ("uat3".equals(dev)) {
            deleteSysData = "https://api.host-b.example/xyt3/servlet/DeleteMobileAPI";
        } else {
            deleteSysData = "https://files.host-c.example/xyt_file/servlet/DeleteMobileAPI";
        }
        return deleteSysData;
    }

    /**
     * Returns a dotted version string rather than a URL. Each named code has its own leading
     * component, and any other value, null included, gets "50.00.01".
     */
    public static String getWwwVersion(String dev) {
        if ("clv".equals(dev)) {
            wwwVersion = "82.00.01";
        } else if ("cl5".equals(dev)) {
            wwwVersion = "80.00.01";
        } else if ("dev".equals(dev)) {
            wwwVersion = "81.00.01";
        } else if ("pro".equals(dev)) {
            wwwVersion = "83.00.01";
        } else if ("cl4".equals(dev)) {
            wwwVersion = "84.00.01";
        } else if ("uat3".equals(dev)) {
            wwwVersion = "85.00.01";
        } else {
            wwwVersion = "50.00.01";
        }
        return wwwVersion;
    }

    /**
     * 获取信保通域名
     * @param dev 环境标识
     * @return 域名地址
     */
    public static String getXinBaoTongIP(String dev) {
        // Only "cl5" maps to the api.host-b host. All other codes and the fallback return the
        // files.host-c base, and both values end with "/".
        if ("clv".equals(dev)) {
            xinBaoTongIP = "https://files.host-c.example/xbt/";
        } else if ("cl5".equals(dev)) {
            xinBaoTongIP = "https://api.host-b.example/xbt/";
        } else if ("dev".equals(dev)) {
            xinBaoTongIP = "https://files.host-c.example/xbt/";
        } else if ("pro".equals(dev)) {
            xinBaoTongIP = "https://files.host-c.example/xbt/";
        } else if ("cl4".equals(dev)) {
            xinBaoTongIP = "https://files.host-c.example/xbt/";
        } else if ("uat3".equals(dev)) {
            xinBaoTongIP = "https://files.host-c.example/xbt/";
        } else {
            xinBaoTongIP = "https://files.host-c.example/xbt/";
        }
        return xinBaoTongIP;
    }

    /**
     * 推荐产品
     * @param dev 环境标识
     * @return 推荐产品页路径
     */
    public static String getXinBaoTongSuggest(String dev) {
        // Every branch gives the same relative name, so the argument has no effect on the result.
        if ("clv".equals(dev)) {
            xinBaoTongSuggest = "suggest-product";
        } else if ("cl5".equals(dev)) {
            xinBaoTongSuggest = "suggest-product";
        } else if ("dev".equals(dev)) {
            xinBaoTongSuggest = "suggest-product";
        } else if ("pro".equals(dev)) {
            xinBaoTongSuggest = "suggest-product";
        } else if ("cl4".equals(dev)) {
            xinBaoTongSuggest = "suggest-product";
        } else if ("uat3".equals(dev)) {
            xinBaoTongSuggest = "suggest-product";
        } else {
            xinBaoTongSuggest = "suggest-product";
        }
        return xinBaoTongSuggest;
    }

    /**
     * 返回index地址
     * @param dev 环境标识
     * @return index路径
     */
    public static String getXinBaoTongRerurnIndex(String dev) {
        if ("clv".equals(dev)) {
            xinBaoTongRerurnIndex = "html/index.html";
        } else if ("cl5".equals(dev)) {
            xinBaoTongRerurnIndex = "html/index.html";
        } else if ("dev".equals(dev)) {
            xinBaoTongRerurnIndex = "html/index.html";
        } else if ("pro".equals(dev)) {
            xinBaoTongRerurnIndex = "html/index.html";
        } else if ("cl4".equals(dev)) {
            xinBaoTongRerurnIndex = "html/index.html";
        } else if ("uat3".equals(dev)) {
            xinBaoTongRerurnIndex = "html/index.html";
        } else {
            xinBaoTongRerurnIndex = "html/index.html";
        }
        return xinBaoTongRerurnIndex;
    }

    /**
     * 默认首页
     * @param dev 环境标识
     * @return 首页路由
     */
    public static String getXinBaoTongHome(String dev) {
        // Returns a hash route beginning with "#/" rather than a file path, and the route is
        // identical for every dev value.
        if ("clv".equals(dev)) {
            xinBaoTongHome = "#/home";
        } else if ("cl5".equals(dev)) {
            xinBaoTongHome = "#/home";
        } else if ("dev".equals(dev)) {
            xinBaoTongHome = "#/home";
        } else if ("pro".equals(dev)) {
            xinBaoTongHome = "#/home";
        } else if ("cl4".equals(dev)) {
            xinBaoTongHome = "#/home";
        } else if ("uat3".equals(dev)) {
            xinBaoTongHome = "#/home";
        } else {
            xinBaoTongHome = "#/home";
        }
        return xinBaoTongHome;
    }

    /**
     * 用户信息默认页
     * @param dev 环境标识
     * @return 用户信息页路由
     */
    public static String getXinBaoTongUserHome(String dev) {
        // Returns the fixed hash route "#/mineMessage" whatever dev is passed, null included.
        if ("clv".equals(dev)) {
            xinBaoTongUserHome = "#/mineMessage";
        } else if ("cl5".equals(dev)) {
            xinBaoTongUserHome = "#/mineMessage";
        } else if ("dev".equals(dev)) {
            xinBaoTongUserHome = "#/mineMessage";
        } else if ("pro".equals(dev)) {
            xinBaoTongUserHome = "#/mineMessage";
        } else if ("cl4".equals(dev)) {
            xinBaoTongUserHome = "#/mineMessage";
        } else if ("uat3".equals(dev)) {
            xinBaoTongUserHome = "#/mineMessage";
        } else {
            xinBaoTongUserHome = "#/mineMessage";
        }
        return xinBaoTongUserHome;
    }

    /**
     * app请求处理页
     * @param dev 环境标识
     * @return 处理页地址
     */
    public static String getXinBaoTongIndex(String dev) {
        // Follows the same host split as getXinBaoTongIP, with index.html added to that base.
        // "cl5" gives the api.host-b address, and every other value gives the files.host-c one.
        if ("clv".equals(dev)) {
            xinBaoTongInitIndex = "https://files.host-c.example/xbt/index.html";
        } else if ("cl5".equals(dev)) {
            xinBaoTongInitIndex = "https://api.host-b.example/xbt/index.html";
        } else if ("dev".equals(dev)) {
            xinBaoTongInitIndex = "https://files.host-c.example/xbt/index.html";
        } else if ("pro".equals(dev)) {
            xinBaoTongInitIndex = "https://files.host-c.example/xbt/index.html" ;
        } else if ("cl4".equals(dev)) {
            xinBaoTongInitIndex = "https://files.host-c.example/xbt/index.html";
        } else if ("uat3".equals(dev)) {
            xinBaoTongInitIndex = "https://files.host-c.example/xbt/index.html";
        } else {
            xinBaoTongInitIndex = "https://files.host-c.example/xbt/index.html";
        }
        return xinBaoTongInitIndex;
    }

    /**
     * 获取OSS签名地址
     * @param dev 环境标识
     * @return 签名接口地址
     */
    public static String getOss(String dev) {
        // Chooses between three paths on one host. "cl5" and "cl4" take the variant with a /sit/
        // segment, "pro" and the fallback take the insurance-pre variant, and "clv", "dev" and
        // "uat3" take the plain insurance path.
        if ("clv".equals(dev)) {
            urlConfigOSS = "https://api.host-b.example/vrhall/sccapi/insurance/insurance/app/app-getSignature";
        } else if ("cl5".equals(dev)) {
            urlConfigOSS = "https://api.host-b.example/vrhall/sit/sccapi/insurance/insurance/app/app-getSignature";
        } else if ("dev".equals(dev)) {
            urlConfigOSS = "https://api.host-b.example/vrhall/sccapi/insurance/insurance/app/app-getSignature";
        } else if ("pro".equals(dev)) {
            urlConfigOSS = "https://api.host-b.example/vrhall/sccapi/insurance-pre/insurance/app/app-getSignature" ;
        } else if ("cl4".equals(dev)) {
            urlConfigOSS = "https://api.host-b.example/vrhall/sit/sccapi/insurance/insurance/app/app-getSignature";
        } else if ("uat3".equals(dev)) {
            urlConfigOSS = "https://api.host-b.example/vrhall/sccapi/insurance/insurance/app/app-getSignature";
        } else {
            urlConfigOSS = "https://api.host-b.example/vrhall/sccapi/insurance-pre/insurance/app/app-getSignature";
        }
        return urlConfigOSS;
    }
}
