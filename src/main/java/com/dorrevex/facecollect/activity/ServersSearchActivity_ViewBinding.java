/*
 * Binds six views of ServersSearchActivity by id into its fields and checks each view's type. It
 * sets no listeners, so unbind only nulls those fields, and it can do so just once.
 */
package com.dorrevex.facecollect.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrevex.facecollect.R;

import mehdi.sakout.fancybuttons.FancyButton;

/**
 * Binds the views of ServersSearchActivity; its clicks are registered by the activity itself, so
 * unbind only nulls fields.
 */
public class ServersSearchActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    private ServersSearchActivity target;

    /**
     * Uses the decor view as the root, so it must be created after the content view is set.
     */
    public ServersSearchActivity_ViewBinding(ServersSearchActivity target) {
        // The decor view is searched, so every id below must exist in the activity's content
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    public ServersSearchActivity_ViewBinding(ServersSearchActivity target, View source) {
        this.target = target;

        // A missing id or a view of another class causes an error that names the field, given in
        // the quoted text.
        target.mSearchInput = Utils.findRequiredViewAsType(source, R.id.search_servers_input, "field 'mSearchInput'", EditText.class);
        target.searchServersSubmit = Utils.findRequiredViewAsType(source, R.id.search_servers_submit, "field 'searchServersSubmit'", FancyButton.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.search_servers_results, "field 'mListView'", ListView.class);
        target.mRegion = Utils.findRequiredViewAsType(source, R.id.region, "field 'mRegion'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        // A local copy lets the fields be cleared after the target reference is dropped.
        ServersSearchActivity target = this.target;
        // Unbinding is allowed only once. A second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSearchInput = null;
        target.searchServersSubmit = null;
        target.mListView = null;
        target.mRegion = null;
        target.toolbar = null;
        target.tvTitle = null;
    }
}
