/*
 * Full-screen viewer for one image whose path or URL arrives in the photo extra. Tapping the image
 * closes the screen.
 */
package com.dorrevex.facecollect.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorrevex.facecollect.R;
import com.dorrevex.librarybase.base.BaseAppCompatActivity;
import com.dorrevex.librarybase.util.GlideTools;

import java.io.File;

/**
 * 查看大图Activity
 */
public class BigImageLookActivity extends BaseAppCompatActivity {

    @BindView(R.id.ziv_big_img)
    ImageView zivBigImg;
    /**
     * Starts empty, so a missing extra, or a null or empty one, leaves the view unloaded.
     */
    private String imagePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_big_image);
        if (getIntent().hasExtra("photo")) {
            imagePath = getIntent().getStringExtra("photo");
        }
        if (!TextUtils.isEmpty(imagePath)) {
            // Any path containing http anywhere is loaded as a URL and everything else as a local
            // file. Exceptions from the file load are swallowed, so the screen still opens.
            if (imagePath.contains("http")) {
                GlideTools.GlideNoCache(this, imagePath, zivBigImg, R.mipmap.photo_no);
            } else {
                try {
                    GlideTools.GlideFileNoCahe(this, new File(imagePath), zivBigImg, R.mipmap.photo_no);
                } catch (Exception e) {

                }
            }
        }
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return false;
    }

    @OnClick(R.id.ziv_big_img)
    public void onViewClicked() {
        finish();
    }
}
