package com.dorrevex.facecollect.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraGetPhotoActivityTest extends ServerTestBase {

    @After
    public void resetCamera() {
        CameraHelper.mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
        CameraHelper.mZoomValue = 4;
    }

    private CameraGetPhotoActivity start(boolean grant) {
        chooseServer();
        if (grant) {
            shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraGetPhotoActivity.class).putExtra("id", "t02");
        return Robolectric.buildActivity(CameraGetPhotoActivity.class, intent).setup().get();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static int visibility(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    private static Camera camera(Activity a) {
        return ReflectionHelpers.getField(a, "mCamera");
    }

    @Test
    public void takesAndSavesPhoto() {
        CameraGetPhotoActivity activity = start(true);
        ViewGroup preview = activity.findViewById(R.id.camera_preview_layout);
        assertEquals(2, preview.getChildCount());
        assertTrue(preview.getChildAt(0) instanceof CameraPreview);
        assertTrue(preview.getChildAt(1) instanceof OverCameraView);

        click(activity, R.id.take_photo_button);
        assertEquals(View.VISIBLE, visibility(activity, R.id.ll_confirm_layout));
        assertEquals(View.GONE, visibility(activity, R.id.ll_photo_layout));

        click(activity, R.id.save_button);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        File file = new File(shadowOf(activity).getResultIntent().getStringExtra("file"));
        assertEquals(new File(AppUtils.getDiskDir(activity, "PersonPhotos_郑州市第一中学"), "t02.jpg"), file);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        assertEquals("image/jpeg", bounds.outMimeType);
        assertEquals(1440, bounds.outWidth);
        assertEquals(1920, bounds.outHeight);
        assertTrue(file.length() < 1500 * 1024);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void controlsDriveCamera() {
        CameraGetPhotoActivity activity = start(true);
        ImageView flash = activity.findViewById(R.id.flash_button);
        click(activity, R.id.flash_button);
        assertEquals(R.mipmap.flash_open, shadowOf(flash.getDrawable()).getCreatedFromResId());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera(activity).getParameters().getFlashMode());
        click(activity, R.id.flash_button);
        assertEquals(R.mipmap.flash_close, shadowOf(flash.getDrawable()).getCreatedFromResId());
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera(activity).getParameters().getFlashMode());

        assertEquals(4, camera(activity).getParameters().getZoom());
        camera(activity).getParameters().set("max-zoom", 30); // the stand-in camera reports no zoom
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(6, CameraHelper.mZoomValue);
        assertEquals(6, camera(activity).getParameters().getZoom());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(4, CameraHelper.mZoomValue);
        assertEquals(4, camera(activity).getParameters().getZoom());

        Camera back = camera(activity);
        click(activity, R.id.chang_button);
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, CameraHelper.mCameraId);
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(back).isReleased());
        click(activity, R.id.chang_button);
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, CameraHelper.mCameraId);

        click(activity, R.id.take_photo_button);
        click(activity, R.id.cancle_save_button);
        assertEquals(View.VISIBLE, visibility(activity, R.id.ll_photo_layout));
        assertEquals(View.GONE, visibility(activity, R.id.ll_confirm_layout));
        assertTrue(shadowOf(camera(activity)).isPreviewing());
        click(activity, R.id.take_photo_button);
        assertEquals(View.VISIBLE, visibility(activity, R.id.ll_confirm_layout));
    }

    @Test
    public void refusedPermissionsCloseScreen() {
        CameraGetPhotoActivity activity = start(false);
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), request.getComponent().getClassName());
        PermissionActivity dialog = Robolectric.buildActivity(PermissionActivity.class, request).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(dialog).getLastRequestedPermission();
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        dialog.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(activity.getString(R.string.permission_camra_storage), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
