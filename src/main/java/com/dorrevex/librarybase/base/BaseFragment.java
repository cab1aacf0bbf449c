/*
 * Base fragment that inflates the layout id from initView, binds it with ButterKnife and loads
 * data lazily. loadData runs once when the view has been created and setUserVisibleHint has
 * reported the fragment visible, in either order. It can optionally register with EventBus, shows
 * a ProgressDialog created on first use, and swaps child fragments. onDestroy dismisses the
 * dialog, unbinds the views and unregisters.
 */
package com.dorrevex.librarybase.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorrevex.librarybase.util.eventBus.EventBusUtils;
import com.dorrevex.librarybase.util.eventBus.EventMessage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends Fragment {
	protected Context mContext;
	/**
	 * Holds the binding made in onCreateView; it is released in onDestroy rather than
	 * onDestroyView.
	 */
	Unbinder unbinder;
	public View mView;
	private String message;//显示的文本信息
	private boolean isCancelable = false;//是否开启点击空白处取消
	private ProgressDialog mProgressDialog;

	/**
	 * Both flags must be true for lazyLoad to proceed. For example, a visible hint arriving before
	 * the view sets only isUIVisible and returns, and the later onViewCreated then sets
	 * isViewCreated and loads.
	 */
	private boolean isViewCreated;//是否创建view
	private boolean isUIVisible;//控件是否显示,内容是否加载

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 上下文
		mContext = getActivity();
		if (isRegisteredEventBus()) {
			EventBusUtils.register(this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(initView(), container, false);
		unbinder = ButterKnife.bind(this, view);
		return view;
	}

	protected abstract int initView();

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mView = view;
		butterKnifeBind(view);
		isViewCreated = true;
		lazyLoad(); // 加载懒加载

	}

	protected abstract void butterKnifeBind(View view);

	/**
	 * 记录fragment是否对用户可见，可见时尝试懒加载
	 *
	 * @param isVisibleToUser 是否对用户可见
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Only this method sets isUIVisible to true, so if the hint is never delivered, loadData
		// never runs.
		if (isVisibleToUser) { // fragment Visible对用户可见时才加载
			isUIVisible = true; //fragment 可见
			lazyLoad();
		} else {
			isUIVisible = false; //fragment 不可见
		}
	}

	private void lazyLoad() { // 加载数据方法
		if (!isViewCreated || !isUIVisible) {
			return;
		}
		//加载一次数据后，将以下两个flag置false，以保证fragment
		// 从不可见到可见不会重复加载数据。
		loadData();
		// A recreated view (onViewCreated again) followed by a new visible hint loads again.
		isViewCreated = false;
		isUIVisible = false;
	}

	protected boolean isRegisteredEventBus() {
		return false;
	}

	protected abstract void loadData();

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReceiveEvent(EventMessage eventMessage) {
	}

	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onReceiveStickyEvent(EventMessage eventMessage) {
	}

	void setProgressDialogMessage(String message) {
		this.message = message;
	}


	/**
	 * 显示进度对话框ProgressDialog(使用默认提示语"正在加载中....")
	 */
	protected void showProgressDialog() {
		// The dialog is created lazily from mContext and reused. Style, text, cancel listener and
		// the cancelable flag are reapplied on every call, so setProgressDialogCancelable takes
		// effect on the next show.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(mContext);
		}
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Unlike the activity version, this always replaces any text set through
		// setProgressDialogMessage with the default.
		message = "正在加载中....";
		mProgressDialog.setMessage(message);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				onDialogCancel(dialog);
			}
		});
		mProgressDialog.setCanceledOnTouchOutside(isCancelable);
		mProgressDialog.show();
	}

	/**
	 * 显示进度对话框ProgressDialog
	 *
	 * @param message 显示在进度条下的文本信息
	 */
	protected void showProgressDialog(String message) {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(mContext);
		}
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.message = message;
		mProgressDialog.setMessage(this.message);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				onDialogCancel(dialog);
			}
		});
		mProgressDialog.setCanceledOnTouchOutside(isCancelable);
		mProgressDialog.show();
	}

	/**
	 * 设置进度框是否可以取消
	 *
	 * @param isCancelable 是否可以取消
	 */
	protected void setProgressDialogCancelable(boolean isCancelable) {
		this.isCancelable = isCancelable;
	}

	/**
	 * 取消显示进度对话框
	 */
	protected void dismissProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	public void onDialogCancel(DialogInterface dialog) {
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Unbinding happens here, not in onDestroyView, so bound view references outlive the view
		// until the fragment itself is destroyed.
		dismissProgressDialog();
		super.onDestroy();
		unbinder.unbind();
		if (isRegisteredEventBus()) {
			EventBusUtils.unregister(this);
		}
	}

	public void replaceFragment(int layoutId, Fragment fragment) {
		replaceFragment(layoutId, fragment, false);
	}

	public void replaceFragment(int layoutId, Fragment fragment, boolean addToBackStack) {
		// Uses the child fragment manager, so layoutId must name a container inside this
		// fragment's own view.
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(layoutId, fragment);
		if (addToBackStack) {
			ft.addToBackStack(null);
		}
		ft.commit();
	}
}
