/*
 * Checks two helpers: CPMethodUtil.audioreplace, which merges an AAC file into an MP4, and
 * CPWeiXinImageCallback, which turns a downloaded thumbnail into a WeChat message. The first test
 * uses mp4parser to build an audio-only MP4 from a generated ADTS file, runs the merge and reads
 * the output back to count its tracks. The second feeds a real OkHttp response from a local
 * BackendServer to the callback and records what it sends through a dynamic proxy for IWXAPI.
 */
package com.elrirel.citiproject.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.coremedia.iso.boxes.Container;
import com.elrirel.citiproject.MyApplication;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class CPMethodUtilTest {

    /** An ADTS AAC stream of silent-sized frames (AAC LC, 44.1 kHz, stereo). */
    private static File aac(String name, int frames) throws Exception {
        File file = new File(MyApplication.getInstance().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            for (int i = 0; i < frames; i++) {
                // Each frame is a 7-byte header plus 10 zero bytes, so 20 frames make 340 bytes.
                int length = 7 + 10;
                out.write(new byte[]{(byte) 0xFF, (byte) 0xF1, (byte) 0x50, (byte) (0x80 | (length >> 11)),
                        (byte) (length >> 3), (byte) (((length & 7) << 5) | 0x1F), (byte) 0xFC});
                out.write(new byte[10]);
            }
        }
        return file;
    }

    @Test
    public void audioreplacePutsTheAacTrackIntoTheMp4() throws Exception {
        Movie video = new Movie();
        video.addTrack(new AACTrackImpl(new FileDataSourceImpl(aac("a.aac", 20))));
        File mp4 = new File(MyApplication.getInstance().getCacheDir(), "call.mp4");
        // Builds an MP4 holding only the 20-frame AAC track and writes it through the file's
        // channel.
        Container container = new DefaultMp4Builder().build(video);
        try (RandomAccessFile out = new RandomAccessFile(mp4, "rw")) {
            container.writeContainer(out.getChannel());
        }

        // Returns 1 on success and writes P001.mp4 into the folder getFileOutPath("P001") gives.
        assertEquals(1, CPMethodUtil.getInstance().audioreplace(mp4.getAbsolutePath(), aac("b.aac", 30).getAbsolutePath(), "P001"));
        Movie merged = MovieCreator.build(new File(MyApplication.getFileOutPath("P001"), "P001.mp4").getAbsolutePath());
        // The result holds two tracks, one more than the input MP4.
        assertEquals(2, merged.getTracks().size());
        // Missing input files give 0 rather than an exception.
        assertEquals(0, CPMethodUtil.getInstance().audioreplace("/nonexistent.mp4", "/nonexistent.aac", "P002"));
    }

    @Test
    public void aSharedImageGoesToWeChatWithItsThumbnail() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            backend.files.put("thumb.jpg", new byte[]{9, 8, 7});
            final List<BaseReq> sent = new ArrayList<>();
            // The proxy records each sendReq argument and answers true; other boolean methods
            // answer false and the rest null.
            IWXAPI api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class},
                    (proxy, method, args) -> {
                        if (method.getName().equals("sendReq")) {
                            sent.add((BaseReq) args[0]);
                            return true;
                        }
                        return method.getReturnType() == boolean.class ? false : null;
                    });
            WXMediaMessage msg = new WXMediaMessage();
            msg.title = "产品介绍";
            // The response is fetched synchronously and passed with a null call.
            new CPWeiXinImageCallback(msg, api).onResponse(null, new OkHttpClient().newCall(
                    new Request.Builder().url(BackendServer.url("/files/thumb.jpg")).build()).execute());

            assertEquals(1, sent.size());
            SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
            assertEquals("产品介绍", req.message.title);
            // The thumbnail is exactly the downloaded bytes, and the title is kept.
            assertArrayEquals(new byte[]{9, 8, 7}, req.message.thumbData);
            assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        } finally {
            // Stops the server even when an assertion fails.
            backend.stop();
        }
    }
}
