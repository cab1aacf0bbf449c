/*
 * Saves camera photos as JPEG files named by the caller in a per-server folder, and supplies the
 * bitmap helpers that job needs. The byte-array save writes the data unchanged. The bitmap save
 * first rotates by camera facing, then crops to 3:4, scales to 1440x1920, and picks a JPEG quality
 * that fits about 1500 KB before writing. Both saves report through SaveFileListener from their
 * finally block, so each call fires exactly one callback. mCameraId is shared static state that
 * steers rotation for every later bitmap save.
 */
package com.dorrevex.facecollect.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;

import com.dorrevex.facecollect.App;
import com.dorrevex.librarybase.util.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraHelper {


    public static int mZoomValue = 4;
    /**
     * The bitmap save reads this to choose rotation: the back camera id gives 90 degrees, and any
     * other value gives 270.
     */
    public static int mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;

    public static String getCameraPath(String name){
        // If no server name is stored, getServerName returns null, and string concatenation turns
        // the folder into PersonPhotos_null.
        String folderName = "PersonPhotos_"+ MyUtils.getServerName(App.getInstance());
        String path = AppUtils.getDiskDir(App.getInstance(),folderName);
        return path + File.separator +  name+".jpg";
    }


    /**
     * The save methods call exactly one of these per save, after the stream is closed.
     */
    public  interface SaveFileListener{
        public void onSaveSuccess(File file);
        public void onFaile();
    }


    /**
     * Writes the bytes unchanged. onSaveSuccess fires only when the file opened, the write finished
     * and the stream closed without error; otherwise onFaile fires.
     */
    public static void savePhoto(byte[] datas,String name,SaveFileListener saveFileListener)
    {
        FileOutputStream fos = null;
        boolean saved = false;
        File file = new File(getCameraPath(name));
        try
        {
            fos = new FileOutputStream(file);
            fos.write(datas);
            // Only reached after write returns, so a failed open or write leaves saved false.
            saved = true;
        }  catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            if (fos != null)
            {
                try
                {
                    fos.close();
                } catch (IOException e)
                {
                    // A close failure turns an otherwise finished write into a reported failure.
                    saved = false;

                    e.printStackTrace();
                }
            }
            if (saved)
            {
                saveFileListener.onSaveSuccess(file);
            } else
            {
                saveFileListener.onFaile();
            }
        }
    }

    public static void savePhoto(Bitmap bm,String name,SaveFileListener saveFileListener)
    {
        FileOutputStream fos = null;
        boolean saved = false;
        //预览方向用于计算相片方向
        if(mCameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
            bm = PhotoBitmapUtils.rotaingImageView(90, bm);
        } else {
            bm =  PhotoBitmapUtils.rotaingImageView(270, bm);
        }
        // Passing true recycles the rotated bitmap when the crop returns a new object, so bm must
        // not be reused afterwards.
        bm = imageCrop(bm, 3, 4, true);
        float targetHeight = 1920;    //缩放的目标高度，宽度为其 3/4
        // The width is 1920 * 0.75 = 1440, matching the 3:4 crop, so the scale keeps the
        // proportions.
        bm = zoomBitmap(bm, (int)(targetHeight*0.75), (int)targetHeight);       //按照 w  h 缩放
        //通过判断bitmap 的大小  决定bitmap的quality
        int reuqestSize = 1500;
        // The returned quality is probed with a separate in-memory encode; the file write below
        // encodes again at that quality.
        int write_bmp_quality = compressImage(bm, reuqestSize);
        File file = new File(getCameraPath(name));
        try
        {
            fos = new FileOutputStream(file);
            // compress returns false when encoding fails, which is reported as a failure just like
            // an exception.
            saved = bm.compress(Bitmap.CompressFormat.JPEG, write_bmp_quality, fos);
        }  catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            if (fos != null)
            {
                try
                {
                    fos.close();
                } catch (IOException e)
                {
                    saved = false;

                    e.printStackTrace();
                }
            }
            if (saved)
            {
                saveFileListener.onSaveSuccess(file);
            } else
            {
                saveFileListener.onFaile();
            }
        }
    }


    /**
     * 通过指定图片大小来循环质量压缩方法
     * @param image
     * @param maxSize
     * @return
     */
    public static int compressImage(Bitmap image, int maxSize) {
        int quality = 100;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);

        // The size check uses whole kilobytes, so anything under (maxSize + 1) * 1024 bytes
        // passes. Trace: if quality 100 gives 1600 KB, the loop re-encodes at 100 and sets quality
        // to 99, then encodes at 99 and sets 98. If that fits, it returns 98, one below the level
        // actually measured. A first encode that fits returns 100.
        while (baos.toByteArray().length / 1024 > maxSize) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality -= 1;
        }

        return quality;
    }


    /**
     *
     * @param bitmap
     *            传入的有效的图片对象
     * @param xRation
     *            宽度比例个数，比如宽高比是2:3 ，那么xRation 传入2
     * @param yRation
     *            高度比例个数，比如宽高比是2:3 ，那么yRation 传入3
     * @param isRecyleSrcBitmap
     *            是否回收bitmap对象，true为回收，有可能返回的bitmap 对象与srcBitmap不是同一个对象，如果为ture
     *            则srcBitmap 会被recycle掉
     *
     * @return 返回处理完成的bitmap 对象
     */
    public static Bitmap imageCrop(Bitmap bitmap, float xRation,float yRation, boolean isRecyleSrcBitmap) {
        if (null == bitmap) {
            return null;
        }
        Bitmap result = null;
        int new_x, width;
        int new_y, height;
        // 如果宽度大于高度，或高度不足比例时的处理
        if (bitmap.getWidth() > bitmap.getHeight() || bitmap.getHeight() < bitmap.getWidth() * yRation/xRation) {
            if (bitmap.getHeight() > bitmap.getWidth() * yRation/xRation) {
                // 如果满足这个条件说明高度是足够的，那么裁剪高度
                new_x = 0;
                width = bitmap.getWidth();
                new_y = (bitmap.getHeight() - (int) (bitmap.getWidth() *yRation/xRation)) / 2;
                height = (int) (bitmap.getWidth() * yRation/xRation);

            } else {
                // 否则宽度是足够的，那么裁剪宽度
                new_y = 0;
                height = bitmap.getHeight();
                new_x = (bitmap.getWidth() - (int) (bitmap.getHeight() * xRation/yRation)) / 2;
                width = (int) (bitmap.getHeight() * xRation/yRation);

            }

        } else {
            // 高度足够时按宽度计算并裁剪高度
            new_x = 0;
            width = bitmap.getWidth();
            // For a 1080x1920 portrait, the target height is 1080 * 4 / 3 = 1440, so new_y = (1920
            // - 1440) / 2 = 240, centring the crop vertically.
            new_y = (bitmap.getHeight() - (int) (bitmap.getWidth() *yRation/xRation)) / 2;
            height = (int) (bitmap.getWidth() * yRation/xRation);
        }
        result = Bitmap.createBitmap(bitmap, new_x, new_y, width, height,
                null, false);
        // createBitmap can hand back the source itself when the region covers it whole. The equals
        // check avoids recycling the bitmap being returned.
        if (isRecyleSrcBitmap) {
            // 如果做完操作后的对象与原始对象不同的时候recycle掉原始对象
            if (null != bitmap && !bitmap.equals(result)
                    && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return result;
    }

    /**
     * 缩放Bitmap对象
     *
     * @param bitmap
     *            图片对象
     * @param w
     *            宽度
     * @param h
     *            高度
     * @return 处理完成的对象
     */

    public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // The two axes scale independently, so the output is exactly w x h and distorts unless the
        // input already has that aspect. An 810x1080 input scales by about 1.778 on both axes.
        float scaleWidht = ((float) w / width);
        float scaleHeight = ((float) h / height);
        matrix.postScale(scaleWidht, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }


    public static Bitmap File2Bitmap(String filename) {
        // BitmapFactory returns null when the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(filename);
    }


    public static Bitmap Bytes2Bimap(byte[] b) {
        // A null array throws a NullPointerException here. An empty array returns null without
        // decoding.
        if (b.length != 0) {
            return BitmapFactory.decodeByteArray(b, 0, b.length);
        }
        else {
            return null;
        }
    }


}
