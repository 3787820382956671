/*
 * Passes each result sent to it on to the listener given to setRecever. Results come in through
 * the Handler given to the constructor, so the listener runs on that Handler's thread and a sender
 * on another thread can still reach it.
 */
package com.elrirel.citiproject.upfile;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 *  这种 ResultReceiver 实现方法 可在文件上传线程与通知方法间通信
 *  核心是通过 Handler 来实现的
 */
@SuppressLint("ParcelCreator")
public class CPUpfileResultReceiver extends ResultReceiver {
    private Receiver mRecevie;
    public CPUpfileResultReceiver(Handler handler) {
        super(handler);
    }

    /*
     * 通过自定义接口，拦截接收到的数据，使其能够 在另一个类（例如Activity）中配置通信
     */

    public interface Receiver{
        public void OnRecevieResult(int resCode, Bundle resultData);
    }

    public void setRecever(Receiver receiver){
        mRecevie = receiver;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // A result that arrives while no listener is set, or after null is set, is dropped.
        if (mRecevie != null){
            mRecevie.OnRecevieResult(resultCode, resultData);
        }
    }
}
