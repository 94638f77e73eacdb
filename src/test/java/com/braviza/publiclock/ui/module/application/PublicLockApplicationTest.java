/*
 * Runs two Robolectric checks on PublicLockApplication that share one JDK HttpServer, started
 * before any test runs and stopped after all of them. The operating system picks the server's
 * port, and the address reaches the app only through a system property, so the property must be
 * set before Robolectric creates the Application. The handler records the path of the latest
 * request and always replies with the same JSON body. The second test registers the test instance
 * on the default EventBus and collects the switch states it receives in a per-instance list.
 */
package com.braviza.publiclock.ui.module.application;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.braviza.publiclock.api.UserApi;
import com.braviza.publiclock.entity.AppVersion;
import com.braviza.publiclock.entity.ResponseContent;
import com.braviza.publiclock.entity.ble.BleEnum;
import com.braviza.publiclock.eventbus.BluetoothSwitchStateEvent;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Application comes from the manifest and its server client calls the address set in
 * publiclock.api, reading the envelope through Gson and RxJava. Bluetooth switch changes still reach
 * the app after a long stay in the background.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicLockApplicationTest {

    private static HttpServer server;
    /**
     * Written on the server's handler thread and read by the test after blockingFirst returns; it
     * holds only the most recent path, not a history.
     */
    private static String requestedPath;

    private final List<BleEnum.BleSwitchState> switchStates = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 lets the system choose a free port, read back below through getAddress. A backlog
        // of 0 leaves the queue length to the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requestedPath = exchange.getRequestURI().getPath();
            // A fixed reply whatever the request carries; code 1 and version_code "36" are exactly
            // the values the first test asserts.
            byte[] body = "{\"code\":1,\"msg\":\"ok\",\"data\":{\"version_code\":\"36\"}}".getBytes(StandardCharsets.UTF_8);
            // Passing the real length sends a Content-Length header; 0 would switch the reply to
            // chunked encoding.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Read by the Application when Robolectric creates it for the test.
        System.setProperty("publiclock.api", "http://127.0.0.1:" + server.getAddress().getPort() + "/lock/");
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
        // Clearing the property keeps later classes in the same JVM from reaching a server that no
        // longer listens.
        System.clearProperty("publiclock.api");
    }

    @Test
    public void startsFromManifestAndCallsConfiguredServer() {
        PublicLockApplication app = (PublicLockApplication) RuntimeEnvironment.getApplication();
        // The static accessor must return the very instance Robolectric built from the manifest,
        // not a second one.
        assertSame(app, PublicLockApplication.getAppInstance());

        // blockingFirst waits on the calling thread for the first emission, so requestedPath is
        // already set when the asserts run. The arguments do not matter because the handler
        // ignores them.
        ResponseContent<AppVersion> answer = app.getRetrofit().create(UserApi.class)
                .upSoftware("token", 35, 1).blockingFirst();

        // The path combines the "/lock/" base from the property with the interface's relative
        // path. This works only because the base ends in a slash, which Retrofit requires.
        assertEquals("/lock/app/user/upSoftware", requestedPath);
        assertEquals(1, answer.getCode());
        assertEquals("36", answer.getData().getVersionCode());
    }

    @Test
    public void bluetoothSwitchReachesAppAfterLongBackground() {
        EventBus.getDefault().register(this);
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        // ActivityManager closes BleManager after 30 s in the background.
        activity.pause().stop();
        // idleFor advances the main looper's clock and runs tasks that fall due, so a close
        // scheduled at 30 s runs; 31 s lands safely past it.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(31));
        activity.restart().resume();

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        // Runs the broadcast delivery, and anything it posts to the main looper, before the count
        // is read.
        shadowOf(getMainLooper()).idle();
        // Unregistering before the asserts keeps a failing assert from leaving this instance on
        // the shared default bus.
        EventBus.getDefault().unregister(this);

        // Once: the switch receiver is registered again, and only once.
        assertEquals(1, switchStates.size());
        assertEquals(BleEnum.BleSwitchState.STATE_OFF, switchStates.get(0));
    }

    @Subscribe
    public void onSwitchState(BluetoothSwitchStateEvent event) {
        // With a bare @Subscribe, EventBus calls this on the posting thread, so the list is filled
        // during the idle() above.
        switchStates.add(event.getBleSwitchState());
    }

}
