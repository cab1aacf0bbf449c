/*
 * Connects BigImageLookActivity to its layout. It finds the image view, stores it in the
 * activity's field and routes its clicks to onViewClicked, and unbind undoes each step.
 */
package com.dorrevex.facecollect.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrevex.facecollect.R;

public class BigImageLookActivity_ViewBinding implements Unbinder {
    private BigImageLookActivity target;

    private View zivBigImgView;

    public BigImageLookActivity_ViewBinding(BigImageLookActivity target) {
        // Searches from the window's decor view, so the activity's layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public BigImageLookActivity_ViewBinding(final BigImageLookActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.ziv_big_img, "field 'zivBigImg' and method 'onViewClicked'");
        target.zivBigImg = Utils.castView(view, R.id.ziv_big_img, "field 'zivBigImg'", ImageView.class);
        zivBigImgView = view;
        // The debouncing listener drops taps that follow too closely, so a quick double tap
        // reaches onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        BigImageLookActivity target = this.target;
        // A second unbind throws. The field and the click listener are then cleared so this object
        // no longer reaches the activity's views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.zivBigImg = null;

        zivBigImgView.setOnClickListener(null);
        zivBigImgView = null;
    }
}
