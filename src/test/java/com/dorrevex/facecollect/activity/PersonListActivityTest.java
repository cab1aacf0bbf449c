/*
 * Tests PersonListActivity for staff (type "1"), logging in before each test. It covers the groups
 * and people in the server's entry tree, refresh from the menu, closing the loading dialog when
 * leaving, the spinner filter, local search, the cached last full list, and the sticky photo-state
 * event. open waits until the first fetch has been answered. shown flattens the adapter into
 * "group: people" strings, so one assertion compares whole lists.
 */
package com.dorrevex.facecollect.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.dorrevex.facecollect.App;
import com.dorrevex.facecollect.R;
import com.dorrevex.facecollect.ServerTestBase;
import com.dorrevex.facecollect.model.PersonResponse;
import com.dorrevex.librarybase.util.SPHelper;
import com.dorrevex.librarybase.util.eventBus.EventBusUtils;
import com.dorrevex.librarybase.util.eventBus.EventMessage;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

public class PersonListActivityTest extends ServerTestBase {

    /**
     * This is the server path of the people fetch; requestCount on it tells how many fetches were
     * sent.
     */
    private static final String PEOPLE_PATH = "mobile/photoCollection/getEntryTree.action";

    @Before
    public void logIn() {
        login("admin", "123456");
    }

