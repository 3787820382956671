package com.pelrofen.camera;

import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * The host's camera hardware for Robolectric, which serves android.hardware.Camera but neither
 * takes pictures with the four-callback takePicture nor ends a focus, and whose SurfaceView has no
 * surface: like a device, these answer on the main looper after the call.
 */
public class CameraDevice {
    /** The JPEG the last shot delivered. */
    public static byte[] lastJpeg;
    /** What the camera sees (a JPEG), or null for a plain picture of the size asked. */
    public static byte[] picture;

    @Implements(Camera.class)
    public static class Hardware extends ShadowCamera {
        @RealObject private Camera camera;
        private final Handler main = new Handler(Looper.getMainLooper());

        @Implementation
        protected void takePicture(final Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                Camera.PictureCallback postview, final Camera.PictureCallback jpeg) {
            Camera.Size size = camera.getParameters().getPictureSize();
            final byte[] data = picture != null ? picture : jpeg(size.width, size.height);
            lastJpeg = data;
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (shutter != null) shutter.onShutter();
                    if (jpeg != null) jpeg.onPictureTaken(data, camera);
                }
            });
        }

        @Implementation
        protected void autoFocus(Camera.AutoFocusCallback callback) {
            super.autoFocus(callback);
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (hasRequestedAutoFocus()) invokeAutoFocusCallback(true, camera);
                }
            });
        }

        private static byte[] jpeg(int width, int height) {
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < height; y++) for (int x = 0; x < width; x++) image.setRGB(x, y, x * 255 / width << 8 | 0x40);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "jpg", out);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            return out.toByteArray();
        }
    }

    /** A preview surface that exists once the view is in a window, as on a device. */
    @Implements(SurfaceView.class)
    public static class Preview extends ShadowSurfaceView {
        private final Holder holder = new Holder();

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }

        @Implementation
        @Override
        protected void onAttachedToWindow() {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    for (SurfaceHolder.Callback c : holder.getCallbacks()) c.surfaceCreated(holder);
                    holder.emitSurfaceChanged(PixelFormat.OPAQUE, 640, 480);
                }
            });
        }

        static class Holder extends ShadowSurfaceView.FakeSurfaceHolder {
            private final Surface surface = Shadow.newInstanceOf(Surface.class);

            @Override
            public Surface getSurface() {
                return surface;
            }
        }
    }
}
