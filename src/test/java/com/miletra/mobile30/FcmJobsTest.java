/*
 * Checks two push paths of FcmInstancelIDService against the shared server, building the service
 * directly each time with Robolectric.buildService. The first test starts the app, hands the
 * service a new token and waits until the server holds a device record under the device's id with
 * that token. The second marks the app's process as cached, so the message counts as arriving in
 * the background, then feeds a raw receive intent and checks the notification that is posted.
 */
package com.miletra.mobile30;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.util.Collections;

import ci.function.Core.CIApplication;
import android.provider.Settings;
import ci.function.AppTestSupport;
import org.junit.Before;

/**
 * Push messages: a new token registers the device with the stand-in server and the marketing
 * SDK, and a notification message that arrives while the app is in the background becomes the
 * app's notification.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FcmJobsTest {

    /**
     * As a ClassRule, the server is shared by both tests in the class.
     */
    @ClassRule
    public static final AppTestSupport.Server SERVER = new AppTestSupport.Server();

    @Before
    public void device() {
        // Both tests run with the same ANDROID_ID in secure settings, so the device's id is the
        // same on every run.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    @Test
    public void newTokenRegistersTheDevice() throws Exception {
        // Clearing stored bookings first means the device registers with an empty flights list,
        // which the last assertion checks.
        AppTestSupport.forgetStoredBookings();
        AppTestSupport.startApp();
        // Firebase hands the running app a refreshed token.
        FcmInstancelIDService service = Robolectric.buildService(FcmInstancelIDService.class).create().get();
        // The token must reach the marketing SDK's push manager synchronously, because it is
        // asserted right after the call.
        service.onNewToken("token-1");
        assertEquals("token-1", CIApplication.getMarketingCloudSdk().getPushMessageManager().getPushToken());

        String strDevice = CIApplication.getDeviceInfo().getAndroidId();
        // Registration reaches the server asynchronously, so waitFor polls until a record for this
        // id appears.
        AppTestSupport.waitFor("the device's registration", () -> null != SERVER.get().device(strDevice));
        JsonObject device = SERVER.get().device(strDevice);
        assertNotNull(device);
        assertEquals("token-1", device.get("pushtoken").getAsString());
        assertEquals("mobile30", device.get("appname").getAsString());
        assertEquals(0, device.getAsJsonArray("flights").size());
    }

    @Test
    public void backgroundMessageBecomesNotification() {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        // IMPORTANCE_CACHED marks the app as not in the foreground, and the Firebase library posts
        // notification messages itself only in that case.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));

        FcmInstancelIDService service = Robolectric.buildService(FcmInstancelIDService.class).create().get();
        // The gcm.n extras carry the message's notification fields, here the title and body.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("google.message_id", "m-1")
                .putExtra("gcm.n.e", "1")
                .putExtra("gcm.n.title", "Gate change")
                .putExtra("gcm.n.body", "Flight CI100 now boards at gate B5.");
        // The test reads the notification manager right after this call, so the notification has
        // to be posted by the time handleIntent returns.
        service.handleIntent(message);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Gate change", notification.extras.getString(Notification.EXTRA_TITLE));
        // The test requires that exactly one notification is posted, with the message's title and
        // the push_icon_small drawable as its small icon.
        assertEquals(R.drawable.push_icon_small, notification.getSmallIcon().getResId());
    }
}
