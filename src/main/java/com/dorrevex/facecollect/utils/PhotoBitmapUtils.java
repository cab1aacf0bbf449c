/*
 * Returns a new bitmap rotated by a given number of degrees. The original is left as it is.
 */
package com.dorrevex.facecollect.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class PhotoBitmapUtils {

    /**
     * 旋转图片
     *
     * @param angle  旋转角度
     * @param bitmap 原图
     * @return 旋转后的图片
     */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // The output is sized to the rotated bounds, so 90 degrees on a 640x480 image gives
        // 480x640. Passing true smooths the pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
