package com.growingio.android.sdk.common.http;

import static org.junit.Assert.assertEquals;

import com.growingio.android.sdk.SdkTestProcess;
import com.growingio.standin.GrowingHostStandIn;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RetryInterceptorTest {
    @Test
    public void aRequestStillFailingAfterItsRetriesReportsTheServersStatus() throws Exception {
        GrowingHostStandIn host = SdkTestProcess.startHost();
        try {
            final List<Integer> failures = new ArrayList<>();
            HttpRequest.postData(host.url("/v3/nowhere")).setBody(new byte[]{1}).setRetryTimes(2).build()
                    .enqueue(new DataCallback<Void>() {
                        public void onSuccess(Void result, Map<String, List<String>> headers) {
                        }

                        public void onFailed(int errorCode) {
                            failures.add(errorCode);
                        }
                    });
            SdkTestProcess.await(() -> !failures.isEmpty());
            assertEquals(404, (int) failures.get(0));
        } finally {
            host.stop();
        }
    }
}
