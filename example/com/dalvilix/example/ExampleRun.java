package com.dalvilix.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.dalvilix.wd.server.SwitchServer;
import com.dalvilix.wd.util.WdUtils;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The host's part of the example, run by the README's example command and not by the test suite:
 * the switch server stand-in on loopback, the app's banner_position meta-data, ExampleActivity,
 * and the main looper run until the ads have come and gone. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        HttpServer server = SwitchServer.start(0, "stubs/switch.properties");
        System.setProperty(WdUtils.SWITCH_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/switch");
        Context app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putString("banner_position", "5,0,0,0,0");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;

        Robolectric.buildActivity(ExampleActivity.class).setup();
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        server.stop(0);
    }
}
