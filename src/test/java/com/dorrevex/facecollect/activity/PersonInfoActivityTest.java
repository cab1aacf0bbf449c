/*
 * Tests PersonInfoActivity: showing a person's details and opening the photo large, taking a photo
 * through CameraGetPhotoActivity and uploading it, and upload paths that leave the person not
 * collected. open builds the person record that the list screen passes. takePhoto answers the
 * camera request with the path of a small JPEG, and the tests then check the server's state after
 * uploading.
 */
package com.dorrevex.facecollect.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;

import com.dorrevex.facecollect.ServerTestBase;
import com.dorrevex.facecollect.model.PersonResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class PersonInfoActivityTest extends ServerTestBase {

    private static PersonInfoActivity open(Intent intent) {
        return Robolectric.buildActivity(PersonInfoActivity.class, intent).setup().get();
    }

    private static PersonInfoActivity open(String id, String path) {
        PersonResponse.ListBean.ChildrenBean p = new PersonResponse.ListBean.ChildrenBean();
        p.id = id; p.name = "王芳"; p.sex = "女"; p.number = "T001"; p.idcard = "410100198001010021";
        // isUpload follows the path, so a non-empty path marks the person as already collected and
        // changes the take-photo label.
        p.organization = "语文组"; p.phone = "13800000001"; p.path = path; p.isUpload = !path.isEmpty();
        // Type "1" is the staff list type that PersonListActivity passes on.
        return open(new Intent(RuntimeEnvironment.getApplication(), PersonInfoActivity.class)
                .putExtra("data_person_info", p).putExtra("data_person_type", "1"));
    }

    /** Taps "take photo" for t02 and answers with a JPEG of that name. */
    private static File takePhoto(PersonInfoActivity info, int resultCode, String name) throws Exception {
        click(info.tvGetPhoto);
        Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(CameraGetPhotoActivity.class.getName() + " t02",
                camera.getComponent().getClassName() + " " + camera.getStringExtra("id"));
        File file = new File(info.getFilesDir(), name);
        // ImageIO writes a real 30x40 JPEG on the JVM, without Android's graphics.
        ImageIO.write(new BufferedImage(30, 40, BufferedImage.TYPE_INT_RGB), "jpg", file);
        // The activity reads the file from the result's "file" extra. With RESULT_CANCELED the
        // file still exists, but no upload may follow.
        shadowOf(info).receiveResult(camera, resultCode, new Intent().putExtra("file", file.getPath()));
        return file;
    }

    @Test
    public void showsPersonAndOpensPhoto() {
        String path = "http://" + server.address() + "/photos/t01.jpg";
        PersonInfoActivity info = open("t01", path);
        // The texts are joined in order; the last is the label shown for a person who already has
        // a photo.
        assertEquals("王芳 女 T001 410100198001010021 语文组 13800000001 已采集，重新拍照", String.join(" ", info.tvName.getText(),
                info.tvSex.getText(), info.tvNumber.getText(), info.tvCardNum.getText(), info.tvGroudName.getText(),
                info.tvPhone.getText(), info.tvGetPhoto.getText()));
        click(info.ivHead);
        Intent big = shadowOf(info).getNextStartedActivity();
        // The large-image screen must receive the same URL in its "photo" extra.
        assertEquals(BigImageLookActivity.class.getName() + " " + path, big.getComponent().getClassName() + " " + big.getStringExtra("photo"));
    }

    @Test
    public void uploadsPhotoOfPersonPickedInList() throws Exception {
        login("admin", "123456");
        PersonListActivity list = Robolectric.buildActivity(PersonListActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), PersonListActivity.class).putExtra("type", "1")).setup().get();
        ExpandableListView listView = list.listView;
        await(() -> listView.getExpandableListAdapter().getGroupCount() > 0);
        PersonResponse.ListBean group = (PersonResponse.ListBean) listView.getExpandableListAdapter().getGroup(0);
        listView.expandGroup(0);
        // The packed position of child (0,1) is turned into a flat position, which clicks the
        // second person of the first group. The list then starts PersonInfoActivity, and the test
        // builds that screen from the same intent.
        listView.performItemClick(null, listView.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)), 1);
        PersonInfoActivity info = open(shadowOf(list).getNextStartedActivity());
        // This person has no photo yet, so the label is the plain take-photo text.
        assertEquals("李强 拍照", info.tvName.getText() + " " + info.tvGetPhoto.getText());

        File photo = takePhoto(info, Activity.RESULT_OK, "t02.jpg");
        // Uploading starts when the camera result comes back; the test waits for the label to
        // switch to collected.
        await(() -> "已采集，重新拍照".equals(info.tvGetPhoto.getText().toString()));
        assertTrue(server.isCollected("t02"));
        // The group object taken from the list earlier is updated in place, to 2 collected and 1
        // not.
        assertEquals("语文组 2 1", group.name + " " + group.collect + " " + group.notCollect);
        click(info.ivHead);
        // After the upload, the large view must show the local file rather than a server URL.
        assertEquals(photo.getPath(), shadowOf(info).getNextStartedActivity().getStringExtra("photo"));

        // The toast count is taken first, so await waits for a new toast and not for one already
        // shown.
        int toasts = ShadowToast.shownToastCount();
        click(info.tvUploadAgain);
        await(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // There are two uploads: one after the photo came back and one from upload-again.
        assertEquals(2, server.requestCount("mobile/photoupload/uploadAndroid.json"));
        // Uploading again must not count the same person twice.
        assertEquals("2", group.collect);
    }

    @Test
    public void uploadErrorsLeavePersonNotCollected() throws Exception {
        login("admin", "123456");
        PersonInfoActivity info = open("t02", "");
        // A cancelled camera result leaves no photo, so upload-again refuses locally and sends
        // nothing.
        takePhoto(info, Activity.RESULT_CANCELED, "t02.jpg");
        click(info.tvUploadAgain);
        assertEquals("请先拍照", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.requestCount("mobile/photoupload/uploadAndroid.json"));

        // The server refuses this upload, and its error text names "nobody", taken from the file
        // name.
        takePhoto(info, Activity.RESULT_OK, "nobody.jpg");
        // The two toasts are the earlier take-a-photo-first message and the server's error.
        await(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("人员不存在：nobody", ShadowToast.getTextOfLatestToast());
        assertEquals("拍照", info.tvGetPhoto.getText().toString());
    }
}
