/*
 * OkHttp callback that downloads a thumbnail image into the share message and then hands the
 * message to CPWeiXinUtil.doShare.
 */
package com.elrirel.citiproject.utils;

import android.util.Log;

import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 微信下载请求图片的回调
 */
final class CPWeiXinImageCallback implements Callback {
    /**
     * msg is filled in on the OkHttp response thread before it is shared.
     */
    final WXMediaMessage msg;
    final IWXAPI api;

    CPWeiXinImageCallback(WXMediaMessage msg, IWXAPI api) {
        this.msg = msg;
        this.api = api;
    }

    /**
     * A network failure is only logged, and nothing is shared in that case.
     */
    @Override
    public void onFailure(Call call, IOException e) {
        Log.i("lbw", "下载请求图片异常 ：" + e.toString());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            // A non-successful reply still shares the message, just without new thumbData. The
            // finally block only closes the body stream, so the response is closed here.
            if (response.isSuccessful()) {
                is = response.body().byteStream();
                msg.thumbData = CommonUtils.readStream(is);
            } else {
                Log.i("lbw", "下载请求图片异常 ：" + response.code());
                response.close();
            }
            // Exceptions while reading the body or sharing are logged and swallowed, so onResponse
            // does not throw for them.
            CPWeiXinUtil.doShare(api, msg);
        } catch (Exception e) {
            Log.i("lbw", "下载图片异常 ：" + e.toString());
        } finally {

            try {
                if (is != null)
                    is.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }
}
