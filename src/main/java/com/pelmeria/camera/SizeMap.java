/*
 * Groups sizes by AspectRatio in an ArrayMap whose SortedSet values keep each ratio's sizes
 * ordered by Size.compareTo.
 */
package com.pelmeria.camera;

import android.util.ArrayMap;

import java.util.SortedSet;

/**
 * 尺寸比到该比例下各尺寸（从小到大）的映射
 */
public class SizeMap {

    private final ArrayMap<AspectRatio, SortedSet<Size>> mRatios = new ArrayMap<>();
}
