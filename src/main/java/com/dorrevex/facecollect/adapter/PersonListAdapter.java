/*
 * Feeds an expandable list whose groups are the caller's ListBean entries and whose children are
 * each group's people. A group row shows the name and the server-supplied collect counts. A child
 * row shows the name, the number and the collect state. Rows reuse convertView, so each call
 * resets every text it shows.
 */
package com.dorrevex.facecollect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dorrevex.facecollect.R;
import com.dorrevex.facecollect.model.PersonResponse;

import java.util.List;

/**
 * 人员列表适配器：分组为部门/班级，子项为人员
 */
public class PersonListAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * 持有调用方的列表，调用方原地修改后调用notifyDataSetChanged刷新
     */
    private List<PersonResponse.ListBean> mList;

    public PersonListAdapter(Context context, List<PersonResponse.ListBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getGroupCount() {
        return mList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose children list is null counts as empty, so it expands to nothing instead of
        // failing.
        List<PersonResponse.ListBean.ChildrenBean> children = mList.get(groupPosition).children;
        return children == null ? 0 : children.size();
    }

    @Override
    public PersonResponse.ListBean getGroup(int groupPosition) {
        return mList.get(groupPosition);
    }

    @Override
    public PersonResponse.ListBean.ChildrenBean getChild(int groupPosition, int childPosition) {
        // There is no null check here. It is only reached for positions below getChildrenCount,
        // which is 0 when children is null.
        return mList.get(groupPosition).children.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, so they change when the list changes. That is why hasStableIds
        // returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // A child id is unique only within its group. For example, the first child of every group
        // has id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row already holds the right layout, so only its texts are set again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_person_group, parent, false);
        }
        PersonResponse.ListBean bean = getGroup(groupPosition);
        TextView tvGroupName = convertView.findViewById(R.id.tv_group_name);
        TextView tvGroupCount = convertView.findViewById(R.id.tv_group_count);
        tvGroupName.setText(bean.name);
        // The counts come straight from the bean and are not recomputed. For example, collect 3,
        // notCollect 2 and total 5 show "已采集 3 / 未采集 2 / 共 5".
        tvGroupCount.setText("已采集 " + bean.collect + " / 未采集 " + bean.notCollect + " / 共 " + bean.total);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_person_child, parent, false);
        }
        PersonResponse.ListBean.ChildrenBean bean = getChild(groupPosition, childPosition);
        TextView tvPersonName = convertView.findViewById(R.id.tv_person_name);
        TextView tvPersonNumber = convertView.findViewById(R.id.tv_person_number);
        TextView tvPersonState = convertView.findViewById(R.id.tv_person_state);
        tvPersonName.setText(bean.name);
        tvPersonNumber.setText(bean.number);
        // Redrawn from isUpload, so after PersonInfoActivity sets it to true a refresh shows
        // "已采集".
        tvPersonState.setText(bean.isUpload ? "已采集" : "未采集");
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child clicks reach the list's child click listener.
        return true;
    }
}
