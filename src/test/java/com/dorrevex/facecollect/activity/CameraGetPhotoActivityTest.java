/*
 * Drives CameraGetPhotoActivity against the shadowed camera device. It covers taking and saving a
 * photo, flash, zoom, switching cameras, releasing the camera while the screen is away and
 * reopening it on return, a failed save, cropping in CameraHelper.savePhoto, and refused
 * permissions. CameraHelper keeps the camera id and zoom in static fields, and ShadowCameraDevice
 * keeps device state, so resetCamera restores both after every test. The private helpers read the
 * activity's private mCamera by reflection. They also sum up the visible layouts and the flash
 * state as short strings, so one assertEquals can compare them.
 */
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
import com.dorrevex.stubs.ShadowCameraDevice;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraGetPhotoActivityTest extends ServerTestBase {

    @After
    public void resetCamera() {
        // Statics survive between tests, so without this a test that switched to the front camera
        // or zoomed would leave the next test starting there; they return to the back camera and
        // zoom 4.
        CameraHelper.mCameraId = CAMERA_FACING_BACK;
        CameraHelper.mZoomValue = 4;
        ShadowCameraDevice.reset();
    }

    private ActivityController<CameraGetPhotoActivity> start(boolean grant) {
        // chooseServer stores the school name that the save folder is named after.
        chooseServer();
        // When permissions are not granted, the activity asks for them through AndPermission, as
        // refusedPermissionsCloseScreen shows.
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // The "id" extra gives the saved file its name, here t02.jpg.
        return Robolectric.buildActivity(CameraGetPhotoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CameraGetPhotoActivity.class).putExtra("id", "t02")).setup();
    }

    /**
     * "true false" means the take-photo controls are shown; "false true" means the confirm
     * controls are shown after a shot.
     */
    private static String layouts(CameraGetPhotoActivity a) {
        return a.llPhotoLayout.isShown() + " " + a.llConfirmLayout.isShown();
    }

    private static Camera camera(Activity a) {
        return ReflectionHelpers.getField(a, "mCamera");
    }

    /**
     * Joins the button's icon with the flash mode actually set on the camera, for example "open
     * torch". A test then fails if the icon and the camera disagree.
     */
    private static String flash(CameraGetPhotoActivity a) {
        return (shadowOf(a.flashButton.getDrawable()).getCreatedFromResId() == R.mipmap.flash_open ? "open " : "closed ")
                + camera(a).getParameters().getFlashMode();
    }

    @Test
    public void takesAndSavesPhoto() throws Exception {
        CameraGetPhotoActivity a = start(true).get();
        ViewGroup preview = a.cameraPreviewLayout;
        // The preview and the overlay must be the only children, with the preview first so the
        // overlay draws on top.
        assertTrue(preview.getChildCount() == 2 && preview.getChildAt(0) instanceof CameraPreview
                && preview.getChildAt(1) instanceof OverCameraView);
        click(a.takePhotoButton);
        assertEquals("false true", layouts(a));
        click(a.saveButton);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        File file = new File(shadowOf(a).getResultIntent().getStringExtra("file"));
        // The file must sit in a folder named after the chosen school under the app's disk dir,
        // named from the id.
        assertEquals(new File(AppUtils.getDiskDir(a, "PersonPhotos_郑州市第一中学"), "t02.jpg"), file);
        byte[] jpeg = Files.readAllBytes(file.toPath());
        // The saved JPEG must stay under 1500 KB.
        assertTrue(jpeg.length < 1500 * 1024);
        Bitmap saved = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The output is a 1440x1920 portrait image.
        assertEquals("1440x1920", saved.getWidth() + "x" + saved.getHeight());
        // rotated upright: the stand-in frame's tall face oval lies wide
        assertTrue(Color.red(saved.getPixel(720, 960)) > 0xD0 && Color.red(saved.getPixel(720, 1360)) < 0x90);
    }

    @Test
    public void controlsDriveCamera() {
        CameraGetPhotoActivity a = start(true).get();
        // Each tap toggles both the icon and the camera's flash mode: open is torch, closed is
        // off.
        click(a.flashButton);
        assertEquals("open torch", flash(a));
        click(a.flashButton);
        assertEquals("closed off", flash(a));

        for (int i = 0; i < 20; i++) { // the back camera zooms to 30 at most
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        }
        // Twenty volume-up presses push past the maximum, so the one volume-down shows that
        // stepping back starts from the cap. The static mZoomValue and the camera's own zoom
        // parameter must agree.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals("26 26", CameraHelper.mZoomValue + " " + camera(a).getParameters().getZoom());

        // The back camera is kept so the test can check that switching releases it.
        Camera back = camera(a);
        click(a.changButton); // the front camera zooms to 8 at most
        assertTrue(shadowOf(back).isReleased());
        assertEquals(CAMERA_FACING_FRONT, CameraHelper.mCameraId);
        // The newly opened front camera starts unzoomed.
        assertEquals(0, camera(a).getParameters().getZoom());
        assertEquals(2, a.cameraPreviewLayout.getChildCount());
        // The preview view must hold the newly opened camera, not the released one.
        assertEquals(camera(a), ReflectionHelpers.getField(a.cameraPreviewLayout.getChildAt(0), "mCamera"));

        click(a.takePhotoButton);
        click(a.cancleSaveButton);
        assertEquals("true false", layouts(a));
        // A touch at (200,400) while the take-photo controls show must end in the confirm layout
        // once the looper runs the posted work.
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 400, 0));
        shadowOf(getMainLooper()).idle();
        assertEquals("false true", layouts(a));
    }

    @Test
    public void cameraIsReleasedWhileAwayAndOpenedAgainOnReturn() {
        ActivityController<CameraGetPhotoActivity> controller = start(true);
        CameraGetPhotoActivity a = controller.get();
        CameraPreview first = (CameraPreview) a.cameraPreviewLayout.getChildAt(0);
        first.surfaceCreated(first.getHolder()); // as the system does when the preview shows
        Camera shown = camera(a);
        // Pausing and then destroying the surface must release the camera that was being
        // previewed.
        controller.pause();
        first.surfaceDestroyed(first.getHolder());
        assertTrue(shadowOf(shown).isReleased());
        // After resume, the preview at child 0 must start previewing a camera once its surface
        // exists, with the overlay still present as the second child.
        controller.resume();
        CameraPreview again = (CameraPreview) a.cameraPreviewLayout.getChildAt(0);
        again.surfaceCreated(again.getHolder());
        assertEquals(2, a.cameraPreviewLayout.getChildCount());
        assertTrue(shadowOf(camera(a)).isPreviewing());

        controller.pause().resume(); // away and back before the surface came
        Camera last = camera(a);
        // cancleButton leaves the screen. Destroying it afterwards must still release the camera
        // opened on the last resume, even though no surface was ever created for that camera.
        click(a.cancleButton);
        controller.pause().stop().destroy();
        assertTrue(shadowOf(last).isReleased());
    }

    @Test
    public void failedSaveReportsAndKeepsThePhoto() {
        CameraGetPhotoActivity a = start(true).get();
        click(a.takePhotoButton);
        assertTrue(new File(CameraHelper.getCameraPath("t02")).mkdirs()); // a folder takes the file's name
        // A directory now occupies the target path, so the save fails. The screen must stay open
        // with the progress dialog dismissed and the confirm layout still showing, so the shot can
        // be saved again.
        click(a.saveButton);
        assertFalse(a.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("false true", layouts(a));
    }

    @Test
    public void squarePictureIsCroppedToThreeByFour() throws Exception {
        chooseServer();
        File[] saved = new File[1];
        // savePhoto is called directly with a 960x960 bitmap, and the file comes out 1440x1920, so
        // a square picture is cut to 3:4. saved[0] is read right after the call, so the test
        // relies on success being reported before savePhoto returns.
        CameraHelper.savePhoto(Bitmap.createBitmap(960, 960, Bitmap.Config.ARGB_8888), "t03",
                new CameraHelper.SaveFileListener() {
                    @Override
                    public void onSaveSuccess(File file) {
                        saved[0] = file;
                    }

                    @Override
                    public void onFaile() {
                    }
                });
        byte[] jpeg = Files.readAllBytes(saved[0].toPath());
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals("1440x1920", bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    @Test
    public void refusedPermissionsCloseScreen() {
        CameraGetPhotoActivity a = start(false).get();
        // The request opens AndPermission's PermissionActivity; the test builds that screen from
        // the started intent so it can answer it.
        PermissionActivity dialog = Robolectric.buildActivity(PermissionActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(dialog).getLastRequestedPermission();
        // -1 is PackageManager.PERMISSION_DENIED, given for each of the three permissions
        // requested.
        dialog.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1, -1, -1});
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200)); // AndPermission re-checks 100 ms later
        // After refusal, the screen shows the camera-and-storage permission text as a toast and
        // finishes.
        assertEquals(a.getString(R.string.permission_camra_storage), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }
}
