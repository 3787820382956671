/*
 * Saves each captured JPEG to business.jpg in the OCR directory, overwriting the previous one. It
 * publishes the file path in LaunchActivity.mBusinessPath and closes with RESULT_OK.
 */
package com.elrirel.citiproject.ocr;

import android.content.Intent;

import com.elrirel.citiproject.LaunchActivity;
import com.elrirel.citiproject.utils.Constants;
import com.pelrofen.camera.CameraModule;
import com.pelrofen.camera.CaptureActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 名片拍照：拍下的照片存入 OCR 目录，路径交给 LaunchActivity.mBusinessPath 供名片识别
 */
public class BusinessCardCaptureActivity extends CaptureActivity {

    @Override
    public boolean onCapture(byte[] jpegData, CameraModule module, boolean savedFromCamera) {
        File picture = new File(Constants.OCR_PATH, "business.jpg");
        // Creates the OCR directory if needed. If it can't be created, opening the stream throws
        // an IOException, which the catch below handles.
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(jpegData);
        } catch (IOException e) {
            e.printStackTrace();
            // On a write failure mBusinessPath keeps its old value and the activity is not
            // finished with RESULT_OK.
            return false;
        }
        // The path is passed through this static field, because the result intent is empty.
        LaunchActivity.mBusinessPath = picture.getPath();
        finish(new Intent(), RESULT_OK);
        return true;
    }
}
