// Stand-in for the phone's camera, a device that can't be had here: a Robolectric shadow of
// android.hardware.Camera, registered in robolectric.properties for the app's runs and tests.
package com.dorrevex.stubs;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Robolectric's own camera shadow never completes autofocus and ignores the four-argument
 * takePicture. This one focuses at once and delivers a real JPEG frame, a plain image that it
 * encodes, to the jpeg callback, both on the main thread as a camera would. Like a phone's camera,
 * it serves one user per camera, refuses use after release and zoom beyond its maximum (30 at the
 * back, 8 at the front), and hands out copies of its parameters.
 */
@Implements(Camera.class)
public class ShadowCameraDevice extends ShadowCamera {

    /** Sensor frames come out landscape, as on a phone held upright. */
    public static final int FRAME_WIDTH = 1280;
    public static final int FRAME_HEIGHT = 960;

    @RealObject
    private Camera camera;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static final Set<Integer> openIds = new HashSet<>();

    private int cameraId;

    /** Frees every camera; tests call it, as Robolectric does not reset this shadow's state. */
    public static void reset() {
        openIds.clear();
    }

    /** Opens the first back-facing camera, as a phone does. */
    @Implementation
    protected static Camera open() {
        return open(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    @Implementation
    protected static Camera open(int cameraId) {
        if (!openIds.add(cameraId)) {
            throw new RuntimeException("Fail to connect to camera service");
        }
        Camera opened = ShadowCamera.open(cameraId);
        ShadowCameraDevice shadow = Shadow.extract(opened);
        shadow.cameraId = cameraId;
        Camera.Parameters parameters = shadow.getParameters();
        parameters.set("zoom-supported", "true");
        // Maximum zoom is fixed, 30 for id 0 and 8 otherwise; a real camera reports what its
        // hardware supports.
        parameters.set("max-zoom", cameraId == Camera.CameraInfo.CAMERA_FACING_BACK ? 30 : 8);
        shadow.setParameters(parameters);
        return opened;
    }

    @Implementation
    @Override
    protected void release() {
        if (!isReleased()) {
            openIds.remove(cameraId);
        }
        super.release();
    }

    private void checkOpen() {
        if (isReleased()) {
            throw new RuntimeException("Camera is being used after Camera.release() was called");
        }
    }

    @Implementation
    @Override
    protected Camera.Parameters getParameters() {
        checkOpen();
        Camera.Parameters copy = ReflectionHelpers.callConstructor(Camera.Parameters.class,
                ReflectionHelpers.ClassParameter.from(Camera.class, camera));
        copy.unflatten(super.getParameters().flatten());
        return copy;
    }

    @Implementation
    @Override
    protected void setParameters(Camera.Parameters parameters) {
        checkOpen();
        if (parameters.getZoom() < 0 || parameters.getZoom() > parameters.getMaxZoom()) {
            throw new RuntimeException("setParameters failed");
        }
        super.setParameters(parameters);
    }

    @Implementation
    @Override
    protected void startPreview() {
        checkOpen();
        super.startPreview();
    }

    @Implementation
    @Override
    protected void stopPreview() {
        checkOpen();
        super.stopPreview();
    }

    @Implementation
    @Override
    protected void setDisplayOrientation(int degrees) {
        checkOpen();
        super.setDisplayOrientation(degrees);
    }

    @Implementation
    @Override
    protected void autoFocus(Camera.AutoFocusCallback callback) {
        checkOpen();
        super.autoFocus(callback);
        // Focus always succeeds here; a real camera reports true or false once focusing ends.
        mainHandler.post(() -> callback.onAutoFocus(true, camera));
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                               Camera.PictureCallback postview, Camera.PictureCallback jpeg) {
        checkOpen();
        byte[] frame = frame();
        // Only shutter and jpeg are ever called; raw and postview never are, whereas a real camera
        // calls raw, with null data when it has no raw buffer.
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
        // Always 1280 by 960 whatever picture size the parameters hold; a real camera encodes at
        // the size set with setPictureSize.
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
