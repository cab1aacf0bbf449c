/*
 * Reuses the server list row but shows each entry's owncity. It owns its own list, which starts
 * empty and grows through addAll, and the caller must then call notifyDataSetChanged.
 */
package com.dorrevex.facecollect.adapter;

import android.content.Context;

import com.dorrevex.facecollect.model.ServerConfigEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区选择列表适配器，每行显示一个地区（owncity）
 */
public class SelectRegionAdapter extends ServerConfigSearchAdapter {

    public SelectRegionAdapter(Context context) {
        // Starts with a fresh empty list, so the adapter is the only holder of its data.
        super(context, new ArrayList<ServerConfigEntity>());
    }

    /**
     * 添加数据，需调用notifyDataSetChanged刷新
     */
    public void addAll(List<ServerConfigEntity> list) {
        // Appends without removing duplicates, so the same region added twice shows twice.
        mList.addAll(list);
    }

    public List<ServerConfigEntity> getList() {
        // Returns the live list, not a copy. Changes made through it alter the rows on the next
        // refresh.
        return mList;
    }

    @Override
    protected String getText(ServerConfigEntity entity) {
        return entity.owncity;
    }
}
