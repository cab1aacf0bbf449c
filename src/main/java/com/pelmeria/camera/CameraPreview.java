/*
 * SurfaceView that shows the live feed of a camera opened by its caller. Its holder callbacks
 * drive that camera: creation sets a fixed 90-degree preview rotation and JPEG pictures and then
 * starts the preview. A surface change restarts the preview on the same holder, and destruction
 * stops and releases the camera.
 */
package com.pelmeria.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.SortedSet;

/**
 * 继承SurfaceView,利用SurfaceHolder.Callback 创建预览界面
 */

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private Context context;
    private SurfaceHolder mHolder;
    private Camera mCamera;
    private boolean isPreview;
    private int mDisplayOrientation; // 角度
    private final SizeMap mPreviewSizes = new SizeMap(); //< 存储尺寸比和内容图片的尺寸比
    private final SizeMap mPictureSizes = new SizeMap(); //< 存储尺寸比和最佳显示图片的尺寸比
    private AspectRatio mAspectRatio; //< 尺寸比-》求出


    private int mCameraId;

    /**
     * Only stores the camera and registers the callbacks, so the preview starts later in
     * surfaceCreated. The context must be an Activity, because it is cast to read the display
     * rotation.
     */
    public CameraPreview(Context context, Camera camera, int cameraid) {
        super(context);
        this.context = context;
        mCamera = camera;
        mCameraId = cameraid;
        mHolder = getHolder();
        mHolder.addCallback(this);
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mDisplayOrientation = ((Activity) context).getWindowManager().getDefaultDisplay()
                .getRotation();
        mAspectRatio = AspectRatio.of(16, 9);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try
        {
            // isPreview becomes true only after startPreview returns. If setPreviewDisplay throws,
            // the error is logged and surfaceDestroyed later leaves the camera alone.
            mAspectRatio = getDeviceAspectRatio((Activity) context);
            // 预览画面旋转90°
            mCamera.setDisplayOrientation(90);

            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setPictureFormat(ImageFormat.JPEG);
            mCamera.setParameters(parameters);

            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
            isPreview = true;
        } catch (IOException e)
        {
            Log.e("CameraPreview", "\u76f8\u673a\u9884\u89c8\u9519\u8bef: " + e.getMessage());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The preview is stopped before it is rebound and restarted afterwards. A rebinding
        // failure is only printed.
        if (holder.getSurface() == null)
        { // 如果预览surface不存在
            return;
        }
        // 当surface改变的时候，先停止预览
        mCamera.stopPreview();


        // 在此以新的大小启动预览
        try {
            mCamera.setPreviewDisplay(mHolder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mCamera.startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Skipped when the preview never started. Any exception from stopping or releasing the
        // camera is swallowed.
        if (mCamera != null && isPreview)
        {
            try
            {
                mCamera.stopPreview();
                mCamera.release();
            } catch (Exception e)
            {
            }
        }
    }

    // 求出设备的尺寸比
    private AspectRatio getDeviceAspectRatio(Activity activity) {
        // Height goes first, so a decor view 1080 wide and 1920 tall gives AspectRatio.of(1920,
        // 1080).
        int width = activity.getWindow().getDecorView().getWidth();
        return AspectRatio.of(
                activity.getWindow().getDecorView().getHeight(),
                width);
    }

    //根据方位给定的长短求出最适合的尺寸
    private Size chooseOptimalSize(SortedSet<Size> sizes) {
        // Returns the first size that covers both desired dimensions. If none does, it returns the
        // last size visited, and for an empty set it returns null. In landscape the surface's
        // width and height are swapped before the comparison.
        int desiredWidth;
        int desiredHeight;
        final int surfaceWidth = getWidth();
        final int surfaceHeight = getHeight();
        if (isLandscape(mDisplayOrientation)) {
            desiredWidth = surfaceHeight;
            desiredHeight = surfaceWidth;
        } else {
            desiredWidth = surfaceWidth;
            desiredHeight = surfaceHeight;
        }
        Size result = null;
        for (Size size : sizes) { // Iterate from small to large
            if (desiredWidth <= size.getWidth() && desiredHeight <= size.getHeight()) {
                return size;
            }
            result = size;
        }
        return result;
    }

    private boolean isLandscape(final int orientation) {
        return orientation == 90 || orientation == 270;
    }
}
