package com.dorrevex.facecollect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrevex.facecollect.R;
import com.dorrevex.facecollect.model.ServerConfigEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区选择列表适配器，每行显示一个地区（owncity）
 */
public class SelectRegionAdapter extends BaseAdapter {

    private Context mContext;
    private List<ServerConfigEntity> mList = new ArrayList<>();

    public SelectRegionAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * 添加数据，需调用notifyDataSetChanged刷新
     */
    public void addAll(List<ServerConfigEntity> list) {
        mList.addAll(list);
    }

    public List<ServerConfigEntity> getList() {
        return mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public ServerConfigEntity getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_text, parent, false);
        }
        TextView tvText = convertView.findViewById(R.id.tv_text);
        tvText.setText(getItem(position).owncity);
        return convertView;
    }
}
