/*
 * Robolectric tests of the server search screen. Each test drives the screen through its views,
 * action-bar menu and dialogs, then checks the result in the cached server table (read through
 * ServerConfigDao), the SPHelper preferences, and the request counts and address of the inherited
 * server. State passes between steps only through that database and those preferences, so tests
 * that need a given starting point write it there before the activity starts. Most tests go
 * through open(), which returns only once the first start has cached five servers. Asynchronous
 * work is waited for with the inherited await, and taps are made with the inherited click.
 */
package com.dorrevex.facecollect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dorrevex.facecollect.App;
import com.dorrevex.facecollect.R;
import com.dorrevex.facecollect.ServerTestBase;
import com.dorrevex.facecollect.dao.BaseDao;
import com.dorrevex.facecollect.dao.impl.ServerConfigDao;
import com.dorrevex.facecollect.model.ServerConfigEntity;
import com.dorrevex.facecollect.model.VersionEntity;
import com.dorrevex.facecollect.service.Api;
import com.dorrevex.facecollect.service.UserService;
import com.dorrevex.facecollect.view.SelectRegionDialog;
import com.dorrevex.librarybase.api.BaseRequest;
import com.dorrevex.librarybase.util.SPHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ServersSearchActivityTest extends ServerTestBase {

    /**
     * requestCount under this path gives the number of server-list fetches the screen has made.
     */
    private static final String LIST_PATH = "mbunitservers.action";

    private ServerConfigDao dao() {
        return new ServerConfigDao(RuntimeEnvironment.getApplication());
    }

    /** Opens the screen and waits until the first start has the servers cached. */
    private ServersSearchActivity open() {
        ServersSearchActivity activity = Robolectric.setupActivity(ServersSearchActivity.class);
        // Five rows is the full list, so returning earlier would let region and search checks run
        // against a partly filled table.
        await(() -> dao().queryByAll().size() == 5);
        return activity;
    }

    private List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The cast assumes the adapter holds ServerConfigEntity items; any other item type
            // fails the test with ClassCastException.
            names.add(((ServerConfigEntity) list.getAdapter().getItem(i)).serverName);
        }
        return names;
    }

    private void search(ServersSearchActivity activity, String keyword) {
        ((TextView) activity.findViewById(R.id.search_servers_input)).setText(keyword);
        click(activity.findViewById(R.id.search_servers_submit));
    }

    @Test
    public void firstStartFetchesAndStoresTheServersAndALaterStartReadsThem() {
        open();
        // One request on first start: the table was empty, so the list was fetched and stored.
        assertEquals(1, server.requestCount(LIST_PATH));
        Robolectric.setupActivity(ServersSearchActivity.class);
        await(() -> true);
        // Still one after the second start, which shows that start read the cached rows instead of
        // fetching again.
        assertEquals(1, server.requestCount(LIST_PATH));
    }

    @Test
    public void anInstallFromAnOlderVersionGetsEveryColumnAddedSince() {
        File path = RuntimeEnvironment.getApplication().getDatabasePath(BaseDao.DB_NAME);
        // A fresh Robolectric app may have no databases folder yet, and openOrCreateDatabase does
        // not create missing parent folders.
        path.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        old.execSQL("CREATE TABLE t_server_config(_id INTEGER PRIMARY KEY AUTOINCREMENT, ser_id VARCHAR(100), "
                + "ser_name VARCHAR(100), ser_ipaddress VARCHAR(100), openfire_address VARCHAR(100), "
                + "user_syncaddress VARCHAR(100), server_code VARCHAR(100), lastchange VARCHAR(100))");
        old.execSQL("CREATE TABLE t_contact_friends(_id INTEGER PRIMARY KEY AUTOINCREMENT, u_id VARCHAR(100), "
                + "quanpin VARCHAR(50), jianpin VARCHAR(50))");
        // A version below the app's current one makes its database helper upgrade this file when
        // open() first uses it, starting from tables that lack the later columns.
        old.setVersion(20170324);
        old.close();

        open();
        SQLiteDatabase db = dao().getReadableDatabase();
        // rawQuery compiles the SELECT, so a column missing after the upgrade throws
        // SQLiteException and fails the test; the cursor's rows are never needed.
        db.rawQuery("SELECT true_name FROM t_contact_friends", null).close();
        db.rawQuery("SELECT owncity FROM t_server_config", null).close();
    }

    @Test
    public void refreshFetchesAllAgainAndReplacesTheTable() {
        ServerConfigDao dao = dao();
        SQLiteDatabase db = dao.getWritableDatabase();
        ServerConfigEntity gone = new ServerConfigEntity();
        // This row is not in the server's list, so its absence afterwards shows that the refresh
        // replaced the table rather than merging into it.
        gone.serverName = "已撤销的学校";
        dao.insert(db, gone);
        db.close();
        ServersSearchActivity activity = Robolectric.setupActivity(ServersSearchActivity.class);
        // No request here, because a non-empty table counts as already cached.
        assertEquals(0, server.requestCount(LIST_PATH));

        shadowOf(activity).clickMenuItem(R.id.actionbar_item_refresh);
        // Waiting for exactly five rows, not six, relies on the refresh deleting the seeded row.
        await(() -> dao().queryByAll().size() == 5);
        for (ServerConfigEntity entity : dao().queryByAll()) {
            assertTrue(entity.serverIp.equals(server.address()));
        }
    }

    @Test
    public void regionDialogListsEachCityOnceAndStoresThePick() {
        ServersSearchActivity activity = open();
        TextView region = activity.findViewById(R.id.region);
        click(region);
        ListView cities = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        // Two cities from five cached servers: a city shared by several servers appears once.
        assertEquals(2, cities.getAdapter().getCount());
        // Position 1 is the second city; the pick goes both to the "region" preference and to the
        // region label.
        cities.performItemClick(null, 1, 1);
        assertEquals("洛阳", SPHelper.getInstance().getString("region", null));
        assertEquals("洛阳", region.getText().toString());
    }

    @Test
    public void regionWithNoServersCachedShowsAToast() {
        // Pointing the server-list host away from the test server keeps the first-start fetch from
        // filling the table, so there are no regions to offer.
        SPHelper.getInstance().put(Api.SERVER_LIST_HOST_KEY, "127.0.0.1:1");
        ServersSearchActivity activity = Robolectric.setupActivity(ServersSearchActivity.class);
        // Waiting for the start's toast first keeps it from being taken for the one the region tap
        // must show.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        click(activity.findViewById(R.id.region));
        assertEquals("请点右上角刷新服务器列表", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof SelectRegionDialog);
    }

    @Test
    public void searchListsTheMatchesOfTheRegionAndNeedsANameAndARegion() {
        ServersSearchActivity activity = open();
        // The region is checked before the keyword, so with no region stored even a non-empty
        // keyword gets only the region prompt.
        search(activity, "中学");
        assertEquals("请先选择地区", ShadowToast.getTextOfLatestToast());
        SPHelper.getInstance().put("region", "郑州");
        search(activity, "");
        assertEquals("请输入要搜索的单位名称", ShadowToast.getTextOfLatestToast());

        search(activity, "中学");
        ListView results = activity.findViewById(R.id.search_servers_results);
        // Results are the stored region's servers whose names contain the keyword, in adapter
        // order.
        assertEquals(List.of("郑州市第一中学", "郑州市第四中学"), names(results));
    }

    @Test
    public void tappingAResultStoresItAndReturnsIt() {
        ServersSearchActivity activity = open();
        SPHelper.getInstance().put("region", "洛阳");
        search(activity, "第二");
        ListView results = activity.findViewById(R.id.search_servers_results);
        results.performItemClick(null, 0, 0);

        assertEquals("洛阳市东方第二中学", SPHelper.getInstance().getString(App.Config.BASE_IPNAME, null));
        assertEquals("http://" + server.address() + "/", SPHelper.getInstance().getString(App.Config.BASE_IPADDRESS, null));
        assertEquals(ServersSearchActivity.RESULTCODE, shadowOf(activity).getResultCode());
        // The chosen entity comes back as the Parcelable extra "server", together with RESULTCODE.
        ServerConfigEntity chosen = shadowOf(activity).getResultIntent().getParcelableExtra("server");
        assertEquals("5", chosen.id);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void checkVersionReportsANewerVersionAndNothingOtherwise() {
        final List<Object> answers = new ArrayList<>();
        UserService service = new UserService(RuntimeEnvironment.getApplication());
        service.setOnResponseResultListener(new BaseRequest.DefaultResponseResult() {
            @Override
            public void onResponseResult(Object tag, Object result) {
                answers.add(result);
            }

            @Override
            public void onResponseError(Object tag, VolleyError error) {
                answers.add(error);
            }
        });
        // Version 5 is not older than the server's release, so no callback arrives at all, neither
        // a result nor an error.
        service.checkVersion("version", 5);
        // With no callback to wait for, completion is read from isFinishedRequest instead.
        await(() -> service.isFinishedRequest("version"));
        assertEquals(0, answers.size());

        // Version 4 is older, so exactly one VersionEntity arrives carrying the release name,
        // description and download URL.
        service.checkVersion("version", 4);
        await(() -> answers.size() == 1);
        VersionEntity version = (VersionEntity) answers.get(0);
        assertEquals("1.5.0", version.versionName);
        assertTrue(version.versionDesc.length() > 0);
        assertEquals("http://" + server.address() + "/download/facecollect-1.5.0.apk", version.downloadPath);
    }
}
