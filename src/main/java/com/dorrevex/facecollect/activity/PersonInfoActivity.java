/*
 * Shows one person's details from the intent and loads their server photo without caching. It lets
 * the user take a new photo through CameraGetPhotoActivity. A returned photo is shown at once and
 * uploaded with UserService.uploadPhoto, and the retry button uploads the same file again.
 * photoFile is shared by the camera result, the retry button and the big-image viewer. After the
 * first successful upload the person is marked as collected and a sticky event tells the list to
 * refresh.
 */
package com.dorrevex.facecollect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.zhy.http.okhttp.callback.Callback;
import com.dorrevex.facecollect.R;
import com.dorrevex.facecollect.model.PersonResponse;
import com.dorrevex.facecollect.service.UserService;
import com.dorrevex.librarybase.base.BaseAppCompatActivity;
import com.dorrevex.librarybase.util.GlideTools;
import com.dorrevex.librarybase.util.ToastUtils;
import com.dorrevex.librarybase.util.eventBus.EventBusUtils;
import com.dorrevex.librarybase.util.eventBus.EventMessage;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人员信息Activity：显示人员信息，拍照并上传照片
 */
public class PersonInfoActivity extends BaseAppCompatActivity {

    /**
     * 拍照的请求码
     */
    private static final int REQUEST_CODE = 20;

    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.tv_number)
    TextView tvNumber;
    @BindView(R.id.tv_card_num)
    TextView tvCardNum;
    @BindView(R.id.tv_groud_name)
    TextView tvGroudName;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_get_photo)
    TextView tvGetPhoto;
    @BindView(R.id.tv_upload_again)
    TextView tvUploadAgain;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Read from the "data_person_info" and "data_person_type" extras in onCreate. The caller must
     * supply both.
     */
    private PersonResponse.ListBean.ChildrenBean person;
    private String type;
    /**
     * 最近一次拍的照片，未拍照时为null
     */
    private File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_person_info);
        // person is used right away on the next lines, so the starting intent must carry this
        // extra.
        person = (PersonResponse.ListBean.ChildrenBean) getIntent().getSerializableExtra("data_person_info");
        type = getIntent().getStringExtra("data_person_type");
        tvName.setText(person.name);
        tvSex.setText(person.sex);
        tvNumber.setText(person.number);
        tvCardNum.setText(person.idcard);
        tvGroudName.setText(person.organization);
        tvPhone.setText(person.phone);
        // A null or empty path shows the placeholder without making any network load.
        if (TextUtils.isEmpty(person.path)) {
            ivHead.setImageResource(R.mipmap.photo_no);
        } else {
            GlideTools.GlideNoCache(this, person.path, ivHead, R.mipmap.photo_no);
        }
        showPhotoState();
        // 点击头像查看大图：拍过照显示最近的照片，否则显示服务端的照片
        ivHead.setOnClickListener(v -> {
            Intent intent = new Intent(THIS, BigImageLookActivity.class);
            intent.putExtra("photo", photoFile != null ? photoFile.getPath() : person.path);
            startActivity(intent);
        });
    }

    /**
     * 显示采集状态
     */
    private void showPhotoState() {
        // The label depends only on isUpload: true gives "已采集，重新拍照" and false gives "拍照".
        tvGetPhoto.setText(person.isUpload ? "已采集，重新拍照" : "拍照");
    }

    @OnClick(R.id.tv_get_photo)
    public void onViewClicked() {
        // The person's id goes to the camera screen, and its result returns through
        // onActivityResult with REQUEST_CODE.
        startActivityForResult(new Intent(this, CameraGetPhotoActivity.class).putExtra("id", person.id), REQUEST_CODE);
    }

    @OnClick(R.id.tv_upload_again)
    public void onUploadAgainClicked() {
        // Retry needs a photo from this visit. A server photo alone is not enough.
        if (photoFile == null) {
            ToastUtils.showShortToast(this, "请先拍照");
            return;
        }
        upload(photoFile);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera run or a missing result Intent leaves photoFile and the image
        // unchanged.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            String path = data.getStringExtra("file");
            // An empty path is ignored, so an earlier photoFile stays available for retry.
            if (TextUtils.isEmpty(path)) {
                return;
            }
            photoFile = new File(path);
            // The new photo is shown before the upload ends. Because caching is off, a retake
            // saved at the same path still shows the new image.
            GlideTools.GlideFileNoCahe(this, photoFile, ivHead, R.mipmap.photo_no);
            upload(photoFile);
        }
    }

    /**
     * 上传照片
     */
    private void upload(File file) {
        // A fresh UserService is made for each upload, and the result comes back only through this
        // Callback.
        showProgressDialog("正在上传照片...");
        new UserService(this).uploadPhoto(file, type, new Callback<String>() {
            @Override
            public String parseNetworkResponse(Response response, int id) throws Exception {
                // The raw body text is passed unchanged to onResponse, which does the JSON
                // parsing.
                return response.body().string();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Transport failures end here. Only the dialog and a toast change, and photoFile
                // stays set for retry.
                dismissProgressDialog();
                ToastUtils.showShortToast(THIS, "上传失败，请重试");
            }

            @Override
            public void onResponse(String response, int id) {
                dismissProgressDialog();
                try {
                    JSONObject json = new JSONObject(response);
                    String message = json.optString("message");
                    // Only code 1 counts as success. A missing code reads as 0 and takes the
                    // failure branch. For example, {"code":1,"message":""} shows "上传成功".
                    if (json.optInt("code") == 1) {
                        ToastUtils.showShortToast(THIS, TextUtils.isEmpty(message) ? "上传成功" : message);
                        // 由未采集变为已采集时，通知人员列表更新采集人数
                        if (!person.isUpload) {
                            person.isUpload = true;
                            showPhotoState();
                            EventBusUtils.postSticky(new EventMessage("event_photo_state_change"));
                        }
                    } else {
                        ToastUtils.showShortToast(THIS, TextUtils.isEmpty(message) ? "上传失败，请重试" : message);
                    }
                } catch (JSONException e) {
                    ToastUtils.showShortToast(THIS, "上传失败，请重试");
                }
            }
        });
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        // Shows the up arrow so the user can return to the person list.
        return true;
    }
}
