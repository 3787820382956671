/*
 * Shares a web page to a WeChat chat. The message is built from the page's JSON parameters, and
 * its thumbnail is fetched asynchronously before sending. share builds the message and starts the
 * download, and CPWeiXinImageCallback is given the message and API so it can finish the job.
 */
package com.elrirel.citiproject.utils;

import android.content.Context;

import com.elrirel.citiproject.BuildConfig;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 微信分享
 */
public class CPWeiXinUtil {

    /**
     * 页面的 share：参数中的 title、description、webpageUrl 组成网页消息，thumbData 为缩略图地址，
     * 缩略图下载后（CPWeiXinImageCallback）分享到微信会话
     */
    public static void share(Context context, JSONObject json) throws JSONException {
        IWXAPI api = WXAPIFactory.createWXAPI(context, BuildConfig.WE_CHAT_APP_KEY);
        api.registerApp(BuildConfig.WE_CHAT_APP_KEY);
        // optString returns an empty string for a missing key, so absent title, description or URL
        // do not throw.
        WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(json.optString("webpageUrl")));
        msg.title = json.optString("title");
        msg.description = json.optString("description");
        // getString throws JSONException when thumbData is missing, which stops the share before
        // any request is made. Each share uses a fresh OkHttpClient.
        new OkHttpClient().newCall(new Request.Builder().url(json.getString("thumbData")).build())
                .enqueue(new CPWeiXinImageCallback(msg, api));
    }

    /** 把消息分享到微信会话 */
    public static void doShare(IWXAPI api, WXMediaMessage msg) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A millisecond timestamp gives each request its own transaction string.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // The session scene sends the message to a chat rather than to the timeline.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
