package com.dorrevex.facecollect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dorrevex.facecollect.App;
import com.dorrevex.facecollect.R;
import com.dorrevex.facecollect.ServerTestBase;
import com.dorrevex.facecollect.model.PersonResponse;
import com.dorrevex.librarybase.util.SPHelper;
import com.dorrevex.librarybase.util.eventBus.EventMessage;

import org.greenrobot.eventbus.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class PersonInfoActivityTest extends ServerTestBase {

    private static final String UPLOAD = "mobile/photoupload/uploadAndroid.json";

    private PersonInfoActivity open(PersonResponse.ListBean.ChildrenBean person) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonInfoActivity.class)
                .putExtra("data_person_info", person).putExtra("data_person_type", "1");
        return Robolectric.buildActivity(PersonInfoActivity.class, intent).setup().get();
    }

    private static PersonResponse.ListBean.ChildrenBean person(String id, String path) {
        PersonResponse.ListBean.ChildrenBean p = new PersonResponse.ListBean.ChildrenBean();
        p.id = id; p.name = "王芳"; p.sex = "女"; p.number = "T001"; p.idcard = "410100198001010021";
        p.organization = "语文组"; p.phone = "13800000001"; p.path = path; p.isUpload = !path.isEmpty();
        return p;
    }

    private static File jpeg(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        ImageIO.write(new BufferedImage(30, 40, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Sends the camera screen's answer to the photo request the screen made. */
    private static void takePhoto(PersonInfoActivity info, int resultCode, File file) {
        info.findViewById(R.id.tv_get_photo).performClick();
        ShadowActivity.IntentForResult request = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(CameraGetPhotoActivity.class.getName(), request.intent.getComponent().getClassName());
        shadowOf(info).receiveResult(request.intent, resultCode,
                file == null ? null : new Intent().putExtra("file", file.getPath()));
    }

    @Test
    public void showsPersonAndOpensPhoto() {
        String path = "http://" + server.address() + "/photos/t01.jpg";
        PersonInfoActivity info = open(person("t01", path));
        assertEquals("王芳", text(info, R.id.tv_name));
        assertEquals("女", text(info, R.id.tv_sex));
        assertEquals("T001", text(info, R.id.tv_number));
        assertEquals("410100198001010021", text(info, R.id.tv_card_num));
        assertEquals("语文组", text(info, R.id.tv_groud_name));
        assertEquals("13800000001", text(info, R.id.tv_phone));
        assertEquals("已采集，重新拍照", text(info, R.id.tv_get_photo));

        info.findViewById(R.id.iv_head).performClick();
        Intent big = shadowOf(info).getNextStartedActivity();
        assertEquals(BigImageLookActivity.class.getName(), big.getComponent().getClassName());
        assertEquals(path, big.getStringExtra("photo"));
    }

    @Test
    public void uploadsPhotoOfPersonPickedInList() throws Exception {
        login("admin", "123456");
        PersonListActivity list = Robolectric.buildActivity(PersonListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonListActivity.class).putExtra("type", "1"))
                .setup().get();
        ExpandableListView listView = list.findViewById(R.id.recyclerView);
        await(() -> listView.getExpandableListAdapter() != null && listView.getExpandableListAdapter().getGroupCount() > 0);
        PersonResponse.ListBean group = (PersonResponse.ListBean) listView.getExpandableListAdapter().getGroup(0);
        assertEquals("语文组", group.name);
        listView.expandGroup(0);
        int flat = listView.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1));
        listView.performItemClick(null, flat, 1);
        PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("李强", text(info, R.id.tv_name));
        assertEquals("拍照", text(info, R.id.tv_get_photo));

        File photo = jpeg("t02.jpg");
        takePhoto(info, Activity.RESULT_OK, photo);
        await(() -> "已采集，重新拍照".equals(text(info, R.id.tv_get_photo)));
        assertTrue(server.isCollected("t02"));
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertEquals("2", group.collect);
        assertEquals("1", group.notCollect);
        info.findViewById(R.id.iv_head).performClick();
        assertEquals(photo.getPath(), shadowOf(info).getNextStartedActivity().getStringExtra("photo"));

        int toasts = ShadowToast.shownToastCount();
        info.findViewById(R.id.tv_upload_again).performClick();
        await(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(2, server.requestCount(UPLOAD));
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertEquals("2", group.collect);
    }

    @Test
    public void uploadErrorsLeavePersonNotCollected() throws Exception {
        login("admin", "123456");
        PersonInfoActivity info = open(person("t02", ""));
        takePhoto(info, Activity.RESULT_CANCELED, null);
        info.findViewById(R.id.tv_upload_again).performClick();
        assertEquals("请先拍照", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.requestCount(UPLOAD));

        takePhoto(info, Activity.RESULT_OK, jpeg("nobody.jpg"));
        await(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("人员不存在：nobody", ShadowToast.getTextOfLatestToast());

        SPHelper.getInstance().put(App.Config.BASE_IPADDRESS, "http://127.0.0.1:1/");
        info.findViewById(R.id.tv_upload_again).performClick();
        await(() -> ShadowToast.shownToastCount() == 3);
        assertEquals("上传失败，请重试", ShadowToast.getTextOfLatestToast());
        assertEquals("拍照", text(info, R.id.tv_get_photo));
        assertFalse(server.isCollected("t02"));
        assertNull(EventBus.getDefault().getStickyEvent(EventMessage.class));
    }
}
