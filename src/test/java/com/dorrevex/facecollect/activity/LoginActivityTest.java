/*
 * Exercises LoginActivity, starting from the app's launcher intent and talking to SchoolServer. It
 * covers showing and choosing a school server, a login that stores the user and opens
 * PersonListActivity, input checks that send nothing, a refusal by the server, a 32-character
 * password, and the session check through UserService.validateLoginStatus. chooseServer writes the
 * preferences the activity reads, so a test calls it before launch, or before handing back a
 * result, to have a server chosen.
 */
package com.dorrevex.facecollect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dorrevex.facecollect.App;
import com.dorrevex.facecollect.R;
import com.dorrevex.facecollect.ServerTestBase;
import com.dorrevex.facecollect.model.LoginEntity;
import com.dorrevex.facecollect.service.UserService;
import com.dorrevex.librarybase.api.BaseRequest;
import com.dorrevex.librarybase.api.RequestMessage;
import com.dorrevex.librarybase.app.BaseApplication;
import com.dorrevex.librarybase.util.SPHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends ServerTestBase {

    private LoginActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Confirms that the manifest's launcher entry is LoginActivity, then builds the screen
        // from that same intent.
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private void fill(LoginActivity activity, String name, String password) {
        ((TextView) activity.findViewById(R.id.et_username)).setText(name);
        ((TextView) activity.findViewById(R.id.et_password)).setText(password);
    }

    @Test
    public void startShowsTheLauncherAndTheServerChosen() {
        // Robolectric must have created the app's own App class, and BaseApplication.getInstance
        // must return that instance.
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertSame(RuntimeEnvironment.getApplication(), BaseApplication.getInstance());
        LoginActivity activity = launch();
        TextView serverRow = activity.findViewById(R.id.tv_server);
        // With no stored server name, the row shows the choose-a-server prompt.
        assertEquals("请选择学校服务器", serverRow.getText().toString());

        click(serverRow);
        // Tapping the row must open ServersSearchActivity for a result.
        Intent search = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ServersSearchActivity.class.getName(), search.getComponent().getClassName());
        // The choice goes into preferences first, as a real pick would, and the result intent
        // carries nothing. The row must show the name by rereading preferences.
        chooseServer();
        shadowOf(activity).receiveResult(search, ServersSearchActivity.RESULTCODE, new Intent());
        assertEquals("郑州市第一中学", serverRow.getText().toString());
    }

    @Test
    public void loginStoresTheUserAndOpensThePersonListOfTheChosenType() {
        chooseServer();
        LoginActivity activity = launch();
        fill(activity, "admin", "123456");
        // Choosing the student button must send type "2" to the next screen.
        click(activity.findViewById(R.id.rb_student));
        click(activity.findViewById(R.id.btn_login));
        // Waits for the login answer to arrive and the next screen to be started.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("type"));
        LoginEntity user = LoginEntity.getLoginResult();
        assertEquals("1001", user.userid);
        assertEquals("管理员", user.screenname);
        assertTrue(user.validateCode.length() > 0);
        assertNull(user.password); // the server's answer holds it; the stored record does not
    }

    @Test
    public void refusalShowsTheServersMessageAndEmptyFieldsSendNothing() {
        LoginActivity activity = launch();
        fill(activity, "admin", "123456");
        click(activity.findViewById(R.id.btn_login));
        assertEquals("请先选择学校服务器", ShadowToast.getTextOfLatestToast());

        chooseServer();
        // An empty password and an empty user name each give their own toast before any request is
        // made.
        fill(activity, "admin", "");
        click(activity.findViewById(R.id.btn_login));
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        fill(activity, "", "123456");
        click(activity.findViewById(R.id.btn_login));
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        // None of the three attempts above may reach the login path on the server.
        assertEquals(0, server.requestCount("mobile/user/login.json"));

        fill(activity, "admin", "wrong");
        click(activity.findViewById(R.id.btn_login));
        // A wrong password is refused by the server. The activity must show the server's message
        // as a toast, start nothing and store no user.
        await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(LoginEntity.getLoginResult());
    }

    @Test
    public void aPasswordOf32CharactersIsSentAsTheMd5Itself() {
        // A password of exactly 32 characters is sent unchanged, and the server still accepts the
        // login and the stored user is set.
        login("admin", "e10adc3949ba59abbe56e057f20f883e");
        assertEquals("admin", LoginEntity.getLoginResult().username);
    }

    @Test
    public void sessionCheckAcceptsTheCurrentSessionAndRefusesAStaleOne() {
        login("admin", "123456");
        // Keeps the stored record from the first login so it can be put back after the second
        // login replaces it.
        String firstSession = SPHelper.getInstance().getString(LoginEntity.Fields.KEY_LOGIN_DATA, null);
        assertEquals("登录状态有效", validate());

        // Logging in again elsewhere makes the first session stale.
        login("admin", "123456");
        // Putting back the old record makes the next check send the first session's data, which
        // the server now refuses.
        SPHelper.getInstance().put(LoginEntity.Fields.KEY_LOGIN_DATA, firstSession);
        assertEquals("您的账号可能在别处登录，请重新登录！", validate());
    }

    /**
     * Runs the session check and returns the server's message on success or the error's message on
     * failure, so both outcomes compare as plain text.
     */
    private String validate() {
        final String[] answer = new String[1];
        UserService service = new UserService(RuntimeEnvironment.getApplication());
        service.setOnResponseResultListener(new BaseRequest.DefaultResponseResult() {
            @Override
            public void onResponseComplete(Object tag, RequestMessage message) {
                answer[0] = message.getMessage().toString();
            }

            @Override
            public void onResponseError(Object tag, VolleyError error) {
                answer[0] = error.getMessage();
            }
        });
        service.validateLoginStatus("validate");
        await(() -> answer[0] != null);
        return answer[0];
    }
}
