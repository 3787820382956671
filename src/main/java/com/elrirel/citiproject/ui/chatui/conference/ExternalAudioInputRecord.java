/*
 * Owns at most one microphone capture at a time through a synchronized start/stop pair on a shared
 * instance. Recording uses 16 kHz mono 16-bit PCM from the voice-communication source. A failed
 * start releases what was created and leaves the object ready for another attempt.
 */
package com.elrirel.citiproject.ui.chatui.conference;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

/**
 * 外部音频输入：用 AudioRecord 采集麦克风（PreferenceManager 打开外部音频输入时使用）
 */
public class ExternalAudioInputRecord {
    private static final String TAG = "ExternalAudioInput";
    private static final int SAMPLE_RATE = 16000;
    private static ExternalAudioInputRecord instance;
    private AudioRecord audioRecord;

    public static synchronized ExternalAudioInputRecord getInstance() {
        if (instance == null) {
            instance = new ExternalAudioInputRecord();
        }
        return instance;
    }

    public synchronized void startRecording() {
        // Starting while already recording is a no-op.
        if (audioRecord != null) {
            return;
        }
        try {
            int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 2048));
            audioRecord.startRecording();
        } catch (RuntimeException e) {
            Log.e(TAG, "startRecording: " + e);
            if (audioRecord != null) {
                audioRecord.release();
            }
            // Reset to null so the next startRecording call tries again instead of returning
            // early.
            audioRecord = null;
        }
    }

    public synchronized void stopRecording() {
        if (audioRecord == null) {
            return;
        }
        try {
            audioRecord.stop();
        } catch (RuntimeException e) {
            Log.e(TAG, "stopRecording: " + e);
        }
        // Release runs even if stop threw, so the microphone is always freed.
        audioRecord.release();
        audioRecord = null;
    }
}
