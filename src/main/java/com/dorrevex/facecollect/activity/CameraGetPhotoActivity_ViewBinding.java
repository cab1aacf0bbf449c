/*
 * Connects CameraGetPhotoActivity's fields to its layout views and its click handlers to its
 * buttons. It looks up ten views from one root. Five buttons forward the clicked view to
 * onViewClicked(View), and the switch button calls the no-argument onViewClicked. unbind reverses
 * each step.
 */
package com.dorrevex.facecollect.activity;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrevex.facecollect.R;

public class CameraGetPhotoActivity_ViewBinding implements Unbinder {
    private CameraGetPhotoActivity target;

    /**
     * The six clickable views are kept here so unbind can remove their listeners after the
     * activity's own fields are cleared.
     */
    private View flashButtonView;
    private View cancleSaveButtonView;
    private View saveButtonView;
    private View cancleButtonView;
    private View takePhotoButtonView;
    private View changButtonView;

    /**
     * Uses the window's decor view as the root, so it must be called after the content view is
     * set.
     */
    public CameraGetPhotoActivity_ViewBinding(CameraGetPhotoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public CameraGetPhotoActivity_ViewBinding(final CameraGetPhotoActivity target, View source) {
        this.target = target;

        View view;
        // Required lookups fail with the quoted field name when an id is missing from the layout.
        // The typed lookups also check that the view has the expected class.
        target.cameraPreviewLayout = Utils.findRequiredViewAsType(source, R.id.camera_preview_layout, "field 'cameraPreviewLayout'", FrameLayout.class);
        target.cameraTip = Utils.findRequiredViewAsType(source, R.id.camera_tip, "field 'cameraTip'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.flash_button, "field 'flashButton' and method 'onViewClicked'");
        target.flashButton = Utils.castView(view, R.id.flash_button, "field 'flashButton'", ImageView.class);
        flashButtonView = view;
        // Forwards the clicked view itself, and the activity tells the five buttons apart by its
        // id. The debouncing listener drops clicks that follow too closely.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.cancle_save_button, "field 'cancleSaveButton' and method 'onViewClicked'");
        target.cancleSaveButton = Utils.castView(view, R.id.cancle_save_button, "field 'cancleSaveButton'", ImageView.class);
        cancleSaveButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.save_button, "field 'saveButton' and method 'onViewClicked'");
        target.saveButton = Utils.castView(view, R.id.save_button, "field 'saveButton'", ImageView.class);
        saveButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Layouts that take no clicks get only a typed lookup and no stored view.
        target.llConfirmLayout = Utils.findRequiredViewAsType(source, R.id.ll_confirm_layout, "field 'llConfirmLayout'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.cancle_button, "field 'cancleButton' and method 'onViewClicked'");
        target.cancleButton = Utils.castView(view, R.id.cancle_button, "field 'cancleButton'", Button.class);
        cancleButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.take_photo_button, "field 'takePhotoButton' and method 'onViewClicked'");
        target.takePhotoButton = Utils.castView(view, R.id.take_photo_button, "field 'takePhotoButton'", ImageView.class);
        takePhotoButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.llPhotoLayout = Utils.findRequiredViewAsType(source, R.id.ll_photo_layout, "field 'llPhotoLayout'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.chang_button, "field 'changButton' and method 'onViewClicked'");
        target.changButton = Utils.castView(view, R.id.chang_button, "field 'changButton'", Button.class);
        changButtonView = view;
        // Unlike the other five, this button calls the no-argument overload, which switches
        // between the front and back cameras.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        CameraGetPhotoActivity target = this.target;
        // A second unbind throws. The target is cleared before any other step, so every later call
        // reaches this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // All ten activity fields are nulled before the listeners are removed.
        target.cameraPreviewLayout = null;
        target.cameraTip = null;
        target.flashButton = null;
        target.cancleSaveButton = null;
        target.saveButton = null;
        target.llConfirmLayout = null;
        target.cancleButton = null;
        target.takePhotoButton = null;
        target.llPhotoLayout = null;
        target.changButton = null;

        // Each of the six stored views loses its click listener and is then dropped.
        flashButtonView.setOnClickListener(null);
        flashButtonView = null;
        cancleSaveButtonView.setOnClickListener(null);
        cancleSaveButtonView = null;
        saveButtonView.setOnClickListener(null);
        saveButtonView = null;
        cancleButtonView.setOnClickListener(null);
        cancleButtonView = null;
        takePhotoButtonView.setOnClickListener(null);
        takePhotoButtonView = null;
        changButtonView.setOnClickListener(null);
        changButtonView = null;
    }
}
