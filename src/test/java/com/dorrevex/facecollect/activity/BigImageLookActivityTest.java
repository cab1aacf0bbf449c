package com.dorrevex.facecollect.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.dorrevex.facecollect.R;
import com.dorrevex.facecollect.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BigImageLookActivityTest extends ServerTestBase {

    private BigImageLookActivity showLoaded(String photo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BigImageLookActivity.class).putExtra("photo", photo);
        BigImageLookActivity activity = Robolectric.buildActivity(BigImageLookActivity.class, intent).setup().get();
        ImageView image = activity.findViewById(R.id.ziv_big_img);
        Bitmap placeholder = ((BitmapDrawable) activity.getDrawable(R.mipmap.photo_no)).getBitmap();
        await(() -> {
            Drawable shown = image.getDrawable();
            return shown instanceof BitmapDrawable && !((BitmapDrawable) shown).getBitmap().sameAs(placeholder);
        });
        return activity;
    }

    @Test
    public void showsLocalPhotoAndClosesOnTap() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "t02.jpg");
        Bitmap bitmap = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        BigImageLookActivity activity = showLoaded(file.getPath());
        activity.findViewById(R.id.ziv_big_img).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsServerPhoto() {
        showLoaded("http://" + server.address() + "/photos/t01.jpg");
    }
}
