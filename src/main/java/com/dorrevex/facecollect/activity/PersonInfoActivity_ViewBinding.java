/*
 * Wires the person detail screen's views to the activity's fields and sends clicks on two text
 * views to activity methods, then undoes all of it on unbind. Construction looks up each view in
 * the given root and fails at once if an id is missing or has the wrong type. It then attaches the
 * click listeners. unbind clears the fields and listeners, and it may run only once per binding
 * object.
 */
package com.dorrevex.facecollect.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrevex.facecollect.R;

public class PersonInfoActivity_ViewBinding implements Unbinder {
  private PersonInfoActivity target;

  /**
   * Kept beside the activity field so unbind can still detach the click listener after that field
   * has been nulled.
   */
  private View tvGetPhotoView;

  private View tvUploadAgainView;

  /**
   * Binds against the window's decor view, so every id is searched across the whole activity
   * layout.
   */
  public PersonInfoActivity_ViewBinding(PersonInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PersonInfoActivity_ViewBinding(final PersonInfoActivity target, View source) {
    this.target = target;

    View view;
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tvSex'", TextView.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvNumber'", TextView.class);
    target.tvCardNum = Utils.findRequiredViewAsType(source, R.id.tv_card_num, "field 'tvCardNum'", TextView.class);
    target.tvGroudName = Utils.findRequiredViewAsType(source, R.id.tv_groud_name, "field 'tvGroudName'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    // The view is fetched untyped first because it serves two bindings, the typed field and the
    // click handler; the description string is only used in the error raised when the id is
    // absent.
    view = Utils.findRequiredView(source, R.id.tv_get_photo, "field 'tvGetPhoto' and method 'onViewClicked'");
    target.tvGetPhoto = Utils.castView(view, R.id.tv_get_photo, "field 'tvGetPhoto'", TextView.class);
    tvGetPhotoView = view;
    // Butter Knife's debouncing listener drops repeat clicks that arrive in quick succession, so a
    // fast double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_upload_again, "field 'tvUploadAgain' and method 'onUploadAgainClicked'");
    target.tvUploadAgain = Utils.castView(view, R.id.tv_upload_again, "field 'tvUploadAgain'", TextView.class);
    tvUploadAgainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUploadAgainClicked();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    PersonInfoActivity target = this.target;
    // A second unbind fails loudly instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHead = null;
    target.tvName = null;
    target.tvSex = null;
    target.tvNumber = null;
    target.tvCardNum = null;
    target.tvGroudName = null;
    target.tvPhone = null;
    target.tvGetPhoto = null;
    target.tvUploadAgain = null;
    target.tvTitle = null;
    target.toolbar = null;

    // Clearing the listeners drops the anonymous handlers that capture the activity, so the views
    // no longer reach it.
    tvGetPhotoView.setOnClickListener(null);
    tvGetPhotoView = null;
    tvUploadAgainView.setOnClickListener(null);
    tvUploadAgainView = null;
  }
}
