/*
 * Adapts a list of ServerConfigEntity to rows of one text each, built from the item_text layout.
 * getText chooses which field is shown, and subclasses override it to show another field from the
 * same layout.
 */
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

/**
 * 服务器搜索结果列表适配器，每行显示一个学校服务器名称
 */
public class ServerConfigSearchAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * 持有调用方的列表，调用方原地修改后调用notifyDataSetChanged刷新
     */
    protected final ArrayList<ServerConfigEntity> mList;

    /**
     * The list is stored as given. The caller changes it in place and then calls
     * notifyDataSetChanged.
     */
    public ServerConfigSearchAdapter(Context context, ArrayList<ServerConfigEntity> list) {
        this.mContext = context;
        this.mList = list;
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
        // Ids are positions, so they change whenever the list is reordered or filtered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its layout and only has its text replaced.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_text, parent, false);
        }
        TextView tvText = convertView.findViewById(R.id.tv_text);
        // getText is the extension point. SelectRegionAdapter changes the shown field this way
        // without repeating any row code.
        tvText.setText(getText(getItem(position)));
        return convertView;
    }

    /**
     * 每行显示的文字：服务器名称
     */
    protected String getText(ServerConfigEntity entity) {
        return entity.serverName;
    }
}