    private ActivityController<PersonListActivity> controller() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonListActivity.class).putExtra("type", "1");
        return Robolectric.buildActivity(PersonListActivity.class, intent);
    }

    /** Opens the staff list and waits for the server's answer to the opening fetch. */
    private PersonListActivity open() {
        PersonListActivity activity = controller().setup().get();
        // Both must hold: exactly one request, and a non-empty adapter. A test therefore starts
        // only after the opening fetch has filled the list.
        await(() -> server.requestCount(PEOPLE_PATH) == 1 && !activity.listView.getExpandableListAdapter().isEmpty());
        return activity;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Each shown group as "name: its people". */
    private static List<String> shown(PersonListActivity activity) {
        ExpandableListAdapter adapter = activity.listView.getExpandableListAdapter();
        List<String> groups = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            // Reads the adapter as it stands, so the result reflects the current filter or search.
            StringBuilder row = new StringBuilder(((PersonResponse.ListBean) adapter.getGroup(g)).name + ":");
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                row.append(" ").append(((PersonResponse.ListBean.ChildrenBean) adapter.getChild(g, c)).name);
            }
            groups.add(row.toString());
        }
        return groups;
    }

    @Test
    public void showsTheServersGroupsCountsAndPeople() {
        PersonListActivity activity = open();
        assertEquals(List.of("语文组: 王芳 李强 赵敏", "数学组: 陈刚 刘洋"), shown(activity));
        ExpandableListAdapter adapter = activity.listView.getExpandableListAdapter();
        // Group and child views are built straight from the adapter with no recycled view, so
        // their texts show the current counts without a layout pass.
        View group = adapter.getGroupView(0, false, null, activity.listView);
        // The text gives collected, not collected and total for the first group.
        assertEquals("已采集 1 / 未采集 2 / 共 3", text(group, R.id.tv_group_count));
        View child = adapter.getChildView(0, 1, false, null, activity.listView);
        assertEquals("李强", text(child, R.id.tv_person_name));
        assertEquals("T002", text(child, R.id.tv_person_number));
        assertEquals("未采集", text(child, R.id.tv_person_state));

        // The refresh menu item must send a second fetch of the same path.
        shadowOf(activity).clickMenuItem(R.id.actionbar_item_refresh);
        await(() -> server.requestCount(PEOPLE_PATH) == 2);
    }

    @Test
    public void withoutATypeRefreshSendsNothing() {
        // Without the "type" extra, refresh sends no fetch.
        PersonListActivity activity = Robolectric.setupActivity(PersonListActivity.class);
        shadowOf(activity).clickMenuItem(R.id.actionbar_item_refresh);
        assertEquals(0, server.requestCount(PEOPLE_PATH));
    }

    @Test
    public void leavingWhileLoadingClosesTheDialog() throws IOException {
        try (ServerSocket silent = new ServerSocket(0)) { // takes the request and never answers
            // Pointing the base address at the silent socket's free port leaves the opening fetch
            // pending, so the loading dialog stays up.
            SPHelper.getInstance().put(App.Config.BASE_IPADDRESS, "http://127.0.0.1:" + silent.getLocalPort() + "/");
            ActivityController<PersonListActivity> loading = controller().setup();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            // Destroying the screen while the fetch is pending must dismiss the dialog.
            loading.pause().stop().destroy();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void spinnerRefetchesAllCollectedOrNotCollected() {
        PersonListActivity activity = open();
        // Position 1 fetches only collected people and position 2 only those not collected; each
        // selection waits for its refetched answer.
        activity.mSpinner.setSelection(1);
        await(() -> shown(activity).equals(List.of("语文组: 王芳", "数学组: 陈刚")));
        activity.mSpinner.setSelection(2);
        await(() -> shown(activity).equals(List.of("语文组: 李强 赵敏", "数学组: 刘洋")));
    }

    @Test
    public void searchKeepsMatchingPeopleAndDropsEmptyGroups() {
        PersonListActivity activity = open();
        // Search filters the loaded list right away, with no fetch. It matches by name, ID card
        // number or group name. A group-name match keeps all of that group's people, while a
        // person match drops groups with no match.
        activity.etSearch.setText("刘");
        assertEquals(List.of("数学组: 刘洋"), shown(activity));
        activity.etSearch.setText("410100198203030044");
        assertEquals(List.of("语文组: 赵敏"), shown(activity));
        activity.etSearch.setText("数学组");
        assertEquals(List.of("数学组: 陈刚 刘洋"), shown(activity));
    }

    @Test
    public void theLastFullListShowsAtOnceFromTheCache() {
        // The first screen loads the full list and then switches to the collected filter. The
        // cache must keep the last full list, not the last filtered one.
        ActivityController<PersonListActivity> first = controller().setup();
        await(() -> !first.get().listView.getExpandableListAdapter().isEmpty());
        first.get().mSpinner.setSelection(1);
        await(() -> shown(first.get()).equals(List.of("语文组: 王芳", "数学组: 陈刚")));
        first.pause().stop().destroy();

        // Only create() runs and nothing is awaited, so the full list must already come from the
        // cache.
        PersonListActivity again = controller().create().get();
        assertEquals(List.of("语文组: 王芳 李强 赵敏", "数学组: 陈刚 刘洋"), shown(again));
    }

    @Test
    public void photoStateEventMovesThePersonToCollected() {
        PersonListActivity activity = open();
        activity.listView.expandGroup(0);
        shadowOf(getMainLooper()).idle();
        // With group 0 expanded, flat position 2 is its second child: position 0 is the group and
        // position 1 its first child.
        activity.listView.performItemClick(null, 2, 0);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonInfoActivity.class.getName(), details.getComponent().getClassName());
        PersonResponse.ListBean.ChildrenBean person =
                (PersonResponse.ListBean.ChildrenBean) details.getSerializableExtra("data_person_info");
        assertEquals("李强", person.name);
        assertEquals("1", details.getStringExtra("data_person_type"));

        // The sticky event must mark the last opened person as collected and update the group
        // count. The list must also remove the sticky event once it is handled.
        EventBusUtils.postSticky(new EventMessage("event_photo_state_change"));
        ExpandableListAdapter adapter = activity.listView.getExpandableListAdapter();
        View group = adapter.getGroupView(0, false, null, activity.listView);
        assertEquals("已采集 2 / 未采集 1 / 共 3", text(group, R.id.tv_group_count));
        assertEquals("已采集", text(adapter.getChildView(0, 1, false, null, activity.listView), R.id.tv_person_state));
        // The event has been consumed, so it cannot reach a later subscriber.
        assertNull(EventBus.getDefault().getStickyEvent(EventMessage.class));
    }
}
