/*
 * Custom camera screen that shoots one photo and hands its saved file path back to the caller.
 * Each resume asks for storage and camera permissions; granting opens the camera with the id and
 * zoom kept in CameraHelper and stacks a preview and a focus overlay, while refusal closes the
 * screen. A shot always starts with autofocus, from touch, the shutter button or a headset key,
 * and the focus callback takes the picture, which swaps the shutter bar for a confirm bar. Saving
 * writes the JPEG through CameraHelper and finishes with RESULT_OK; cancelling restarts the
 * preview. The isFoucing, isTakePhoto and isSavePhoto flags decide which step a key or click may
 * start.
 */
package com.dorrevex.facecollect.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.newland.springdialog.AnimSpring;
import com.pelmeria.camera.CameraPreview;
import com.pelmeria.camera.OverCameraView;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.dorrevex.facecollect.R;
import com.dorrevex.facecollect.utils.CameraHelper;
import com.dorrevex.librarybase.base.BaseAppCompatActivity;
import com.dorrevex.librarybase.util.AppUtils;
import com.dorrevex.librarybase.util.PermissionUtils;

import java.io.File;

/**
 * 自定义相机拍照Activity
 */
public class CameraGetPhotoActivity extends BaseAppCompatActivity {

    public static final String KEY_IMAGE_PATH = "imagePath";
    @BindView(R.id.camera_preview_layout)
    FrameLayout cameraPreviewLayout;
    @BindView(R.id.camera_tip)
    RelativeLayout cameraTip;
    @BindView(R.id.flash_button)
    ImageView flashButton;
    @BindView(R.id.cancle_save_button)
    ImageView cancleSaveButton;
    @BindView(R.id.save_button)
    ImageView saveButton;
    @BindView(R.id.ll_confirm_layout)
    RelativeLayout llConfirmLayout;
    @BindView(R.id.cancle_button)
    Button cancleButton;
    @BindView(R.id.take_photo_button)
    ImageView takePhotoButton;
    @BindView(R.id.ll_photo_layout)
    RelativeLayout llPhotoLayout;
    @BindView(R.id.chang_button)
    Button changButton;
    private Camera mCamera; //相机对象
    private OverCameraView mOverCameraView; //覆盖相机的视图，用于显示聚焦
    /**
     * Set when takePicture is requested and cleared only by cancleSavePhoto. While it is true the
     * shutter button does nothing and headset keys save instead of focusing.
     */
    private boolean isTakePhoto; // 是否正在拍照
    /**
     * True while a save runs. Only the headset key path checks it, and both save callbacks clear
     * it.
     */
    private boolean isSavePhoto; // 是否正在保存
    /**
     * Null before a shot and after a cancel, which turns savePhoto into a no-op.
     */
    private byte[] imageData; // 照片的数据
    private boolean isFlashing; // 闪光灯是否打开
    /**
     * Blocks a second focus request until the focus callback or the three-second timeout clears
     * it.
     */
    private boolean isFoucing; // 是否正在自动聚焦
    /**
     * Bound to the thread that builds the activity, so the focus timeout runs on the UI thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Latest focus timeout, kept so the focus callback can cancel it.
     */
    private Runnable mRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_get_photo);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume because onPause closes the camera. On success initView opens it
        // again.
        PermissionUtils.applicationPermissions(this, new PermissionUtils.PermissionListener() {
            @Override
            public void onSuccess(Context context) {
                initView();
            }

            @Override
            public void onFailed(Context context) {
                // The system settings screen opens only when both groups are permanently denied.
                // In every failure case the toast shows and the screen closes.
                if (AndPermission.hasAlwaysDeniedPermission(context, Permission.Group.CAMERA) && AndPermission.hasAlwaysDeniedPermission(context, Permission.Group.STORAGE)) {
                    AndPermission.with(context).runtime().setting().start();
                }

                Toast.makeText(context, context.getString(R.string.permission_camra_storage), Toast.LENGTH_SHORT).show();
                finish();
            }
        }, Permission.Group.STORAGE, Permission.Group.CAMERA);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Other apps may use the camera while this screen is away. onResume opens it again.
        closeCamera();
    }

    private void initView() {
        // The camera id and zoom value are static in CameraHelper, so they carry over to the next
        // open and the next screen. A positive zoom is reapplied here when this camera supports it.
        mCamera = Camera.open(CameraHelper.mCameraId); // 打开摄像头
        Camera.Parameters parameters = mCamera.getParameters();
        if (CameraHelper.mZoomValue > 0 && CameraHelper.mZoomValue <= parameters.getMaxZoom())
        { //如果变焦值大于0且不超过最大值
            parameters.setZoom(CameraHelper.mZoomValue);
            mCamera.setParameters(parameters);
        }
        CameraPreview preview = new CameraPreview(this, mCamera, CameraHelper.mCameraId);
        mOverCameraView = new OverCameraView(this);
        // The preview goes in before the overlay, so the frame layout draws the focus overlay on
        // top of it.
        cameraPreviewLayout.addView(preview);
        cameraPreviewLayout.addView(mOverCameraView);
    }

    //自动聚焦
    private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        // Runs when autofocus ends. It resets the focus state and cancels the pending timeout so
        // its toast never shows, then takes the picture whether or not focus succeeded.
        public void onAutoFocus(boolean success, Camera camera) {
            isFoucing = false;
            mOverCameraView.setFoucuing(false);
            mOverCameraView.disDrawTouchFocusRect();
            mHandler.removeCallbacks(mRunnable);
            takePhoto();
        }
    };

    // 触摸屏幕聚焦
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            // Only ACTION_DOWN starts focus, and y is moved up by 150 pixels first, so a touch at
            // y 600 focuses at 450.
            setFocus(event.getX(), event.getY() - 150);

        }
        return super.onTouchEvent(event);
    }

    /**
     * 聚焦在屏幕中间
     */
    public void setFocusCenter() {
        int screenWidth = AppUtils.getScreenWidth(this);
        int screenHight = AppUtils.getScreenHight(this);
        // The integer division happens before the float conversion, so a width of 1081 gives x
        // 540.0.
        float x = screenWidth / 2;
        float y = screenHight / 2;
        setFocus(x, y);
    }

    /**
     * 设置聚焦
     *
     * @param x
     * @param y
     */
    public void setFocus(float x, float y) {
        // A call made while focus is running is ignored. If the camera is null or a photo is
        // pending, no focus request is sent, yet the flag is still set and the timeout still
        // posted, so only the timeout clears it three seconds later.
        if (!isFoucing)
        {
            isFoucing = true;
            if (mCamera != null && !isTakePhoto)
            {
                mOverCameraView.setTouchFoucusRect(mCamera, autoFocusCallback, x, y);
            }
            // Each call replaces mRunnable. If focus has not finished after 3000 ms, the runnable
            // shows a toast and resets the overlay.
            mRunnable = () -> {
                Toast.makeText(this, "\u81ea\u52a8\u805a\u7126\u8d85\u65f6,\u8bf7\u8c03\u6574\u5408\u9002\u7684\u4f4d\u7f6e\u62cd\u6444\uff01", Toast.LENGTH_SHORT).show();
                isFoucing = false;
                mOverCameraView.setFoucuing(false);
                mOverCameraView.disDrawTouchFocusRect();
            };
            mHandler.postDelayed(mRunnable, 3 * 1000);
        }

    }

    // 拍照
    private void takePhoto() {
        isTakePhoto = true;
        // Only the JPEG callback is passed. It stores the bytes and shows the confirm bar, and the
        // stopped preview leaves the captured frame on screen.
        mCamera.takePicture(null, null, null, (data, camera) -> {
            llPhotoLayout.setVisibility(View.GONE);
            llConfirmLayout.setVisibility(View.VISIBLE);
            AnimSpring.getInstance(llConfirmLayout).startRotateAnim(120, 360);
            imageData = data;
            // 拍照后关闭预览 开始预览在取消保存的点击事件里
            mCamera.stopPreview();
        });
    }

    // 打开/关闭闪光灯
    private void switchFlash() {
        // The flag and icon change before the camera call. On a device that rejects torch mode
        // they stay toggled while a toast reports the failure.
        isFlashing = !(isFlashing);
        flashButton.setImageResource(isFlashing ? R.mipmap.flash_open : R.mipmap.flash_close);
        AnimSpring.getInstance(flashButton).startRotateAnim(120, 360);
        try
        {
           Camera.Parameters parameters = mCamera.getParameters();
           parameters.setFlashMode(isFlashing ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
           mCamera.setParameters(parameters);
        } catch (Exception e)
        {
            Toast.makeText(this, "\u8be5\u8bbe\u5907\u4e0d\u652f\u6301\u95ea\u5149\u706f", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 设置变焦
     */
    public void setZoom(boolean isBig) {
        // Called from the volume keys, and getParameters runs outside the try. A stored zoom of 0
        // is first replaced by the camera's current zoom, and a device whose max zoom is 0 leaves
        // everything unchanged.
        Camera.Parameters parameters = mCamera.getParameters();
        try
        {
            int maxZoom = parameters.getMaxZoom(); // 获取设备的最大变焦值
            if (maxZoom == 0)
            { // 设备不支持变焦直接返回
                return;
            }
            if (CameraHelper.mZoomValue == 0)
            {
                CameraHelper.mZoomValue = parameters.getZoom(); //获取相机的当前缩放值
            }
            if (isBig)
            {
                // The value moves in steps of 2 only when the step is applied. With max 30, going
                // from 28 to 30 is not applied, and going from 2 down to 0 is not applied.
                if (CameraHelper.mZoomValue + 2 < maxZoom)
                { //如果在变焦值 < 设备最大值
                    CameraHelper.mZoomValue += 2;
                    parameters.setZoom(CameraHelper.mZoomValue);
                    mCamera.setParameters(parameters);
                }
            } else
            {
                if (CameraHelper.mZoomValue - 2 > 0)
                {
                    CameraHelper.mZoomValue -= 2;
                    parameters.setZoom(CameraHelper.mZoomValue);
                    mCamera.setParameters(parameters);
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 取消保存照片
     */
    private void cancleSavePhoto() {
        // Reverses takePhoto. It shows the shutter bar, restarts the preview, drops the bytes and
        // clears isTakePhoto so focusing and shooting work again.
        llPhotoLayout.setVisibility(View.VISIBLE);
        llConfirmLayout.setVisibility(View.GONE);
        AnimSpring.getInstance(llPhotoLayout).startRotateAnim(120, 360);
        mCamera.startPreview(); // 开启预览
        imageData = null;
        isTakePhoto = false;
    }

    /**
     * 保存照片
     */
    private void savePhoto() {
        if (imageData == null)
        {
            return;
        }
        isSavePhoto = true; // 正在保存照片
        showProgressDialog("\u6b63\u5728\u5904\u7406\u7167\u7247\uff0c\u8bf7\u7a0d\u540e...");
        // The JPEG bytes become a Bitmap, which goes to CameraHelper.savePhoto along with the
        // launching intent's id extra.
        Bitmap shootBmp = CameraHelper.Bytes2Bimap(imageData); //字节数据转换为图片
        CameraHelper.savePhoto(shootBmp, getIntent().getStringExtra("id"), new CameraHelper.SaveFileListener() {
            @Override
            public void onSaveSuccess(File file) {
                dismissProgressDialog();
                isSavePhoto = false;
                Intent intent=new Intent();
                // The caller reads the saved path from this file extra.
                intent.putExtra("file",file.getPath());
                setResult(RESULT_OK,intent);
                finish();
            }

            @Override
            public void onFaile() {
                dismissProgressDialog();
                isSavePhoto = false;
            }
        });
    }

    // 监听按键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // True is returned for every code, so every key is consumed. Back finishes here instead of
        // through default handling, and the volume keys zoom instead of changing the volume.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                setZoom(true);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                setZoom(false);
                break;
            // One headset or media-pause key drives both steps. The first press focuses and
            // shoots; a press while a photo is pending saves it, unless a save is already running.
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                if (!isTakePhoto)
                {
                    setFocusCenter();
                } else
                {
                    if (!isSavePhoto)
                    {
                        savePhoto();
                    }
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return false;
    }

    @OnClick({R.id.flash_button, R.id.cancle_save_button, R.id.save_button, R.id.cancle_button, R.id.take_photo_button})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.flash_button:
                switchFlash();
                break;
            case R.id.cancle_save_button:
                cancleSavePhoto();
                break;
            case R.id.save_button:
                savePhoto();
                break;
            case R.id.cancle_button:
                finish();
                break;
            case R.id.take_photo_button:
                // The shutter button only starts focus. The picture itself is taken in the focus
                // callback.
                if (!isTakePhoto)
                {
                    setFocusCenter();
                }
                break;
        }
    }

    @OnClick(R.id.chang_button)
    public void onViewClicked() {
        // Toggles the id, so any id other than the front one becomes the front one.
        if (CameraHelper.mCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT)
        {
            CameraHelper.mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
        } else
        {
            CameraHelper.mCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
        }

        // The old camera must be released before the new one is opened. closeCamera also removes
        // the old preview and overlay, so initView's new ones replace them.
        closeCamera();
        initView();
    }

    public void closeCamera() {
        // The null check makes repeated calls harmless. The views go after the release, so the
        // preview's own release on surface destruction finds the camera already released.
        if (mCamera != null)
        {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
            cameraPreviewLayout.removeAllViews();
        }
    }
}
