/*
 * Base for Robolectric tests that talk to a local SchoolServer. Before each test it re-enables
 * ButterKnife's click debouncing, starts the server and stores the server's address in SPHelper.
 * After each test it stops the server and drops sticky EventBus events, so no state carries over.
 * Subclasses call chooseServer or login to set the school's base URL and a logged-in user. They
 * then drive the main looper with click and await, because Volley answers reach their callbacks
 * only when the looper runs.
 */
package com.dorrevex.facecollect;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import com.android.volley.VolleyError;
import com.dorrevex.facecollect.service.Api;
import com.dorrevex.facecollect.service.UserService;
import com.dorrevex.librarybase.api.BaseRequest;
import com.dorrevex.librarybase.api.RequestMessage;
import com.dorrevex.librarybase.util.SPHelper;
import com.dorrevex.stubs.SchoolServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/** Runs each test against a fresh stand-in school server on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    protected SchoolServer server;

    @Before
    public void startServer() throws Exception {
        // ButterKnife's click debouncing re-enables clicks from a main-looper post, which a
        // previous test may have left unrun.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        server = SchoolServer.start();
        // Stores the bare host and port under Api.SERVER_LIST_HOST_KEY before any screen starts,
        // so lookups of the server list go to this server.
        SPHelper.getInstance().put(Api.SERVER_LIST_HOST_KEY, server.address());
    }

    @After
    public void stopServer() {
        server.stop();
        // Sticky events stay in the default EventBus between tests; removing them keeps a later
        // test's subscriber from receiving an old one at registration.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** Stores the stand-in as the chosen school server, as ServersSearchActivity does. */
    protected void chooseServer() {
        // The school name written here becomes part of the photo folder name that
        // CameraGetPhotoActivityTest checks.
        SPHelper.getInstance().put(App.Config.BASE_IPNAME, "郑州市第一中学");
        // Unlike the bare address stored under SERVER_LIST_HOST_KEY, BASE_IPADDRESS holds a full
        // base URL with scheme and trailing slash.
        SPHelper.getInstance().put(App.Config.BASE_IPADDRESS, "http://" + server.address() + "/");
    }

    /** Chooses the server and logs in through UserService, as LoginActivity does. */
    protected void login(String username, String password) {
        chooseServer();
        // A one-element array lets the anonymous listener hand back its answer. It ends up holding
        // either a RequestMessage or a VolleyError, and stays null until one of them arrives.
        final Object[] answer = new Object[1];
        UserService service = new UserService(RuntimeEnvironment.getApplication());
        service.setOnResponseResultListener(new BaseRequest.DefaultResponseResult() {
            @Override
            public void onResponseComplete(Object tag, RequestMessage message) {
                answer[0] = message;
            }

            @Override
            public void onResponseError(Object tag, VolleyError error) {
                answer[0] = error;
            }
        });
        service.execLogin("login", username, password);
        await(() -> answer[0] != null);
        // When the answer is a VolleyError, its text becomes the failure message, so a refused or
        // unreachable login shows why.
        assertTrue(String.valueOf(answer[0]), answer[0] instanceof RequestMessage);
    }

    /** Clicks as a person would: one tap, then the main looper runs what it posted. */
    public static void click(View view) {
        view.performClick();
        // Without idling, work the click posted would wait for the next idle. That work includes
        // the debouncer re-enabling clicks and any screen changes.
        shadowOf(getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, as network answers post back to it. */
    public static void await(BooleanSupplier done) {
        // Polls up to 1000 rounds, each idling the looper and then sleeping 10 ms, which is about
        // ten seconds in all. The condition is checked before each round, so one that already
        // holds returns at once.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt during the sleep fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        // One last idle and check lets a condition met during the final sleep still pass;
        // otherwise the test fails with "timed out".
        shadowOf(getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }
}
