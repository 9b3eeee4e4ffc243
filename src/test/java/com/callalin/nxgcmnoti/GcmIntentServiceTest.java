/*
 * Tests GcmIntentService end to end under Robolectric. A push broadcast is sent, the service that
 * the receiver starts is run by hand, and the test checks what was logged for Unity and which
 * notifications were posted. Setup registers a launcher activity, puts the notification color,
 * icon and summary text into the host's meta-data, and sets the first notification id to 2. The
 * cases cover forced and unforced pushes, the store url, the group summary, a large sender id,
 * dropped message types, a local push while in the foreground, and the system queries for screen
 * and top activity.
 */
package com.callalin.nxgcmnoti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;

import com.callalin.npaccount.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.Collections;

import kr.co.callalin.SdkTestBase;

public class GcmIntentServiceTest extends SdkTestBase {
    private Context context;
    private NotificationManager notificationManager;

    @Before
    public void setUpHost() {
        context = RuntimeEnvironment.getApplication();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Registers Activity as the app's launcher, which the forced-push test expects the
        // notification's tap to open.
        ComponentName launcher = new ComponentName(context, Activity.class);
        ShadowPackageManager packageManager = shadowOf(context.getPackageManager());
        packageManager.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(launcher, filter);
        // The service reads its color, icon and summary text from these meta-data keys.
        metaData().putInt(GcmIntentService.KEY_NOTI_COLOR, Color.RED);
        metaData().putInt(GcmIntentService.KEY_NOTI_ICON, R.drawable.btn_account_nexon);
        metaData().putString(GcmIntentService.KEY_NOTIFICATION_SUMMARY_CONTENT, "New messages");
        // The field is static, so it is reset before each test. The first push notification
        // therefore lands under id 2, where the tests read it back.
        GcmIntentService.NOTIFICATION_ID = 2;
    }

    /**
     * Builds a GCM receive intent with a fixed message and sender. meta is the JSON payload, and
     * msgType decides whether the service handles the push at all.
     */
    private static Intent push(String meta, String msgType) {
        return new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("message", "Your reward is ready")
                .putExtra("meta", meta)
                .putExtra("msgType", msgType)
                .putExtra("senderNPSN", "1001");
    }

    /**
     * Sends the push broadcast, then lets the service that the receiver started handle it.
     */
    private void deliver(Intent push) {
        context.sendBroadcast(push);
        // Runs the broadcast on the main looper so the receiver gets it and starts the service.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        // The started service does not run by itself, so it is built and its onHandleIntent is
        // called with the same intent on the test thread.
        Robolectric.buildService(GcmIntentService.class, started).create().get().onHandleIntent(started);
        // Every delivery, handled or dropped, must leave the latest wake lock released.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /**
     * Joins every message logged under the UnityPlayer tag. The result is "" when nothing was sent
     * to Unity.
     */
    private static String unityMessages() {
        StringBuilder messages = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            messages.append(item.msg);
        }
        return messages.toString();
    }

    @Test
    public void aForcedPushGoesToUnityAndPostsANotificationThatOpensTheLauncher() {
        // force set to true is what makes the service post a notification as well as tell Unity.
        String meta = "{\"subject\":\"Hello\",\"force\":true}";
        deliver(push(meta, "2"));

        // Unity receives the method name followed by the raw meta JSON.
        assertEquals("NPAccount.OnRecvNotification: " + meta, unityMessages());
        Notification notification = shadowOf(notificationManager).getNotification(2);
        assertEquals("Hello", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your reward is ready", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(Color.RED, notification.color);
        // Notifications are grouped under the package name, which is what lets the summary appear
        // in the later test.
        assertEquals(context.getPackageName(), notification.getGroup());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Activity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void withoutForceOnlyUnityIsTold() {
        // With msgType 0 and no force, the push still reaches Unity but nothing is posted.
        deliver(push("{\"subject\":\"Hello\"}", "0"));

        assertTrue(unityMessages().contains("Hello"));
        assertEquals(0, shadowOf(notificationManager).size());
    }

    @Test
    public void openStoreOpensTheStoreUrlAndTheSubjectFallsBackToTheAppLabel() {
        // With openStore, the tap opens this url instead of the launcher. Because the meta has no
        // subject, the title falls back to the app's label.
        metaData().putString(GcmIntentService.KEY_STORE_URL, "https://store.example/app");
        deliver(push("{\"force\":true,\"openStore\":true}", "2"));

        Notification notification = shadowOf(notificationManager).getNotification(2);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals("https://store.example/app", tap.getDataString());
        assertEquals(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString(),
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void aSecondNotificationAddsTheGroupSummary() {
        deliver(push("{\"force\":true}", "2"));
        // After one notification there is no summary yet; id 1 is where the summary appears once a
        // second one arrives.
        assertNull(shadowOf(notificationManager).getNotification(1));

        deliver(push("{\"force\":true}", "2"));
        Notification summary = shadowOf(notificationManager).getNotification(1);
        assertTrue((summary.flags & Notification.FLAG_GROUP_SUMMARY) != 0);
        assertEquals("New messages", summary.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
        // The three notifications are the two push notifications plus the summary, so the second
        // push took a new id rather than replacing the first.
        assertEquals(3, shadowOf(notificationManager).size());
    }

    @Test
    public void aSenderBeyondIntRangeStillPostsTheNotification() {
        // 9876543210 is above Integer.MAX_VALUE (2147483647), so it cannot be held as an int, yet
        // the push must still post its one notification.
        deliver(push("{\"force\":true}", "2").putExtra("senderNPSN", "9876543210"));

        assertEquals(1, shadowOf(notificationManager).size());
    }

    @Test
    public void aTypeOtherThanTheGroupIsDroppedAndStillReleasesTheWakeLock() {
        // A push of type 3 reaches neither Unity nor the notification tray, and deliver still
        // checks that the wake lock was released.
        deliver(push("{\"force\":true}", "3"));

        assertEquals("", unityMessages());
        assertEquals(0, shadowOf(notificationManager).size());
    }

    @Test
    public void aNonGcmMessageTypeIsDropped() {
        // A message_type extra of deleted_messages makes the service drop the push before Unity or
        // a notification sees it.
        deliver(push("{\"force\":true}", "2").putExtra("message_type", "deleted_messages"));

        assertEquals("", unityMessages());
        assertEquals(0, shadowOf(notificationManager).size());
    }

    @Test
    public void aLocalPushShowsNothingWhileTheAppIsInTheForeground() {
        // Calls onLocalPush directly with the push's extras. The resumed test activity keeps the
        // app in the foreground, so nothing is posted.
        Bundle bundle = push("{\"force\":true}", "2").getExtras();
        GcmIntentService.onLocalPush(context, bundle);

        assertEquals(0, shadowOf(notificationManager).size());
    }

    @Test
    public void screenAndTopActivityQueriesAnswerFromTheSystem() {
        // isScreenOn reports off when the power manager is not interactive.
        shadowOf((PowerManager) context.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        assertFalse(GcmIntentService.isScreenOn(context));

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName("com.example.game", "com.example.game.MainActivity");
        // getTopActivity answers with the class name of the top activity in the task list set
        // here.
        shadowOf(activityManager).setTasks(Collections.singletonList(task));
        assertEquals("com.example.game.MainActivity", GcmIntentService.getTopActivity(context));

        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                "com.example.game", 1234, new String[]{"com.example.game"});
        // getTopActivityL answers with the process name of the running app process set here.
        shadowOf(activityManager).setProcesses(Collections.singletonList(process));
        assertEquals("com.example.game", GcmIntentService.getTopActivityL(context));
    }
}
