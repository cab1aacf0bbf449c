/*
 * Shows a centred list dialog of ServerConfigEntity entries and hands the tapped entry's owncity
 * to the listener, then closes. The constructor copies the entries into mLists. onCreate sets up
 * the window and loads them into the adapter, so nothing is listed until the dialog is created.
 * Tapping the title also closes it.
 */
package com.dorrevex.facecollect.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrevex.facecollect.R;
import com.dorrevex.facecollect.adapter.SelectRegionAdapter;
import com.dorrevex.facecollect.model.ServerConfigEntity;
import com.dorrevex.librarybase.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectRegionDialog extends Dialog{
    ListView mListView;
    SelectRegionAdapter mAdapter;
    OnSelectTextResult mListener;
    public Context context;
    public String Tag = "SelectRegionDialog";
    List<ServerConfigEntity> mLists = new ArrayList<>();
    public SelectRegionDialog(Context context, List<ServerConfigEntity> list, OnSelectTextResult listener) {
        super(context);
        mAdapter = new SelectRegionAdapter(context);
        this.mListener = listener;

        this.context = context;

        // The entries are copied once here, so later changes to the caller's list are not shown. A
        // null list throws.
        mLists.addAll(list);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_region_text);

        Window window = getWindow();   //得到dialog的Window对象
        //设置背景透明
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 1.0f;
        lp.gravity = Gravity.CENTER;
        // The division happens first: a 1080-pixel screen gives 1080 / 4 * 3 = 810, and 1079 gives
        // 269 * 3 = 807.
        lp.width = AppUtils.getScreenWidth(context)/4 * 3;
        window.setAttributes(lp);
        setCancelable(true);  //设置是否可以按“返回键”取消
        setCanceledOnTouchOutside(true);   //设置点击外部是否可以取消
        TextView title = findViewById(R.id.dialog_title);
        title.setText("请选择地区");
        title.setOnClickListener(v -> dismiss());

        mListView = findViewById(R.id.listview);
        mListView.setAdapter(mAdapter);
        mAdapter.addAll(mLists);
        mAdapter.notifyDataSetChanged();

        mListView.setOnItemClickListener((parent, view, position, id) -> {
            // position indexes the adapter's own list, which holds the entries added in onCreate.
            mListener.result(mAdapter.getList().get(position).owncity);
            dismiss();
        });
    }
    public interface OnSelectTextResult{
        void result(String result);
    }
}
