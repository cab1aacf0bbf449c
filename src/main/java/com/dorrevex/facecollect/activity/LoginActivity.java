/*
 * Runs the login screen. It shows the chosen school server and opens ServersSearchActivity for a
 * result so the user can pick one. Before calling UserService.execLogin it checks the server, the
 * user name and the password, and records the person type. The response listener, set once in
 * onCreate, closes the progress dialog. On success it opens PersonListActivity carrying that type,
 * and on failure it shows the error message. The type field is written on click and read later in
 * the success callback, so the value sent on is the one chosen when login was pressed.
 */
package com.dorrevex.facecollect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.dorrevex.facecollect.R;
import com.dorrevex.facecollect.service.UserService;
import com.dorrevex.facecollect.utils.MyUtils;
import com.dorrevex.librarybase.api.BaseRequest;
import com.dorrevex.librarybase.api.RequestMessage;
import com.dorrevex.librarybase.base.BaseAppCompatActivity;
import com.dorrevex.librarybase.util.ToastUtils;

/**
 * 登录Activity（启动页）：选择学校服务器，输入账号密码和人员类型后登录
 */
public class LoginActivity extends BaseAppCompatActivity {

    /**
     * 选择服务器的请求码
     */
    private static final int REQUEST_CODE_SERVER = 10;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_server)
    TextView tvServer;
    @BindView(R.id.et_username)
    EditText etUsername;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.rg_type)
    RadioGroup rgType;
    @BindView(R.id.btn_login)
    Button btnLogin;

    /**
     * Created once in onCreate and reused for every login attempt, so all responses arrive at the
     * same mOnResponse listener.
     */
    private UserService mService;

    /**
     * 人员类型（1：教职工，2：学生），登录时记下，登录成功后传给人员列表
     */
    private String type = "1";

    /**
     * Passed as the request tag to execLogin and handed back as the tag argument of the callbacks,
     * which ignore it.
     */
    private final String TAG = LoginActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This call takes the layout, and showServerName below reads tvServer, so the order of
        // these two steps must stay as it is.
        super.onCreate(savedInstanceState, R.layout.activity_login);
        mService = new UserService(this);
        // The listener is attached here, before the login button can start a request.
        mService.setOnResponseResultListener(mOnResponse);
        showServerName();
    }

    /**
     * 显示已选择的学校服务器名称，未选择时显示提示
     */
    private void showServerName() {
        String name = MyUtils.getServerName(this);
        // A null name means no server has been saved yet, so a prompt is shown instead.
        tvServer.setText(name == null ? "请选择学校服务器" : name);
    }

    @OnClick(R.id.tv_server)
    public void onServerClicked() {
        Intent intent = new Intent(this, ServersSearchActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SERVER);
    }

    @OnClick(R.id.btn_login)
    public void onLoginClicked() {
        // Checks run in this order: server, user name, password. The first one that fails shows a
        // toast and returns without sending any request.
        if (MyUtils.getServerName(this) == null) {
            ToastUtils.showShortToast(this, "请先选择学校服务器");
            return;
        }
        // Only the user name is trimmed. Spaces in the password are kept and count as input, so a
        // password of "  " passes the empty check.
        String name = etUsername.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShortToast(this, "请输入用户名");
            return;
        }
        String password = etPassword.getText().toString();
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showShortToast(this, "请输入密码");
            return;
        }
        // 学生为"2"，其余（默认教职工）为"1"
        type = rgType.getCheckedRadioButtonId() == R.id.rb_student ? "2" : "1";
        // Both callbacks in mOnResponse dismiss this dialog, whether the request succeeds or
        // fails.
        showProgressDialog();
        mService.execLogin(TAG, name, password);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选择服务器返回后刷新显示的服务器名称
        if (requestCode == REQUEST_CODE_SERVER && resultCode == ServersSearchActivity.RESULTCODE) {
            showServerName();
        }
    }

    /**
     * The success path does not finish this activity, so pressing back from the person list
     * returns to the login screen.
     */
    private BaseRequest.DefaultResponseResult mOnResponse = new BaseRequest.DefaultResponseResult() {
        @Override
        public void onResponseComplete(Object tag, RequestMessage message) {
            dismissProgressDialog();
            Intent intent = new Intent(THIS, PersonListActivity.class);
            intent.putExtra("type", type);
            startActivity(intent);
        }

        @Override
        public void onResponseError(Object tag, VolleyError error) {
            dismissProgressDialog();
            ToastUtils.showShortToast(THIS, error.getMessage());
        }
    };

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        // As the start screen it shows no up arrow in the toolbar.
        return false;
    }
}
