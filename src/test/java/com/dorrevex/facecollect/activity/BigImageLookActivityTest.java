/*
 * Checks that BigImageLookActivity shows the photo named in its "photo" extra, for both a local
 * file path and a URL on SchoolServer, and that tapping the image closes the screen.
 */
package com.dorrevex.facecollect.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.dorrevex.facecollect.R;
import com.dorrevex.facecollect.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Native graphics give real pixel data, which Bitmap compression, decoding and sameAs need here.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BigImageLookActivityTest extends ServerTestBase {

    /**
     * Builds the screen and waits until the image view holds a bitmap that differs from the
     * photo_no placeholder. That difference is how the test tells that loading has finished.
     */
    private static BigImageLookActivity showLoaded(String photo) {
        BigImageLookActivity activity = Robolectric.buildActivity(BigImageLookActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), BigImageLookActivity.class).putExtra("photo", photo)).setup().get();
        Bitmap placeholder = ((BitmapDrawable) activity.getDrawable(R.mipmap.photo_no)).getBitmap();
        await(() -> activity.zivBigImg.getDrawable() instanceof BitmapDrawable
                && !((BitmapDrawable) activity.zivBigImg.getDrawable()).getBitmap().sameAs(placeholder));
        return activity;
    }

    @Test
    public void showsLocalAndServerPhotosAndClosesOnTap() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "t02.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a 30x40 JPEG into the app's files folder to serve as the local photo.
            Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        showLoaded(file.getPath());
        BigImageLookActivity activity = showLoaded("http://" + server.address() + "/photos/t01.jpg");
        // Tapping the zoomable image must finish the activity.
        activity.zivBigImg.performClick();
        assertTrue(activity.isFinishing());
    }
}
