package com.dorrevex.facecollect.activity;

import static android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
import static android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.dorrevex.facecollect.R;
import com.dorrevex.facecollect.ServerTestBase;
import com.dorrevex.facecollect.utils.CameraHelper;
import com.dorrevex.librarybase.util.AppUtils;
import com.pelmeria.camera.CameraPreview;
import com.pelmeria.camera.OverCameraView;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraGetPhotoActivityTest extends ServerTestBase {

    @After
    public void resetCamera() {
        CameraHelper.mCameraId = CAMERA_FACING_BACK;
        CameraHelper.mZoomValue = 4;
    }

    private CameraGetPhotoActivity start(boolean grant) {
        chooseServer();
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return Robolectric.buildActivity(CameraGetPhotoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CameraGetPhotoActivity.class).putExtra("id", "t02")).setup().get();
    }

    private static String layouts(CameraGetPhotoActivity a) {
        return a.llPhotoLayout.isShown() + " " + a.llConfirmLayout.isShown();
    }

    private static Camera camera(Activity a) {
        return ReflectionHelpers.getField(a, "mCamera");
    }

    private static String flash(CameraGetPhotoActivity a) {
        return (shadowOf(a.flashButton.getDrawable()).getCreatedFromResId() == R.mipmap.flash_open ? "open " : "closed ")
                + camera(a).getParameters().getFlashMode();
    }

    @Test
    public void takesAndSavesPhoto() throws Exception {
        CameraGetPhotoActivity a = start(true);
        ViewGroup preview = a.cameraPreviewLayout;
        assertTrue(preview.getChildCount() == 2 && preview.getChildAt(0) instanceof CameraPreview
                && preview.getChildAt(1) instanceof OverCameraView);
        click(a.takePhotoButton);
        assertEquals("false true", layouts(a));
        click(a.saveButton);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        File file = new File(shadowOf(a).getResultIntent().getStringExtra("file"));
        assertEquals(new File(AppUtils.getDiskDir(a, "PersonPhotos_郑州市第一中学"), "t02.jpg"), file);
        byte[] jpeg = Files.readAllBytes(file.toPath());
        assertTrue(jpeg.length < 1500 * 1024);
        Bitmap saved = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals("1440x1920", saved.getWidth() + "x" + saved.getHeight());
        // rotated upright: the stand-in frame's tall face oval lies wide
        assertTrue(Color.red(saved.getPixel(720, 960)) > 0xD0 && Color.red(saved.getPixel(720, 1360)) < 0x90);
    }

    @Test
    public void controlsDriveCamera() {
        CameraGetPhotoActivity a = start(true);
        click(a.flashButton);
        assertEquals("open torch", flash(a));
        click(a.flashButton);
        assertEquals("closed off", flash(a));

        Camera.Parameters parameters = camera(a).getParameters();
        parameters.set("max-zoom", 30); // the stand-in camera reports no zoom support
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals("6 6", CameraHelper.mZoomValue + " " + parameters.getZoom());
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals("4 4", CameraHelper.mZoomValue + " " + parameters.getZoom());

        Camera back = camera(a);
        click(a.changButton);
        assertTrue(shadowOf(back).isReleased());
        assertEquals(CAMERA_FACING_FRONT, CameraHelper.mCameraId);

        click(a.takePhotoButton);
        click(a.cancleSaveButton);
        assertEquals("true false", layouts(a));
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 400, 0));
        shadowOf(getMainLooper()).idle();
        assertEquals("false true", layouts(a));
    }

    @Test
    public void refusedPermissionsCloseScreen() {
        CameraGetPhotoActivity a = start(false);
        PermissionActivity dialog = Robolectric.buildActivity(PermissionActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(dialog).getLastRequestedPermission();
        dialog.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1, -1, -1});
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200)); // AndPermission re-checks 100 ms later
        assertEquals(a.getString(R.string.permission_camra_storage), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }
}
