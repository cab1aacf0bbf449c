/*
 * Shows the people of one type, passed as the "type" intent extra, in an expandable list of
 * groups. A spinner filters them by collection status on the server, and a search box filters them
 * locally. Responses arrive through the UserService callback, which replaces allList. showList is
 * the single list the adapter reads, and both the search filter and initPersions rebuild it in
 * place. Tapping a person records its group and child position and opens the detail screen. A
 * later sticky "event_photo_state_change" event uses those positions to mark that person as
 * collected.
 */
package com.dorrevex.facecollect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;

import com.android.volley.VolleyError;
import com.dorrevex.facecollect.R;
import com.dorrevex.facecollect.adapter.PersonListAdapter;
import com.dorrevex.facecollect.model.PersonResponse;
import com.dorrevex.facecollect.service.Api;
import com.dorrevex.facecollect.service.UserService;
import com.dorrevex.facecollect.utils.CacheKey;
import com.dorrevex.librarybase.api.BaseRequest;
import com.dorrevex.librarybase.base.BaseAppCompatActivity;
import com.dorrevex.librarybase.util.CacheData;
import com.dorrevex.librarybase.util.ToastUtils;
import com.dorrevex.librarybase.util.eventBus.EventMessage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PersonListActivity extends BaseAppCompatActivity implements ExpandableListView.OnChildClickListener {

    @BindView(R.id.et_search)
    EditText etSearch;

    @BindView(R.id.recyclerView)
    ExpandableListView listView;

    @BindView(R.id.spinner)
    Spinner mSpinner;

    private UserService mService;

    private PersonListAdapter personListAdapter;

    /**
     * allList holds the latest response's groups; showList is what the adapter displays and must
     * stay the same instance, because the adapter was handed this reference.
     */
    private List<PersonResponse.ListBean> allList = new ArrayList<>();
    private List<PersonResponse.ListBean> showList = new ArrayList<>();
    private String type;
    /**
     * Group and child positions of the last tapped person, read back when the photo-state event
     * arrives.
     */
    private int groupIndex;
    private int clildIndex;

    private final String STRING_ALL_PERSON = "全部";
    private final String STRING_YES_PERSON = "已采集";
    private final String STRING_NO_PERSON = "未采集";
    /**
     * The spinner position indexes this array, and the label text at that position decides which
     * upload-status code is sent.
     */
    private final String[] uploadTypeShow = {STRING_ALL_PERSON, STRING_YES_PERSON, STRING_NO_PERSON};
    private String upLoadType = "0";//（上传状态 0：全部，1：已上传，2：未上传）默认传“0”。

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.acticity_person_list);
        // Everything else depends on the type: without it no service, adapter, search listener or
        // spinner is set up and only a toast is shown, leaving mService null.
        if (getIntent().hasExtra("type")) {
            type = getIntent().getStringExtra("type");
            mService = new UserService(this);
            mService.setOnResponseResultListener(mOnResponse);
            personListAdapter = new PersonListAdapter(THIS, showList);
            listView.setAdapter(personListAdapter);
            listView.setOnChildClickListener(this);
            //获取缓存
            if (CacheData.readObject(CacheKey.CHCHE_PERSON_LIST + type) != null) {
                initPersions((PersonResponse) CacheData.readObject(CacheKey.CHCHE_PERSON_LIST + type));
            }
            searchListener();
            initSpinner();
        } else {
            ToastUtils.showShortToast(THIS, "人员类型获取失败，请重新进入页面！");
        }
    }

    private void initPersions(PersonResponse response) {
        // allList takes the response's list itself, while showList is emptied and refilled so the
        // adapter keeps reading the same object; any search text still in the box is not reapplied
        // here.
        allList = response.list;
        showList.clear();
        showList.addAll(allList);
        personListAdapter.notifyDataSetChanged();
    }

    private void initSpinner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_text_item, R.id.build_text, uploadTypeShow) {
            @Override
            public View getDropDownView(int positon, View convertView, ViewGroup parent) {
                // Each drop-down row is inflated fresh and filled from uploadTypeShow by position,
                // without reusing convertView.
                View view = LayoutInflater.from(THIS).inflate(R.layout.spinner_text_item, null);
                TextView textView = view.findViewById(R.id.build_text);
                textView.setText(uploadTypeShow[positon]);
                return view;
            }
        };
        adapter.setDropDownViewResource(R.layout.spinner_text_item);
        mSpinner.setAdapter(adapter);
        // Android reports the spinner's initial selection to the listener after layout, so this
        // also sends the first request, with code "0".
        mSpinner.setSelection(0);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                showProgressDialog();
                if (STRING_ALL_PERSON.equals(uploadTypeShow[i])) {
                    upLoadType = "0";
                } else if (STRING_YES_PERSON.equals(uploadTypeShow[i])) {
                    upLoadType = "1";
                } else if (STRING_NO_PERSON.equals(uploadTypeShow[i])) {
                    upLoadType = "2";
                }
                // Every selection, including the initial one, refetches from the server with the
                // chosen code; the progress dialog is closed in mOnResponse.
                mService.getPersionsList(Api.HTTP_GET_PERSON, type, upLoadType, "");
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Edittext 设置监听事件 ，搜索输入框内容 改变时 触发
     */
    private void searchListener() {
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void afterTextChanged(Editable editable) { //搜索框内容改变时触发
                // Filtering always restarts from allList, so deleting characters widens the result
                // instead of narrowing the previous one.
                String searchContent = editable.toString();
                showList.clear();
                for (PersonResponse.ListBean bean : allList) {
                    // Each group is copied with its own new children list, so dropping children
                    // never alters allList; the counts are copied as they are, not recomputed for
                    // the shown children.
                    PersonResponse.ListBean tempList = new PersonResponse.ListBean();
                    tempList.id = bean.id;
                    tempList.name = bean.name;
                    tempList.collect = bean.collect;
                    tempList.notCollect = bean.notCollect;
                    tempList.total = bean.total;
                    tempList.children = new ArrayList<PersonResponse.ListBean.ChildrenBean>();
                    for (PersonResponse.ListBean.ChildrenBean childrenBean : bean.children) {
                        // A child matches when its name, idcard, number or organization contains
                        // the text, and empty or null fields are skipped. For example, searching
                        // "12" keeps a child whose number is "0123" even if its name does not
                        // match. An empty search keeps every child with at least one non-empty
                        // field among these four.
                        if (!TextUtils.isEmpty(childrenBean.name) && childrenBean.name.contains(searchContent)) {
                            tempList.children.add(childrenBean);
                        } else if (!TextUtils.isEmpty(childrenBean.idcard) && childrenBean.idcard.contains(searchContent)) {
                            tempList.children.add(childrenBean);
                        } else if (!TextUtils.isEmpty(childrenBean.number) && childrenBean.number.contains(searchContent)) {
                            tempList.children.add(childrenBean);
                        } else if (!TextUtils.isEmpty(childrenBean.organization) && childrenBean.organization.contains(searchContent)) {
                            tempList.children.add(childrenBean);
                        }
                    }
                    // Groups with no matching child are left out entirely.
                    if (tempList.children.size() > 0) {
                        showList.add(tempList);
                    }
                }
                personListAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.only_refresh_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Without the "type" extra no service was created, so there is nothing to refresh.
        if (item.getItemId() == R.id.actionbar_item_refresh && mService != null) {
            showProgressDialog();
            // Refetches with the currently selected upload status, so a refresh keeps the
            // spinner's filter.
            mService.getPersionsList(Api.HTTP_GET_PERSON, type, upLoadType, "");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onReceiveStickyEvent(EventMessage message) {
        super.onReceiveStickyEvent(message);
        if (message.getCode().equals("event_photo_state_change")) {
            // Uses the positions recorded in onChildClick and looks them up in showList as it is
            // now.
            PersonResponse.ListBean bean = showList.get(groupIndex);
            // Counts are numeric strings: collect "5" and notCollect "3" become "6" and "2", and
            // notCollect never drops below zero. While a search is active the group is a copy, so
            // only that copy's counts change, but the child object is shared with allList.
            bean.collect = (Integer.valueOf(bean.collect) + 1) + "";
            if (Integer.valueOf(bean.notCollect) > 0) {
                bean.notCollect = (Integer.valueOf(bean.notCollect) - 1) + "";
            }
            bean.children.get(clildIndex).isUpload = true;
            personListAdapter.notifyDataSetChanged();
            // Consumed here, so a list opened later does not apply it again.
            EventBus.getDefault().removeStickyEvent(message);
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
        // Stored so the sticky event that follows a photo change can find the same row.
        groupIndex = i;
        clildIndex = i1;
        Intent infoIntent = new Intent(THIS, PersonInfoActivity.class);
        infoIntent.putExtra("data_person_info", personListAdapter.getChild(i, i1));
        infoIntent.putExtra("data_person_type", type);
        startActivity(infoIntent);
        return true;
    }

    private BaseRequest.DefaultResponseResult mOnResponse = new BaseRequest.DefaultResponseResult() {
        @Override
        public void onResponseResult(Object tag, Object result) {
            super.onResponseResult(tag, result);
            // Only the person-list request is handled here; responses with other tags are ignored.
            if (tag.equals(Api.HTTP_GET_PERSON)) {
                dismissProgressDialog();
                PersonResponse response = (PersonResponse) result;
                // Only responses for code "0" (all people) are cached, so the snapshot restored in
                // onCreate is never a status-filtered subset.
                if ("0".equals(upLoadType)) {
                    CacheData.saveObject(response, CacheKey.CHCHE_PERSON_LIST + type);
                }
                initPersions(response);
            }
        }

        @Override
        public void onResponseError(Object tag, VolleyError error) {
            // Any failure closes the dialog and shows the error's message, and the current list
            // stays as it was.
            dismissProgressDialog();
            ToastUtils.showShortToast(THIS, error.getMessage());
        }
    };

    @Override
    protected boolean isRegisteredEventBus() {
        return true;
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }
}
