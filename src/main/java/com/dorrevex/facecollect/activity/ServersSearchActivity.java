/*
 * Lets the user choose a server. The server config list is fetched through UserService each time
 * the screen starts, and the user picks a region from the distinct cities in it. The user then
 * searches by name within that region. Picking a result stores its name and normalized address in
 * SPHelper and returns the entity to the caller with RESULTCODE. Requests carry TAG, so responses,
 * the busy check and dialog cancellation all refer to the same call.
 */
package com.dorrevex.facecollect.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.android.volley.VolleyError;
import com.dorrevex.facecollect.App;
import com.dorrevex.facecollect.R;
import com.dorrevex.facecollect.adapter.ServerConfigSearchAdapter;
import com.dorrevex.facecollect.model.ServerConfigEntity;
import com.dorrevex.facecollect.service.UserService;
import com.dorrevex.facecollect.utils.ActivityManager;
import com.dorrevex.facecollect.view.SelectRegionDialog;
import com.dorrevex.librarybase.api.BaseRequest;
import com.dorrevex.librarybase.base.BaseAppCompatActivity;
import com.dorrevex.librarybase.util.SPHelper;
import com.dorrevex.librarybase.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

public class ServersSearchActivity extends BaseAppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Result code sent back together with the chosen entity under the "server" extra.
     */
    public static final int RESULTCODE = 15;

    @BindView(R.id.search_servers_input)
    EditText mSearchInput;
    @BindView(R.id.search_servers_submit)
    FancyButton searchServersSubmit;
    @BindView(R.id.search_servers_results)
    ListView mListView;
    @BindView(R.id.region)
    TextView mRegion;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    private UserService mService;
    private ArrayList<ServerConfigEntity> listServerUrls = new ArrayList<>();
    private ServerConfigSearchAdapter adapter;

    /**
     * Becomes true on the first menu refresh and is never reset, so every later automatic refresh
     * also sends the fixed timestamp.
     */
    private boolean isRefresh = false;

    private final String TAG = ServersSearchActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.servers_search_layout);
        // Paired with removeActivity in onDestroy.
        ActivityManager.addActivity(this);
        mService = new UserService(this);
        mService.setOnResponseResultListener(onResponse);
        mListView.setOnItemClickListener(this);
        adapter = new ServerConfigSearchAdapter(this, listServerUrls);
        mListView.setAdapter(adapter);
        mRegion.setOnClickListener(this);
        searchServersSubmit.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from another screen, so the list is refetched
        // each time the activity becomes visible.
        refreshServerList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.removeActivity(this);
    }

    /**
     * description:获取服务器列表
     */
    private void refreshServerList() {
        setProgressMessage("正在获取可用的服务器列表..");
        showProgressDialog();
        // Uses the stored session code, or "0" when none is saved; a forced refresh sends a fixed
        // timestamp string instead.
        String session_code = SPHelper.getInstance().getString(App.Config.SESSION_CODE, "0");
        session_code = this.isRefresh ? "1970-01-01 12:00:00" : session_code;
        mService.getServerConfigUrls(this.TAG, this.isRefresh, session_code);
    }

    @Override
    public void onDialogCancel(DialogInterface dialog) {
        // Cancelling the progress dialog cancels the pending request by the same TAG it was sent
        // with.
        mService.cancelRequest(TAG);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.only_refresh_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.actionbar_item_refresh:
                // Ignores the tap while a request with this TAG is still outstanding, so refreshes
                // cannot stack up.
                if (mService.isFinishedRequest(this.TAG)) {
                    this.isRefresh = true;
                    refreshServerList();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private BaseRequest.DefaultResponseResult onResponse = new BaseRequest.DefaultResponseResult() {
        @Override
        public void onResponseResultArray(Object tag, ArrayList data) {
            // On success any earlier search results are cleared, so the user has to search again,
            // and the dialog closes.
            if (tag.equals(TAG)) {
                dismissProgressDialog();
                listServerUrls.clear();
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onResponseError(Object tag, VolleyError error) {
            if (tag.equals(TAG)) {
                ToastUtils.showShortToast(ServersSearchActivity.this, error.getMessage());
                dismissProgressDialog();
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        Object obj = arg0.getItemAtPosition(position);
        if (obj instanceof ServerConfigEntity) {
            ServerConfigEntity entity = (ServerConfigEntity) obj;
            String ipname = entity.serverName;
            String ipaddress = entity.serverIp;
            if (!ipaddress.startsWith("http://") && !ipaddress.startsWith("https://")) {
                ipaddress = "http://" + ipaddress + "/";
            } else {
                ipaddress += "/";
            }
            // Saved before returning, so the choice persists whether or not the caller reads the
            // result.
            SPHelper.getInstance().put(App.Config.BASE_IPNAME, ipname);
            SPHelper.getInstance().put(App.Config.BASE_IPADDRESS, ipaddress);

            Intent intent = new Intent();
            intent.putExtra("server", entity);
            setResult(RESULTCODE, intent);
            finish();
        }
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.region:
                // Choosing a region needs a fetched server list; without one, the user is told to
                // refresh first.
                ArrayList<ServerConfigEntity> tempList = mService.searchServerPathsAll();
                if (tempList == null || tempList.size() < 1) {
                    ToastUtils.showShortToast(this, "请点右上角刷新服务器列表");
                    return;
                }
                List<ServerConfigEntity> list = getType();
                if (list == null || list.size() < 1) {
                    return;
                }
                SelectRegionDialog dialog = new SelectRegionDialog(this, list, new SelectRegionDialog.OnSelectTextResult() {
                    @Override
                    public void result(String region) {
                        // A new region makes earlier results stale, so they are cleared before the
                        // region is saved and displayed.
                        listServerUrls.clear();
                        adapter.notifyDataSetChanged();
                        SPHelper.getInstance().put("region", region);
                        mRegion.setText(region);
                    }
                });
                dialog.show();
                break;
            case R.id.search_servers_submit:
                CharSequence keyword = mSearchInput.getText();
                if (TextUtils.isEmpty(keyword)) {
                    ToastUtils.showShortToast(this, "请输入要搜索的单位名称");
                    return;
                }

                if (!listServerUrls.isEmpty()) {
                    listServerUrls.clear();
                }
                // The search runs only within a chosen region, so the "region" preference must
                // already be set.
                if (!SPHelper.getInstance().contains("region")) {
                    ToastUtils.showShortToast(this, "请先选择地区");
                    return;
                }
                // getTypeList returns an empty list, with a toast, when nothing matches, so the
                // list then shows nothing.
                listServerUrls.addAll(getTypeList(keyword.toString().trim()));
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * description: 地区选择列表接口
     */
    public List<ServerConfigEntity> getType() {
        List<ServerConfigEntity> alllist = new ArrayList<>();

        ArrayList<ServerConfigEntity> tempList = mService.searchServerPathsAll();
        if (tempList == null || tempList.size() < 1) {
            ToastUtils.showShortToast(this, "请点右上角刷新服务器列表");
            return alllist;
        }

        // Builds one entity per city and keeps the first entry seen for each, so cities A, B, A, C
        // yield the entries for A, B and C. Each item is compared with every kept entry and
        // appended only when it passes the last one without a match. The first item matches itself
        // and is not added twice.
        List<ServerConfigEntity> newList = new ArrayList<>();
        newList.add(tempList.get(0));
        for (ServerConfigEntity item : tempList) {
            for (int i = 0; i < newList.size(); i++) {
                // A null city on either side stops the comparison, so such items are never added;
                // if the first entry has no city, it alone is returned.
                if (item.owncity == null || newList.get(i).owncity == null) {
                    break;

                }
                if (item.owncity.equals(newList.get(i).owncity)) {
                    break;
                }
                if (i == newList.size() - 1) {
                    newList.add(item);
                }
            }
        }
        return newList;
    }

    /**
     * description: 按所选地区筛选搜索到的服务器
     */
    public List<ServerConfigEntity> getTypeList(String keyword) {
        // Keyword matching happens in UserService; here the results are narrowed to servers whose
        // city equals the chosen region, and those without a city are skipped.
        List<ServerConfigEntity> list = mService.searchServerPaths(keyword.trim());
        // The default applies only when no region is saved, which the submit path rules out
        // beforehand.
        String regionName = SPHelper.getInstance().getString("region", "郑州");
        ArrayList<ServerConfigEntity> typeList = new ArrayList<>();
        for (ServerConfigEntity server : list) {
            if (server.owncity == null) {
                continue;
            }
            if (server.owncity.equals(regionName)) {
                typeList.add(server);
            }
        }
        // An empty match is reported with the same refresh hint as a missing server list.
        if(typeList.size() < 1){
            ToastUtils.showShortToast(this, "请点右上角刷新服务器列表");
            return new ArrayList<>();
        }
        return typeList;
    }
}
