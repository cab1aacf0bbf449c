/*
 * Base activity that sets up a subclass's screen in onCreate(Bundle, int). That method sets the
 * layout, registers with ActivityManager, tints the status bar, installs the toolbar as the action
 * bar, binds views with ButterKnife, optionally joins EventBus and creates a spinner
 * ProgressDialog. Subclasses must call this two-argument form themselves, since the platform calls
 * only onCreate(Bundle). Titles are shown in the tv_title TextView inside the toolbar rather than
 * by the action bar. onDestroy undoes the setup: the dialog, then EventBus, then ActivityManager.
 */
package com.dorrevex.librarybase.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.jaeger.library.StatusBarUtil;
import com.dorrevex.librarybase.R;
import com.dorrevex.librarybase.base.slidingback.SlidingActivity;
import com.dorrevex.librarybase.util.eventBus.EventBusUtils;
import com.dorrevex.librarybase.util.eventBus.EventMessage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseAppCompatActivity extends SlidingActivity {

    /**
     * Assigned in onCreate, so it is null before then.
     */
    protected Activity THIS;//本Activity

    /**
     * Persists across calls: once set by setProgressMessage or showProgressDialog(String), later
     * showProgressDialog() calls reuse it.
     */
    private CharSequence message;//显示的文本信息
    private boolean isCancelable = false;//是否开启点击空白处取消
    private ProgressDialog mProgressDialog;


    private ActionBar mActionbar;
    private Toolbar mToolbar;

    /**
     * Order matters here: setContentView must come before findViewById and ButterKnife.bind.
     * mProgressDialog exists only after this runs, so calling showProgressDialog earlier meets a
     * null dialog.
     */
    protected void onCreate(Bundle savedInstanceState,int layoutResId) {
        super.onCreate(savedInstanceState);

        setContentView(layoutResId);

        ActivityManager.getInstance().addActivity(this);
        THIS = this;
        //设置状态栏颜色
        StatusBarUtil.setColor(this,getResources().getColor(R.color.apptheme),0);

        mToolbar = findViewById(R.id.toolbar);
        // 设置Toolbar
        setSupportActionBar(mToolbar);
        mActionbar = getSupportActionBar();

        //设置actionbar标题
        if (mActionbar != null) {
            // Passes the action bar's current title through setTitle, which moves it into tv_title
            // and clears the action bar's own title.
            setTitle(mActionbar.getTitle());
            mActionbar.setDisplayHomeAsUpEnabled(isDisplayHomeAsUpEnabled());
        }

        ButterKnife.bind(this);
        if (isRegisteredEventBus()) {
            EventBusUtils.register(this);
        }
        //进度框加载出来
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

    }

    @Override
    public void setTitle(CharSequence title) {
        if (mActionbar != null) {
            if (mToolbar != null) {
                // The toolbar must contain a TextView with id tv_title. The action bar title is
                // blanked so the text does not appear twice. With an action bar but no toolbar,
                // the title is not shown at all.
                TextView toolbarTitle = mToolbar.findViewById(R.id.tv_title);
                toolbarTitle.setText(title);
                mActionbar.setTitle("");
            }
        } else {
            super.setTitle(title);
        }
    }


    /**
     * 设置进度框显示文字
     *
     * @param message 进度框显示文字
     */
    protected void setProgressMessage(CharSequence message) {
            this.message = message;
    }
    /**
     * 设置进度框是否可以取消
     *
     * @param isCancelable 是否可以取消
     */
    protected void setProgressDialogCancelable(boolean isCancelable){
        this.isCancelable = isCancelable;
    }

    /**
     * 显示进度对话框ProgressDialog(未设置文字时使用默认提示语"正在加载中....")
     */
    protected void showProgressDialog() {
        // Text set through setProgressMessage is kept; the default is used only when none is set.
        if (message == null) {
            message = "正在加载中....";
        }
        mProgressDialog.setMessage(message);
        mProgressDialog.setCanceledOnTouchOutside(isCancelable);
        mProgressDialog.setOnCancelListener(onCancelListener);
        mProgressDialog.show();
    }

    /**
     * 显示进度对话框ProgressDialog
     *
     * @param message 显示在进度条下的文本信息
     */
    protected void showProgressDialog(String message) {
        // Also overwrites the stored message, so later no-argument showProgressDialog() calls show
        // this text instead of the default.
        this.message = message;
        mProgressDialog.setMessage(this.message);
        mProgressDialog.setCanceledOnTouchOutside(isCancelable);
        mProgressDialog.setOnCancelListener(onCancelListener);
        mProgressDialog.show();
    }

    /**
     * One instance is reused for every show and forwards back-key or outside-touch cancels to
     * onDialogCancel.
     */
    private final DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            BaseAppCompatActivity.this.onDialogCancel(dialog);
        }
    };

    public void onDialogCancel(DialogInterface dialog) {
    }

    /**
     * 取消显示进度对话框
     */
    protected void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 是否在ActionBar显示返回箭头
     *
     * @return true表示显示返回箭头，设置ActionBar #setDisplayHomeAsUpEnabled(true);
     */
    protected abstract boolean isDisplayHomeAsUpEnabled();


    /**
     * Return true to have onCreate register and onDestroy unregister this activity with EventBus.
     * Both check it, so it must give the same answer at create and destroy time.
     */
    protected boolean isRegisteredEventBus() {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EventMessage eventMessage) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveStickyEvent(EventMessage eventMessage) {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing would leak this activity's window.
        dismissProgressDialog();
        super.onDestroy();
        if (isRegisteredEventBus()) {
            EventBusUtils.unregister(this);
        }
        ActivityManager.getInstance().finishActivity(this);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow finishes this activity rather than navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }



    public void replaceFragment(int layoutId, Fragment fragment) {
        replaceFragment(layoutId, fragment, false);
    }

    /**
     * commit() runs asynchronously and throws IllegalStateException once the activity's state has
     * been saved. With addToBackStack, the back key reverses the replace.
     */
    public void replaceFragment(int layoutId, Fragment fragment, boolean addToBackStack) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(layoutId, fragment);
        if (addToBackStack) {
            ft.addToBackStack(null);
        }
        ft.commit();
    }

}
