/*
 * Immutable width and height pair that orders sizes by area, then by width, so that different
 * sizes never compare as equal in a sorted set.
 */
package com.pelmeria.camera;

/**
 * 不可变的尺寸（宽、高），按面积从小到大排序
 */
public class Size implements Comparable<Size> {

    private final int mWidth;
    private final int mHeight;

    public Size(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    @Override
    public int compareTo(Size another) {
        // 面积相同时按宽度排序，避免在SortedSet中被当作同一个尺寸
        int result = Integer.compare(mWidth * mHeight, another.mWidth * another.mHeight);
        // Example: 1280x720 and 720x1280 tie on area 921600, so the width comparison puts 720x1280
        // first. Integer.compare is used rather than subtraction, so the result is always a plain
        // sign.
        return result != 0 ? result : Integer.compare(mWidth, another.mWidth);
    }
}
