/*
 * A Runnable that performs one usage report on whatever thread runs it, passing its stored ids and
 * keys to BcrEngine.reportUsage.
 */
package com.pelrofen.sdk;

import android.content.Context;

final class UsageReportTask implements Runnable
{

    private final String appid;
    private final String appkey;
    private final String authKey;
    private final Context context;
    
    private BcrEngine engine;

    UsageReportTask(BcrEngine engine,Context context, String appid, String appkey,
            String authkey)
    {
        this.engine = engine;
        this.context = context;
        this.appid = appid;
        this.appkey = appkey;
        this.authKey = authkey;

    }

    @Override
    public final void run()
    {

        // The result code is discarded.
        engine.reportUsage(context, appid, appkey,authKey);
    }

}
