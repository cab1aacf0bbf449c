/*
 * Overlays the camera preview and turns a tap into a focus request. The tap becomes a 200-pixel
 * square in view coordinates, drawn as a green outline. The same square, scaled into the camera's
 * -1000..1000 area space, is set as the focus and metering area before autoFocus starts.
 * touchFocusRect is shared by three methods: setTouchFoucusRect sets it, disDrawTouchFocusRect
 * clears it, and onDraw draws it only while it is non-null. Both setters post an invalidate, so
 * the change shows on the next draw even when they are called off the UI thread.
 */
package com.pelmeria.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 覆盖在相机预览上的视图，用于触摸对焦并显示对焦框
 */
public class OverCameraView extends View {

    private Paint mPaint;
    /**
     * 对焦框（视图坐标），为null时不绘制
     */
    private Rect touchFocusRect;
    private boolean isFoucuing; // 是否正在对焦

    public OverCameraView(Context context) {
        this(context, null);
    }

    public OverCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4);
        mPaint.setColor(Color.GREEN);
    }

    /**
     * 设置触摸对焦区域并开始自动对焦
     *
     * @param camera            相机
     * @param autoFocusCallback 对焦回调
     * @param x                 触摸点x（视图坐标）
     * @param y                 触摸点y（视图坐标）
     */
    public void setTouchFoucusRect(Camera camera, Camera.AutoFocusCallback autoFocusCallback, float x, float y) {
        isFoucuing = true;
        // 以触摸点为中心，边长200的对焦框
        touchFocusRect = new Rect((int) (x - 100), (int) (y - 100), (int) (x + 100), (int) (y + 100));
        // Width and height are 0 before layout; raising them to 1 keeps the mapping below from
        // dividing by zero.
        int width = Math.max(getWidth(), 1);
        // Example: on a 1080-pixel-wide view, a tap at x=540 gives left=440, which maps to
        // 440*2000/1080-1000 = 814-1000 = -186. A tap at x=20 gives left=-80, which maps to -1148,
        // and clamp pulls it back to -1000.
        int height = Math.max(getHeight(), 1);
        // 映射到相机的对焦坐标系 -1000..1000
        Rect targetFocusRect = new Rect(
                clamp(touchFocusRect.left * 2000 / width - 1000),
                clamp(touchFocusRect.top * 2000 / height - 1000),
                clamp(touchFocusRect.right * 2000 / width - 1000),
                clamp(touchFocusRect.bottom * 2000 / height - 1000));
        // Parameters are read, changed and written back as one object. If any step throws, the
        // trace is printed and autoFocus below still runs with whatever areas the camera already
        // had.
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<Camera.Area> areas = new ArrayList<>();
            areas.add(new Camera.Area(targetFocusRect, 1000));
            // Areas are set only when the device reports support for them. The single area gets
            // weight 1000, the top of Camera.Area's weight range.
            if (parameters.getMaxNumFocusAreas() > 0) {
                parameters.setFocusAreas(areas);
            }
            if (parameters.getMaxNumMeteringAreas() > 0) {
                parameters.setMeteringAreas(areas);
            }
            camera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
        camera.autoFocus(autoFocusCallback);
        postInvalidate();
    }

    /**
     * Keeps one mapped coordinate inside the -1000..1000 range that Camera.Area accepts, so a box
     * near the view's edge is cut off instead of rejected.
     */
    private static int clamp(int value) {
        return Math.max(-1000, Math.min(1000, value));
    }

    public void setFoucuing(boolean foucuing) {
        isFoucuing = foucuing;
    }

    /**
     * 清除对焦框
     */
    public void disDrawTouchFocusRect() {
        // Setting the rect to null makes onDraw skip the rectangle from the next draw on.
        touchFocusRect = null;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (touchFocusRect != null) {
            canvas.drawRect(touchFocusRect, mPaint);
        }
    }
}
