/*
 * Binds LoginActivity's views by id into its package-private fields, checking each one's type. It
 * also attaches debouncing click listeners that call onServerClicked and onLoginClicked. The two
 * clickable views are kept so that unbind can detach their listeners and then null every field it
 * filled.
 */
package com.dorrevex.facecollect.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrevex.facecollect.R;

/**
 * Binds the views of LoginActivity. The server row goes to onServerClicked and the login button
 * to onLoginClicked.
 */
public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * Cleared to null by unbind, which makes a second unbind call fail.
     */
    private LoginActivity target;

    /**
     * Held only so that unbind can remove the click listeners set in the constructor.
     */
    private View tvServerView;
    private View btnLoginView;

    /**
     * Uses the decor view as the root, so it must be created after the content view is set.
     */
    public LoginActivity_ViewBinding(LoginActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        // The quoted text names the field, and the binding utility uses it in the error it raises
        // when the id is missing or the view has another type.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        // The server row is looked up once and serves as both the tvServer field and the click
        // source for onServerClicked.
        view = Utils.findRequiredView(source, R.id.tv_server, "field 'tvServer' and method 'onServerClicked'");
        target.tvServer = Utils.castView(view, R.id.tv_server, "field 'tvServer'", TextView.class);
        tvServerView = view;
        // The debouncing listener ignores repeat taps that arrive in quick succession, so one
        // double tap does not open the picker twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onServerClicked();
            }
        });
        target.etUsername = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'etUsername'", EditText.class);
        target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
        target.rgType = Utils.findRequiredViewAsType(source, R.id.rg_type, "field 'rgType'", RadioGroup.class);
        view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onLoginClicked'");
        target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", Button.class);
        btnLoginView = view;
        // The same debouncing applies here, so a fast double tap sends one login request, not two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLoginClicked();
            }
        });
    }

    @Override
    public void unbind() {
        // A local copy is kept so the fields can still be cleared after this.target is set to
        // null.
        LoginActivity target = this.target;
        // Unbinding is allowed only once. A second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.tvTitle = null;
        target.tvServer = null;
        target.etUsername = null;
        target.etPassword = null;
        target.rgType = null;
        target.btnLogin = null;

        // Detaching the listeners drops the anonymous classes' hold on the activity they call.
        tvServerView.setOnClickListener(null);
        tvServerView = null;
        btnLoginView.setOnClickListener(null);
        btnLoginView = null;
    }
}
