// Stand-in for the phone's camera, a device that can't be had here: a Robolectric shadow of
// android.hardware.Camera, registered in robolectric.properties for the app's runs and tests.
package com.dorrevex.stubs;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Robolectric's own camera shadow never completes autofocus and ignores the four-argument
 * takePicture. This one focuses at once and delivers a real JPEG frame, a plain image that it
 * encodes, to the jpeg callback, both on the main thread as a camera would.
 */
@Implements(Camera.class)
public class ShadowCameraDevice extends ShadowCamera {

    /** Sensor frames come out landscape, as on a phone held upright. */
    public static final int FRAME_WIDTH = 1280;
    public static final int FRAME_HEIGHT = 960;

    @RealObject
    private Camera camera;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Implementation
    @Override
    protected void autoFocus(Camera.AutoFocusCallback callback) {
        super.autoFocus(callback);
        mainHandler.post(() -> callback.onAutoFocus(true, camera));
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                               Camera.PictureCallback postview, Camera.PictureCallback jpeg) {
        byte[] frame = frame();
        mainHandler.post(() -> {
            if (shutter != null) {
                shutter.onShutter();
            }
            if (jpeg != null) {
                jpeg.onPictureTaken(frame, camera);
            }
        });
    }

    /** A grey scene with a light oval where a face would be. */
    static byte[] frame() {
        BufferedImage image = new BufferedImage(FRAME_WIDTH, FRAME_HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x60, 0x70, 0x80));
        g.fillRect(0, 0, FRAME_WIDTH, FRAME_HEIGHT);
        g.setColor(new Color(0xF0, 0xC8, 0xA0));
        g.fillOval(FRAME_WIDTH / 2 - 200, FRAME_HEIGHT / 2 - 260, 400, 520);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
