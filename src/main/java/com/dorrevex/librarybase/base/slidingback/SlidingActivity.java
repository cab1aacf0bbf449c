package com.dorrevex.librarybase.base.slidingback;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 滑动返回Activity基类
 */
public class SlidingActivity extends AppCompatActivity {
}
